/*
 * Checks PropertiesHashed.md5 against two standard MD5 test vectors, expecting exactly 32
 * lowercase hex digits each.
 */
package com.cyratra.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PropertiesHashedTest {

	@Test
	public void md5IsLowercaseHexOfThirtyTwoDigits() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", PropertiesHashed.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", PropertiesHashed.md5(""));
	}
}
