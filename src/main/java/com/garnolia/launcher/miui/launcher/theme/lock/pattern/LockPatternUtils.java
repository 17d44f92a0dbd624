/*
 * Reduces a pattern to a hex digest, so two patterns compare as equal strings.
 */
package com.garnolia.launcher.miui.launcher.theme.lock.pattern;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class LockPatternUtils {

    /**
     * The SHA-1, in lower-case hex, of the pattern's cells as bytes (row * 3 + column), in order.
     */
    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            // Each dot becomes 0..8, e.g. row 1, column 2 gives 5.
            bytes[i] = (byte) (pattern.get(i).row * 3 + pattern.get(i).column);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                // %02x keeps leading zeros, so the 20-byte digest always gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
