/*
 * Tracks one file of a transfer: where it goes, how many bytes have arrived and whether it is
 * finished. Subclasses decide whether it is skipped and where its temp file is.
 */
package com.app.recv;

import android.content.Context;
import android.net.Uri;

public class TransferItem
{
	private Uri uri;
	private String fileName;
	private long received;
	long size;
	long modifiedTime;
	boolean name;
	boolean needsRename;

	TransferItem(Context ctx, Uri uri, String name, long bytesRead, long length, long modifiedTime)
	{
		init(ctx, uri, name, bytesRead, length, modifiedTime);
	}

	final synchronized void addReceived(long received)
	{
		if (!isSkipped())
		{
			// The count only moves up, and it stays unchanged for skipped items.
			this.received = Math.max(this.received, received);
		}
	}

	synchronized void init(Context ctx, Uri uri, String name, long bytesRead, long length, long modifiedTime)
	{
		this.uri = uri;
		this.fileName = name;
		this.received = Math.max(this.received, bytesRead);
		this.size = length;
		this.modifiedTime = modifiedTime;
	}

	final synchronized boolean isComplete()
	{
		// A size of -1 means unknown, so one received byte completes the item; skipped items
		// always count as complete.
		return this.size != -1 && this.received >= this.size || this.size == -1 && this.received > 0 || isSkipped();
	}

	public boolean isSkipped()
	{
		return false;
	}

	Uri getTempUri()
	{
		// Callers need a subclass that overrides this; the base item has no temp location.
		throw new IllegalStateException("Temp file path is not resolved.");
	}

	public Uri getUri()
	{
		return this.uri;
	}

	public String getFileName()
	{
		return this.fileName;
	}

	public synchronized long getReceived()
	{
		// A negative count is reported as 0.
		if (this.received >= 0)
		{
			return this.received;
		}
		else
			return 0;
	}

	public long getSize() {
		return this.size;
	}

	public boolean needsRename() {
		// Needs both the flag and completion, so an unfinished download is never renamed into
		// place.
		return this.needsRename && isComplete();
	}
}
