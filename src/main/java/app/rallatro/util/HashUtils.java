/*
 * Hashes UTF-8 text with SHA-256 and renders the digest as uppercase hexadecimal, two characters
 * per byte, which gives 64 characters.
 */
package app.rallatro.util;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class HashUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String sha256Hex(String text) {
        byte[] bytes;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(text.getBytes(StandardCharsets.UTF_8));
            bytes = messageDigest.digest();
        } catch (NoSuchAlgorithmException unused) {
            Log.e("c", "could not get MessageDigest");
            // The empty digest produces an empty string.
            bytes = new byte[0];
        }
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a signed byte such as -1 into 255, which becomes "FF".
            int value = bytes[i] & 255;
            int pos = i * 2;
            hexChars[pos] = HEX_DIGITS[value >>> 4];
            hexChars[pos + 1] = HEX_DIGITS[value & 15];
        }
        return new String(hexChars);
    }
}
