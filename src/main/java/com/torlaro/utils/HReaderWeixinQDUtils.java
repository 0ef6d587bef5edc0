/*
 * Decides whether payment through another installed app is possible. It reads that app's
 * versionName and compares it part by part with a minimum version.
 */
package com.torlaro.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class HReaderWeixinQDUtils {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    /**
     * 微信 H5 支付要求的最低版本
     */
    private static final String WEIXIN_PAY_MIN_VERSION = "6.0.2";

    /**
     * 已安装微信且版本不低于 6.0.2 时才能拉起微信支付
     */
    public static boolean isCanUseWeixinPay(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return compareVersion(info.versionName, WEIXIN_PAY_MIN_VERSION) >= 0;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app is not installed, payment counts as unavailable.
            return false;
        }
    }

    private static int compareVersion(String version1, String version2) {
        // A package without a versionName sorts below any minimum.
        if (version1 == null) {
            return -1;
        }
        String[] v1 = version1.split("\\.");
        String[] v2 = version2.split("\\.");
        // The shorter version is padded with zeros, so 6.0 ranks below 6.0.2, and 6.0.10 ranks
        // above 6.0.2 because 10 > 2 numerically.
        int length = Math.max(v1.length, v2.length);
        for (int i = 0; i < length; i++) {
            int n1 = i < v1.length ? parseNumber(v1[i]) : 0;
            int n2 = i < v2.length ? parseNumber(v2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parseNumber(String part) {
        // 只取开头的数字，例如 "2_beta" 取 2
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // A part with no leading digits, such as "rc", counts as 0.
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
