package com.app.recv.http;

/**
 * A parameter of an HTTP call; the receiver passes none.
 */
public class HttpParam
{
}
