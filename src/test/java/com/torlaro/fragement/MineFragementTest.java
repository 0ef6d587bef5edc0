/*
 * Tests the account ("mine") tab of the main screen against per-device state kept by the test
 * backend. Each test sets or reads that state through device() and opens the tab with openMine,
 * which waits until the account reply is shown. They cover balances, VIP and unread display,
 * copying and binding an invite code, a server command that clears a cached book, pull-to-refresh
 * with a working and a failing server, and the screen each row opens. The fields main and mine are
 * set only by openMine, so each test calls it before reading views.
 */
package com.torlaro.fragement;

import static com.torlaro.dev.Host.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.activity.BookReadWebActivity;
import com.torlaro.activity.CheckInActivity;
import com.torlaro.activity.CouponListActivity;
import com.torlaro.activity.FeedbackActivity;
import com.torlaro.activity.MessageNotifyActivity;
import com.torlaro.activity.OpenVipActivity;
import com.torlaro.activity.ReadFavoriteGenderActivity;
import com.torlaro.activity.RechargeShuDouActivity;
import com.torlaro.activity.SystemSettingActivity;
import com.torlaro.activity.ZaiXianQiuShuActivity;
import com.torlaro.application.QReaderApplication;
import com.torlaro.backend.DeviceState;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.db.dbbean.BookChapListDataBean;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;

public class MineFragementTest extends BackendTestBase {

    private MainActivity main;
    private View mine;

    /** MainActivity as the label screen opens it, on the mine tab, once the account is shown. */
    private void openMine() {
        // The "type" extra set to "1" is how the label screen opens MainActivity, so splash is
        // skipped.
        main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "1"));
        // Index 4 of the main pager is the mine tab.
        main.viewpager.setCurrentItem(4);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragement) {
                mine = f.getView();
            }
        }
        // A matching nickname shows the account reply has been applied; the 600 ms after it lets
        // the tab's other calls, such as the unread count and server commands, come back too.
        assertTrue(Host.until(() -> text(R.id.tv_nick_name).equals(device().nickName), 5000));
        Host.idle(600);
    }

    /**
     * Reads views inside the mine tab's view, not the whole activity.
     */
    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void accountShowsCodeBalancesVipAndUnreadAndCopiesTheCode() {
        // The state is changed before openMine so the first account reply already carries these
        // values.
        device().gold = 120;
        device().beans = 300;
        device().vipType = 1;
        device().vipEnd = LocalDateTime.now().plusDays(30);
        openMine();
        assertEquals("邀请码" + device().inviteCode, text(R.id.tv_invitation_code));
        assertEquals("120", text(R.id.tv_gold_count));
        assertEquals("300", text(R.id.tv_shu_dou_count));
        // VIP type 1 with an end date 30 days ahead is expected to show as the monthly card title.
        assertEquals("至尊畅读卡-月卡", text(R.id.tv_open_vip_title));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_vip).getVisibility());
        assertEquals("男生频道", text(R.id.tv_current_gender));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_message_check).getVisibility());
        assertTrue(text(R.id.tv_message_no).length() > 0);

        mine.findViewById(R.id.tv_copy_invitation_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bare code, without the "邀请码" prefix shown in the label.
        assertEquals(device().inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviterCodeIsBoundOnceThenRefused() {
        // A second device's state on the server supplies an invite code that is not this device's
        // own.
        DeviceState inviter = server.device("another-reader");
        openMine();
        mine.findViewById(R.id.ll_input_invitation_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input_invitation_code)).setText(inviter.inviteCode);
        dialog.findViewById(R.id.iv_get_award).performClick();
        assertTrue(Host.until(() -> "邀请成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(inviter.inviteCode, device().invitedByCode);
        assertTrue(inviter.invitees.contains(device().userId));
        // The expected gold is whatever the server holds after the bind, so the test does not fix
        // the reward amount.
        assertTrue(Host.until(() -> text(R.id.tv_gold_count).equals("" + device().gold), 5000));

        // After the reset getLatestDialog returns null unless the next tap opens a new dialog.
        ShadowDialog.reset();
        mine.findViewById(R.id.ll_input_invitation_code).performClick();
        // The toast is read right after the tap, without idling, so the refusal comes from state
        // the tab already holds.
        assertEquals("你已经领取过啦~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverCacheCommandClearsItsBookOnce() throws IOException {
        // A command of type 2 for book 101 is queued on the server before the tab opens, so the
        // tab's first fetch of commands picks it up.
        DeviceState.Command command = new DeviceState.Command();
        command.id = 7;
        command.commandType = 2;
        command.articleId = "101";
        device().commands.add(command);
        File cached = new File(Constant.BOOK_CACHE_PATH + "101", "第一章0.nb");
        cached.getParentFile().mkdirs();
        // createNewFile returns false when a previous run left the file behind; either way the
        // file must exist before the tab opens.
        assertTrue(cached.createNewFile() || cached.exists());
        BookChapListDataBean row = new BookChapListDataBean();
        row.setBookId(101);
        row.setId(10101);
        // A chapter row for the same book is stored, so clearing the book must also empty this
        // table.
        QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao().insert(row);

        openMine();
        // Both the cached file and the chapter row must be gone within 3 s.
        assertTrue(Host.until(() -> !cached.exists()
                && QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao().count() == 0, 3000));
        // The handled command's id is stored as "7##", the id followed by the separator.
        assertEquals("7##", QReaderPrefHelper.getString("celeUserBookdata", ""));
    }

    @Test
    public void pullingDownReloadsTheAccount() {
        openMine();
        // Gold is changed only after the first load, so 888 can appear only through the reload.
        device().gold = 888;
        pullDown(mine.findViewById(R.id.refreshLayout));
        assertTrue(Host.until(() -> text(R.id.tv_gold_count).equals("888"), 5000));
    }

    @Test
    public void aFailedPullStillStopsTheSpinner() {
        openMine();
        ViewGroup refresh = mine.findViewById(R.id.refreshLayout);
        TextView header = (TextView) refresh.getChildAt(0);
        // Nothing listens on port 1 at this address, so the refresh request fails.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        pullDown(refresh);
        // The header shows its refreshing text as soon as the drag is released.
        assertEquals("正在刷新...", header.getText().toString());
        // The header being hidden shows the failed request still ended the refresh.
        assertTrue(Host.until(() -> header.getVisibility() == View.GONE, 5000));
    }

    @Test
    public void everyRowOpensItsScreen() {
        openMine();
        // rows, screens and pages are parallel arrays: tapping rows[i] must start screens[i] with
        // web_url equal to pages[i], where null means no URL extra.
        int[] rows = {R.id.ll_gold, R.id.ll_customer_qiushu, R.id.iv_setting, R.id.iv_avatar, R.id.ll_shu_dou,
                R.id.fl_open_vip, R.id.btn_sign_in, R.id.ll_coupon, R.id.llyt_message, R.id.ll_message_no,
                R.id.ll_feedback, R.id.ll_current_gender, R.id.ll_customer_serveice, R.id.ll_invite_friends};
        Class<?>[] screens = {BookReadWebActivity.class, ZaiXianQiuShuActivity.class, SystemSettingActivity.class,
                SystemSettingActivity.class, RechargeShuDouActivity.class, OpenVipActivity.class, CheckInActivity.class,
                CouponListActivity.class, MessageNotifyActivity.class, MessageNotifyActivity.class, FeedbackActivity.class,
                ReadFavoriteGenderActivity.class, BookReadWebActivity.class, BookReadWebActivity.class};
        String[] pages = {Constant.webViewexchange, null, null, null, null, null, null, null, null, null, null, null,
                Constant.kfAdress, Constant.webVieinviteFriend};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            // nextStarted takes the intent off the started queue and nothing is launched, so main
            // stays in front and each pass sees only its own row's intent.
            Intent next = Host.nextStarted(main, 2000);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(pages[i], next.getStringExtra("web_url"));
        }
    }

}
