package com.app.recv.http;

/**
 * A request header sent with an HTTP call.
 */
public class HttpParam
{
	public final String name;
	public final String value;

	public HttpParam(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}
