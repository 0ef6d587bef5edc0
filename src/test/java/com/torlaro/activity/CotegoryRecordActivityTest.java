/*
 * Checks the book list of category 11 against the test backend. open() launches it with the extras
 * the categories tab sends and keeps the screen and its list in fields. Rows are laid out by hand
 * before they are read. drag() feeds the pull-to-refresh layout a synthetic finger, so tests can
 * load more pages, refresh, or read the footer. The tests cover listing and opening a book, paging
 * with a page size of one until the total is reached, and what a scroll shows right after a failed
 * refresh.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CotegoryRecordActivityTest extends BackendTestBase {

    /**
     * Both fields are set by open(); every test calls it before using them.
     */
    private Activity screen;
    private RecyclerView rv;

    /** The book list of 玄幻 (two books) as the categories tab opens it. */
    private void open() {
        screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CotegoryRecordActivity.class)
                .putExtra("category_id", "11").putExtra("title", "玄幻"));
        rv = screen.findViewById(R.id.recycler_view);
    }

    private View item(int position) {
        // Laid out at 720x2000 so both rows get bound view holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void categoryBooksAreListedAndOpen() {
        open();
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 2, 5000));
        assertEquals("玄幻", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("青云剑录", ((TextView) item(0).findViewById(R.id.tv_book_name)).getText().toString());
        item(1).performClick();
        Intent detail = Host.nextStarted(screen, 2000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Position 1 holds book 104.
        assertEquals("104", detail.getStringExtra("book_id"));
    }

    @Test
    public void loadMoreStopsAtTheTotalAndRefreshStartsOver() {
        int pageSize = Constant.pageSize;
        // A page size of 1 splits the two books into two pages; the old value is restored in
        // finally because Constant.pageSize is static and later tests share it.
        Constant.pageSize = 1;
        try {
            open();
            View layout = screen.findViewById(R.id.refreshLayout);
            assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 1, 5000));
            // Pulling up and releasing loads page two.
            drag(layout, -1, true);
            assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 2, 5000));
            Host.idle(500);

            // both books are loaded: the footer says so and nothing more is asked for
            drag(layout, -1, false);
            assertEquals("没有更多数据了", footer(layout));
            // Direction 0 sends only the lift, ending the held drag where it stopped; this must
            // not load more, so the count stays 2.
            drag(layout, 0, true);
            Host.idle(500);
            assertEquals(2, rv.getAdapter().getItemCount());

            // Pulling down refreshes from page one, so the list shrinks back to a single row.
            drag(layout, 1, true);
            assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 1, 5000));
        } finally {
            Constant.pageSize = pageSize;
        }
    }

    @Test
    public void scrollingRightAfterAFailingRefreshShowsTheEmptiedList() {
        open();
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 2, 5000));
        // a short list window, so the second row is still to come
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 100);
        // The debug base URL is redirected so that the refresh below fails.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        drag(screen.findViewById(R.id.refreshLayout), 1, true);
        rv.scrollBy(0, 1000);
        // After the failed refresh the scroll must show no rows, matching the emptied adapter
        // rather than stale views.
        assertTrue(Host.until(() -> rv.getChildCount() == 0, 5000));
    }

    /** The shown text of the layout's footer (its last state view). */
    private static String footer(View layout) {
        // Keeps the last visible TextView child, so when several are visible the later one in
        // child order wins; returns null when none is visible.
        String text = null;
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View child = ((ViewGroup) layout).getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                text = ((TextView) child).getText().toString();
            }
        }
        return text;
    }

    /** A finger dragging down (1) or up (-1) far enough to refresh or load; with release, it is lifted. */
    private static void drag(View layout, int direction, boolean release) {
        // All events share one down time t; moves are 16 ms apart and the lift comes at t+200.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // An upward drag starts low at y=500 and a downward one starts high at y=100, so both stay
        // inside the view.
        float y = direction < 0 ? 500 : 100;
        if (direction != 0) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten moves of 40 px each cover 400 px; for example, an upward drag goes from 500
                // to 100.
                layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + direction * i * 40, 0));
            }
            // y ends where the last move left the finger, so the lift happens there; with
            // direction 0 the lift is at the start point.
            y += direction * 400;
        }
        if (release) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        }
    }
}
