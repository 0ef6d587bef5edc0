/*
 * Uses one timestamp shared across the app; rejected clicks leave it unchanged, so the one-second
 * window always counts from the last accepted click.
 */
package com.torlaro.utils;

/**
 * 防止连续点击：距上一次有效点击不到 1 秒的点击算作快速点击
 */
public class NoFastClickUtils {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        if (lastClickTime != 0 && currentClickTime - lastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }
}
