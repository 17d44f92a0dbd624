package com.app.recv;

/**
 * Failures of a transfer, each with the status code it ends in.
 */
public final class TransferErrors
{
	public static class TransferException extends RuntimeException
	{
		public final int code;

		public TransferException(int code)
		{
			this(code, null);
		}

		public TransferException(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}
}
