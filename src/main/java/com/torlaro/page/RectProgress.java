/*
 * Draws a horizontal rounded bar that the user can drag to set a value from 0 to max. Each setter
 * stores a color, the max or a clamped progress and calls invalidate, so onDraw repaints the track
 * and then a fill clipped to the same rounded shape. Touch events turn the x position into a
 * progress value. Down and move report changes through onProgressChanged, and up or cancel report
 * the final value through onStopTrackingTouch.
 */
package com.torlaro.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆角矩形的横向进度条，可以拖动（阅读设置里的亮度条和章节进度条）。
 * 默认最大值 255，和屏幕亮度的取值一致。
 */
public class RectProgress extends View {
    private int max = 255;
    private int progress;
    private int progressColor = 0xFFFF2742;
    private int progressBgColor = 0xFFE5E5E5;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private Path mClipPath = new Path();
    private OnProgressChangedListener changedListener;

    public RectProgress(Context context) {
        super(context);
    }

    public RectProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChangedListener(OnProgressChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // The value is clamped into [0, max]. For example, setProgress(300) with max 255 stores
        // 255, and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using half the height as the corner radius makes both ends fully round, giving a pill
        // shape.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(progressBgColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // max 为 0（只有一章）时没有进度
        float right = max > 0 ? getWidth() * progress / (float) max : 0;
        // The fill width scales progress by width / max, so a 510 px bar with progress 100 of 255
        // fills 200 px. Clipping that plain rectangle to the rounded track keeps the left end
        // rounded. The save/restore pair limits the clip to this fill only.
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        mPaint.setColor(progressColor);
        canvas.drawRect(0, 0, right, getHeight(), mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The x position is clamped to [0, width], scaled to [0, max] and rounded. Math.max(1,
        // width) avoids dividing by zero before layout. For example, width 400, x 200 and max 255
        // give 127.5, which rounds to 128.
        int newProgress = Math.round(Math.max(0, Math.min(getWidth(), event.getX())) * max / (float) Math.max(1, getWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from taking over the gesture once the drag starts on this bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                // 按下的位置也算一次拖动
            case MotionEvent.ACTION_MOVE:
                // The listener is notified only when the rounded value actually changes, so small
                // finger moves within one step stay silent.
                if (newProgress != progress) {
                    setProgress(newProgress);
                    if (changedListener != null) {
                        changedListener.onProgressChanged(progress, max);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel apply and report the value even when it has not changed, so the
                // listener gets exactly one final callback per gesture.
                setProgress(newProgress);
                if (changedListener != null) {
                    changedListener.onStopTrackingTouch(progress, max);
                }
                break;
        }
        // Returning true for every action while enabled keeps the later move and up events coming
        // to this view. When disabled, the early false lets the touch pass on.
        return true;
    }

    /**
     * Both callbacks receive the already-clamped progress together with the current max.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, int max);

        void onStopTrackingTouch(int progress, int max);
    }
}
