/*
 * download publishes its connection in a volatile field that stop, called on another thread,
 * disconnects, while the stopped flag is checked before connecting and after every read; a stop
 * therefore ends the download either through the explicit Stopped error or through the IOException
 * the disconnected stream throws.
 */
package com.app.recv.download;

import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file's bytes and appends them to a file:// Uri; a null Uri reads the bytes and drops them.
 * Once stopped, the running and every later download fail.
 */
public class Downloader
{
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public void download(URL url, Uri target, long length) throws IOException
	{
		if (this.stopped)
		{
			throw new IOException("Stopped");
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		this.connection = conn;
		FileOutputStream out = null;
		try
		{
			if (conn.getResponseCode() / 100 != 2)
			{
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			out = target != null ? new FileOutputStream(target.getPath(), true) : null;
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			// Each read asks only for the bytes still owed, e.g. length 10000 reads 8192 and then
			// at most 1808.
			while (done < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - done))) != -1)
			{
				if (this.stopped)
				{
					throw new IOException("Stopped");
				}
				if (out != null)
				{
					out.write(buffer, 0, n);
				}
				done += n;
			}
			// A length of zero or less reads nothing and succeeds once the status is 2xx.
			if (done < length)
			{
				throw new IOException("Short read: " + done + " of " + length + " bytes from " + url);
			}
		}
		finally
		{
			if (out != null)
			{
				out.close();
			}
			conn.disconnect();
			this.connection = null;
		}
	}

	public void stop()
	{
		this.stopped = true;
		HttpURLConnection conn = this.connection;
		if (conn != null)
		{
			conn.disconnect();
		}
	}
}
