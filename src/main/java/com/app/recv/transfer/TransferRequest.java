package com.app.recv.transfer;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.recv.http.HttpClient;
import com.app.recv.http.ProgressListener;

/**
 * One "query" or "transfer" command of a key: posts the receiver's files, one line each
 * ("size TAB modified seconds TAB url-encoded name", -1 for a missing file), and reads the
 * server's list of files with the bytes it counts as received and the URL of each.
 */
public class TransferRequest
{
	public static class FileInfo
	{
		final String name;
		final long size;
		final long modifiedSeconds;

		public FileInfo(String name, long size, long modifiedSeconds)
		{
			this.name = name;
			this.size = size;
			this.modifiedSeconds = modifiedSeconds;
		}
	}

	public static class ServerFile
	{
		public String name;
		public long size;
		public long received;
		public long modifiedTime;
		public URL url;
	}

	public String command;
	public boolean fatal;
	/** An error the server answered to the last command, such as "wrong_key". */
	public String error;
	private final HttpClient client;
	private final URL server;
	private final String key;
	private FileInfo[] files = new FileInfo[0];
	private ServerFile[] serverFiles = new ServerFile[0];

	public TransferRequest(HttpClient client, URL server, String key)
	{
		this.client = client;
		this.server = server;
		this.key = key;
	}

	public void setFiles(FileInfo[] files)
	{
		this.files = files;
	}

	/** Posts the file lines: size, modified seconds and name of each file the receiver holds. */
	public void execute(String command, String body, ProgressListener listener) throws IOException
	{
		this.command = command;
		StringBuilder lines = new StringBuilder();
		for (FileInfo file : this.files)
		{
			lines.append(file.size).append('\t').append(file.modifiedSeconds).append('\t').append(URLEncoder.encode(file.name, "UTF-8")).append('\n');
		}
		JSONObject json = this.client.getJson(new URL(this.server, command + "/" + URLEncoder.encode(this.key, "UTF-8")), lines.toString());
		this.error = json.optString("error", null);
		if (this.error != null)
		{
			throw new IOException(this.error);
		}
		try
		{
			JSONArray list = json.getJSONArray("files");
			this.serverFiles = new ServerFile[list.length()];
			for (int i = 0; i < list.length(); i++)
			{
				JSONObject item = list.getJSONObject(i);
				ServerFile file = new ServerFile();
				file.name = item.getString("name");
				file.size = item.getLong("size");
				file.received = item.getLong("received");
				file.modifiedTime = item.getLong("modified");
				file.url = new URL(this.server, item.getString("url"));
				this.serverFiles[i] = file;
			}
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
	}

	public int getFileCount()
	{
		return this.serverFiles.length;
	}

	public ServerFile getFile(int index)
	{
		return this.serverFiles[index];
	}
}
