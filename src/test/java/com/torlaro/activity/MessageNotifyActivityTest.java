/*
 * Tests the four-tab message center: notices, book-request replies, recommendations and feedback
 * threads, each tab a fragment with its own list. open() waits until the first tab has its custom
 * badge view. badge() reads a tab's unread count, or null when the badge is hidden. list() finds a
 * tab's list among the attached fragments, waits for an item count and lays the list out so rows
 * can be read. thread() seeds a feedback thread in the backend with lines in the given directions.
 * The tests cover badges and marking as read, switching tabs when the counts fail, surviving
 * recreation, deleting notices and threads, opening books from replies and recommendations, and
 * adding to a thread.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlaro.R;
import com.torlaro.activity.nomessage.NoMessageFragment;
import com.torlaro.activity.nomessage.NoqiushumessageFragment;
import com.torlaro.activity.nomessage.NtfkmessageFragment;
import com.torlaro.activity.nomessage.NttjmessageFragment;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MessageNotifyActivityTest extends BackendTestBase {

    private static MessageNotifyActivity open() {
        MessageNotifyActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MessageNotifyActivity.class));
        // The custom tab views are set only once the counts load; before then badge() would hit a
        // null custom view.
        assertTrue(Host.until(() -> ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(0).getCustomView() != null, 5000));
        return a;
    }

    /** The unread badge of tab i, or null when it is hidden. */
    private static String badge(MessageNotifyActivity a, int i) {
        TextView v = ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(i).getCustomView().findViewById(R.id.textview_value);
        // A hidden badge returns null, so callers can assertNull when a tab has nothing unread.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /** The list of the tab's fragment, laid out, once it shows {@code count} rows. */
    private static RecyclerView list(MessageNotifyActivity a, Class<? extends Fragment> tab, int count) {
        // A one-element array lets the polling lambda store the list it finds.
        RecyclerView[] rv = new RecyclerView[1];
        assertTrue(Host.until(() -> {
            // All fragments are scanned on each poll because the pager may attach the tab's
            // fragment later; the last matching fragment with a view wins.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    rv[0] = f.getView().findViewById(R.id.rv_message);
                }
            }
            return rv[0] != null && rv[0].getAdapter().getItemCount() == count;
        }, 5000));
        // The list is laid out 4000 px tall so every row is bound.
        rv[0].measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv[0].layout(0, 0, 720, 4000);
        return rv[0];
    }

    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tab(MessageNotifyActivity a, int i) {
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(i);
        // The idle lets the pager create and attach the fragment for the new page.
        Host.idle(100);
    }

    private static DeviceState.Feedback thread(String content, int... dirs) {
        DeviceState.Feedback f = new DeviceState.Feedback();
        // Ids come from the shared counter, so seeded threads never collide with other seeded
        // items.
        f.id = device().nextId++;
        f.suggestionType = "阅读问题";
        f.content = content;
        f.gmtCreate = "2024-05-01 10:00:00";
        for (int dir : dirs) {
            // A line with direction 2 gets the supplement text and any other direction gets the
            // received text; all lines share the thread's timestamp.
            f.items.add(new DeviceState.Line(dir, dir == 2 ? "补充" : "已收到", f.gmtCreate));
        }
        device().feedbacks.add(f);
        return f;
    }

    @Test
    public void noticesShowWithUnreadBadgesAndAreMarkedReadAndFollowTheirLink() {
        MessageNotifyActivity a = open();
        // Tabs 0 and 2 each start with two unread items; tabs 1 and 3 start with none.
        assertEquals("2", badge(a, 0));
        assertNull(badge(a, 1));
        assertEquals("2", badge(a, 2));
        assertNull(badge(a, 3));

        RecyclerView rv = list(a, NoMessageFragment.class, 2);
        assertEquals("每日签到送好礼", ((TextView) row(rv, 1).findViewById(R.id.tv_title1)).getText().toString());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.llyt_2).getVisibility());
        // Opening the notice list marks every type-1 message read on the backend.
        assertTrue(Host.until(() -> device().messages.stream().filter(m -> m.newsType == 1).allMatch(m -> m.read), 5000));

        row(rv, 1).performClick();
        // The second notice links to the check-in screen.
        assertEquals(CheckInActivity.class.getName(), Host.nextStarted(a, 1000).getComponent().getClassName());
    }

    @Test
    public void tabsCanBeChosenBeforeTheCountsArriveOrWhenTheyFail() {
        // With requests failing, the tab counts never arrive, yet selecting a tab must still move
        // the pager.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        MessageNotifyActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MessageNotifyActivity.class));
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(2).select();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(0).select();
        assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aRecreatedScreenKeepsItsTabsAndLists() {
        thread("重建后仍在的反馈", 1);
        // Built with a controller rather than Host.launch so the same screen can be recreated.
        ActivityController<MessageNotifyActivity> c = Robolectric.buildActivity(MessageNotifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageNotifyActivity.class)).setup();
        assertTrue(Host.until(() -> ((TabLayout) c.get().findViewById(R.id.tablayout)).getTabAt(0).getCustomView() != null, 5000));
        tab(c.get(), 3);
        list(c.get(), NtfkmessageFragment.class, 1);

        // recreate() replaces the activity; c.get() afterwards returns the new instance, so the
        // old reference must not be reused.
        c.recreate();
        MessageNotifyActivity a = c.get();
        assertTrue(Host.until(() -> ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(0).getCustomView() != null, 5000));
        tab(a, 3);
        RecyclerView rv = list(a, NtfkmessageFragment.class, 1);
        assertEquals("重建后仍在的反馈", ((TextView) row(rv, 0).findViewById(R.id.tv_11)).getText().toString());
    }

    @Test
    public void deletedNoticeIsGoneFromTheListTheBadgeAndTheServer() {
        MessageNotifyActivity a = open();
        assertEquals("2", badge(a, 0));
        RecyclerView rv = list(a, NoMessageFragment.class, 2);
        row(rv, 0).findViewById(R.id.iv_del).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // tv_desc acts as the confirm button of the delete dialog.
        d.findViewById(R.id.tv_desc).performClick();

        rv = list(a, NoMessageFragment.class, 1);
        assertEquals("每日签到送好礼", ((TextView) row(rv, 0).findViewById(R.id.tv_title1)).getText().toString());
        // The badge ends hidden once the list has been opened and one notice removed.
        assertTrue(Host.until(() -> badge(a, 0) == null, 5000));
        // The backend flags the first message as deleted rather than dropping it from its list.
        assertTrue(device().messages.get(0).deleted);
    }

    @Test
    public void bookRequestReplyIsListedWithItsBadgeAndOpensTheBook() {
        // A demand with a reply puts one unread item in the book-request tab.
        DeviceState.Demand dm = new DeviceState.Demand();
        dm.id = device().nextId++;
        dm.articleName = "求的书";
        dm.articleId = 101;
        dm.replyMessage = "您求的书已经上架啦";
        dm.replyTime = "2024-05-01 10:00:00";
        device().demands.add(dm);

        MessageNotifyActivity a = open();
        assertEquals("1", badge(a, 1));
        RecyclerView rv = list(a, NoqiushumessageFragment.class, 1);
        assertEquals("您求的书已经上架啦", ((TextView) row(rv, 0).findViewById(R.id.tv_4)).getText().toString());
        assertTrue(Host.until(() -> dm.read, 5000));

        Host.idle(1000);
        row(rv, 0).performClick();
        Intent detail = Host.nextStarted(a, 1000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("book_id"));
    }

    @Test
    public void recommendationsShowTheBookAndTheRankStripAndOpenBooks() {
        MessageNotifyActivity a = open();
        tab(a, 2);
        RecyclerView rv = list(a, NttjmessageFragment.class, 2);
        // Row 0 is a single-book recommendation; row 1 is a ranking strip with its own nested
        // list.
        View single = row(rv, 0);
        assertEquals("爆款推荐", ((TextView) single.findViewById(R.id.tv_1)).getText().toString());
        assertEquals(View.VISIBLE, single.findViewById(R.id.llyt_bk).getVisibility());
        RecyclerView strip = row(rv, 1).findViewById(R.id.rv_message_tj);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(strip.getAdapter().getItemCount() > 0);
        assertTrue(Host.until(() -> device().messages.stream().filter(m -> m.newsType == 2).allMatch(m -> m.read), 5000));

        Host.idle(1000);
        single.findViewById(R.id.llyt_bk).performClick();
        assertEquals("101", Host.nextStarted(a, 1000).getStringExtra("book_id"));
        // Tapping the book block and tapping the whole row both open book 101.
        single.performClick();
        assertEquals("101", Host.nextStarted(a, 1000).getStringExtra("book_id"));
    }

    @Test
    public void feedbackThreadTakesAReplyOnlyWhereFillFlagAllowsAndCanBeDeleted() {
        // The thread ending in a direction-2 line must show no reply button, while the one with a
        // single direction-1 line must show it.
        DeviceState.Feedback waiting = thread("等待回复的反馈", 1, 2);
        DeviceState.Feedback open = thread("可以补充的反馈", 1);
        MessageNotifyActivity a = open();
        assertEquals("2", badge(a, 3));
        tab(a, 3);
        RecyclerView rv = list(a, NtfkmessageFragment.class, 2);
        // 列表顺序同服务器：先加的在前
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.btn_recharge).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.btn_recharge).getVisibility());

        row(rv, 1).findViewById(R.id.btn_recharge).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_bcwt)).setText("第3章 乱码 & 缺字");
        d.findViewById(R.id.tv_desc).performClick();
        // 补充提交后列表重新加载：这一条有原来的回复、补充和官方的回复三行
        assertTrue(Host.until(() -> ((RecyclerView) row(list(a, NtfkmessageFragment.class, 2), 1).findViewById(R.id.rv_date))
                .getAdapter().getItemCount() == 3, 5000));
        assertEquals(3, open.items.size());
        // Index 1 holds the supplement exactly as typed, between the original reply and the new
        // one.
        assertEquals("第3章 乱码 & 缺字", open.items.get(1).content);

        rv = list(a, NtfkmessageFragment.class, 2);
        // Deleting row 0 removes the waiting thread, leaving only the thread that can still be
        // added to.
        row(rv, 0).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc).performClick();
        rv = list(a, NtfkmessageFragment.class, 1);
        assertEquals("可以补充的反馈", ((TextView) row(rv, 0).findViewById(R.id.tv_11)).getText().toString());
        assertTrue(waiting.deleted);
        assertFalse(open.deleted);
    }
}
