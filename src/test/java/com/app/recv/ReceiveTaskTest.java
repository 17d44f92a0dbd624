/*
 * Runs ReceiveTask against a local HTTP stub that serves the shared folder, then checks the files
 * written to dest and the status code the task ends with. Each test gets fresh folders and a new
 * server, whose port goes into the default preferences as recv_base_url so the task targets it.
 * Most tests call run on the test thread; the cancel test runs the task on its own thread so
 * cancel can arrive mid-download.
 */
package com.app.recv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.app.recv.stub.TransferServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiveTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private File shared;
	private File dest;

	@Before
	public void startServer() throws Exception {
		shared = tmp.newFolder("shared");
		dest = tmp.newFolder("dest");
		// Port 0 lets the system pick a free port, read back below; 123456 and 777777 are the keys
		// the tests use.
		server = TransferServer.start(new String[] {"0", "123456", shared.getPath(), "777777"});
		// commit writes synchronously, so the URL is stored before any task reads it.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("recv_base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private File write(File dir, String name, String text) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dest, name).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * run executes on the calling thread, so the status is final when this returns.
	 */
	private ReceiveTask receive(String key, File to) {
		ReceiveTask task = new ReceiveTask(context, key, Uri.fromFile(to));
		task.run();
		return task;
	}

	@Test
	public void receivesEveryFileOfAKey() throws Exception {
		// A key without files ends without error and writes nothing.
		assertEquals(200, receive("123456", dest).getStatus());
		assertEquals(0, dest.list().length);

		write(shared, "a.txt", "alpha").setLastModified(1500000000000L);
		write(shared, "sub/b.txt", "bravo bravo").setLastModified(1600000000000L);
		write(shared, "c.txt", "charlie");
		// dest already holds an a.txt of a different length, and a c.txt of the same 7-byte length
		// as the shared one.
		write(dest, "a.txt", "a different, longer file");
		write(dest, "c.txt", "kept it");

		// With overwrite off, a different file of the same name gets a numbered name.
		ReceiveTask task = new ReceiveTask(context, "123456", Uri.fromFile(dest));
		task.setOption(4097, false);
		task.run();

		assertEquals(200, task.getStatus());
		assertEquals("a different, longer file", read("a.txt"));
		assertEquals("alpha", read("a(1).txt"));
		assertEquals("bravo bravo", read("sub/b.txt"));
		// The same-length c.txt is expected untouched, with no numbered copy beside it.
		assertEquals("kept it", read("c.txt"));
		// Server-side modification times carry over to the written files, the renamed one
		// included.
		assertEquals(1500000000000L, new File(dest, "a(1).txt").lastModified());
		assertEquals(1600000000000L, new File(dest, "sub/b.txt").lastModified());
		// Four entries: a.txt, a(1).txt, c.txt and the sub folder.
		assertEquals(4, dest.list().length);
		assertEquals(1, new File(dest, "sub").list().length);

		// With overwrite on (the default), it is replaced.
		assertEquals(200, receive("123456", dest).getStatus());
		assertEquals("alpha", read("a.txt"));
		// Still four, since a(1).txt from the previous run stays and a.txt is replaced in place.
		assertEquals(4, dest.list().length);
	}

	@Test
	public void errorsEndInTheirCodes() throws Exception {
		ReceiveTask unknown = receive("999999", dest);
		assertEquals(532, unknown.getStatus());
		assertEquals("ERROR_NO_EXIST_KEY", unknown.getErrorMessage(532));

		ReceiveTask link = receive("777777", dest);
		assertEquals(536, link.getStatus());
		assertEquals("ERROR_LINK_SHARING_KEY", link.getErrorMessage(536));
		// The link key leaves a name-based UUID of its UTF-8 bytes stored as authz_key in the
		// recv_keystore preferences.
		assertEquals(UUID.nameUUIDFromBytes("777777".getBytes(StandardCharsets.UTF_8)).toString(),
				context.getSharedPreferences("recv_keystore", Context.MODE_PRIVATE).getString("authz_key", null));

		// A sparse file as large as the destination's free space: more than the 95% allowed
		try (RandomAccessFile big = new RandomAccessFile(new File(shared, "big.bin"), "rw")) {
			big.setLength(dest.getUsableSpace());
		}
		ReceiveTask full = receive("123456", dest);
		assertEquals(534, full.getStatus());
		assertEquals("ERROR_FILE_NO_DISK_SPACE", full.getErrorMessage(534));
		assertEquals("FILE_ACCESS_ERROR", full.getErrorTitle(534));
		// When the space check fails, nothing is written, not even a partial file.
		assertEquals(0, dest.list().length);

		// The destination sits under a regular file, so it cannot exist; big.bin is still in
		// shared, yet the path error is what the task reports.
		ReceiveTask noPath = receive("123456", new File(write(tmp.getRoot(), "plain", "x"), "sub"));
		assertEquals(533, noPath.getStatus());
		assertEquals("ERROR_FILE_NO_DOWNLOAD_PATH", noPath.getErrorMessage(533));
	}

	@Test
	public void cancelStopsTheWorkers() throws Exception {
		// 256 << 20 = 268,435,456 bytes, 256 MiB.
		long size = 256L << 20;
		try (RandomAccessFile big = new RandomAccessFile(new File(shared, "big.bin"), "rw")) {
			big.setLength(size);
		}
		ReceiveTask task = new ReceiveTask(context, "123456", Uri.fromFile(dest));
		Thread thread = new Thread(task);
		thread.start();
		File temp = new File(dest, "big.bin.sendanywhere");
		// Polls each millisecond until the temporary file has bytes, so cancel lands mid-transfer;
		// isAlive ends the wait if the task stops first.
		while (temp.length() == 0 && thread.isAlive()) {
			Thread.sleep(1);
		}
		task.cancel();
		// The 10-second bound keeps a stuck worker from hanging the test; the assert below fails
		// instead.
		thread.join(10000);

		assertFalse(thread.isAlive());
		assertEquals(531, task.getStatus());
		// The temporary file stays short of 256 MiB and is never renamed to big.bin.
		assertTrue(temp.length() < size);
		assertFalse(new File(dest, "big.bin").exists());
	}
}
