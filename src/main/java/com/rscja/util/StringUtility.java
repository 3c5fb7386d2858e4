/*
 * String and hex helpers for device replies. Char and byte arrays become uppercase hex, with zero
 * padding so that single-digit values print as two digits. Up to eight chars can also be packed
 * into a long.
 */
package com.rscja.util;

import android.util.Log;

public class StringUtility {

    public static long packCharsToLong(final char[] data) {
        char[] tempData = new char[8];
        // Copies the last eight chars right-aligned and pads the front with zeros, so {0x01, 0x02}
        // packs to 0x0102 = 258; longer input keeps only its last eight chars.
        for (int i = tempData.length - 1, k = data.length - 1; i >= 0; i--, k--) {
            if (k >= 0) {
                tempData[i] = data[k];
            } else {
                tempData[i] = 0;
            }
        }

        long a = ((long) (tempData[0] & 0xff) << 56);
        long b = ((long) (tempData[1] & 0xff) << 48);
        long c = ((long) (tempData[2] & 0xff) << 40);
        long d = ((long) (tempData[3] & 0xff) << 32);
        long e = ((long) (tempData[4] & 0xff) << 24);
        long f = ((long) (tempData[5] & 0xff) << 16);
        long g = ((long) (tempData[6] & 0xff) << 8);
        long h = ((long) (tempData[7] & 0xff));
        Log.i("StringUtility", a + "@" + b + "@" + c + "@" + d + "@" + e + "@" + f + "@" + g + "@" + h);
        return a | b | c | d | e | f | g | h;
    }
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static String charToHex(char value) {
        char[] data = new char[1];
        data[0] = value;
        return charsToHex(data, data.length);
    }

    public static String bytesToHex(final byte[] data, final int len) {
        String uid = "";
        String hex = "";
        try {
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF turns a negative byte into its unsigned value, so -1 gives
                // "FF" rather than a sign-extended string.
                hex = Integer.toHexString(data[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                uid = uid + hex.toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uid;
    }
    public static String charsToHex(final char[] data, final int len) {
        String uid = "";
        String hex = "";
        try {
            for (int i = 0; i < len; i++) {
                // There is no mask here, so a char above 0xFF yields more than two digits; 0x1234
                // gives "1234".
                hex = Integer.toHexString(data[i]);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                uid = uid + hex.toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uid;
    }
}
