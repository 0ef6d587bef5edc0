/*
 * Reads the system-wide screen brightness from Settings.System; if the setting is missing, the
 * error is printed and 0, the bottom of the 0–255 range, is returned.
 */
package com.torlaro.utils;

import android.content.Context;
import android.provider.Settings;

public class HReaderBrightnessUtils {

    /**
     * 系统屏幕亮度 0-255，读不到时返回 0
     */
    public static int getSystemBrightness(Context context) {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }
}
