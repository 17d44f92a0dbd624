package com.app.recv;

/**
 * How the sender offers a key: straight from its device, from the server's storage, or both.
 */
public enum TransferMode
{
	DIRECT, UPLOAD, HYBRID
}
