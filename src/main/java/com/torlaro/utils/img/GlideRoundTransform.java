/*
 * Fixes the radius at 4 and otherwise behaves exactly as GlideRoundTransform3 with that value.
 */
package com.torlaro.utils.img;

import android.content.Context;

/**
 * 居中裁剪后切 4dp 圆角
 */
public class GlideRoundTransform extends GlideRoundTransform3 {
    private static final int DEFAULT_RADIUS_DP = 4;

    public GlideRoundTransform(Context context) {
        super(context, DEFAULT_RADIUS_DP);
    }
}
