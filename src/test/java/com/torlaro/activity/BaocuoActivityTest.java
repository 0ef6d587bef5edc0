/*
 * Robolectric tests for the error-report screen. One test reaches it as a reader would: from a
 * book's detail page into the reader, opening the menu with a tap and pressing report, and then it
 * checks the report saved on the fake backend. The other opens the screen directly with book and
 * chapter extras and checks that submitting with nothing chosen is refused and nothing is sent.
 * launchWithLabels waits until the book issue list has items, since clicking rows before they load
 * would find nothing.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.page.page.PageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class BaocuoActivityTest extends BackendTestBase {

    private static BaocuoActivity launchWithLabels(Intent intent) {
        BaocuoActivity report = Host.launch(intent);
        RecyclerView bookIssues = report.findViewById(R.id.rv_1);
        assertTrue(Host.until(() -> bookIssues.getAdapter().getItemCount() > 0, 5000));
        return report;
    }

    @Test
    public void reportFromTheReaderMenuSendsTheChosenLabelsForTheChapter() {
        BookDetailActivity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("book_id", "102"));
        View readNow = detail.findViewById(R.id.tv_read_now);
        // Waits for read now to get its listener before clicking, because a click before then
        // would start nothing.
        assertTrue(Host.until(() -> shadowOf(readNow).getOnClickListener() != null, 5000));
        readNow.performClick();
        HReaderPageReaderActivity reader = Host.launch(Host.nextStarted(detail, 1000));
        // Touches must wait until the page loader reports STATUS_FINISH, so the chapter is laid
        // out before the tap.
        assertTrue(Host.until(() -> reader.mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH, 5000));
        View page = reader.findViewById(R.id.reader_pv_page);
        long t = SystemClock.uptimeMillis();
        // A down and an up at (360, 640) 50 ms apart form a tap on the page, which opens the
        // reader menu holding the report button.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 640, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 360, 640, 0));
        reader.findViewById(R.id.reader_tv_baocuo).performClick();

        BaocuoActivity report = launchWithLabels(Host.nextStarted(reader, 1000));
        RecyclerView bookIssues = report.findViewById(R.id.rv_1);
        RecyclerView contentIssues = report.findViewById(R.id.rv_2);
        assertTrue(contentIssues.getAdapter().getItemCount() > 0);
        // Choosing one label from each list makes both issue-type fields in the sent report
        // non-empty.
        item(bookIssues, 0).performClick();
        item(contentIssues, 1).performClick();
        report.findViewById(R.id.btn_tijiao).performClick();
        assertTrue(Host.until(() -> report.isFinishing(), 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The newest entry in device().reports is the one just submitted; its book and chapter
        // come from the reader session that was opened.
        DeviceState.Report sent = device().reports.get(device().reports.size() - 1);
        assertEquals(102, sent.articleId);
        assertEquals("102001", sent.chapterNo);
        assertFalse(sent.bookIssueType.isEmpty());
        assertFalse(sent.contentIssueType.isEmpty());
    }

    @Test
    public void anEmptyReportIsRefused() {
        // The count is taken first so the test can show afterwards that nothing reached the
        // backend.
        int before = device().reports.size();
        BaocuoActivity report = launchWithLabels(new Intent(RuntimeEnvironment.getApplication(), BaocuoActivity.class)
                .putExtra("bookId", "102").putExtra("mChapId", "102001"));
        report.findViewById(R.id.btn_tijiao).performClick();
        // The idle lets any submit work run, so the unchanged count and the still-open activity
        // prove the refusal.
        Host.idle(300);
        assertEquals("请先选择或者填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertEquals(before, device().reports.size());
    }
}
