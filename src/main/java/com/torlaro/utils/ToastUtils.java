/*
 * Keeps the last toast in a static field so each show cancels it first, and uses the application
 * context so no activity is held.
 */
package com.torlaro.utils;

import android.widget.Toast;

import com.torlaro.application.QReaderApplication;

/**
 * 全局提示，用 Application 的 Context，新的提示会替换还在显示的旧提示
 */
public class ToastUtils {
    private static Toast mToast;

    public static void show(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(QReaderApplication.mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
