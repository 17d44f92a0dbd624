/*
 * Receives the files behind a transfer key into a destination folder, building on BaseTransfer's
 * request flow. fetchKeyInfo turns the key into a server, a device id and a transfer mode. prepare
 * checks the destination and probes whether file names must be sanitized. transferFiles exchanges
 * the local file list with the server and creates one ReceiveEntry per server file, with a unique,
 * filtered name. saveFile downloads each entry into its temp Uri, and finishFile moves a finished
 * temp file to its final name and sets its modified time. Storage failures map to codes 533 to
 * 535, which handleError marks fatal.
 */
package com.app.recv;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;

import com.app.recv.download.Downloader;
import com.app.recv.http.HttpParam;
import com.app.recv.http.ProgressListener;
import com.app.recv.storage.FileExtensions;
import com.app.recv.storage.FileUtils;
import com.app.recv.transfer.TransferRequest;

public class ReceiveTask extends BaseTransfer
{
	/**
	 * isSkipped() true marks an entry that is not written to disk: saveFile downloads it to null, and
	 * finishFile and the space check pass over it.
	 */
	public final class ReceiveEntry extends TransferItem
	{
		/**
		 * Fixed at construction; chosen in transferFiles from the name list and the pattern.
		 */
		private boolean skipped;
		private Uri tempUri;

		ReceiveEntry(Context ctx, Uri uri, String name, long bytesRead, long length, long modifiedTime, boolean skipped)
		{
			super(ctx, uri, name, bytesRead, length, modifiedTime);

			this.skipped = skipped;
		}

		@Override
		final synchronized void init(Context ctx, Uri uri, String name, long bytesRead, long length, long modifiedTime)
		{
			super.init(ctx, uri, name, bytesRead, length, modifiedTime);
			// 13 is the length of the suffix appended below. A 250-character name gives 263, which
			// is over the 255 limit, so the shortened name is used.
			int count = 13;
			if (FileUtils.getName(ctx, uri).length() + count > 255)
			{
				// The name plus ".sendanywhere" would be too long, so a shortened name is used in the same folder
				this.tempUri = FileUtils.getChildUri(ctx, FileUtils.getParent(ctx, uri), FileExtensions.shortenName(FileUtils.getName(ctx, uri)) + ".sendanywhere");
			}
			else
			{
				// A short enough name keeps the full final Uri and appends the suffix, so the temp
				// file lands beside the final file.
				this.tempUri = Uri.parse(uri.toString() + ".sendanywhere");
			}
		}

		@Override
		public final boolean isSkipped()
		{
			return this.skipped;
		}

		@Override
		final Uri getTempUri()
		{
			return this.tempUri;
		}
	}

	protected Uri destinationUri;
	/**
	 * Together with includePattern, this restricts which server files are written to disk. When
	 * both are null, nothing is skipped.
	 */
	private String[] includedNames;
	private Pattern includePattern;
	private String termsUrl;
	/**
	 * Set through setOption 4099. finishFile stamps the server's time instead of the current time
	 * only when this is true.
	 */
	protected boolean useServerTime = true;
	/**
	 * When true, an existing file of the expected size is reused instead of being renamed around,
	 * and the first transfer pass is preceded by a query.
	 */
	protected boolean keepExisting = true;
	protected boolean overwrite = true;
	/**
	 * Set by prepare's probe; when true, transferFiles passes each received name through
	 * sanitizeFileName.
	 */
	protected boolean sanitizeNames = false;
	protected Uri rootUri;


	public ReceiveTask(Context ctx, String key, Uri rootUri) {
		super(ctx);

		this.key = key;
		// A non-null rootUri overrides any destination set through setOption once run starts.
		this.rootUri = rootUri;
	}

	private boolean isNameUsable(String fileName, long size) {
		// A name is usable in two cases. The first is when keepExisting is on and a file of
		// exactly this size already exists there, so that file is reused. The second is when
		// overwrite is on or no file exists there, and no current item already claims the name.
		boolean usable = true;
		Uri destination = FileUtils.getChildUri(this.context, this.destinationUri, fileName);
		if (!this.keepExisting || !FileUtils.exists(this.context, destination) || FileUtils.length(this.context, destination) != size) {
			if (this.overwrite || !FileUtils.exists(this.context, destination)) {
				boolean isUsing = false;
				if(this.items != null)
				{
					for (TransferItem transferItem : this.items)
					{
						if (transferItem != null && fileName.equals(transferItem.getFileName()))
						{
							isUsing = true;
							break;
						}
					}
				}
				if (!isUsing)
				{
					return usable;
				}
			}
			usable = false;
		}
		return usable;
	}

	protected static String sanitizeFileName(String fileName) {
		// Replaces backslash, ?, :, *, ", > , < and | with underscores and tabs with spaces. For
		// example, "a:b?.txt" becomes "a_b_.txt"; slashes are kept, so sub-folders survive.
		return fileName.replaceAll("[\\\\?:*\"><|]", "_").replaceAll("\t", " ");
	}

	// Keeps sub-folders of a received name but drops root, "." and ".." segments
	private static String toRelativeName(String fileName) {
		// For example, "/a/../b/./c.txt" becomes "a/b/c.txt", and a name made only of such
		// segments becomes "_".
		StringBuilder builder = new StringBuilder();
		for (String part : fileName.split("/")) {
			if (part.isEmpty() || part.equals(".") || part.equals("..")) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append('/');
			}
			builder.append(part);
		}
		return builder.length() > 0 ? builder.toString() : "_";
	}

	protected static File getDefaultSaveDir()
	{
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SendAnywhere");
	}

	@Override
	public String getErrorMessage(int statusCode) {
		String errorMessage;
		// The codes handled here are receive-side; every other code falls back to the superclass
		// text.
		switch (statusCode) {
			case 532:
				errorMessage = "ERROR_NO_EXIST_KEY";
				break;
			case 533:
				errorMessage = "ERROR_FILE_NO_DOWNLOAD_PATH";
				break;
			case 534:
				errorMessage = "ERROR_FILE_NO_DISK_SPACE";
				break;
			case 535:
				errorMessage = "ERROR_FILE_DISK_NOT_MOUNTED";
				break;
			case 536:
				errorMessage = "ERROR_LINK_SHARING_KEY";
				break;
			default:
				errorMessage = super.getErrorMessage(statusCode);
				break;
		}
		return errorMessage;
	}

	protected final String getUniqueFileName(String fileName, long size)
	{
		if (isNameUsable(fileName, size))
		{
			return fileName;
		}
		String preFix;
		String extension = "";
		// indexOfDot > 0 means a leading-dot name such as ".profile" is treated as having no
		// extension, so it becomes ".profile(1)".
		int indexOfDot = fileName.lastIndexOf('.');
		if (indexOfDot > 0)
		{
			preFix = fileName.substring(0, indexOfDot);
			extension = fileName.substring(indexOfDot);
		}
		else
		{
			preFix = fileName;
		}
		// Tries suffixes (1) through (99) in turn; for a taken "photo.jpg", the first try is
		// "photo(1).jpg". If all 99 are taken, the original name is returned unchanged.
		for (int number = 1; number < 100; number++)
		{
			String destName = String.format("%s(%d)%s", preFix, number, extension);
			if (destName.length() > 255)
			{
				// Cuts the prefix by exactly the overflow, so a 258-character candidate loses its
				// last 3 prefix characters and keeps the counter and the extension.
				destName = String.format("%s(%d)%s", preFix.substring(0, preFix.length() - (destName.length() - 255)), number, extension);
			}
			if (isNameUsable(destName, size))
			{
				return destName;
			}
		}
		return fileName;
	}

	@Override
	public void setOption(int opt, Object val) {
		// The superclass sees every option first; only the four receive options are also stored
		// here.
		super.setOption(opt, val);
		switch (opt) {
			case 4097:
				overwrite = (Boolean) val;
				break;
			case 4098:
				keepExisting = (Boolean) val;
				break;
			case 4099:
				useServerTime = (Boolean) val;
				break;
			case 4100:
				destinationUri = (Uri) val;
				break;
		}
	}

	protected final void saveFile(Downloader downloader, URL url, TransferItem transferItem, long remain) throws IOException
	{
		// Skipped entries still go through the downloader, with a null target and their full size,
		// so the rest of the stream can be read past them.
		if (!transferItem.isSkipped())
		{
			Uri uri = transferItem.getUri();
			Uri tempUri = transferItem.getTempUri();
			Uri dir = FileUtils.getParent(this.context, uri);
			// Creates the parent folder first, because sub-folder paths from toRelativeName may
			// not exist yet.
			if (!FileUtils.exists(this.context, dir))
			{
				FileUtils.makeDirs(this.context, dir);
			}

			downloader.download(url, tempUri, remain);
			return;
		}
		downloader.download(url, null, transferItem.getSize());
	}

	@Override
	protected final void processTransfer(TransferRequest data) {
		try {
			try {
				super.processTransfer(data);
			} catch (IOException exception) {
				// Free space of zero means any IOException is reported as the disk-full code 534.
				if (FileUtils.getFreeSpace(getAppContext(), this.destinationUri) == 0) {
					throw new TransferErrors.TransferException(534, exception.getMessage());
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// On API 21 and later, a full disk shows up as an ErrnoException cause with
					// ENOSPC; older releases only expose it in the message text, which is checked
					// below.
					if ((exception.getCause() instanceof ErrnoException) && ((ErrnoException) exception.getCause()).errno == OsConstants.ENOSPC) {
						throw new TransferErrors.TransferException(534, exception.getMessage());
					}
					throw exception;
				} else if (exception.getMessage() == null || !exception.getMessage().contains("ENOSPC")) {
					throw exception;
				} else {
					throw new TransferErrors.TransferException(534, exception.getMessage());
				}
			}
		} catch (Throwable th) {
			// sneakyThrow lets the checked IOException escape without this override declaring it.
			throw sneakyThrow(th);
		}
	}

	protected final void finishFile(TransferItem transferItem) {
		if (!transferItem.isSkipped()) {
			// The existing final file is deleted first so that the rename onto its name can go
			// ahead.
			if (transferItem.needsRename()) {
				if (FileUtils.exists(this.context, transferItem.getUri())) {
					FileUtils.delete(this.context, transferItem.getUri());
				}
				// rename takes a bare name in the temp file's own folder, so any sub-folder part
				// of the relative name is stripped here.
				String toFileName = new File(transferItem.getFileName()).getName();
				if (!FileUtils.rename(this.context, transferItem.getTempUri(), toFileName)) {
					Log.e(getClass().getName(), "Rename error: " + transferItem.getTempUri() + " -> " + transferItem.getUri());
				}
			}
			long modifiedMillis = 0;
			if (this.useServerTime && transferItem.modifiedTime > 0)
			{
				// The server time is in seconds; 1700000000 becomes 1700000000000 milliseconds. A
				// time of zero or below falls back to the current time.
				modifiedMillis = transferItem.modifiedTime * 1000;
			}
			else
			{
				modifiedMillis = System.currentTimeMillis();
			}
			if (!FileUtils.setLastModified(this.context, transferItem.getUri(), modifiedMillis)) {
				Log.e(getClass().getName(), "set modified time error: " + transferItem.getUri().getPath());
			}

		}
	}

	protected final boolean runRequests(TransferRequest data, TransferRequest data2)
	{
		// data2 is tried first; data runs only when data2 failed and the task was not cancelled.
		boolean succeeded = runRequest(data2);
		if (succeeded || this.cancelled.get())
		{
			return succeeded;
		}
		succeeded = runRequest(data);
		return succeeded;
	}

	protected boolean transferFiles(TransferRequest data, String command, ProgressListener progressListener) {
		try {
			// flag is the return value: true when any entry was created or had its size changed by
			// the server's list.
			boolean flag = false;
			boolean isHadFile = false;
			String path = command;
			int retryCount = 0;
			while (true) {
				// At most two passes: a "query" pass that checks disk space, then a "transfer"
				// pass.
				if (retryCount < 2) {
					int delStatus = 0;
					TransferRequest.FileInfo[] baseFiles;
					// With no items yet, keepExisting turns the first "transfer" into a "query" so
					// the file list and space check come first. Without keepExisting, delStatus 1
					// makes this pass delete every temp file once the items are built.
					if ("transfer".equals(path) && this.items == null) {
						if (this.keepExisting) {
							delStatus = 0;
							path = "query";
						} else {
							delStatus = 1;
						}
					}
					if (items != null) {
						baseFiles = new TransferRequest.FileInfo[items.length];
						for (int ii = 0; ii < baseFiles.length; ii++) {
							Uri uri = items[ii].getTempUri();

							Uri finalUri = items[ii].getUri();

							// The final Uri is used when no temp Uri is set or the item is
							// complete and awaits renaming. Size -1 tells the server nothing is on
							// disk, while a skipped item reports its full size.
							if (uri == null || items[ii].needsRename()) {
								uri = finalUri;
							}
							long size = -1;
							if (items[ii].isSkipped())
							{
								size = items[ii].getSize();
							}
							else if (FileUtils.exists(context, uri))
							{
								size = FileUtils.length(context, uri);
							}
							baseFiles[ii] = new TransferRequest.FileInfo(items[ii].getFileName(), size, FileUtils.lastModified(this.context, uri) / 1000);
						}
						data.setFiles(baseFiles);
					}
					data.execute(path, null, progressListener);
					int fileCount = data.getFileCount();
					// Grows or shrinks items to the server's count; Arrays.copyOf keeps existing
					// entries and fills new slots with null.
					if (fileCount > 0) {
						if (items == null)
						{
							items = new ReceiveEntry[fileCount];
						}
						else if (items.length != fileCount)
						{
							items = Arrays.copyOf(items, fileCount);
						}
						for (int i = 0; i < fileCount; i++)
						{
							TransferRequest.ServerFile serverFile = data.getFile(i);
							if (items[i] != null) {
								// Known entries only merge the received count and pick up a
								// changed size.
								items[i].addReceived(serverFile.received);
								if (serverFile.size == items[i].getSize()) {
									continue;
								}
								items[i].size = serverFile.size;
								isHadFile = true;
							} else {
								String fileName;
								fileName = toRelativeName(serverFile.name);
								if (sanitizeNames) {
									fileName = sanitizeFileName(fileName);
								}

								// Name order matters: it is made relative, then sanitized, then
								// made unique, so filtering and collision checks see the final
								// stored name.
								fileName = getUniqueFileName(fileName, serverFile.size);
								Uri uri = FileUtils.getChildUri(context, destinationUri, fileName);

								// Without a name list or pattern every file is received; otherwise only listed or matching names
								boolean skip;
								if (this.includedNames == null && this.includePattern == null)
								{
									skip = false;
								}
								else if (this.includedNames != null && Arrays.asList(this.includedNames).contains(fileName))
								{
									skip = false;
								}
								else
								{
									skip = this.includePattern == null || !this.includePattern.matcher(fileName).matches();
								}
								items[i] = new ReceiveEntry(context, uri, fileName, serverFile.received, serverFile.size, serverFile.modifiedTime, skip);
								if (keepExisting && !items[i].isSkipped()) {
									// An identical-size file already in place is renamed to the
									// temp name, so the next pass reports its length from the temp
									// Uri.
									if ((FileUtils.exists(this.context, uri) && FileUtils.length(context, uri) == serverFile.size)) {

										FileUtils.rename(this.context, items[i].getUri(), FileUtils.getName(context, items[i].getTempUri()));
									}
								}
								isHadFile = true;
							}
						}
					}
					if (delStatus != 0 && this.items != null) {
						for (TransferItem item : this.items) {
							if (item != null) {
								FileUtils.delete(this.context, item.getTempUri());
							}
						}
					}
					// data.command, rather than the local path, decides the exit. Any command
					// other than "query" ends the loop with the current result.
					if (!"query".equals(data.command)) {
						flag = isHadFile;
						break;
					}
					long requiredSpace = 0;
					if (this.items != null)
					for (TransferItem item : this.items) {
						if (!item.isSkipped()) {
							long fileSize = item.getSize();
							long downloadedSize = 0;
							Uri tempUri = item.getTempUri();
							if (FileUtils.exists(this.context, tempUri)) {
								downloadedSize = FileUtils.length(this.context, tempUri);
							}
							// Only the bytes still missing are counted: a 100 MB file with 40 MB
							// already in its temp file adds 60 MB.
							requiredSpace = (fileSize - downloadedSize) + requiredSpace;
						}
					}
					long availableSpace = FileUtils.getFreeSpace(getAppContext(), this.destinationUri);

					int PRESSURE_MARGIN = 95;
					// -1 means free space is unknown, and the check is passed. Otherwise at most
					// 95% of it may be needed: with 1000 MB free, the limit is 950, so 960 MB
					// required throws 534.
					if (availableSpace == -1 || requiredSpace <= (availableSpace * PRESSURE_MARGIN) / 100) {
						path = "transfer";
						retryCount++;
					} else {
						throw new TransferErrors.TransferException(534, "ENOSPC (No space left on device)");
					}
				} else {
					flag = isHadFile;
					break;
				}
			}
			return flag;
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	@Override
	public final String getErrorTitle(int statusCode) {
		String errorTitle;
		switch (statusCode) {
			case 533:
			case 534:
			case 535:
				errorTitle = "FILE_ACCESS_ERROR";
				break;
			default:
				errorTitle = super.getErrorTitle(statusCode);
				break;
		}
		return errorTitle;
	}

	@Override
	protected void handleError(TransferRequest data) {
		try {
			try {
				super.handleError(data);
			} catch (TransferErrors.TransferException exception) {
				// Missing path, full disk and unmounted disk are marked fatal before rethrowing.
				if (exception.code == 535 || exception.code == 534 || exception.code == 533) {
					data.fatal = true;
				}
				throw exception;
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	@Override
	protected final void prepare()
	{
		try
		{
			String externalPath = Environment.getExternalStorageDirectory().getPath();
			String destPath = this.destinationUri.getPath();
			// Only destinations under external storage depend on the mount state; other paths skip
			// this check.
			if (destPath.startsWith(externalPath) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				this.setOption(2, 535);
				throw new TransferErrors.TransferException(535, "Disk not mounted");
			}
			else
			{
				Uri dstUri = this.destinationUri;
				boolean isExistFile = FileUtils.exists(this.context, dstUri);
				if (!isExistFile)
				{
					FileUtils.createDirectory(this.context, dstUri);
				}
				// Existence is checked again after createDirectory, so a failed creation is
				// reported as 533.
				isExistFile = FileUtils.exists(this.context, dstUri);
				if (!isExistFile)
				{
					this.setOption(2, 533);
					throw new TransferErrors.TransferException(533, "Cannot find path");
				}
				else
				{
					// Probe whether the target storage accepts special characters in file names
					Uri createdFileUri = FileUtils.getChildUri(this.context, dstUri, ".?");
					// If the ".?" file can be created, special characters are allowed and
					// sanitizing stays off; the probe file is then deleted.
					isExistFile = FileUtils.exists(this.context, createdFileUri);
					if (!isExistFile)
					{
						FileUtils.createFile(this.context, createdFileUri);
					}
					isExistFile = FileUtils.exists(this.context, createdFileUri);
					if (isExistFile)
					{
						this.sanitizeNames = false;
						FileUtils.delete(this.context, createdFileUri);
					}
					else
					{
						this.sanitizeNames = true;
						Uri dFileUri = FileUtils.getChildUri(this.context, dstUri, "._");
						isExistFile = FileUtils.exists(this.context, dFileUri);
						if (isExistFile)
						{
							FileUtils.delete(this.context, dFileUri);
						}
					}
					// The superclass prepare runs only after the destination exists and
					// sanitizeNames is decided.
					super.prepare();
				}
			}
		}
		catch (Throwable th)
		{
			throw sneakyThrow(th);
		}
	}

	@Override
	void onErrorMessage(String errorMessage) {
		if ("wrong_key".equals(errorMessage)) {
			// "wrong_key" becomes code 532, the missing-key message, before the superclass handles
			// the error.
			setOption(2, 532);
		}
		super.onErrorMessage(errorMessage);
	}

	@Override
	protected String getTypeName()
	{
		return "recv";
	}

	protected void fetchKeyInfo() {
		try {
			try {
				// URLEncoder turns spaces into "+", which is replaced by "%20" because the key is
				// placed in the URL path.
				URL searchUrl = new URL(this.baseUrl, "key/search/" + URLEncoder.encode(this.key, "UTF-8").replace("+", "%20"));

				String mode;
				JSONObject json = this.httpClient.getJson(searchUrl, null, new HttpParam[0]);
				// A link-sharing key stores the terms URL and saves the authz key and device id,
				// then stops with code 536 instead of receiving.
				if (json.optBoolean("is_link_sharing", false)) {
					this.termsUrl = json.optString("terms_url", null);
					String authzKey = json.optString("authz_key", null);
					String device_id = json.optString("device_id", null);
					KeyStore.save(context, authzKey, device_id);
					throw new TransferErrors.TransferException(536);
				}
				this.key = json.optString("key", this.key);
				this.deviceId = json.optString("device_id", null);
				this.server = json.optString("server", null);
				// A reply without "key" means the key was not found; the key field itself falls
				// back to the old value above.
				if (json.optString("key", null) == null)
				{
					throw new TransferErrors.TransferException(532);
				}
				// An unknown mode leaves transferMode unchanged.
				mode = json.optString("mode", "direct");
				if (mode.equals("direct"))
				{
					this.transferMode = TransferMode.DIRECT;
				}
				else if (mode.equals("upload"))
				{
					this.transferMode = TransferMode.UPLOAD;
				}
				else if (mode.equals("hybrid"))
				{
					this.transferMode = TransferMode.HYBRID;
				}
				this.expiresTime = json.optLong("expires_time", 0);
			} catch (IOException exception) {
				// A 404 from the search call means the key does not exist.
				if (this.httpClient.responseCode == 404) {
					throw new TransferErrors.TransferException(532);
				}
				throw exception;
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	@Override
	public void run()
	{
		if(rootUri != null) {
			destinationUri = rootUri;
		}
		else if (this.destinationUri == null)
		{
			this.destinationUri = Uri.fromFile(ReceiveTask.getDefaultSaveDir());
		}
		super.run();
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to the inferred T lets a checked throwable pass a method that does
		// not declare it; the RuntimeException return type only lets callers write "throw".
		throw (T) thrown;
	}
}
