/*
 * Follows a reader to the end of book 101 and checks the end-of-book page. It goes from the book's
 * detail to its chapter list and last chapter, taps past the last page, and checks the extras
 * passed to the end page. On that page it requests an update, which the server records and the
 * button then shows as done. It also opens a recommended book, and a fresh launch still shows the
 * request as sent before going back to the main page.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.page.page.PageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReaderBookFinishActivityTest extends BackendTestBase {

    /** Book detail → 目录 → the book's last chapter → the reader. */
    private static HReaderPageReaderActivity openLastChapter(String bookId) {
        // Each step is launched by the test from the intent that the previous page started.
        BookDetailActivity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("book_id", bookId));
        View mulu = detail.findViewById(R.id.llyt_mulu);
        // The catalogue entry gets its listener only once the detail has loaded, so the test waits
        // for it before clicking.
        assertTrue(Host.until(() -> shadowOf(mulu).getOnClickListener() != null, 5000));
        mulu.performClick();
        CapterListActivity list = Host.launch(Host.nextStarted(detail, 1000));
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() > 0, 5000));
        // Picks the last chapter, so that one more page turn goes past the end of the book.
        item(rv, rv.getAdapter().getItemCount() - 1).performClick();
        HReaderPageReaderActivity reader = Host.launch(Host.nextStarted(list, 5000));
        // The reader is ready once its page loader reports STATUS_FINISH.
        assertTrue(Host.until(() -> reader.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH, 5000));
        return reader;
    }

    @Test
    public void turningPastTheLastPageShowsTheEndOfTheBookWithUpdateRequestAndRecommendations() {
        HReaderPageReaderActivity reader = openLastChapter("101");
        // Closes the CommonDialog notice before the page is touched.
        CommonDialog.cancelWenXinTiShiDialog();
        View page = reader.findViewById(R.id.reader_pv_page);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (650, 1200) make one tap on the page view; on the last
        // page of the book this starts the end page.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 650, 1200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 650, 1200, 0));
        Intent end = Host.nextStarted(reader, 1000);
        assertNotNull(end);
        assertEquals("1", end.getStringExtra("bookstatus"));
        assertEquals("101", end.getStringExtra("bookId"));
        assertEquals("青云剑录", end.getStringExtra("bookName"));
        // 101007 is the id of the last chapter, the one opened from the list.
        assertEquals("101007", end.getStringExtra("chaptId"));

        ReaderBookFinishActivity finish = Host.launch(end);
        assertEquals("未完待续", ((TextView) finish.findViewById(R.id.tv_name)).getText().toString());
        TextView rush = finish.findViewById(R.id.tv_cuigeng);
        assertTrue(rush.isShown());
        rush.performClick();
        // The server records the request under book id 101; the button then reads 已催更 and is
        // disabled.
        assertTrue(Host.until(() -> device().rushes.containsKey(101), 5000));
        assertEquals("已催更", rush.getText().toString());
        assertFalse(rush.isEnabled());

        RecyclerView books = finish.findViewById(R.id.rv);
        assertTrue(Host.until(() -> books.getAdapter().getItemCount() > 0, 5000));
        item(books, 0).performClick();
        Intent detail = Host.nextStarted(finish, 1000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The recommendation is a different book, and the end page finishes once it has opened it.
        assertFalse("101".equals(detail.getStringExtra("book_id")));
        assertTrue(finish.isFinishing());

        // A new launch with the same intent already shows 已催更, so the sent state does not depend
        // on the finished activity instance.
        ReaderBookFinishActivity again = Host.launch(end);
        assertEquals("已催更", ((TextView) again.findViewById(R.id.tv_cuigeng)).getText().toString());
        again.findViewById(R.id.tv_back).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted(again, 1000).getComponent().getClassName());
    }
}
