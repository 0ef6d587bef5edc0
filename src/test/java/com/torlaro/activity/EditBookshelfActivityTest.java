/*
 * Tests the bookshelf editor. open() puts books 101 and 102 both in the backend's shelf and in the
 * local database, launches the editor and waits for two grid cells. One test selects one book,
 * then all of them, and confirms removal; it expects both stores emptied, a toast, and the screen
 * closing. The other confirms with nothing selected and expects the screen to close with both
 * stores untouched.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.application.QReaderApplication;
import com.torlaro.backend.DeviceState;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.db.green.BookShelfBeanDao;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;

public class EditBookshelfActivityTest extends BackendTestBase {

    private static BookShelfBeanDao dao() {
        return QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao();
    }

    /** Books 101 and 102 on the shelf (server and local rows), then the editor as the shelf tab opens it. */
    private static EditBookshelfActivity open() {
        // Each book needs both a server shelf entry and a local row, because removal is checked in
        // both places.
        for (int id : new int[]{101, 102}) {
            DeviceState.ShelfEntry e = new DeviceState.ShelfEntry();
            e.articleId = id;
            e.addTime = LocalDateTime.now();
            device().shelf.put(id, e);
            BookShelfBean row = new BookShelfBean();
            row.setBookId("" + id);
            row.setBeizhu1("1");
            dao().insert(row);
        }
        EditBookshelfActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), EditBookshelfActivity.class));
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> grid.getChildCount() == 2, 5000));
        return a;
    }

    @Test
    public void selectsBooksAndRemovesThemFromTheShelf() {
        EditBookshelfActivity a = open();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The confirm label counts the selection: one tapped cell shows (1).
        assertEquals("确认删除(1)", text(a, R.id.tv_confirm_remove_book_from_bookshelf));
        assertEquals("全选", text(a, R.id.tv_check_all_book));
        a.findViewById(R.id.tv_check_all_book).performClick();
        assertEquals("确认删除(2)", text(a, R.id.tv_confirm_remove_book_from_bookshelf));
        // After select-all the toggle's label flips to deselect-all.
        assertEquals("全不选", text(a, R.id.tv_check_all_book));

        a.findViewById(R.id.tv_confirm_remove_book_from_bookshelf).performClick();
        // The local rows are gone right away, before the server call finishes and the screen
        // closes.
        assertEquals(0, dao().loadAll().size());
        assertTrue(Host.until(a::isFinishing, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device().shelf.isEmpty());
    }

    @Test
    public void removingNothingJustClosesTheEditor() {
        EditBookshelfActivity a = open();
        a.findViewById(R.id.tv_confirm_remove_book_from_bookshelf).performClick();
        // With nothing selected the editor closes at once, without waiting, and nothing is
        // deleted.
        assertTrue(a.isFinishing());
        assertEquals(2, dao().loadAll().size());
        assertEquals(2, device().shelf.size());
    }
}
