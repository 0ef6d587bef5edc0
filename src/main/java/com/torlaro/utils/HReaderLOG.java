/*
 * Passes error-level messages to android.util.Log under the given tag.
 */
package com.torlaro.utils;

import android.util.Log;

public class HReaderLOG {

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
