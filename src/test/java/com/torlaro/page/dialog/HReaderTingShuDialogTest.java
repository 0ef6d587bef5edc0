/*
 * Robolectric tests drive the reader's listen-aloud panel from start to finish, covering speech,
 * page turns, pause, chapter jumps, the speed, voice and timer pickers, book recommendations and
 * the notification. Every test first calls openReader(), which goes through the book detail
 * screen, and then listen(), which opens the panel from the reader menu; the shared fields are
 * only set by these two helpers. listen() swaps the engine's progress listener for one that only
 * records utterance ids and keeps the reader's own listener aside. From then on, a page ends only
 * when finishPage() hands the recorded id to that saved listener.
 */
package com.torlaro.page.dialog;

import static com.torlaro.dev.Host.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MyService;
import com.torlaro.R;
import com.torlaro.activity.BookDetailActivity;
import com.torlaro.base.CommonAdapter;
import com.torlaro.config.QReaderConfig;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.page.page.PageLoader;
import com.torlaro.page.utils.HReaderStylePf;
import com.torlaro.utils.HReaderFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HReaderTingShuDialogTest extends BackendTestBase {
    /**
     * Set by openReader() to the reader activity started from the detail screen.
     */
    private HReaderPageReaderActivity reader;
    /**
     * Set by listen() to the most recently created engine instance.
     */
    private TextToSpeech tts;
    private Dialog panel;
    /**
     * The reader's own progress listener, saved before listen() replaces it, so that finishPage()
     * can report page ends to it by hand.
     */
    private UtteranceProgressListener readerListener;
    /**
     * Id from the latest onStart, which finishPage() passes back as the finished utterance.
     */
    private String utterance;

    @Before
    public void emptyCache() {
        // Both cache folders are emptied so that the cached-chapter check in openReader() only
        // sees files fetched during this test.
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH));
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH_NOPAY));
    }

    @After
    public void closeDialogs() {
        // Closes any prompt that CommonDialog left open, so the next test does not start with it.
        CommonDialog.cancelWenXinTiShiDialog();
    }

    /** Book detail → 立即阅读 → the reader at the book's first chapter, its neighbour cached too. */
    private void openReader(String bookId) {
        BookDetailActivity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("book_id", bookId));
        View readNow = detail.findViewById(R.id.tv_read_now);
        // Waits up to 5 seconds for a click listener, because clicking before one is attached
        // would do nothing.
        assertTrue(Host.until(() -> shadowOf(readNow).getOnClickListener() != null, 5000));
        readNow.performClick();
        reader = Host.launch(Host.nextStarted(detail, 1000));
        // Waits for the pages to be laid out and for exactly one file starting with "第2章" in the
        // book's cache folder, so the next chapter is already on disk.
        assertTrue(Host.until(() -> reader.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH
                && new File(Constant.BOOK_CACHE_PATH + bookId).list((d, n) -> n.startsWith("第2章")).length == 1, 5000));
    }

    /** Menu → 听书: the panel opens and starts; the speech engine then reports it is ready. */
    private void listen() {
        // A tap at the horizontal middle of the page opens the menu instead of turning the page.
        tap(0.5f);
        reader.findViewById(R.id.read_tv_listen_book).performClick();
        // Keeps the last shown dialog that is a listening panel.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HReaderTingShuDialog) {
                panel = dialog;
            }
        }
        assertNotNull(panel);
        tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // 朗读引擎读完一页要一会儿：页读完由 finishPage() 说了算（shadow 会立刻报读完）
        readerListener = shadowOf(tts).getUtteranceProgressListener();
        // The replacement only stores the id from onStart, and onDone and onError do nothing, so
        // the reader never advances a page on its own.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                utterance = utteranceId;
            }

            @Override
            public void onDone(String utteranceId) {
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
        // Reports a successful init only after the listener swap, so the very first onStart
        // already reaches the recorder.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** The engine finishes the page it is reading. */
    private void finishPage() {
        // Pending main-looper work runs first, so the latest onStart has been recorded before its
        // end is reported.
        Host.idle(20);
        readerListener.onDone(utterance);
    }

    private boolean spokenStartsWith(String chapter) {
        // Guards against null, because nothing may have been spoken yet.
        return shadowOf(tts).getLastSpokenText() != null && shadowOf(tts).getLastSpokenText().startsWith(chapter);
    }

    /**
     * fx is the tap position as a fraction of the page width, at half the page height, with down
     * and up 50 ms apart; 0.9 turns to the next page and 0.5 opens the menu.
     */
    private void tap(float fx) {
        View page = reader.findViewById(R.id.reader_pv_page);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() * fx, page.getHeight() / 2f, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, page.getWidth() * fx, page.getHeight() / 2f, 0));
    }

    private List<String> spoken() {
        return shadowOf(tts).getSpokenTextList();
    }

    private String page(int pos) {
        // Text of the page at pos in the current chapter, used to compare against what the engine
        // spoke.
        return reader.mPageLoader.getPageText(pos);
    }

    /** The list of the latest dialog the panel opened. */
    private static RecyclerView latestList(int id) {
        // Reads from the latest dialog the panel opened, not from the panel itself.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void listeningSpeaksFromTheCurrentPageAndGoesOnIntoTheNextChapter() {
        // A large font spreads the first chapter over several pages, so that page positions 1 and
        // 2 exist.
        HReaderStylePf.setReadFontSize(80);
        openReader("104");
        tap(0.9f);
        assertEquals(1, reader.mPageLoader.getPagePos());
        listen();
        // voiceState is 1 while speaking and 0 when stopped, as the asserts throughout these tests
        // show.
        assertEquals(1, reader.voiceState);
        // Speech starts at the page shown (page 1 after the tap), not at the chapter's start.
        assertEquals(page(1), spoken().get(0));

        finishPage();
        assertEquals(2, reader.mPageLoader.getPagePos());
        assertEquals(page(2), shadowOf(tts).getLastSpokenText());
        // Finishes pages until the reader leaves the first chapter.
        while (reader.mPageLoader.getChapterPos() == 0) {
            finishPage();
        }
        assertTrue(Host.until(() -> spokenStartsWith("第2章"), 5000));
        // On entering a new chapter, its page 0 is spoken.
        assertEquals(page(0), shadowOf(tts).getLastSpokenText());
        // The same button toggles speech: the first click stops the engine, and the second resumes
        // on the current page.
        panel.findViewById(R.id.btn_start_stop_play).performClick();
        assertEquals(0, reader.voiceState);
        assertTrue(shadowOf(tts).isStopped());
        panel.findViewById(R.id.btn_start_stop_play).performClick();
        assertEquals(1, reader.voiceState);
        assertEquals(page(reader.mPageLoader.getPagePos()), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void pauseKeepsThePosition() {
        HReaderStylePf.setReadFontSize(80);
        openReader("104");
        listen();
        finishPage();
        assertEquals(page(1), shadowOf(tts).getLastSpokenText());
        panel.findViewById(R.id.btn_start_stop_play).performClick();
        // An end reported after the pause neither turns the page nor speaks again, so exactly two
        // texts have been spoken.
        finishPage();
        assertEquals(0, reader.mPageLoader.getChapterPos());
        assertEquals(1, reader.mPageLoader.getPagePos());
        assertEquals(2, spoken().size());

        panel.findViewById(R.id.btn_start_stop_play).performClick();
        // Resuming speaks page 1 again, as the third utterance.
        assertEquals(page(1), spoken().get(2));
    }

    @Test
    public void previousAndNextChapterWhileListeningStopAtALockedChapter() {
        // Book 101 is used because it has locked chapters.
        openReader("101");
        listen();
        panel.findViewById(R.id.iv_next_chapter).performClick();
        assertEquals(1, reader.mPageLoader.getChapterPos());
        assertTrue(spokenStartsWith("第2章"));
        panel.findViewById(R.id.iv_per_chapter).performClick();
        assertTrue(spokenStartsWith("第1章"));

        // 一直听下去：第6章起是付费章节，停在解锁提示上
        assertTrue(Host.until(() -> {
            finishPage();
            return reader.mPageLoader.getChapterPos() == 5 && reader.voiceState == 0;
        }, 8000));
        // Reaching the locked chapter loads its pay info and shows the pay prompt instead of
        // speaking.
        assertNotNull(reader.mPageLoader.getPayInfo());
        assertTrue(CommonDialog.isShowpay());
        // The last speech is still from 第5章, so nothing from the locked chapter was read aloud.
        assertTrue(spokenStartsWith("第5章"));
        CommonDialog.cancelWenXinTiShiDialog();
        // Skipping ahead from the locked chapter moves to index 6, but speech stays off and the
        // pay prompt shows again.
        panel.findViewById(R.id.iv_next_chapter).performClick();
        Host.until(() -> reader.mPageLoader.getChapterPos() == 6 && reader.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH, 5000);
        assertEquals(0, reader.voiceState);
        assertTrue(CommonDialog.isShowpay());
        assertTrue(spokenStartsWith("第5章"));
    }

    @Test
    public void chapterListJumpsToTheChosenChapter() {
        openReader("104");
        listen();
        panel.findViewById(R.id.tv_book_chapter).performClick();
        RecyclerView chapters = latestList(R.id.tingshu_rv_list);
        // Book 104 lists five chapters, and item 3 is the fourth, 第4章.
        assertEquals(5, chapters.getAdapter().getItemCount());
        item(chapters, 3).performClick();
        assertTrue(Host.until(() -> spokenStartsWith("第4章"), 5000));
        assertEquals(3, reader.mPageLoader.getChapterPos());
        assertEquals("第4章 边界", ((TextView) panel.findViewById(R.id.tv_book_chapter_title)).getText().toString());
    }

    @Test
    public void speedDialogAppliesEachOfItsSixSpeeds() {
        openReader("104");
        listen();
        // The two arrays are paired by index: picking the i-th item stores codes[i] and sets the
        // engine rate to rates[i]. The label shows rates[i] / 100.0, for example 150 gives
        // "1.5倍语速".
        String[] codes = {"3", "5", "7", "10", "12", "15"};
        int[] rates = {50, 100, 150, 200, 250, 300};
        for (int i = 0; i < codes.length; i++) {
            panel.findViewById(R.id.tv_lower_read_speed).performClick();
            RecyclerView speeds = latestList(R.id.rv);
            assertEquals(6, speeds.getAdapter().getItemCount());
            item(speeds, i).performClick();
            assertEquals(codes[i], QReaderConfig.getTingshuYUsU());
            // The rate is read through reflection from the engine's private mParams bundle.
            assertEquals(rates[i], ReflectionHelpers.<Bundle>getField(tts, "mParams").getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
            assertEquals(rates[i] / 100.0 + "倍语速", ((TextView) panel.findViewById(R.id.tv_lower_read_speed)).getText().toString());
        }
    }

    @Test
    public void voiceDialogOffersThePanelsFiveVoices() {
        openReader("104");
        listen();
        TextView label = panel.findViewById(R.id.tv_rise_read_speed);
        // The panel starts on 情感男生, which is item 3 and the only item whose iv_close mark is
        // visible.
        assertEquals("情感男生", label.getText().toString());
        label.performClick();
        RecyclerView voices = latestList(R.id.tingshu_rv_list);
        String[] names = {"标准女声", "标准男声", "特别男生", "情感男生", "情感儿童声"};
        assertEquals(names.length, voices.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) item(voices, i).findViewById(R.id.tv_text)).getText().toString());
            assertEquals(i == 3, item(voices, i).findViewById(R.id.iv_close).getVisibility() == View.VISIBLE);
        }
        item(voices, 1).performClick();
        // Choosing item 1 stores "1", updates the label and sets the engine pitch to 80.
        assertEquals("1", QReaderConfig.getTingshuFaYin());
        assertEquals("标准男声", label.getText().toString());
        assertEquals(80, ReflectionHelpers.<Bundle>getField(tts, "mParams").getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    }

    @Test
    public void sleepTimerStopsSpeechAfterTheChosenTime() {
        openReader("104");
        listen();
        panel.findViewById(R.id.tv_timing).performClick();
        // Item 1 of the timer list is the 15-minute option.
        item(latestList(R.id.tingshu_rv_list), 1).performClick();
        assertEquals("15分钟后停止播放", ShadowToast.getTextOfLatestToast());
        // After 14 minutes speech is still on, and one more minute stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(1, reader.voiceState);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(0, reader.voiceState);
        assertTrue(shadowOf(tts).isStopped());
    }

    @Test
    public void panelRecommendsBooksRefreshesThemAndOpensOne() {
        openReader("104");
        listen();
        RecyclerView books = panel.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> books.getAdapter().getItemCount() > 0, 5000));
        // Keeps the first data list so that a refresh shows up as the adapter holding a different
        // list object.
        List<?> first = ((CommonAdapter<?>) books.getAdapter()).getDatas();
        panel.findViewById(R.id.tv_refresh_recommend_list).performClick();
        assertTrue(Host.until(() -> ((CommonAdapter<?>) books.getAdapter()).getDatas() != first, 5000));

        // Opening a recommended book stops speech, closes the panel, finishes the reader and opens
        // the detail screen of a different book.
        item(books, 0).performClick();
        assertEquals(0, reader.voiceState);
        assertFalse(panel.isShowing());
        assertTrue(reader.isFinishing());
        Intent detail = Host.nextStarted(reader, 1000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse("104".equals(detail.getStringExtra("book_id")));
    }

    @Test
    public void listeningShowsTheOngoingNotificationUntilExitAndAsksOnceForTheNotificationPermission() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications turned off, starting to listen shows the permission prompt.
        shadowOf(notifications).setNotificationsEnabled(false);
        openReader("104");
        listen();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请在“通知”中打开通知权限，优化听书体验?", ((TextView) prompt.findViewById(R.id.tv_desc)).getText().toString());
        // btn_1 stores "1" as the notification choice read below.
        prompt.findViewById(R.id.btn_1).performClick();
        assertEquals("1", QReaderConfig.getTuiSongID());

        // Listening starts MyService, and creating the service posts the ongoing notification with
        // a custom layout.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create();
        Notification shown = shadowOf(notifications).getNotification(0x7c);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.layout_notification_item, shown.contentView.getLayoutId());

        // Exiting stops speech, closes the panel and stops the service, and destroying the service
        // leaves no notifications.
        panel.findViewById(R.id.tvExitListenBook).performClick();
        assertEquals(0, reader.voiceState);
        assertFalse(panel.isShowing());
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, shadowOf(notifications).size());

        // 选了“不在提醒”，再听书不再提示
        reader.listenBook();
        // The latest dialog is still the panel, so no new prompt was shown.
        assertSame(panel, ShadowDialog.getLatestDialog());
        assertEquals(1, reader.voiceState);
    }
}
