package com.app.recv.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the transfer service and reads its JSON answers; stop() breaks off the running call.
 */
public class HttpClient
{
	public int responseCode;
	private volatile HttpURLConnection connection;

	/** GETs the URL, or POSTs the body when there is one; an answer other than 2xx throws. */
	public JSONObject getJson(URL url, String body, HttpParam... params) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		this.connection = conn;
		try
		{
			if (body != null)
			{
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			this.responseCode = conn.getResponseCode();
			if (this.responseCode / 100 != 2)
			{
				throw new IOException("HTTP " + this.responseCode + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; )
			{
				text.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(text.toString("UTF-8"));
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
		finally
		{
			conn.disconnect();
			this.connection = null;
		}
	}

	public void stop()
	{
		HttpURLConnection conn = this.connection;
		if (conn != null)
		{
			conn.disconnect();
		}
	}
}
