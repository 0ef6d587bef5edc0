/*
 * Thin wrappers over android.util.Base64; decode uses the DEFAULT flag, so it expects the standard
 * alphabet, not the URL-safe one.
 */
package com.torlaro.httputils;

import android.util.Base64;

/**
 * BASE64 编解码，编码结果不换行。
 */
public class HReaderBASE64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
