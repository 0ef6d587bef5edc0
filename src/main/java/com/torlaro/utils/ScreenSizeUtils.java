/*
 * Returns the width in pixels from the context's resource display metrics, with no density
 * conversion.
 */
package com.torlaro.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSizeUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
