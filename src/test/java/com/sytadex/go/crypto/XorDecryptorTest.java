/*
 * Checks that XorDecryptor turns MIME Base64 of XORed UTF-8 back into the text, from a String and
 * from a stream.
 */
package com.sytadex.go.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class XorDecryptorTest {

	@Test
	public void decryptsLineWrappedBase64OfXoredTextFromStringAndStream() {
		String text = "Strom sparen: noch 3 h 20 min übrig, Bildschirm dunkler stellen und WLAN aus.";
		String key = "k3y!";
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		// Each byte is XORed with every key byte in turn, so all bytes end up XORed with one
		// combined value.
		for (int i = 0; i < bytes.length; i++) {
			for (byte k : key.getBytes(StandardCharsets.UTF_8)) {
				bytes[i] ^= k;
			}
		}
		// The 78 UTF-8 bytes give 104 characters, so the MIME encoder breaks the line once after
		// 76.
		String enc = Base64.getMimeEncoder().encodeToString(bytes);

		assertEquals(text, XorDecryptor.decryptString(enc, key));
		assertEquals(text, XorDecryptor.decryptStream(new ByteArrayInputStream(enc.getBytes(StandardCharsets.UTF_8)), key));
	}
}
