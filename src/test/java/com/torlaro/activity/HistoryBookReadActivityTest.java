/*
 * Tests the reading history screen with one entry. open() records book 104 in the backend as read
 * up to chapter 2, without shelving it, then launches the screen and waits for one row. The tests
 * toggle the row's shelf button, open the book's detail page from the row, and clear the history
 * through a confirmation dialog.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;

public class HistoryBookReadActivityTest extends BackendTestBase {

    /** Book 104 read up to chapter 2, not on the shelf; then the history page as the shelf tab opens it. */
    private static HistoryBookReadActivity open() {
        DeviceState.ReadEntry e = new DeviceState.ReadEntry();
        e.articleId = 104;
        e.chapterNo = 2;
        e.readTime = LocalDateTime.now();
        device().history.put(104, e);
        HistoryBookReadActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), HistoryBookReadActivity.class));
        RecyclerView list = a.findViewById(R.id.rv);
        // Exactly one row must appear: the seeded entry.
        assertTrue(Host.until(() -> list.getChildCount() == 1, 5000));
        return a;
    }

    private static View row(HistoryBookReadActivity a) {
        return ((RecyclerView) a.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView;
    }

    private static String shelfLabel(HistoryBookReadActivity a) {
        return ((TextView) row(a).findViewById(R.id.tv_add_to_bookshelf)).getText().toString();
    }

    @Test
    public void listsReadBooksAndAddsOrRemovesThemFromTheShelf() {
        HistoryBookReadActivity a = open();
        assertEquals("山海巡夜人", ((TextView) row(a).findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals("加书架", shelfLabel(a));

        // The same button toggles. The first tap adds the book to the shelf and the second removes
        // it; each change is confirmed by the label and by the backend.
        row(a).findViewById(R.id.fl_add_book_to_bookshelf).performClick();
        assertTrue(Host.until(() -> "已添加".equals(shelfLabel(a)), 5000));
        assertTrue(device().shelf.containsKey(104));

        row(a).findViewById(R.id.fl_add_book_to_bookshelf).performClick();
        assertTrue(Host.until(() -> "加书架".equals(shelfLabel(a)), 5000));
        assertFalse(device().shelf.containsKey(104));
    }

    @Test
    public void opensABookFromTheHistory() {
        HistoryBookReadActivity a = open();
        row(a).performClick();
        Intent next = Host.nextStarted(a, 1000);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra("book_id"));
    }

    @Test
    public void clearingTheHistoryAsksFirst() {
        HistoryBookReadActivity a = open();
        a.findViewById(R.id.tv_enter_1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定清空历史记录吗？", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        // btn_2 confirms the dialog; afterwards the backend keeps the history entry but with
        // listed set to false.
        dialog.findViewById(R.id.btn_2).performClick();
        assertTrue(Host.until(a::isFinishing, 5000));
        assertFalse(device().history.get(104).listed);
    }
}
