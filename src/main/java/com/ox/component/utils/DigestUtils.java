/*
 * Hashes text or bytes with a named MessageDigest algorithm and renders the digest as lowercase
 * hex; md5 is the shortcut that PreferenceUtils uses. Null or empty input and an unknown algorithm
 * all give null.
 */
package com.ox.component.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final long[] CRC_TABLE = new long[256];

    // Lookup table for a reflected 64-bit CRC
    static {
        long k;
        for (int i = 0; i < CRC_TABLE.length; i++) {
            k = i;
            for (int t = 0; t < 8; t++)
                k = (k & 1) == 1 ? (k >> 1) ^ -7661587058870466123L : k >> 1;
            CRC_TABLE[i] = k;
        }
    }


    public static String md5(String key) {
        return digest(key, "MD5");
    }


    public static String digest(String text, String algorithm) {
        // getBytes uses the platform default charset, so the same text hashes the same way only
        // under the same charset.
        return (text == null) ? null : digest((text.getBytes()), algorithm);
    }


    public static String digest(byte[] data, String algorithm) {
        if (data == null || data.length == 0) {
            return null;
        }
        String result = null;
        try {
            MessageDigest msgDigest = MessageDigest.getInstance(algorithm);
            msgDigest.update(data);
            result = toHexString(msgDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }


    private static String toHexString(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        char[] hex = new char[2 * data.length];
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // Each byte becomes two chars, high nibble first: byte 0xA7 gives 'a' then '7'.
            // Masking after the unsigned shift keeps the sign bits of a negative byte out of the
            // index.
            hex[i * 2 + 1] = HEX_DIGITS[b & 0xF];
            hex[i * 2] = HEX_DIGITS[b >>> 4 & 0xF];
        }
        return new String(hex);
    }

}
