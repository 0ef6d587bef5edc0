/*
 * Sets brightness for one activity's window only, by writing a scaled value into that window's
 * layout attributes.
 */
package com.torlaro.page.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {

    /**
     * 只调整当前窗口的亮度，brightness 取 0-255
     */
    public static void setBrightness(Activity activity, int brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Maps 0–255 onto 0–1, so 128 gives about 0.50.
        lp.screenBrightness = brightness * (1f / 255f);
        window.setAttributes(lp);
    }
}
