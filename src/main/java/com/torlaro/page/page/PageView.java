/*
 * Shows the pages PageLoader paints and turns them by tap or drag, animating in the selected
 * PageMode. Two view-sized bitmaps are kept: mCurBitmap is on screen, and mNextBitmap receives the
 * page the loader has just moved to. onDraw composes the two by mOffset, and finishTurn swaps
 * them. A turn starts in startTurn and follows the finger through dragOffset while isTurning. It
 * then runs to the full width or height through the Scroller in computeScroll. drawCurPage,
 * setPageMode, onSizeChanged and startTurn all end a running turn with abortAnim first.
 */
package com.torlaro.page.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 阅读页：显示 PageLoader 画好的页面，处理点击和拖动翻页。
 * 翻页时 PageLoader 先换到新的一页并画到 mNextBitmap，再按翻页模式从 mCurBitmap 过渡到 mNextBitmap，
 * 结束时两张图交换。
 */
public class PageView extends View {
    /**
     * A full turn takes 300 ms; a partial remaining distance gets a proportionally shorter time.
     */
    private static final int ANIM_DURATION = 300;

    private PageLoader mPageLoader;
    private TouchListener mTouchListener;
    private PageMode mPageMode = PageMode.COVER;
    private int mBgColor = Color.WHITE;

    private Bitmap mCurBitmap;
    private Bitmap mNextBitmap;
    private Scroller mScroller;
    private GradientDrawable mShadowLeft;
    private GradientDrawable mShadowRight;
    private int mTouchSlop;
    private int mViewWidth;
    private int mViewHeight;

    private int mStartX;
    private int mStartY;
    /**
     * This is decided on ACTION_DOWN and gates every later move and up event of the same gesture.
     */
    private boolean canTouch;
    private boolean isMove;
    // 手指还在拖动这一页
    private boolean isTurning;
    // 正在从当前页过渡到下一页（拖动中或动画中）
    private boolean isRunning;
    /**
     * The direction of the current turn decides which way the bitmaps slide or fold in onDraw.
     */
    private boolean isNext;
    // 已经翻过的距离，0 到页宽（SCROLL 为页高）
    private float mOffset;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context, new LinearInterpolator());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both shadows fade from translucent black to fully transparent. The gradient orientation
        // puts the dark side against the page edge they border.
        mShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x44000000, 0x00000000});
        mShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x44000000, 0x00000000});
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    void setPageLoader(PageLoader pageLoader) {
        mPageLoader = pageLoader;
    }

    void setPageMode(PageMode pageMode) {
        abortAnim();
        mPageMode = pageMode;
        invalidate();
    }

    void setBgColor(int color) {
        mBgColor = color;
    }

    boolean isPrepare() {
        // The bitmaps exist only after a nonzero size, so this tells the loader whether it can
        // draw.
        return mCurBitmap != null;
    }

    /**
     * 重画当前页（打开章节、换字号、换背景等）
     */
    void drawCurPage() {
        // The running turn ends first so that the repaint goes into the bitmap that will actually
        // be shown.
        abortAnim();
        if (mCurBitmap == null) {
            return;
        }
        mPageLoader.drawPage(mCurBitmap);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored, so bitmaps are only created for a real size.
        if (w == 0 || h == 0) {
            return;
        }
        abortAnim();
        mViewWidth = w;
        mViewHeight = h;
        // Both bitmaps share the view size, which the swap in finishTurn relies on.
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mPageLoader.prepareDisplay(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                isMove = false;
                // 菜单打开时，这次触摸只用来关菜单
                canTouch = mTouchListener == null || mTouchListener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canTouch) {
                    break;
                }
                if (!isMove) {
                    // A gesture becomes a drag once it passes the touch slop on either axis. Its
                    // direction is fixed once: by vertical movement in SCROLL mode and by
                    // horizontal movement otherwise, where moving left means next.
                    isMove = Math.abs(mStartX - x) > mTouchSlop || Math.abs(mStartY - y) > mTouchSlop;
                    if (isMove) {
                        startTurn(mPageMode == PageMode.SCROLL ? y < mStartY : x < mStartX);
                    }
                }
                // If startTurn found no page, isTurning stays false and the rest of the drag is
                // ignored.
                if (isTurning) {
                    mOffset = dragOffset(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!canTouch) {
                    break;
                }
                // Only a real tap counts. A cancelled gesture without a drag does nothing.
                if (!isMove && event.getAction() == MotionEvent.ACTION_UP) {
                    // The middle third on both axes opens the menu. On a 1080x1920 view, that is x
                    // 361 to 719 and y 641 to 1279.
                    if (x > mViewWidth / 3 && x < mViewWidth * 2 / 3 && y > mViewHeight / 3 && y < mViewHeight * 2 / 3) {
                        if (mTouchListener != null) {
                            mTouchListener.center();
                        }
                        break;
                    }
                    // 点左半边（SCROLL 为上半边）上一页，右半边下一页
                    startTurn(mPageMode == PageMode.SCROLL ? y > mViewHeight / 2 : x > mViewWidth / 2);
                }
                // A released drag or a side tap always runs on to complete the turn.
                if (isTurning) {
                    startAnim();
                }
                break;
        }
        return true;
    }

    private void startTurn(boolean next) {
        abortAnim();
        // The loader moves first, so its position is already on the new page when the animation
        // starts.
        boolean hasPage = next ? mPageLoader.next() : mPageLoader.prev();
        if (!hasPage) {
            if (mTouchListener != null) {
                if (next) {
                    mTouchListener.noNextPage();
                } else {
                    mTouchListener.noPrePage();
                }
            }
            return;
        }
        isNext = next;
        // The new page is painted into the spare bitmap while mCurBitmap still shows the old one.
        mPageLoader.drawPage(mNextBitmap);
        // NONE mode swaps the bitmaps at once, with no animation.
        if (mPageMode == PageMode.NONE) {
            finishTurn();
            return;
        }
        mOffset = 0;
        isTurning = true;
        isRunning = true;
        invalidate();
    }

    private float dragOffset(int x, int y) {
        float distance;
        int size;
        if (mPageMode == PageMode.SCROLL) {
            distance = isNext ? mStartY - y : y - mStartY;
            size = mViewHeight;
        } else {
            distance = isNext ? mStartX - x : x - mStartX;
            size = mViewWidth;
        }
        // The offset is clamped to 0..size. Dragging back past the start point therefore stays at
        // 0.
        return Math.max(0, Math.min(size, distance));
    }

    private void startAnim() {
        isTurning = false;
        int size = mPageMode == PageMode.SCROLL ? mViewHeight : mViewWidth;
        // The duration matches the remaining distance. With width 1080 and offset 540, dx is 540
        // and the animation runs 150 ms. Math.max keeps the duration at least 1 when dx is 0.
        int dx = size - (int) mOffset;
        // Only the Scroller's x value is used, as a one-dimensional offset for any mode.
        mScroller.startScroll((int) mOffset, 0, dx, 0, Math.max(1, ANIM_DURATION * dx / size));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrX();
            // Reaching the final value completes the turn; otherwise postInvalidate requests the
            // next frame, which calls computeScroll again.
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                finishTurn();
            } else {
                postInvalidate();
            }
        }
    }

    private void finishTurn() {
        // The new page becomes current, and the old bitmap is reused by the next turn.
        Bitmap temp = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = temp;
        isTurning = false;
        isRunning = false;
        invalidate();
    }

    /**
     * 上一次翻页还没有结束时直接结束它
     */
    private void abortAnim() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // A turn still in a drag or animation is completed by the swap. The loader's new page is
        // therefore shown even when the motion is cut short.
        if (isRunning) {
            finishTurn();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size, only the background colour is drawn.
        if (mCurBitmap == null) {
            canvas.drawColor(mBgColor);
            return;
        }
        if (!isRunning) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            return;
        }
        int w = mViewWidth;
        int h = mViewHeight;
        float offset = mOffset;
        switch (mPageMode) {
            case SLIDE:
                // 两页一起移动
                if (isNext) {
                    // Both pages move left together by the offset; the new page enters from the
                    // right edge.
                    canvas.drawBitmap(mCurBitmap, -offset, 0, null);
                    canvas.drawBitmap(mNextBitmap, w - offset, 0, null);
                } else {
                    canvas.drawBitmap(mCurBitmap, offset, 0, null);
                    canvas.drawBitmap(mNextBitmap, offset - w, 0, null);
                }
                break;
            case SCROLL:
                // 上下滚动
                if (isNext) {
                    canvas.drawBitmap(mCurBitmap, 0, -offset, null);
                    canvas.drawBitmap(mNextBitmap, 0, h - offset, null);
                } else {
                    canvas.drawBitmap(mCurBitmap, 0, offset, null);
                    canvas.drawBitmap(mNextBitmap, 0, offset - h, null);
                }
                break;
            case SIMULATION:
                if (isNext) {
                    drawFold(canvas, mCurBitmap, mNextBitmap, offset);
                } else {
                    // A backward turn is drawn as the forward fold in reverse. The new page lies
                    // on top, and its folded width shrinks from w to 0 as the offset grows.
                    drawFold(canvas, mNextBitmap, mCurBitmap, w - offset);
                }
                break;
            default:
                // COVER：新的一页从边上盖过来
                canvas.drawBitmap(mCurBitmap, 0, 0, null);
                if (isNext) {
                    canvas.drawBitmap(mNextBitmap, w - offset, 0, null);
                    // A 30 px shadow falls just left of the incoming page's left edge.
                    mShadowLeft.setBounds((int) (w - offset) - 30, 0, (int) (w - offset), h);
                    mShadowLeft.draw(canvas);
                } else {
                    // Going back, the new page slides in from the left over the unmoved current
                    // page.
                    canvas.drawBitmap(mNextBitmap, offset - w, 0, null);
                    mShadowRight.setBounds((int) offset, 0, (int) offset + 30, h);
                    mShadowRight.draw(canvas);
                }
                break;
        }
    }

    /**
     * 仿真翻页：上面一页从右边折起，折线从右往左移动。折起的部分翻到折线左边，露出纸背；
     * 折线右边露出下面一页。folded 是折起的宽度。
     */
    private void drawFold(Canvas canvas, Bitmap top, Bitmap under, float folded) {
        int w = mViewWidth;
        int h = mViewHeight;
        // With w 1080 and folded 300: the top page covers 0 to 480, the paper back covers 480 to
        // 780, and the page below shows from 780 to 1080. Once folded exceeds w/2, backLeft clamps
        // to 0.
        float foldX = w - folded;
        float backLeft = Math.max(0, foldX - folded);
        canvas.drawBitmap(under, 0, 0, null);

        canvas.save();
        canvas.clipRect(0, 0, backLeft, h);
        // Only the part of the top page left of the paper back stays visible.
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();

        // 纸背：背景色上盖一层浅灰
        canvas.save();
        canvas.clipRect(backLeft, 0, foldX, h);
        canvas.drawColor(mBgColor);
        // A translucent dark layer over the background colour makes the paper back look slightly
        // grey.
        canvas.drawColor(0x22000000);
        canvas.restore();

        // One shadow falls on the page below, right of the fold line; the other lies along the
        // edge of the paper back.
        mShadowRight.setBounds((int) foldX, 0, (int) foldX + 30, h);
        mShadowRight.draw(canvas);
        mShadowLeft.setBounds((int) backLeft - 20, 0, (int) backLeft, h);
        mShadowLeft.draw(canvas);
    }

    public interface TouchListener {
        /**
         * 按下时调用，返回 false 时这次触摸不翻页（比如只是关掉菜单）
         */
        boolean onTouch();

        /**
         * 点了屏幕中间
         */
        void center();

        /**
         * 已经是第一页，没有上一页
         */
        void noPrePage();

        /**
         * 已经是最后一页，没有下一页
         */
        void noNextPage();
    }
}
