package com.app.recv.storage;

/**
 * File name helpers.
 */
public final class FileExtensions
{
	/** Cuts a name so that it plus ".sendanywhere" (13 characters) fits in 255. */
	public static String shortenName(String name)
	{
		return name.length() > 255 - 13 ? name.substring(0, 255 - 13) : name;
	}
}
