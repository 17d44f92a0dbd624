package com.app.recv;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import com.app.recv.download.Downloader;
import com.app.recv.http.HttpClient;
import com.app.recv.http.ProgressListener;
import com.app.recv.transfer.TransferRequest;
import com.garnolia.launcher.miui.launcher.theme.R;

/**
 * Runs a transfer of a key: prepare, fetchKeyInfo, then up to two requests (runRequests), each a
 * query/transfer round followed by the download and finishing of every file. It ends with a
 * status (option 2): 200 when done, else an error code. The service's base URL is the string
 * resource recv_base_url, overridden by the default preference of that name.
 */
public abstract class BaseTransfer implements Runnable
{
	protected Context context;
	protected String key;
	protected TransferItem[] items;
	protected final AtomicBoolean cancelled = new AtomicBoolean();
	protected URL baseUrl;
	protected HttpClient httpClient = new HttpClient();
	protected String deviceId;
	protected String server;
	protected TransferMode transferMode;
	protected long expiresTime;
	private final Downloader downloader = new Downloader();
	private volatile int status;
	private TransferErrors.TransferException failure;

	public BaseTransfer(Context ctx)
	{
		this.context = ctx;
		try
		{
			this.baseUrl = new URL(PreferenceManager.getDefaultSharedPreferences(ctx).getString("recv_base_url", ctx.getString(R.string.recv_base_url)));
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	static Downloader getDownloader(BaseTransfer transfer)
	{
		return transfer.downloader;
	}

	static HttpClient getHttpClient(BaseTransfer transfer)
	{
		return transfer.httpClient;
	}

	public Context getAppContext()
	{
		return this.context.getApplicationContext();
	}

	public int getStatus()
	{
		return this.status;
	}

	/** Stops the transfer; it ends with status 531. */
	public void cancel()
	{
		this.cancelled.set(true);
		new Thread(new BaseTransferCleanup(this)).start();
	}

	public void setOption(int opt, Object val)
	{
		if (opt == 2)
		{
			this.status = (Integer) val;
		}
	}

	public String getErrorMessage(int statusCode)
	{
		switch (statusCode)
		{
			case 530:
				return "ERROR_NETWORK";
			case 531:
				return "ERROR_CANCELED";
			default:
				return "ERROR_UNKNOWN";
		}
	}

	public String getErrorTitle(int statusCode)
	{
		return statusCode == 530 ? "NETWORK_ERROR" : "TRANSFER_ERROR";
	}

	protected void prepare()
	{
	}

	void onErrorMessage(String errorMessage)
	{
	}

	protected abstract String getTypeName();

	protected abstract void fetchKeyInfo();

	protected abstract boolean transferFiles(TransferRequest data, String command, ProgressListener progressListener);

	protected abstract void saveFile(Downloader downloader, URL url, TransferItem transferItem, long remain) throws IOException;

	protected abstract void finishFile(TransferItem transferItem);

	protected abstract boolean runRequests(TransferRequest data, TransferRequest data2);

	/** The query/transfer round, then every entry not yet finished is downloaded and finished. */
	protected void processTransfer(TransferRequest data) throws IOException
	{
		transferFiles(data, "transfer", null);
		for (int i = 0; this.items != null && i < this.items.length; i++)
		{
			TransferItem item = this.items[i];
			if (item.needsRename)
			{
				continue;
			}
			if (item.isSkipped() || !item.isComplete())
			{
				saveFile(this.downloader, data.getFile(i).url, item, item.getSize() - item.getReceived());
				item.addReceived(item.getSize());
			}
			item.needsRename = true;
			finishFile(item);
		}
	}

	/** Throws the failure of the last request. */
	protected void handleError(TransferRequest data)
	{
		throw this.failure;
	}

	/** Runs one request; a failure marked fatal by handleError is thrown, any other gives false. */
	protected final boolean runRequest(TransferRequest data)
	{
		try
		{
			processTransfer(data);
			return true;
		}
		catch (IOException e)
		{
			if (data.error != null)
			{
				onErrorMessage(data.error);
			}
			this.failure = new TransferErrors.TransferException(this.cancelled.get() ? 531 : this.status != 0 ? this.status : 530, e.toString());
		}
		catch (TransferErrors.TransferException e)
		{
			this.failure = e;
		}
		try
		{
			handleError(data);
		}
		catch (TransferErrors.TransferException e)
		{
			if (data.fatal)
			{
				throw e;
			}
		}
		return false;
	}

	@Override
	public void run()
	{
		try
		{
			prepare();
			fetchKeyInfo();
			URL url = this.server != null ? new URL(this.baseUrl, this.server) : this.baseUrl;
			if (!runRequests(new TransferRequest(this.httpClient, url, this.key), new TransferRequest(this.httpClient, url, this.key)))
			{
				throw this.failure;
			}
			setOption(2, 200);
		}
		catch (TransferErrors.TransferException e)
		{
			setOption(2, e.code);
		}
		catch (Exception e)
		{
			setOption(2, this.cancelled.get() ? 531 : 530);
		}
	}
}
