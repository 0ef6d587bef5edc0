/*
 * Glide transformation that center-crops a bitmap to the target size, then paints it through a
 * shader onto a pooled ARGB bitmap with rounded corners. Corners switched off by setCorner are
 * painted back as square patches with the same shader. equals, hashCode and updateDiskCacheKey all
 * cover the radius and the four flags, so Glide caches each combination separately. They read the
 * current fields, so call setCorner before the transform is handed to Glide.
 */
package com.torlaro.utils.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 居中裁剪后只给指定的角切圆角，圆角半径单位 dp；默认四个角都切
 */
public class CornerTransform extends BitmapTransformation {
    private static final String ID = "com.torlaro.utils.img.CornerTransform";
    /**
     * CHARSET comes from Glide's Key interface; these bytes start the disk cache key.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    public CornerTransform(Context context, int dp) {
        // Radius in pixels; for example, 4 dp at density 3.0 gives 12 px.
        this.radius = context.getResources().getDisplayMetrics().density * dp;
    }

    /**
     * 是否切左上、右上、左下、右下四个角
     */
    public void setCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pooled bitmaps may be reused, so alpha has to be on for the cut corners to stay
        // transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader bitmap is the same size as the result, so CLAMP maps each source pixel to the
        // same position.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // 不切的角用直角补回来
        if (!leftTop) {
            // A radius-by-radius square at a corner fills back the area the rounded rectangle left
            // transparent, which restores a right angle.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (!rightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (!leftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (!rightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CornerTransform) {
            CornerTransform other = (CornerTransform) o;
            return other.radius == radius && other.leftTop == leftTop && other.rightTop == rightTop
                    && other.leftBottom == leftBottom && other.rightBottom == rightBottom;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = Util.hashCode(ID.hashCode(), Util.hashCode(radius));
        hash = Util.hashCode(leftTop, hash);
        hash = Util.hashCode(rightTop, hash);
        hash = Util.hashCode(leftBottom, hash);
        return Util.hashCode(rightBottom, hash);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: four for the float radius plus one per flag, so two transforms that differ
        // in any corner give different disk keys.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius)
                .put((byte) (leftTop ? 1 : 0)).put((byte) (rightTop ? 1 : 0))
                .put((byte) (leftBottom ? 1 : 0)).put((byte) (rightBottom ? 1 : 0)).array());
    }
}
