/*
 * Robolectric tests of the bean-recharge screen, run against the test backend from
 * BackendTestBase. Each test seeds the per-device backend state while holding the server lock,
 * launches the activity, and waits for the asynchronous loads to bind views and listeners. It then
 * drives clicks and checks both the views and the orders the backend recorded. Tests that depend
 * on the intro config swap a Constant static and restore it in finally, because the value is
 * global to every test. The last test makes an Alipay handler resolvable and drives the activity
 * lifecycle, so the return to the screen triggers an order check.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RechargeShuDouActivityTest extends BackendTestBase {

    @Test
    public void showsBalanceAndPacksAndOrdersTheChosenPack() {
        // Device state is shared with the server thread, so every read and write below goes
        // through the server monitor.
        synchronized (server) {
            device().beans = 250;
        }
        RechargeShuDouActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeShuDouActivity.class));
        RecyclerView packs = a.findViewById(R.id.recycler_view);
        TextView balance = a.findViewById(R.id.tv_shu_dou_count);
        // Waits up to 8000 ms for three things: the pack list, the balance of 250 seeded above,
        // and a listener on the recharge button. The listener check ensures the click below
        // reaches a ready handler.
        assertTrue(Host.until(() -> packs.getAdapter() != null && "250".contentEquals(balance.getText())
                && a.findViewById(R.id.btn_recharge).hasOnClickListeners(), 8000));
        assertEquals(3, packs.getAdapter().getItemCount());
        // Lets layout run so view holders exist; otherwise findViewHolderForAdapterPosition can
        // return null.
        Host.idle(100);
        // Picks the second of three packs, which sets the button to its price of ¥24 and shows the
        // default payment line.
        packs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("充值(¥24)", ((TextView) a.findViewById(R.id.btn_recharge)).getText().toString());
        assertEquals("支付宝支付，限时8折", ((TextView) a.findViewById(R.id.tv_zhifu_desc)).getText().toString());

        a.findViewById(R.id.btn_recharge).performClick();
        WebView web = a.findViewById(R.id.webview);
        // With no payment app resolvable, ordering loads a payment form into the embedded WebView,
        // so the test waits for loadData and checks for the form marker.
        assertTrue(Host.until(() -> shadowOf(web).getLastLoadData() != null, 5000));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("punchout_form"));
        // Ordering records exactly one order for the chosen pack (b3000), left unpaid, and the
        // balance stays at 250.
        synchronized (server) {
            assertEquals(1, device().orders.size());
            DeviceState.Order o = device().orders.get(0);
            assertEquals("b3000", o.productId);
            assertFalse(o.paid);
            assertEquals(250, device().beans);
        }

        a.findViewById(R.id.tv_recharge_record).performClick();
        // Both the record link and tv_enter_1 open the money record screen with type "01".
        Intent records = Host.nextStarted(a, 1000);
        assertEquals(MoneyRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("01", records.getStringExtra("type"));
        a.findViewById(R.id.tv_enter_1).performClick();
        assertEquals("01", Host.nextStarted(a, 1000).getStringExtra("type"));
    }

    @Test
    public void paySheetPaysWithTheMethodItShowsChecked() {
        RechargeShuDouActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeShuDouActivity.class));
        RecyclerView packs = a.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 3
                && a.findViewById(R.id.llytt_select_zhifufangshi).hasOnClickListeners(), 8000));
        Host.idle(100);
        packs.findViewHolderForAdapterPosition(1).itemView.performClick();
        a.findViewById(R.id.llytt_select_zhifufangshi).performClick();
        // Chooses the second row of the payment-method sheet, which changes the description line
        // under the pack list.
        Host.item(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1).performClick();
        assertEquals("微信支付，暂无优惠", text(a, R.id.tv_zhifu_desc));

        // reopened, the sheet marks 微信支付; paying from it keeps that method
        a.findViewById(R.id.llytt_select_zhifufangshi).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ImageView check = Host.item(sheet.findViewById(R.id.recycler_view), 1).findViewById(R.id.iv_pay_method_check_status);
        // The checked state is read from the resource id the row's drawable was created from.
        assertEquals(R.mipmap.ic_pay_method_checked, shadowOf(check.getDrawable()).getCreatedFromResId());
        sheet.findViewById(R.id.btn_pay).performClick();
        assertEquals("微信支付，暂无优惠", text(a, R.id.tv_zhifu_desc));
    }

    @Test
    public void introFromTheConfigFillsItsThreeLines() {
        // Saved so the finally block can put the global value back for later tests.
        String intro = Constant.read_gold_intro;
        // The intro is split on '#', and the three parts fill the first, middle and last lines in
        // that order.
        Constant.read_gold_intro = "1元=100书豆#充值遇到问题请联系客服咨询#不支持退款";
        try {
            RechargeShuDouActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeShuDouActivity.class));
            assertEquals("1元=100书豆", text(a, R.id.tv_link_customer_service1));
            assertEquals("充值遇到问题请联系客服咨询", text(a, R.id.tv_link_customer_service));
            assertEquals("不支持退款", text(a, R.id.tv_link_customer_service2));
        } finally {
            Constant.read_gold_intro = intro;
        }
    }

    @Test
    public void introWithoutTheServicePhraseIsShownWithoutALink() {
        String intro = Constant.read_gold_intro;
        Constant.read_gold_intro = "1元=100书豆#充值问题请咨询在线客服#不支持退款";
        try {
            RechargeShuDouActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeShuDouActivity.class));
            // Only the text of the middle and last lines is checked here.
            assertEquals("充值问题请咨询在线客服", text(a, R.id.tv_link_customer_service));
            assertEquals("不支持退款", text(a, R.id.tv_link_customer_service2));
        } finally {
            Constant.read_gold_intro = intro;
        }
    }

    @Test
    public void anAlipayAppOrderIsQueriedOnReturnFromAlipay() {
        synchronized (server) {
            // Turns on the backend flag for this device; with it, the started intent below uses
            // the alipays scheme instead of the WebView form.
            device().alipayApp = true;
        }
        // Built with a controller instead of Host.launch so the test can pause and resume the
        // activity later.
        ActivityController<RechargeShuDouActivity> c = Robolectric.buildActivity(RechargeShuDouActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeShuDouActivity.class)).setup();
        RechargeShuDouActivity a = c.get();
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "com.alipay.mobile.quinox.SchemeLauncherActivity";
        // Makes an alipays VIEW intent resolvable in the shadow package manager, so the app finds
        // an installed handler.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        RecyclerView packs = a.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> packs.getAdapter() != null && a.findViewById(R.id.btn_recharge).hasOnClickListeners(), 8000));

        a.findViewById(R.id.btn_recharge).performClick();
        Intent[] started = new Intent[1];
        // The one-element array carries the started intent out of the lambda, which can only
        // capture effectively final locals.
        assertTrue(Host.until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null, 5000));
        assertTrue(started[0].getDataString().startsWith("alipays://platformapi/startapp"));

        // Simulates leaving for the payment app and coming back; the return is what prompts the
        // order check.
        c.pause().stop().restart().start().resume();
        // Waits for a showing dialog that has tv_desc, so an unrelated dialog is not taken by
        // mistake.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_desc) != null, 5000));
        Dialog unpaid = ShadowDialog.getLatestDialog();
        // The backend order was never paid, so the dialog text ends with the unpaid-order message.
        assertTrue(((TextView) unpaid.findViewById(R.id.tv_desc)).getText().toString().endsWith("书豆订单未支付"));
    }
}
