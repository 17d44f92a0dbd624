/*
 * Holds fixed 32-character lowercase hex keys and computes a string's MD5 digest as lowercase hex
 * in that same 32-character form, so the constants and md5 output share one format.
 */
package com.cyratra.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PropertiesHashed {

    /**
     * Each constant is 32 lowercase hex characters, the width md5 returns.
     */
    public static final String ENABLE_HORIZONTAL_SCROLL_PROP = "5889408cff661122bd1109d5bc8b1e54";
    public static final String USE_HTTP_PROP = "ea42d4645bc3bdefb8a8cf85b1c27c5f";
    public static final String ENABLE_RAW_PROP_FULL = "0c3e538ab65bab24cc1abb09e4e40370";
    public static final String ALLOW_NON_ORGANIC_OVERRIDE_PROP = "b18f6a812a51478281506648e0e6b4c8";
    public static final String ENABLE_RAW_DATA_PROP = "77560813c6a1cf1842f2c3615581024f";
    public static final String SET_GUEH = "22d6552571189ef9575a3fef2aa9b244";
    public static final String FEATURE_PASSWORD = "111a6000ba2e72b2f0a83272910ef9f1";
    public static final String FEATURE_FORCE_CLICK_ON_APP = "9c978c01eb2af8871edcfe32d9f37388";
    public static final String USE_ONLINE_TEMPLATE = "6397e73a7f5461665f599a71cdbe54eb";
    public static final String KEEP_DEPENDENCIES_PROP = "0435c6b587ddf57804ee764b92a60de0";
    public static final String MEDIATED_VIA_PROP = "ab7b15ff4a697f3cfa38decf90cefba7";
    public static final String IS_USED_IN_TABOOLA_WIDGET_PROP = "0952b1ea712ba55945e8447174b94842";
    public static final String HOST_NAME = "cdcdfc176b4ab4b3873ca2c3f8907c65";
    public static final String OVERRIDE_IMAGE_LOAD = "dc62a72a1585c8118174b5d0783564c2";
    public static final String API_PARAMS = "b3e9872b189d2feaec89b21d2493eb66";


    public static String md5(final String s) {
        String retVal;

        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently across platforms; a null s throws NullPointerException here, outside the
            // catch.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {

                // Masking with 0xFF stops sign extension: byte -1 would give "ffffffff", masked it
                // gives "ff".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads to two digits so each byte adds exactly two characters, e.g. 0x0a gives "a"
                // then "0a"; 16 digest bytes give 32 characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            retVal = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // When the runtime lacks MD5, callers get an empty string rather than an exception.
            retVal = "";
        }
        return retVal;
    }
}
