/*
 * Stops a transfer's downloader and then its HTTP client, each only when it is non-null, by
 * reading both through static accessors on BaseTransfer.
 */
package com.app.recv;

final class BaseTransferCleanup implements Runnable
{
	final BaseTransfer transfer;

	BaseTransferCleanup(BaseTransfer baseTransfer)
	{
		this.transfer = baseTransfer;
	}

	@Override
	public final void run()
	{
		if (BaseTransfer.getDownloader(this.transfer) != null)
		{
			BaseTransfer.getDownloader(this.transfer).stop();
		}
		if (BaseTransfer.getHttpClient(this.transfer) != null)
		{
			BaseTransfer.getHttpClient(this.transfer).stop();
		}
	}
}
