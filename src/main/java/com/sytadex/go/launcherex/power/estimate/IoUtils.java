/*
 * Reads a file or stream fully into a String: readFileToString opens the file and passes it to
 * readStreamToString with UTF-8, which copies through a char buffer into a StringWriter. Errors
 * are printed and give a null result rather than an exception.
 */
package com.sytadex.go.launcherex.power.estimate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IoUtils {

	/**
	 * 读取文件转换成字符串
	 * 
	 * @param path
	 * @return
	 */
	public static String readFileToString(String path) {
		// Stays null for a null or empty path, a missing file, or any read failure; the stream is
		// closed in finally either way.
		String content = null;
		if (null != path && !"".equals(path)) {
			File file = new File(path);
			if (file.exists()) {
				InputStream in = null;
				try {
					in = new FileInputStream(file);
					content = readStreamToString(in, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (null != in) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return content;
	}

	/**
	 * 读取流转换成字符串
	 * 
	 * @param is
	 * @param encoding
	 * @return
	 */
	public static String readStreamToString(InputStream is, String encoding) {
		// Closing the InputStreamReader also closes the underlying stream is, so callers cannot
		// read from it afterward.
		String content = null;
		InputStreamReader reader = null;
		try {
			StringWriter writer = new StringWriter();
			reader = new InputStreamReader(is, encoding);
			copyStream(reader, writer);
			content = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != reader) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * 拷贝流
	 * 
	 * @param reader
	 * @param writer
	 * @return
	 * @throws IOException
	 */
	private static int copyStream(Reader reader, Writer writer) throws IOException {
		// Reads up to 4096 chars at a time until read returns -1, and returns the total number of
		// chars written.
		final int DEFAULT_BUFFER_SIZE = 1024 * 4;
		char[] buffer = new char[DEFAULT_BUFFER_SIZE];
		int count = 0;
		int size = 0;
		while (-1 != (size = reader.read(buffer))) {
			writer.write(buffer, 0, size);
			count += size;
		}
		return count;
	}

}
