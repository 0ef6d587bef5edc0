/*
 * Tests the paged book reader end to end against the test backend. Each test reaches the reader
 * through book detail, either through the chapter list or the read-now button, and waits until the
 * page loader has finished. It then drives the page view with synthetic taps and swipes, or the
 * menu and settings panels, and checks chapter and page positions, page text, saved style values
 * and the chapter cache. The cache folders are emptied before each test, so chapters are fetched
 * fresh; any pay prompt is closed after. readerController holds the latest reader's controller so
 * a test can end that reader's lifecycle.
 */
package com.torlaro.page;

import static com.torlaro.dev.Host.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.activity.BookDetailActivity;
import com.torlaro.activity.CapterListActivity;
import com.torlaro.activity.ReaderLoadingActivity;
import com.torlaro.application.QReaderApplication;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.page.page.PageLoader;
import com.torlaro.page.page.PageMode;
import com.torlaro.page.page.PageStyle;
import com.torlaro.page.utils.HReaderStylePf;
import com.torlaro.utils.HReaderFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode lets the window really draw into a bitmap, which the frames helper relies
 * on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HReaderPageReaderActivityTest extends BackendTestBase {
    /**
     * Static and replaced by every call to opened, so it always drives the most recently opened
     * reader.
     */
    private static ActivityController<HReaderPageReaderActivity> readerController;

    @Before
    public void emptyCache() {
        // With both cache folders emptied, every chapter a test sees is fetched during that test,
        // which cached() depends on.
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH));
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH_NOPAY));
    }

    @After
    public void closePayPrompt() {
        CommonDialog.cancelWenXinTiShiDialog();
    }

    /** Book detail → 目录 → chapter {@code index} → the reader. */
    private static HReaderPageReaderActivity openFromChapterList(String bookId, int index) {
        BookDetailActivity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("book_id", bookId));
        View mulu = detail.findViewById(R.id.llyt_mulu);
        // The detail screen sets its listener only once its data has loaded, so the click waits
        // for it.
        assertTrue(Host.until(() -> shadowOf(mulu).getOnClickListener() != null, 5000));
        mulu.performClick();
        // The intent the detail screen started is launched as the chapter list activity.
        CapterListActivity list = Host.launch(Host.nextStarted(detail, 1000));
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() > index, 5000));
        item(rv, index).performClick();
        return opened(Host.nextStarted(list, 5000));
    }

    /** Book detail → 立即阅读 → the reader. */
    private static HReaderPageReaderActivity openFromDetail(String bookId) {
        BookDetailActivity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("book_id", bookId));
        View readNow = detail.findViewById(R.id.tv_read_now);
        assertTrue(Host.until(() -> shadowOf(readNow).getOnClickListener() != null, 5000));
        readNow.performClick();
        return opened(Host.nextStarted(detail, 1000));
    }

    /** The reader started by {@code intent}, once its chapter is on screen; {@link #readerController} drives its lifecycle. */
    private static HReaderPageReaderActivity opened(Intent intent) {
        // setup() takes the reader through create, start and resume; the controller is kept for a
        // later pause, stop and destroy.
        readerController = Robolectric.buildActivity(HReaderPageReaderActivity.class, intent).setup();
        HReaderPageReaderActivity reader = readerController.get();
        assertTrue(Host.until(() -> reader.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH, 5000));
        return reader;
    }

    private static void awaitChapter(HReaderPageReaderActivity reader, int chapter) {
        assertTrue(Host.until(() -> reader.mPageLoader.getChapterPos() == chapter
                && reader.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH, 5000));
    }

    /** A finger put down at (fx, fy) and lifted at (tx, ty), as fractions of the view's size. */
    private static void swipe(View view, float fx, float fy, float tx, float ty) {
        // Fractions are scaled by the view's current size; on a 720-wide view, fx 0.9 lands at x
        // 648.
        float w = view.getWidth(), h = view.getHeight();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * fx, h * fy, 0));
        // When start and end are the same point no move is sent, so the gesture stays a tap. A
        // swipe gets one move at the midpoint, 20 ms after the down and 20 ms before the up.
        if (fx != tx || fy != ty) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * (fx + tx) / 2, h * (fy + ty) / 2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * tx, h * ty, 0));
        Host.idle(100);
    }

    private static void tap(HReaderPageReaderActivity reader, float fx, float fy) {
        swipe(reader.findViewById(R.id.reader_pv_page), fx, fy, fx, fy);
    }

    /** Runs the looper, drawing the window at each frame as a device does (so animations go on), until {@code done} holds. */
    private static boolean frames(Activity activity, BooleanSupplier done) {
        // A bitmap the size of the layout used in these tests serves as the canvas for every
        // frame.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        return Host.until(() -> {
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            return done.getAsBoolean();
        }, 3000);
    }

    private static boolean cached(String bookId, String chapter) {
        // True when the book's cache folder holds exactly one file whose name starts with the
        // chapter title.
        return new File(Constant.BOOK_CACHE_PATH + bookId).list((d, n) -> n.startsWith(chapter)).length == 1;
    }

    private static boolean visible(Activity activity, int id) {
        // isShown also requires every parent to be visible, so a hidden panel hides its children
        // too.
        return activity.findViewById(id).isShown();
    }

    @Test
    public void opensAtTheChapterChosenInTheListAndTurnsAcrossChapters() {
        // List index 2 is the book's third chapter.
        HReaderPageReaderActivity reader = openFromChapterList("101", 2);
        PageLoader loader = reader.mPageLoader;
        assertEquals(2, loader.getChapterPos());
        assertTrue(loader.getPageText(0).startsWith("第3章 青云山下　　按照残魂的指点"));
        // 前后两章不在缓存里，交给 requestChapters 下载
        assertTrue(Host.until(() -> cached("101", "第2章") && cached("101", "第4章"), 5000));

        // A tap near the right edge turns forward and one near the left edge turns back; here one
        // forward tap reaches chapter index 3.
        tap(reader, 0.9f, 0.9f);
        assertEquals(3, loader.getChapterPos());
        assertTrue(loader.getPageText(0).startsWith("第4章"));
        tap(reader, 0.1f, 0.9f);
        tap(reader, 0.1f, 0.9f);
        // Two back turns from index 3 end on index 1 at its current page, which holds the checked
        // line.
        assertEquals(1, loader.getChapterPos());
        assertTrue(loader.getPageText(loader.getPagePos()).contains("学剑不能治病"));
    }

    @Test
    public void aTurnPastTheLastPageOfAChapterOpensTheNextOne() {
        // A large font makes the first chapter span several pages.
        HReaderStylePf.setReadFontSize(80);
        HReaderPageReaderActivity reader = openFromChapterList("104", 0);
        PageLoader loader = reader.mPageLoader;
        assertTrue(loader.getPageCount() > 1);
        // Taps forward until the last page, checking the count again each time.
        while (loader.getPagePos() < loader.getPageCount() - 1) {
            tap(reader, 0.9f, 0.9f);
        }
        assertEquals(0, loader.getChapterPos());
        tap(reader, 0.9f, 0.9f);
        awaitChapter(reader, 1);
        assertEquals(0, loader.getPagePos());
    }

    @Test
    public void lockedChapterShowsItsPreviewAndThePayPrompt() {
        HReaderPageReaderActivity reader = openFromChapterList("101", 5);
        PageLoader loader = reader.mPageLoader;
        // The locked chapter at index 5 carries pay info and shows its preview text, the price
        // line and the pay dialog.
        assertNotNull(loader.getPayInfo());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < loader.getPageCount(); i++) {
            text.append(loader.getPageText(i));
        }
        assertTrue(text.toString().contains("比试台下围满了人"));
        assertTrue(text.toString().contains("解锁本章需12书豆"));
        assertFalse(text.toString().contains("三十招过后"));
        assertTrue(CommonDialog.isShowpay());
    }

    @Test
    public void aChapterThatCannotBeFetchedShowsTheFailure() {
        HReaderPageReaderActivity reader = openFromDetail("101");
        Host.idle(300);
        // After opening, requests are sent to a failing port. Two skips land on index 2, whose
        // fetch fails; the reader stays there in the error state with a toast.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        reader.skipNextChapter();
        reader.skipNextChapter();
        assertTrue(Host.until(() -> reader.mPageLoader.getPageStatus() == PageLoader.STATUS_ERROR, 5000));
        assertEquals(2, reader.mPageLoader.getChapterPos());
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachPageTurnModeTurnsPages() {
        HReaderPageReaderActivity reader = openFromChapterList("104", 0);
        View page = reader.findViewById(R.id.reader_pv_page);
        // A centre tap opens the menu; the settings and scroll entries then open the dialog
        // holding the page-mode buttons.
        tap(reader, 0.5f, 0.5f);
        reader.findViewById(R.id.read_tv_setting12322).performClick();
        reader.findViewById(R.id.tv_scroll_set).performClick();
        View modes = ShadowDialog.getLatestDialog().findViewById(R.id.read_setting_rg_page_mode);
        int[] buttons = {R.id.read_setting_rb_simulation, R.id.read_setting_rb_cover, R.id.read_setting_rb_slide, R.id.read_setting_rb_none};
        PageMode[] expected = {PageMode.SIMULATION, PageMode.COVER, PageMode.SLIDE, PageMode.NONE};
        tap(reader, 0.5f, 0.2f);
        // For each of the four modes the choice is saved, then a right-to-left swipe turns forward
        // one chapter. So after mode i the reader is at chapter index i + 1, and the loop ends at
        // index 4.
        for (int i = 0; i < buttons.length; i++) {
            modes.findViewById(buttons[i]).performClick();
            assertEquals(expected[i], HReaderStylePf.getPageMode());
            swipe(page, 0.8f, 0.5f, 0.3f, 0.5f);
            awaitChapter(reader, i + 1);
            // Draws the window at least once so the page view renders in the mode just chosen.
            frames(reader, () -> true);
        }
        // 上下翻页：往下划是上一页，往上划是下一页
        modes.findViewById(R.id.read_setting_rb_scroll).performClick();
        assertEquals(PageMode.SCROLL, HReaderStylePf.getPageMode());
        // Starts from index 4, where the mode loop left off.
        swipe(page, 0.5f, 0.3f, 0.5f, 0.8f);
        awaitChapter(reader, 3);
        swipe(page, 0.5f, 0.8f, 0.5f, 0.3f);
        awaitChapter(reader, 4);
        frames(reader, () -> true);
    }

    @Test
    public void menuPanelMovesBetweenChaptersSetsBrightnessAndEyeCareAndOpensTheCatalog() {
        HReaderPageReaderActivity reader = openFromDetail("101");
        tap(reader, 0.5f, 0.5f);
        assertTrue(visible(reader, R.id.reader_ll_top_menu));
        reader.findViewById(R.id.read_tv_next_chapter).performClick();
        awaitChapter(reader, 1);
        reader.findViewById(R.id.read_tv_pre_chapter).performClick();
        awaitChapter(reader, 0);

        // A tap in the middle of the brightness bar gives 128, and the window brightness becomes
        // 128 / 255, about 0.50.
        swipe(reader.findViewById(R.id.rectProgress_main), 0.5f, 0.5f, 0.5f, 0.5f);
        assertEquals(128, HReaderStylePf.getReadBrightness());
        assertEquals(128 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

        reader.findViewById(R.id.read_tv_protect_eyes).performClick();
        assertTrue(visible(reader, R.id.reader_view_protect_eyes));
        reader.findViewById(R.id.read_tv_protect_eyes).performClick();
        assertFalse(visible(reader, R.id.reader_view_protect_eyes));

        // 拖动章节进度条只预览章节名，不跳转
        swipe(reader.findViewById(R.id.read_sb_chapter_progress), 1f, 0.5f, 1f, 0.5f);
        assertEquals("第7章 藏经阁的秘密", ((TextView) reader.findViewById(R.id.tv_current_chapter)).getText().toString());
        assertEquals(0, reader.mPageLoader.getChapterPos());

        reader.findViewById(R.id.read_tv_category).performClick();
        // The drawer opens with an animation, so frames are drawn until it reports open.
        assertTrue(frames(reader, () -> reader.mDlSlide.isDrawerOpen(Gravity.START)));
        // Catalog row 3 is chapter index 3, and choosing it closes the drawer again.
        item(reader.findViewById(R.id.reader_rv_category), 3).performClick();
        awaitChapter(reader, 3);
        assertTrue(reader.mPageLoader.getPageText(0).startsWith("第4章"));
        assertTrue(frames(reader, () -> !reader.mDlSlide.isDrawerVisible(Gravity.START)));
    }

    @Test
    public void settingsPanelRepaginatesWithTheFontSizeAndSavesSpacingStyleAndNightMode() {
        HReaderPageReaderActivity reader = openFromChapterList("104", 0);
        PageLoader loader = reader.mPageLoader;
        tap(reader, 0.5f, 0.5f);
        reader.findViewById(R.id.read_tv_setting12322).performClick();
        assertTrue(visible(reader, R.id.read_setting_ll_menu));

        // Each plus adds 2, so ten clicks give size + 20 and one minus gives size + 18. The
        // default box brings the page count back to its starting value, which means the test
        // begins at the default size.
        int size = HReaderStylePf.getReadFontSize();
        int pages = loader.getPageCount();
        for (int i = 0; i < 10; i++) {
            reader.findViewById(R.id.read_setting_tv_font_plus).performClick();
        }
        assertEquals(size + 20, HReaderStylePf.getReadFontSize());
        assertTrue(loader.getPageCount() > pages);
        reader.findViewById(R.id.read_setting_tv_font_minus).performClick();
        assertEquals(size + 18, HReaderStylePf.getReadFontSize());
        reader.findViewById(R.id.read_setting_cb_font_default).performClick();
        assertEquals("" + HReaderStylePf.DEFAULT_FONT_SIZE, ((TextView) reader.findViewById(R.id.read_setting_tv_font)).getText().toString());
        assertEquals(pages, loader.getPageCount());

        reader.findViewById(R.id.read_setting_tv_line_height_plus).performClick();
        assertEquals(52, HReaderStylePf.getReadLineSize());
        reader.findViewById(R.id.read_setting_tv_line_height_minus).performClick();
        reader.findViewById(R.id.read_setting_tv_line_height_minus).performClick();
        assertEquals(50, HReaderStylePf.getReadLineSize());

        // With night mode on, the button offers the day label. Picking a background style turns
        // night mode off and the label back to night.
        reader.findViewById(R.id.reader_tv_night_mode).performClick();
        assertTrue(HReaderStylePf.getReadNightMode());
        assertEquals("日间", ((TextView) reader.findViewById(R.id.reader_tv_night_mode)).getText().toString());
        RecyclerView styles = reader.findViewById(R.id.read_setting_rv_bg);
        assertEquals(5, styles.getAdapter().getItemCount());
        item(styles, 3).performClick();
        assertEquals(PageStyle.values()[3], HReaderStylePf.getPageStyle());
        assertFalse(HReaderStylePf.getReadNightMode());
        assertEquals("夜间", ((TextView) reader.findViewById(R.id.reader_tv_night_mode)).getText().toString());
    }

    @Test
    public void fontsAreListedDownloadedAndChosen() {
        HReaderPageReaderActivity reader = openFromChapterList("104", 0);
        tap(reader, 0.5f, 0.5f);
        reader.findViewById(R.id.read_tv_setting12322).performClick();
        reader.findViewById(R.id.tv_set_font).performClick();
        RecyclerView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The font list loads asynchronously, so the test waits for an adapter with three fonts.
        assertTrue(Host.until(() -> fonts.getAdapter() != null && fonts.getAdapter().getItemCount() == 3, 5000));

        TextView download = item(fonts, 1).findViewById(R.id.tv_download_font);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        assertEquals("下载中...", ((TextView) item(fonts, 1).findViewById(R.id.tv_download_font)).getText().toString());
        // performClick returns false when no listener is attached, so a font that is downloading
        // has no click action and cannot start a second download.
        assertFalse("下载中... starts no second download", item(fonts, 1).findViewById(R.id.tv_download_font).performClick());
        // Downloaded fonts are stored under fonts/ in the app's files folder, named as the pref
        // value below.
        File font = new File(reader.getFilesDir(), "fonts/DejaVuSerif.ttf");
        assertTrue(Host.until(() -> !item(fonts, 1).findViewById(R.id.tv_download_font).isShown(), 5000));
        // The file length must equal the whole download, 380660 bytes.
        assertEquals(380660, font.length());

        item(fonts, 1).performClick();
        // The pref stores the chosen font file's name; choosing row 0, the built-in font, stores
        // an empty string.
        assertEquals("DejaVuSerif.ttf", QReaderPrefHelper.getString("hreader_font_type", ""));
        assertTrue(item(fonts, 1).findViewById(R.id.iv_font_checked).isShown());
        assertFalse(item(fonts, 0).findViewById(R.id.iv_font_checked).isShown());
        item(fonts, 0).performClick();
        assertEquals("", QReaderPrefHelper.getString("hreader_font_type", ""));
    }

    @Test
    public void theShelfReopensTheBookAtTheChapterAndPageReached() {
        // A large font makes sure the chapter has a second page to reach.
        HReaderStylePf.setReadFontSize(80);
        HReaderPageReaderActivity reader = openFromChapterList("104", 2);
        reader.findViewById(R.id.reader_iv_add_bookshelf).performClick();
        // The add-to-shelf button hides once the add succeeds, and the backend's shelf then holds
        // book 104.
        assertTrue(Host.until(() -> reader.findViewById(R.id.reader_iv_add_bookshelf).getVisibility() == View.GONE, 5000));
        assertTrue(device().shelf.containsKey(104));
        tap(reader, 0.9f, 0.9f);
        // One forward tap from page 0 leaves the reader on page 1 of chapter index 2.
        assertEquals(1, reader.mPageLoader.getPagePos());
        // Pausing, stopping and destroying the reader are what record the reached position before
        // the shelf reloads it.
        readerController.pause().stop().destroy();
        Host.idle(300);

        // 书架从服务端刷新本地的书架表，再从书架打开这本书
        MainActivity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The local shelf row shows chapter 3 for chapter index 2, so chapter numbers there count
        // from 1, while the page index stays 1.
        assertTrue(Host.until(() -> {
            BookShelfBean book = QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao().loadAll().stream()
                    .filter(b -> "104".equals(b.getBookId())).findFirst().orElse(null);
            return book != null && book.getReadeBookChapterNumber() == 3 && book.getReadeBookChapterNumberIndex() == 1;
        }, 5000));
        // Opening the shelf book starts the loading screen, which in turn starts the reader at the
        // saved chapter and page.
        main.getBookDetailselfInfo("104", "1");
        ReaderLoadingActivity loading = Host.launch(Host.nextStarted(main, 1000));
        HReaderPageReaderActivity again = opened(Host.nextStarted(loading, 5000));
        assertEquals(2, again.mPageLoader.getChapterPos());
        assertEquals(1, again.mPageLoader.getPagePos());
    }
}
