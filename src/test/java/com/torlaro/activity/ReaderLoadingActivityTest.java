/*
 * Tests the loading page that sits between the shelf and the reader. A shelf book opens in the
 * reader at its saved chapter and page after the loading page caches chapter text, detail and
 * chapter rows and reports history. With no network it opens from those caches, and after a failed
 * load it shows a retry view. A shelf book with no saved chapter starts at chapter 1, and a book
 * not on the shelf goes to its detail page.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.torlaro.R;
import com.torlaro.application.QReaderApplication;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.db.dbbean.BookChapListDataBean;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.utils.HReaderFileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

public class ReaderLoadingActivityTest extends BackendTestBase {

    /** The intent the base activity's getBookDetailselfInfo starts (the shelf passes "1"). */
    private static Intent started(String bookId, String type) {
        // getBookDetailselfInfo is defined on QReaderBaseActivity, so any launched subclass can
        // call it; EditBookshelfActivity is used as that caller.
        QReaderBaseActivity host = Host.launch(new Intent(RuntimeEnvironment.getApplication(), EditBookshelfActivity.class));
        host.getBookDetailselfInfo(bookId, type);
        Intent next = Host.nextStarted(host, 1000);
        assertEquals(ReaderLoadingActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Book 101 on the local shelf, last read at chapter 3, page 1. */
    private static Intent shelfBook() {
        // Clears book 101's cache directory so each test starts with no cached chapter files.
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH + "101"));
        BookShelfBean saved = new BookShelfBean();
        saved.setBookId("101");
        // Chapter 3, page index 1 is what the reader intent must carry later.
        saved.setReadeBookChapterNumber(3);
        saved.setReadeBookChapterNumberIndex(1);
        saved.setBeizhu1("1");
        QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao().insert(saved);
        return started("101", "1");
    }

    private static void assertReaderAtChapter3(ReaderLoadingActivity loading) {
        Intent reader = Host.nextStarted(loading, 5000);
        assertEquals(HReaderPageReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(3, reader.getIntExtra("readeBookChapterNumber", -1));
        assertEquals(1, reader.getIntExtra("readeBookChapterNumberIndex", -1));
        assertEquals("1", reader.getStringExtra("booself"));
        assertEquals("101/bookChapterlist", reader.getStringExtra("mBookChapListInfo"));
        assertTrue(reader.getStringExtra("bookinfo").contains("青云剑录"));
        // The loading page finishes itself once it hands over to the reader.
        assertTrue(loading.isFinishing());
    }

    /**
     * With no active network and the base URL pointing at port 1 of the loopback address, where no
     * server is started, requests cannot reach the backend.
     */
    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
    }

    @Test
    public void aShelfBookOpensAtItsSavedChapter() {
        ReaderLoadingActivity loading = Host.launch(shelfBook());
        assertReaderAtChapter3(loading);
        // The chapter file name joins the chapter title and a time stamp with an .nb suffix, and
        // the file must hold content after the load.
        assertTrue(new File(Constant.BOOK_CACHE_PATH + "101/第3章 青云山下2025-03-10 09:30:00.nb").length() > 0);
        // The book detail is cached in preferences under the book id as its key.
        assertTrue(QReaderPrefHelper.getString("101", "").contains("青云剑录"));
        List<BookChapListDataBean> rows = QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao().loadAll();
        // All seven chapter rows of book 101 end up in the database.
        assertEquals(7, rows.size());
        // The server's reading history for book 101 is now at chapter 3.
        assertEquals(3, device().history.get(101).chapterNo);
    }

    @Test
    public void offlineItOpensFromTheCachedDetailAndChapterRows() {
        Intent intent = shelfBook();
        // The first launch, made online, fills the detail and chapter caches that the offline
        // launch below relies on.
        assertReaderAtChapter3(Host.launch(intent));

        goOffline();
        assertReaderAtChapter3(Host.launch(intent));
    }

    @Test
    public void aFailedLoadShowsTheFailureAndRetryOpensTheBook() {
        Intent intent = shelfBook();
        // Requests go to an unreachable address before anything is cached, so the load fails.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        ReaderLoadingActivity loading = Host.launch(intent);
        View failure = loading.findViewById(R.id.llyt_nowork);
        assertTrue(Host.until(() -> failure.getVisibility() == View.VISIBLE, 5000));
        // On failure the page stays open and shows the retry view instead of finishing.
        assertFalse(loading.isFinishing());

        // With the server's base URL restored, the retry succeeds and reaches chapter 3.
        Constant.BASE_URL_DEBUG = server.baseUrl();
        loading.findViewById(R.id.tv_try).performClick();
        assertReaderAtChapter3(loading);
    }

    @Test
    public void aShelfBookWithNoSavedChapterOpensAtTheFirst() {
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH + "102"));
        BookShelfBean saved = new BookShelfBean();
        saved.setBookId("102");
        // A saved chapter of -1 means none was recorded, and the reader then starts at chapter 1.
        saved.setReadeBookChapterNumber(-1);
        saved.setBeizhu1("1");
        QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao().insert(saved);
        ReaderLoadingActivity loading = Host.launch(started("102", "1"));
        Intent reader = Host.nextStarted(loading, 5000);
        assertEquals(HReaderPageReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("readeBookChapterNumber", -1));
    }

    @Test
    public void aBookNotOnTheShelfGoesToItsDetailPage() {
        // Book 102 is not on the shelf and type "0" is passed, so the loading page opens the
        // book's detail page and finishes.
        ReaderLoadingActivity loading = Host.launch(started("102", "0"));
        Intent next = Host.nextStarted(loading, 1000);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("book_id"));
        assertTrue(loading.isFinishing());
    }
}
