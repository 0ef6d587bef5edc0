// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a FrameLayout
// around the content view. Pulling down while the content is at its top past the header height starts a
// refresh (OnRefreshListener); pulling up at the bottom starts a load-more when an OnLoadMoreListener is
// set and there is more data. A text header / footer shows the state while the content is pulled.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Watches vertical drags that the content can no longer scroll and moves the content by half the
 * finger's travel. On release past the trigger distance it calls the refresh or load-more listener
 * and holds the content offset until finishRefresh or finishLoadMore springs it back. Plain text
 * views stand in for the header and footer, where SmartRefreshLayout takes pluggable header and
 * footer views.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;
    /** 拖动阻尼 */
    private static final float DRAG_RATE = 0.5f;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mNoMoreData;
    private int mState = STATE_NONE;

    private TextView mHeaderView;
    private TextView mFooterView;
    private final int mTouchSlop;
    /** 头部(尾部)高度，也是触发刷新(加载)要拉到的距离 */
    private final int mTriggerDistance;
    private float mDownX;
    private float mDownY;
    private float mOffset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mHeaderView = createStateView(context, Gravity.TOP);
        mFooterView = createStateView(context, Gravity.BOTTOM);
        addView(mHeaderView);
        addView(mFooterView);
    }

    private TextView createStateView(Context context, int gravity) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setVisibility(View.GONE);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerDistance, gravity));
        return textView;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** 设置了监听即开启上拉加载 */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        if (mState == STATE_REFRESHING) {
            springBack();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == STATE_LOADING) {
            springBack();
        }
        return this;
    }

    /**
     * @deprecated 旧的写法，同 finishLoadMore()
     */
    @Deprecated
    public RefreshLayout finishLoadmore() {
        return finishLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
        return this;
    }

    /** 内容视图：布局里写的第一个子 View */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mState != STATE_NONE) {
            return mState == STATE_PULL_DOWN || mState == STATE_PULL_UP;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // 内容没接住这次按下时由这里接着处理拖动
                return mRefreshListener != null || mLoadMoreListener != null;
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_NONE) {
                    startDragIfNeeded(ev);
                }
                if (mState == STATE_PULL_DOWN) {
                    moveContent(Math.max(0, (ev.getY() - mDownY) * DRAG_RATE));
                    mHeaderView.setText(mOffset >= mTriggerDistance ? "释放立即刷新" : "下拉可以刷新");
                } else if (mState == STATE_PULL_UP) {
                    moveContent(Math.min(0, (ev.getY() - mDownY) * DRAG_RATE));
                    if (mNoMoreData) {
                        mFooterView.setText("没有更多数据了");
                    } else {
                        mFooterView.setText(-mOffset >= mTriggerDistance ? "释放立即加载" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Loading starts only after a pull past the trigger distance, while
                // SmartRefreshLayout can also start it by itself when the content scrolls to its
                // end.
                if (mState == STATE_PULL_DOWN && mOffset >= mTriggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else if (mState == STATE_PULL_UP && -mOffset >= mTriggerDistance && !mNoMoreData && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoadMore();
                } else if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
                    springBack();
                }
                return true;
            default:
                return true;
        }
    }

    /** 竖直方向拖过 touchSlop，且内容在这个方向已滑到头时，开始下拉或上拉 */
    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        View content = getContentView();
        if (content == null) {
            return false;
        }
        float x = ev.getX() - content.getLeft();
        float y = ev.getY() - content.getTop();
        if (dy > 0 && mRefreshListener != null && !canScroll(content, -1, x, y)) {
            mState = STATE_PULL_DOWN;
            mHeaderView.setVisibility(View.VISIBLE);
            return true;
        }
        if (dy < 0 && mLoadMoreListener != null && !canScroll(content, 1, x, y)) {
            mState = STATE_PULL_UP;
            mFooterView.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /** 手指下的 View(含子 View)是否还能往 direction 方向滚动 */
    private boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight() && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void moveContent(float offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(offset);
        }
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mNoMoreData = false;
        moveContent(mTriggerDistance);
        mHeaderView.setText("正在刷新...");
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        moveContent(-mTriggerDistance);
        mFooterView.setText("正在加载...");
        mLoadMoreListener.onLoadMore(this);
    }

    /** 内容回到原位，头部尾部收起 */
    private void springBack() {
        mState = STATE_NONE;
        mOffset = 0;
        View content = getContentView();
        if (content == null || content.getTranslationY() == 0) {
            mHeaderView.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
            return;
        }
        content.animate().translationY(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_NONE) {
                    mHeaderView.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.GONE);
                }
            }
        }).start();
    }
}
