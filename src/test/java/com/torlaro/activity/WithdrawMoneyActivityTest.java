/*
 * Tests of the withdrawal screen against the backend's per-device state. plusMember sets VIP type
 * 3 ending 30 days ahead and a balance in cents. open() launches the screen and waits for the
 * amount tiles, and tile() taps one. Balances in cents are shown as yuan, so 500 is "5.00". The
 * tests cover an invite-reward message that leads here, binding an Alipay account and withdrawing
 * to it, refusal of a tile above the balance even with pending income, and taps made before any
 * data arrives.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDateTime;

public class WithdrawMoneyActivityTest extends BackendTestBase {

    /** A PLUS member with the given balance. */
    private static void plusMember(long balanceCents) {
        synchronized (server) {
            device().vipType = 3;
            device().vipEnd = LocalDateTime.now().plusDays(30);
            device().balanceCents = balanceCents;
        }
    }

    private static WithdrawMoneyActivity open() {
        WithdrawMoneyActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), WithdrawMoneyActivity.class));
        RecyclerView tiles = a.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> tiles.getAdapter() != null, 5000));
        // Lets the tiles lay out so holders can be found by position.
        Host.idle(200);
        return a;
    }

    private static void tile(WithdrawMoneyActivity a, int position) {
        ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void inviteRewardNoticeOpensTheWithdrawal() throws Exception {
        String code;
        synchronized (server) {
            code = device().inviteCode;
        }
        // A second device, told apart by the X-Device-Uuid header, calls the backend HTTP API with
        // this device's invite code. That produces the reward message checked next.
        HttpURLConnection friend = (HttpURLConnection) new URL(server.baseUrl() + "api/app_user_alter?updateType=5&invitedByCode=" + code).openConnection();
        friend.setRequestProperty("X-Device-Uuid", "friend-device");
        assertEquals(200, friend.getResponseCode());

        MessageNotifyActivity messages = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MessageNotifyActivity.class));
        // Waits until the first message row is bound before tapping it.
        assertTrue(Host.until(() -> {
            RecyclerView rv = messages.findViewById(R.id.rv_message);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null;
        }, 5000));
        RecyclerView rv = messages.findViewById(R.id.rv_message);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(WithdrawMoneyActivity.class.getName(), Host.nextStarted(messages, 2000).getComponent().getClassName());
    }

    @Test
    public void bindsAnAccountAndWithdrawsAnAmountToIt() {
        synchronized (server) {
            // Another device's withdraw record feeds the scrolling notice, with its nickname
            // masked to the first character plus "**".
            DeviceState other = server.device("other-device");
            other.nickName = "书友甲";
            DeviceState.Record r = new DeviceState.Record();
            r.assetType = 4;
            r.recordType = "withdraw";
            r.assetAmount = "5.00";
            r.gmtCreate = "2024-01-01 10:00:00";
            other.records.add(r);
        }
        plusMember(500);
        WithdrawMoneyActivity a = open();
        assertEquals("5.00", text(a, R.id.tv_money_amount));
        assertTrue(Host.until(() -> ((ViewFlipper) a.findViewById(R.id.view_flipper)).getChildCount() == 1, 5000));
        assertEquals("恭喜书**提现5.00元", ((TextView) ((ViewFlipper) a.findViewById(R.id.view_flipper)).getChildAt(0)).getText().toString());

        a.findViewById(R.id.rb_ali_pay).performClick();
        a.findViewById(R.id.ll_ali_pay).performClick();
        // Selecting Alipay and tapping its account row opens the bind screen with type "02".
        Intent bindIntent = Host.nextStarted(a, 1000);
        assertEquals("02", bindIntent.getStringExtra("type"));
        BindCashOutAccountActivity bind = Host.launch(bindIntent);
        assertEquals("绑定支付宝", text(bind, R.id.tv_title));
        ((EditText) bind.findViewById(R.id.et_pay_method_account)).setText("reader@example.com");
        ((EditText) bind.findViewById(R.id.et_pay_method_account_2)).setText("reader@example.com");
        ((EditText) bind.findViewById(R.id.et_real_name)).setText("张三");
        bind.findViewById(R.id.tv_enter_1).performClick();
        // A successful bind finishes the bind screen.
        assertTrue(Host.until(bind::isFinishing, 5000));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        WithdrawMoneyActivity again = open();
        again.findViewById(R.id.rb_ali_pay).performClick();
        assertEquals("reader@example.com", text(again, R.id.tv_ali_account));
        // Tile 1 is 1.00 here. Withdrawing it lowers 5.00 to 4.00 and writes a record with title,
        // amount 1.00 and recordDir 2, at index 0.
        tile(again, 1);
        again.findViewById(R.id.btn_withdraw).performClick();
        assertTrue(Host.until(() -> "4.00".equals(text(again, R.id.tv_money_amount)), 5000));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            DeviceState.Record r = device().records.get(0);
            assertEquals("提现到支付宝", r.title);
            assertEquals("1.00", r.assetAmount);
            assertEquals(2, r.recordDir);
        }
        again.findViewById(R.id.tv_enter_1).performClick();
        MoneyRecordActivity records = Host.launch(Host.nextStarted(again, 1000));
        RecyclerView list = records.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 1, 5000));
        Host.idle(100);
        // The record list shows the withdrawal as -1.00.
        assertEquals("-1.00", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_record_amount)).getText().toString());
    }

    @Test
    public void anAmountAboveTheBalanceIsRefused() {
        plusMember(50);
        WithdrawMoneyActivity a = open();
        // A balance of 50 cents is below tile 1 (1.00), so the tap is refused and no amount is
        // selected. Withdraw then asks for one, and after idling the backend balance and records
        // are unchanged.
        tile(a, 1);
        assertEquals("余额不足,快去邀请赚钱吧！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());
        Host.idle(300);
        synchronized (server) {
            assertEquals(50, device().balanceCents);
            assertTrue(device().records.isEmpty());
        }
    }

    @Test
    public void anAmountAboveTheBalanceIsRefusedWhateverTheExpectedIncome() {
        plusMember(50);
        synchronized (server) {
            device().pendingCents = 500;
        }
        WithdrawMoneyActivity a = open();
        // Expected income is 5.50 (50 + 500 cents), but only the 50-cent balance counts toward the
        // tile.
        assertEquals("5.50", text(a, R.id.tv_month_will_income));
        tile(a, 1);
        assertEquals("余额不足,快去邀请赚钱吧！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelAndWithdrawTappedBeforeTheDataArrivesAskForAnAmount() {
        // Nothing listens on port 1, so requests fail and no tiles load; the channel row still
        // shows and withdraw asks for an amount.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        WithdrawMoneyActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), WithdrawMoneyActivity.class));
        a.findViewById(R.id.rb_ali_pay).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_ali_pay).getVisibility());
        a.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("请先选择提现金额", ShadowToast.getTextOfLatestToast());
    }
}
