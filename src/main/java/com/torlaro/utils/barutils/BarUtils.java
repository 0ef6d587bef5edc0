/*
 * Lets window content extend under the status bar. transparentStatusBar makes the layout reach
 * beneath the bar and turns on bar background drawing, and the public color methods then set a
 * solid or darkened bar color. Because content then starts at the top of the screen, views that
 * must stay clear of the bar get a top margin equal to its height. The light-mode switch only
 * toggles the icon color flag and does not depend on the color calls.
 */
package com.torlaro.utils.barutils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：内容延伸到状态栏下面，状态栏只画颜色；需要避开状态栏的标题栏用
 * addMarginTopEqualStatusBarHeight 加上状态栏高度的上边距
 */
public class BarUtils {
    /**
     * Alpha of the black over the bar: 112 of 255, about 44% opacity.
     */
    private static final int DEFAULT_ALPHA = 112;
    private static final String KEY_OFFSET = "KEY_OFFSET";

    /**
     * 给 view 加上等于状态栏高度的上边距，同一个 view 只加一次
     */
    public static void addMarginTopEqualStatusBarHeight(View view) {
        // The tag marks views that were already shifted, so repeated calls do not stack margins;
        // setting it replaces any existing tag.
        if (KEY_OFFSET.equals(view.getTag())) {
            return;
        }
        // The view's layout params must be MarginLayoutParams; any other type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin,
                layoutParams.topMargin + getStatusBarHeight(),
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
        view.setTag(KEY_OFFSET);
    }

    /**
     * 半透明黑色状态栏
     */
    public static void setStatusBarAlpha(Activity activity) {
        transparentStatusBar(activity);
        activity.getWindow().setStatusBarColor(Color.argb(DEFAULT_ALPHA, 0, 0, 0));
    }

    /**
     * 状态栏颜色，alpha 为盖在颜色上的黑色透明度，0 即原色
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        transparentStatusBar(activity);
        activity.getWindow().setStatusBarColor(calculateColor(color, alpha));
    }

    /**
     * true：浅色状态栏（深色图标）；false：深色状态栏（浅色图标）
     */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        // The light status bar flag exists from Android 6.0; on earlier versions nothing is
        // changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int vis = decorView.getSystemUiVisibility();
        if (isLightMode) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }

    private static void transparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int vis = decorView.getSystemUiVisibility();
        // LAYOUT_FULLSCREEN lets content draw under the bar, and LAYOUT_STABLE keeps the insets
        // fixed when the bars show or hide.
        decorView.setSystemUiVisibility(vis | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static int calculateColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is darkened by alpha/255 and the result is opaque; for example, red 200
        // with alpha 112 gives 200 × 0.561 + 0.5 ≈ 112.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.argb(255, red, green, blue);
    }

    private static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
