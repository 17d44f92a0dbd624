package com.app.recv.http;

/**
 * Receives the progress of a request; the receiving side passes none.
 */
public interface ProgressListener
{
}
