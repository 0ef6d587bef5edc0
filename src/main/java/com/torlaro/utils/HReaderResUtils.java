/*
 * Looks up resources by name and reads string values from the manifest's application meta-data;
 * every lookup failure gives 0 or an empty string instead of an exception.
 */
package com.torlaro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HReaderResUtils {

    /**
     * 按名字取资源 id，例如 getIdByName(ctx, "style", "ReadSettingDialog")，找不到时为 0
     */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 清单 meta-data 里的 APP_ID
     */
    public static String getAppId(Context context) {
        return getMetaData(context, "APP_ID");
    }

    /**
     * 清单 meta-data 里的渠道号 CHANNEL_ID，随每个请求发给服务器
     */
    public static String getChannelId(Context context) {
        return getMetaData(context, "CHANNEL_ID");
    }

    private static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required, otherwise metaData is null; values go through toString,
            // so a numeric entry comes back as its digits.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty when the package lookup fails or the key is absent.
        return "";
    }
}
