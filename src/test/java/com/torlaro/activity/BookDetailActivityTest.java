/*
 * Robolectric tests for the book detail screen against the fake backend. They check the shown
 * fields and the shelf button, the links to other books, the contents and VIP screens, and how the
 * chapter to read is fetched and cached. open deletes both chapter cache folders for the book, so
 * each of these tests starts with no cached chapter. waitReady then waits until read now is wired,
 * which these tests treat as the sign that the chapter file is written. Chapter files are found by
 * their .nb suffix, under BOOK_CACHE_PATH or, for a locked chapter, BOOK_CACHE_PATH_NOPAY.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.application.QReaderApplication;
import com.torlaro.config.QReaderConfig;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.utils.HReaderFileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class BookDetailActivityTest extends BackendTestBase {

    private static BookDetailActivity open(String bookId) {
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH + bookId));
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH_NOPAY + bookId));
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("book_id", bookId));
    }

    /** Waits until the chapter to open is cached and read now is wired. */
    private static void waitReady(BookDetailActivity a) {
        assertTrue("chapter not cached", Host.until(() -> a.findViewById(R.id.tv_read_now).hasOnClickListeners(), 8000));
    }

    private static File[] chapterFiles(String root, String bookId) {
        File[] files = new File(root + bookId).listFiles((dir, name) -> name.endsWith(".nb"));
        // listFiles returns null when the folder does not exist, so an empty array comes back
        // instead and callers can check length directly.
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsTheBookAndAddsItToTheShelf() {
        BookDetailActivity a = open("101");
        assertTrue(Host.until(() -> "青云剑录".equals(text(a, R.id.tv_name)), 5000));
        assertEquals("林栖", text(a, R.id.tv_zuozhe));
        assertEquals("连载中", text(a, R.id.tv_book_status));
        // The word count is shown with a unit suffix, so only its ending is checked.
        assertTrue(text(a, R.id.tv_book_number).endsWith("万"));
        assertEquals("第1章 断剑", text(a, R.id.tv_first_chapter));

        TextView shelf = a.findViewById(R.id.tv_on_bookshelf);
        assertEquals("加入书架", shelf.getText().toString());
        // The first click adds the book to the backend shelf and the label changes once that
        // returns. A second click only shows the toast saying it is already on the shelf.
        shelf.performClick();
        assertTrue(Host.until(() -> "已加入".equals(shelf.getText().toString()), 5000));
        assertTrue(device().shelf.containsKey(101));
        shelf.performClick();
        assertEquals("已经在书架了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readersAlsoReadOpensAnotherBook() {
        BookDetailActivity a = open("102");
        RecyclerView grid = a.findViewById(R.id.recycler_view2);
        // Both counts must be positive because findViewHolderForAdapterPosition returns null until
        // the row is laid out.
        assertTrue(Host.until(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0, 5000));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = Host.nextStarted(a, 2000);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals("102", next.getStringExtra("book_id"));
        assertNotNull(next.getStringExtra("book_id"));
    }

    @Test
    public void contentsAndVipLinks() {
        BookDetailActivity a = open("103");
        assertTrue(Host.until(() -> "雾港疑案".equals(text(a, R.id.tv_name)), 5000));
        a.findViewById(R.id.llyt_mulu).performClick();
        Intent toc = Host.nextStarted(a, 2000);
        assertEquals(CapterListActivity.class.getName(), toc.getComponent().getClassName());
        assertEquals("103", toc.getStringExtra("book_id"));
        assertTrue(toc.getStringExtra("bookinfo").contains("雾港疑案"));

        // Opening VIP also stores the current book id in QReaderConfig, which is checked after the
        // start.
        a.findViewById(R.id.llyt_open_vip).performClick();
        assertEquals(OpenVipActivity.class.getName(), Host.nextStarted(a, 2000).getComponent().getClassName());
        assertEquals("103", QReaderConfig.getBOOKID());
    }

    @Test
    public void readNowCachesTheFirstChapterAndStartsTheReader() {
        BookDetailActivity a = open("104");
        // Loading the detail page alone caches exactly one non-empty chapter file and records
        // reading history for book 104 on the backend.
        waitReady(a);
        File[] cached = chapterFiles(Constant.BOOK_CACHE_PATH, "104");
        assertEquals(1, cached.length);
        assertEquals("第1章 灯笼2023-04-05 21:00:00.nb", cached[0].getName());
        assertTrue(cached[0].length() > 0);
        assertTrue(device().history.containsKey(104));

        a.findViewById(R.id.tv_read_now).performClick();
        Intent reader = Host.nextStarted(a, 2000);
        assertEquals(HReaderPageReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The chapter list travels as a path relative to the cache root, and that file must
        // already exist when the reader starts.
        assertEquals("104/bookChapterlist", reader.getStringExtra("mBookChapListInfo"));
        assertTrue(new File(Constant.BOOK_CACHE_PATH + "104/bookChapterlist").exists());
        assertTrue(reader.getStringExtra("bookinfo").contains("山海巡夜人"));
        // With no shelf record, reading starts at chapter index 0 and page index 0.
        assertEquals(0, reader.getIntExtra("readeBookChapterNumber", -1));
        assertEquals(0, reader.getIntExtra("readeBookChapterNumberIndex", -1));
        assertEquals("1", reader.getStringExtra("booself"));

        // 试读更多：同样打开阅读页，并关掉详情页
        Host.idle(1100);
        // The 1100 ms idle above spaces this click apart from the read-now click. Unlike read now,
        // this button also finishes the detail page.
        a.findViewById(R.id.tv_try_read_more).performClick();
        assertEquals(HReaderPageReaderActivity.class.getName(), Host.nextStarted(a, 2000).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCachedChapterIsNotFetchedAgain() {
        // The first open caches a chapter of 102. The relaunch skips open, so the file stays, and
        // the backend history is cleared; the second launch must then use the cached file without
        // fetching again, leaving no history for 102 and one file on disk.
        waitReady(open("102"));
        device().history.clear();
        BookDetailActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("book_id", "102"));
        waitReady(a);
        assertFalse(device().history.containsKey(102));
        assertEquals(1, chapterFiles(Constant.BOOK_CACHE_PATH, "102").length);
    }

    @Test
    public void aShelfBookWithNoSavedChapterOpensAtTheFirst() {
        BookShelfBean saved = new BookShelfBean();
        saved.setBookId("103");
        // A saved chapter number of -1 must fall back to the first chapter, so the reader starts
        // at index 0.
        saved.setReadeBookChapterNumber(-1);
        saved.setBeizhu1("1");
        QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao().insert(saved);

        BookDetailActivity a = open("103");
        waitReady(a);
        assertTrue(chapterFiles(Constant.BOOK_CACHE_PATH, "103")[0].getName().startsWith("第1章"));
        a.findViewById(R.id.tv_read_now).performClick();
        assertEquals(0, Host.nextStarted(a, 2000).getIntExtra("readeBookChapterNumber", -1));
    }

    @Test
    public void aLockedSavedChapterLandsInTheNoPayCache() {
        BookShelfBean saved = new BookShelfBean();
        saved.setBookId("105");
        // Chapter 5, page 2 is saved. On book 105 that chapter ends up only in the no-pay cache,
        // as a file holding its charge_type and price, and read now still passes both saved
        // indexes to the reader.
        saved.setReadeBookChapterNumber(5);
        saved.setReadeBookChapterNumberIndex(2);
        saved.setBeizhu1("1");
        QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao().insert(saved);

        BookDetailActivity a = open("105");
        waitReady(a);
        assertEquals(0, chapterFiles(Constant.BOOK_CACHE_PATH, "105").length);
        File[] locked = chapterFiles(Constant.BOOK_CACHE_PATH_NOPAY, "105");
        assertEquals(1, locked.length);
        assertTrue(locked[0].getName().startsWith("第5章 碎瓷"));
        String payInfo = FileUtils.readFile(locked[0].getPath());
        assertTrue(payInfo.contains("\"charge_type\":\"1\"") && payInfo.contains("\"price\":\"12\""));

        a.findViewById(R.id.tv_read_now).performClick();
        Intent reader = Host.nextStarted(a, 2000);
        assertEquals(5, reader.getIntExtra("readeBookChapterNumber", -1));
        assertEquals(2, reader.getIntExtra("readeBookChapterNumberIndex", -1));
    }
}
