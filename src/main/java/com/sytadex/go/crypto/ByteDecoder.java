package com.sytadex.go.crypto;

import android.util.Base64;

/**
 * The data encoding of XorDecryptor's input: Base64 text to bytes.
 */
public class ByteDecoder {

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
