/*
 * Exposes android.os.Build fields as strings; RELEASE is the user-visible version, such as 10, not
 * the numeric API level.
 */
package com.torlaro.utils;

import android.os.Build;

/**
 * 设备信息，用于请求头里的设备厂商字段
 */
public class SystemUtil {

    /**
     * 手机厂商，例如 Xiaomi
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本号，例如 10
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
