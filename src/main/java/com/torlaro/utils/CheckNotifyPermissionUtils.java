/*
 * Checks whether this app may post notifications and opens the matching system settings screen so
 * the user can turn them on.
 */
package com.torlaro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class CheckNotifyPermissionUtils {

    /**
     * 是否开启了通知权限
     */
    public static boolean checkNotifyPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页，系统不支持时打开应用详情页
     */
    public static void tryJumpNotifyPage(Context context) {
        Intent intent = new Intent();
        // Android 8.0 and later have a per-app notification settings screen that takes the package
        // as an extra; older versions get the app details screen, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            detail.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(detail);
        }
    }
}
