/*
 * Tests the shelf tab of the main screen against the test backend. Shelf entries are seeded in the
 * backend's device state before MainActivity is opened with type "1", and the shelf fragment's
 * view and list are found. The tests check: book order and the trailing add tile; today's reading
 * time; the local shelf table; opening a book; long-press delete from server, table and chapter
 * cache; press and hold; pull to refresh; and the header links. The list always has one row more
 * than the books, for the add tile.
 */
package com.torlaro.fragement.bookself;

import static com.torlaro.dev.Host.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.activity.EditBookshelfActivity;
import com.torlaro.activity.HistoryBookReadActivity;
import com.torlaro.activity.ReaderLoadingActivity;
import com.torlaro.activity.SearchActivity;
import com.torlaro.application.QReaderApplication;
import com.torlaro.backend.DeviceState;
import com.torlaro.db.dbbean.BookChapListDataBean;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.db.green.BookShelfBeanDao;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class BookSelfDataFragementTest extends BackendTestBase {

    private MainActivity main;
    private View shelf;
    private RecyclerView rv;

    /**
     * Each entry records when it was added, minutesAgo before now. The shelf lists newer entries
     * first, so a book shelved one minute ago comes before one shelved five minutes ago.
     */
    private static void shelve(int bookId, int minutesAgo) {
        DeviceState.ShelfEntry e = new DeviceState.ShelfEntry();
        e.articleId = bookId;
        e.addTime = LocalDateTime.now().minusMinutes(minutesAgo);
        e.knownChapterCount = 99;
        device().shelf.put(bookId, e);
    }

    /** MainActivity as the label screen opens it, on the shelf tab, once the shelf is shown. */
    private void openShelf(int books) {
        main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "1"));
        main.viewpager.setCurrentItem(0);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookSelfDataFragement) {
                shelf = f.getView();
            }
        }
        rv = shelf.findViewById(R.id.rv);
        // Waits for books + 1 rows because the add tile always follows the books; with zero books
        // only the tile is shown.
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == books + 1, 5000));
        Host.idle(100);
    }

    private View item(int position) {
        // A 1280-pixel-tall layout binds the few rows these tests need before a view holder is
        // asked for.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<BookShelfBean> localShelf() {
        // Sorted by book id, ascending, so index 0 is the lowest id whatever order the rows were
        // written in.
        return QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao().queryBuilder().orderAsc(BookShelfBeanDao.Properties.BookId).list();
    }

    @Test
    public void shelfShowsMyBooksTheAddTileAndTodaysReading() {
        shelve(101, 5);
        shelve(105, 1);
        // 754 seconds of reading today is shown as 12 minutes, since 754 / 60 is 12.57 and only
        // whole minutes appear.
        device().readSeconds.put(LocalDate.now(), 754);
        openShelf(2);

        // Book 105 was shelved more recently, so it is row 0; 101 is row 1 and the add tile is row
        // 2.
        assertEquals("长安花信", ((TextView) item(0).findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals(View.GONE, item(2).findViewById(R.id.tv_book_name).getVisibility());
        TextView duration = shelf.findViewById(R.id.tv_book_read_duration);
        assertTrue(Host.until(() -> "今日已阅读 12分钟".equals(duration.getText().toString()), 3000));
        List<BookShelfBean> local = localShelf();
        assertEquals(2, local.size());
        assertEquals("101", local.get(0).getBookId());
        assertEquals("1", local.get(0).getBeizhu1());

        item(0).performClick();
        Intent reader = Host.nextStarted(main, 2000);
        assertEquals(ReaderLoadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("105", reader.getStringExtra("bookId"));
        assertEquals("1", reader.getStringExtra("isbookSelf"));
        item(2).performClick();
        // The add tile switches the main pager to page 1 instead of starting a screen.
        assertEquals(1, main.viewpager.getCurrentItem());
    }

    @Test
    public void longPressRemovesTheBookFromServerTableAndCache() throws IOException {
        shelve(101, 5);
        shelve(105, 1);
        // A cached chapter file and a chapter row for book 101 are made first, so the test can
        // check that deleting the book removes both.
        File cached = new File(Constant.BOOK_CACHE_PATH + "101", "第一章0.nb");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile() || cached.exists());
        BookChapListDataBean row = new BookChapListDataBean();
        row.setBookId(101);
        row.setId(10101);
        row.setTitle("第一章");
        QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao().insert(row);
        openShelf(2);

        // Row 1 is book 101, the older entry.
        item(1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除，青云剑录?", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        // The second dialog button confirms the deletion.
        dialog.findViewById(R.id.btn_2).performClick();

        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 2, 5000));
        assertFalse(device().shelf.containsKey(101));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, localShelf().size());
        // The cache file and chapter rows are awaited separately because their removal may finish
        // after the list and toast update.
        assertTrue(Host.until(() -> !cached.exists()
                && QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao().count() == 0, 3000));
    }

    @Test
    public void holdingABookOffersItsDeleteWithoutOpeningIt() {
        shelve(101, 5);
        openShelf(1);
        letCallsEnd(); // a late reply would rebind the row and drop the press
        View book = item(0);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and the finger is held until the delete dialog appears, so the
        // long press is recognised by time alone.
        book.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc) != null, 5000));
        book.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除，青云剑录?", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        // After the matching ACTION_UP, no screen starts within 1.5 seconds, so the press that
        // opened the dialog is not also taken as a tap.
        assertNull(Host.nextStarted(main, 1500));
    }

    @Test
    public void pullingDownShowsBooksShelvedElsewhere() {
        shelve(101, 5);
        openShelf(1);
        // The idle lets the first load settle before book 103 is added on the server side only.
        // After 300 ms the shelf still shows one book plus the tile, so only the pull brings in
        // the new one.
        Host.idle(800);
        shelve(103, 0);
        Host.idle(300);
        assertEquals(2, rv.getAdapter().getItemCount());
        pullDown(shelf.findViewById(R.id.refreshLayout));
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 3, 5000));
        assertEquals(2, localShelf().size());
    }

    @Test
    public void linksOpenHistoryEditShelfAndSearch() {
        openShelf(0);
        // Parallel arrays: the header view at each index should start the activity at the same
        // index.
        int[] views = {R.id.rlyt_history, R.id.llyt_guanli, R.id.llyt_search};
        Class<?>[] screens = {HistoryBookReadActivity.class, EditBookshelfActivity.class, SearchActivity.class};
        for (int i = 0; i < views.length; i++) {
            shelf.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), Host.nextStarted(main, 2000).getComponent().getClassName());
        }
    }

}
