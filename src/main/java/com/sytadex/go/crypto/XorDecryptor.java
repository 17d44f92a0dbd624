/*
 * Reverses a byte-wise XOR encoding: decryptString decodes text with ByteDecoder, XORs it with the
 * key's UTF-8 bytes and returns UTF-8 text, and decryptStream reads a stream into such text first.
 */
package com.sytadex.go.crypto;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class XorDecryptor {
	// key placeholder
	public static final byte[] KEY_BYTES = new byte[] { 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00 };

	/**
	 * Returns a new array, or null when originalBytes is null, because the NullPointerException is
	 * caught.
	 */
	public static byte[] xorBytes(byte[] originalBytes, byte key) {
		byte[] ret = null;
		try {
			ret = new byte[originalBytes.length];
			for (int i = 0; i < originalBytes.length; i++) {
				ret[i] = (byte) (originalBytes[i] ^ key);
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Each byte ends up XORed with every key byte. For example, key {0x01, 0x03} acts as 0x02, so
	 * 0x05 becomes 0x07. An empty key returns the input array itself.
	 */
	public static byte[] xorWithKey(byte[] originalBytes, byte[] key) {
		byte[] ret = originalBytes;
		for (byte i : key) {
			ret = xorBytes(ret, i);
		}

		return ret;
	}

	public static String decryptString(String enc, String key) {
		String ret = null;
		try {
			byte[] strBytes = ByteDecoder.decode(enc);

			strBytes = xorWithKey(strBytes, key.getBytes("utf-8"));

			ret = new String(strBytes, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String decryptStream(InputStream in, String key) {
		StringBuffer content = new StringBuffer();
		String ret;
		try {
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(in, Charset.forName("utf-8")));

			while (bufReader.ready()) {
				content.append((char) bufReader.read());
			}
			bufReader.close();

			// decryptString catches its own errors and returns null, so the fallback below only
			// covers read or close failures.
			ret = decryptString(content.toString(), key);
		} catch (Exception e) {
			e.printStackTrace();
			// fall back to whatever was read so far
			ret = content.toString();
		}

		return ret;
	}
}
