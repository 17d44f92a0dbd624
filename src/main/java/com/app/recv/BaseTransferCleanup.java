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
		// Stops whichever of the two workers exists; either may be null.
		if (BaseTransfer.getFirstWorker(this.transfer) != null)
		{
			BaseTransfer.getFirstWorker(this.transfer).stop();
		}
		if (BaseTransfer.getSecondWorker(this.transfer) != null)
		{
			BaseTransfer.getSecondWorker(this.transfer).stop();
		}
	}
}
