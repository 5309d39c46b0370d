/*
 * Base64 helpers on the platform codec. Encoding emits a single line with no wrapping, and
 * decoding uses the DEFAULT flags.
 */
package com.zalvania.mapsdk.utils.database.encryption;

import android.util.Base64;

/**
 * Base64 编码（单行，无换行）
 */
public class TYBase64Encoding {

    public static String encodeBytes(byte[] source) {
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }

    public static byte[] decodeString(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
