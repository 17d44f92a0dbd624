package com.app.recv.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * File operations on file:// Uris.
 */
public final class FileUtils
{
	private static File file(Uri uri)
	{
		return new File(uri.getPath());
	}

	public static String getName(Context ctx, Uri uri)
	{
		return file(uri).getName();
	}

	public static Uri getChildUri(Context ctx, Uri parent, String name)
	{
		return Uri.fromFile(new File(file(parent), name));
	}

	public static Uri getParent(Context ctx, Uri uri)
	{
		return Uri.fromFile(file(uri).getParentFile());
	}

	public static boolean exists(Context ctx, Uri uri)
	{
		return file(uri).exists();
	}

	public static long length(Context ctx, Uri uri)
	{
		return file(uri).length();
	}

	public static long lastModified(Context ctx, Uri uri)
	{
		return file(uri).lastModified();
	}

	public static boolean setLastModified(Context ctx, Uri uri, long millis)
	{
		return file(uri).setLastModified(millis);
	}

	public static boolean rename(Context ctx, Uri from, String newName)
	{
		File source = file(from);
		// The new name is resolved in the source's parent directory, e.g. /a/b.part renamed to b
		// becomes /a/b.
		return source.renameTo(new File(source.getParentFile(), newName));
	}

	public static boolean delete(Context ctx, Uri uri)
	{
		return file(uri).delete();
	}

	public static boolean makeDirs(Context ctx, Uri uri)
	{
		// Creates any missing parent directories too, unlike createDirectory, which makes only the
		// last one; both return false if the directory already exists.
		return file(uri).mkdirs();
	}

	public static boolean createDirectory(Context ctx, Uri uri)
	{
		return file(uri).mkdir();
	}

	public static boolean createFile(Context ctx, Uri uri)
	{
		try
		{
			// False when the file already exists or cannot be created.
			return file(uri).createNewFile();
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Usable bytes on the Uri's volume; -1 when the Uri does not exist. */
	public static long getFreeSpace(Context ctx, Uri uri)
	{
		File dir = file(uri);
		return dir.exists() ? dir.getUsableSpace() : -1;
	}
}
