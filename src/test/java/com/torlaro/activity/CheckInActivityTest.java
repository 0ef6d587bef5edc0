/*
 * Exercises the daily check-in screen against the test backend's device state. Opening the screen
 * checks in on its own when today is unsigned. It then shows a reward dialog, or first a make-up
 * dialog when a day was missed. dialogWith waits for whichever dialog holds a given view, and
 * day() forces a layout of the seven-day strip so its rows exist. The tests cover the plain and
 * VIP reward amounts, the task list that loads after the check-in, refusal of a second check-in on
 * the same day, paying gold to make up a missed day, and opening the gold ledger.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class CheckInActivityTest extends BackendTestBase {

    private static CheckInActivity open() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the dialog holding view {@code id} to show. */
    private static Dialog dialogWith(int id) {
        // All three conditions are checked together because the latest dialog can be an earlier
        // dismissed one or a different dialog, as in the make-up flow where two dialogs show in
        // turn.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** The strip's day {@code position}, laid out. */
    private static View day(CheckInActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.header_recycler_view);
        // The strip is measured and laid out by hand at 720x2000 so it binds view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void firstVisitChecksInShowsTheRewardAndOffersDoublingViaVip() {
        CheckInActivity a = open();
        Dialog reward = dialogWith(R.id.tv_double_reward);
        // A plain user gets a 10 gold reward, shown with one decimal place.
        assertEquals("10.0金币", text(reward.getWindow().getDecorView(), R.id.tv_reward_amount));
        assertEquals(View.GONE, reward.findViewById(R.id.ll_lucky_reward).getVisibility());
        assertEquals("金币翻倍x2", text(reward.getWindow().getDecorView(), R.id.tv_double_reward));
        // The check-in reached the backend just by opening the screen, with no tap.
        assertTrue(device().checkIns.contains(LocalDate.now()));
        assertTrue(Host.until(() -> "10".equals(text(a.getWindow().getDecorView(), R.id.tv_gold_count))
                && "1".equals(text(a.getWindow().getDecorView(), R.id.tv_sign_in_continue_days)), 5000));
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.header_recycler_view)).getAdapter().getItemCount());
        assertEquals("第1天", text(day(a, 0), R.id.tv_date1));
        // 已签的天标红，未签的灰
        assertEquals(Color.parseColor("#FF2742"), ((TextView) day(a, 0).findViewById(R.id.tv_date1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#2E2E30"), ((TextView) day(a, 1).findViewById(R.id.tv_date1)).getCurrentTextColor());

        reward.findViewById(R.id.tv_double_reward).performClick();
        // For a non-VIP user the doubling button leads to the VIP purchase screen instead of
        // doubling anything.
        assertEquals(OpenVipActivity.class.getName(), Host.nextStarted(a, 1000).getComponent().getClassName());
    }

    @Test
    public void taskListLoadsAfterTheCheckInAndAFinishedTaskIsClaimed() {
        CheckInActivity a = open();
        dialogWith(R.id.tv_double_reward).dismiss();
        RecyclerView tasks = a.findViewById(R.id.rv_task);
        // The task list fills only after the reward dialog is dismissed; the backend supplies four
        // tasks.
        assertTrue(Host.until(() -> tasks.getAdapter() != null && tasks.getAdapter().getItemCount() == 4, 5000));
        assertEquals("每日签到", text(Host.item(tasks, 0), R.id.tv_task_category_name));
        assertEquals("领取", text(Host.item(tasks, 0), R.id.btn_do_task));
        assertEquals("去完成", text(Host.item(tasks, 1), R.id.btn_do_task));

        Host.item(tasks, 0).findViewById(R.id.btn_do_task).performClick();
        assertTrue(Host.until(() -> "已领取".equals(text(Host.item(tasks, 0), R.id.btn_do_task)), 5000));
        // 10 gold from the check-in plus 10 from claiming the daily sign-in task gives 20.
        assertEquals(10 + 10, device().gold);
    }

    @Test
    public void secondCheckInTheSameDayIsRefused() {
        open();
        dialogWith(R.id.tv_double_reward).dismiss();
        assertEquals(10, device().gold);

        // A second launch on the same day must not check in again: the streak stays 1 and no
        // dialog is showing after a short wait.
        CheckInActivity again = open();
        assertTrue(Host.until(() -> "1".equals(text(again.getWindow().getDecorView(), R.id.tv_sign_in_continue_days)), 5000));
        Host.idle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Calling checkIn() directly stands for a repeat tap; the backend's refusal arrives as a
        // toast, gold stays 10 and only one check-in is recorded.
        again.checkIn();
        assertTrue(Host.until(() -> "今天已经签过到了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(10, device().gold);
        assertEquals(1, device().checkIns.size());
    }

    @Test
    public void vipGetsTheDoubledRewardAndTheButtonOnlyReloadsGold() {
        // A VIP end date 30 days ahead doubles the reward from 10 to 20.
        device().vipEnd = LocalDateTime.now().plusDays(30);
        CheckInActivity a = open();
        Dialog reward = dialogWith(R.id.tv_double_reward);
        assertEquals("20.0金币", text(reward.getWindow().getDecorView(), R.id.tv_reward_amount));
        assertEquals("金币已翻倍", text(reward.getWindow().getDecorView(), R.id.tv_double_reward));
        reward.findViewById(R.id.tv_double_reward).performClick();
        // For a VIP the button starts no screen within 300 ms and only refreshes the gold count,
        // which reaches 20.
        assertNull(Host.nextStarted(a, 300));
        assertTrue(Host.until(() -> "20".equals(text(a.getWindow().getDecorView(), R.id.tv_gold_count)), 5000));
    }

    @Test
    public void missedDayIsMadeUpWithGoldThenTodayIsSigned() {
        // A check-in two days ago leaves yesterday missed; a balance of 50 gold covers the 20 gold
        // make-up price.
        device().checkIns.add(LocalDate.now().minusDays(2));
        device().gold = 50;
        CheckInActivity a = open();
        Dialog makeUp = dialogWith(R.id.tv_supplement_sign_in);
        assertEquals("20金币补签", text(makeUp.getWindow().getDecorView(), R.id.tv_supplement_sign_in));
        makeUp.findViewById(R.id.tv_supplement_sign_in).performClick();

        Dialog reward = dialogWith(R.id.tv_double_reward);
        // The reward must be a new dialog, not the make-up dialog reused.
        assertTrue(reward != makeUp);
        assertEquals(View.VISIBLE, reward.findViewById(R.id.ll_lucky_reward).getVisibility());
        assertEquals("30个书豆", text(reward.getWindow().getDecorView(), R.id.tv_reward_amount12));
        assertTrue(device().checkIns.contains(LocalDate.now().minusDays(1)));
        // 50 minus the 20 paid for the make-up plus a 20 reward leaves 50; the streak then counts
        // two days ago, yesterday and today as 3.
        assertEquals(50 - 20 + 20, device().gold);
        assertEquals(30, device().beans);
        assertTrue(Host.until(() -> "3".equals(text(a.getWindow().getDecorView(), R.id.tv_sign_in_continue_days)), 5000));
    }

    @Test
    public void goldRecordsOpenTheGoldLedger() {
        CheckInActivity a = open();
        dialogWith(R.id.tv_double_reward).dismiss();
        a.findViewById(R.id.tv_enter_1).performClick();
        Intent next = Host.nextStarted(a, 1000);
        assertEquals(MoneyRecordActivity.class.getName(), next.getComponent().getClassName());
        // The ledger screen is chosen by the type extra "03" together with its title.
        assertEquals("03", next.getStringExtra("type"));
        assertEquals("金币记录", next.getStringExtra("title"));
    }
}
