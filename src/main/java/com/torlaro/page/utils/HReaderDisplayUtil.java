/*
 * Converts fixed sp sizes to pixels with the application's display metrics, so the results follow
 * the user's font scale; fractions are truncated by the int cast.
 */
package com.torlaro.page.utils;

import android.util.TypedValue;

import com.torlaro.application.QReaderApplication;

public class HReaderDisplayUtil {

    public static int get16sp() {
        return spToPx(16);
    }

    public static int get18sp() {
        return spToPx(18);
    }

    private static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, QReaderApplication.mContext.getResources().getDisplayMetrics());
    }
}
