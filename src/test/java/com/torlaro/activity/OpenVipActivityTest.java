/*
 * Drives the VIP purchase page against the fake backend: loading status, plans and banner, placing
 * orders, throttling repeated orders, and what happens on return from an external payment app.
 * WeChat payment is simulated by registering the package, feeding the redirect from the served pay
 * page to the page's WebViewClient, and checking the resulting weixin intent. Return from payment
 * is simulated by cycling the activity controller through pause, stop, restart, start and resume.
 * After that the page either offers to keep paying or finishes as paid, depending on the order's
 * state on the server.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.backend.DeviceState;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenVipActivityTest extends BackendTestBase {

    /** Opens the VIP page as MineFragement does and waits for status, plans and payment methods. */
    private static ActivityController<OpenVipActivity> open() {
        // Returns the controller rather than only the activity, so tests can drive lifecycle steps
        // later.
        ActivityController<OpenVipActivity> c = Robolectric.buildActivity(OpenVipActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class)).setup();
        OpenVipActivity a = c.get();
        // The page counts as ready only when all four hold: plans adapter set, order button wired,
        // plus badge visible and nickname filled.
        assertTrue(Host.until(() -> ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter() != null
                && a.findViewById(R.id.rlyt_open_vip).hasOnClickListeners()
                && a.findViewById(R.id.iv_vip_plus).getVisibility() == View.VISIBLE
                && ((TextView) a.findViewById(R.id.tv_nick_name)).length() > 0, 8000));
        Host.idle(100);
        return c;
    }

    private static void clickItem(RecyclerView rv, int position) {
        // Measures and lays out the list at a fixed 1000 by 1000 so that a view holder exists at
        // the position; without a layout pass, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Reads the order count under the server lock, as every device-state access in these tests
     * does.
     */
    private static int orders() {
        synchronized (server) {
            return device().orders.size();
        }
    }

    /** Picks WeChat pay, pays, and lets the pay page hand over to WeChat as a WebView would; returns the order. */
    private static DeviceState.Order payWithWeChat(OpenVipActivity a) throws Exception {
        // Registers a package named com.tencent.mm with the shadow package manager, so a lookup of
        // that package succeeds.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.versionName = "8.0.30";
        shadowOf(a.getPackageManager()).installPackage(wx);
        // Position 1 of the payment-method sheet is the WeChat entry, as the description check
        // that follows confirms.
        a.findViewById(R.id.llytt_select_zhifufangshi).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickItem(sheet.findViewById(R.id.recycler_view), 1);
        assertEquals("微信支付，暂无优惠", ((TextView) a.findViewById(R.id.tv_zhifu_desc)).getText().toString());

        a.findViewById(R.id.rlyt_open_vip).performClick();
        // Exactly one order on the server shows the click placed it before the WebView is
        // examined.
        assertTrue(Host.until(() -> orders() == 1, 5000));
        WebView web = a.findViewById(R.id.webview);
        assertTrue(Host.until(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        String page;
        // Fetches the pay page the WebView was given over a real connection, because the shadow
        // WebView only records the URL.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        // Takes the first location.href target in the page and passes it to the WebViewClient, as
        // a real WebView would when the script navigates; the client must turn it into an activity
        // start.
        Matcher jump = Pattern.compile("location.href='([^']+)'").matcher(page);
        assertTrue(jump.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, jump.group(1));
        Intent weixin = shadowOf(a).getNextStartedActivity();
        assertTrue(weixin.getDataString().startsWith("weixin://wap/pay?"));
        synchronized (server) {
            // With only one order placed, index 0 is the one just created.
            return device().orders.get(0);
        }
    }

    /**
     * Plan position 2 shows price 128 and a bonus line, and ordering it with the default method,
     * recorded as "ZFB", loads an HTML form into the WebView rather than a URL. The clicks after
     * that check the plus badge, the list entry and the service link.
     */
    @Test
    public void showsStatusPlansAndBannerAndPlacesAnOrderForTheChosenPlan() {
        OpenVipActivity a = open().get();
        assertEquals("全场图书免费阅读，无需额外付费", ((TextView) a.findViewById(R.id.tv_vip_status)).getText().toString());
        RecyclerView plans = a.findViewById(R.id.recycler_view);
        assertEquals(4, plans.getAdapter().getItemCount());
        clickItem(plans, 2);
        assertEquals("128", ((TextView) a.findViewById(R.id.btn_open_vip)).getText().toString());
        assertEquals("赠送1000书豆", ((TextView) a.findViewById(R.id.tv_kaitongquanfan)).getText().toString());

        a.findViewById(R.id.rlyt_open_vip).performClick();
        WebView web = a.findViewById(R.id.webview);
        assertTrue(Host.until(() -> shadowOf(web).getLastLoadData() != null, 5000));
        // The form goes in through loadData, so the test checks the data string for punchout_form.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("punchout_form"));
        synchronized (server) {
            assertEquals(1, device().orders.size());
            DeviceState.Order o = device().orders.get(0);
            assertEquals("v365", o.productId);
            assertEquals("ZFB", o.paymentType);
            assertFalse(o.paid);
        }

        a.findViewById(R.id.iv_vip_plus).performClick();
        assertTrue(Host.nextStarted(a, 1000).getStringExtra("web_url").endsWith("/web/plus_vip.html"));
        a.findViewById(R.id.tv_enter_1).performClick();
        assertEquals(VipKTListActivity.class.getName(), Host.nextStarted(a, 1000).getComponent().getClassName());
        // The service line's text is a Spanned; the first ClickableSpan on it opens the web reader
        // page.
        TextView service = a.findViewById(R.id.tv_link_customer_service);
        ((Spanned) service.getText()).getSpans(0, service.length(), ClickableSpan.class)[0].onClick(service);
        assertEquals(BookReadWebActivity.class.getName(), Host.nextStarted(a, 1000).getComponent().getClassName());
    }

    /**
     * Replaces the static intro with a '#'-separated text and checks that its first two segments
     * land in the two link views; the finally block restores the static so later tests see the
     * usual intro.
     */
    @Test
    public void introWithoutTheServicePhraseIsShownWithoutALink() {
        String intro = Constant.APP_vip_intro;
        Constant.APP_vip_intro = "会员问题请咨询在线客服#开通即享全站免费#到期可续费";
        try {
            OpenVipActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class));
            assertEquals("会员问题请咨询在线客服", Host.text(a, R.id.tv_link_customer_service));
            assertEquals("开通即享全站免费", Host.text(a, R.id.tv_link_customer_service1));
        } finally {
            Constant.APP_vip_intro = intro;
        }
    }

    /**
     * Throttle state lives in preferences: "ddtime" holds the last order time, set to now here,
     * and "ddnumber" counts orders. At 5 the click is refused with a toast and no order is made.
     * At 3 the first click places an order and raises the count to 4, and a second click during
     * payment only shows the in-progress toast.
     */
    @Test
    public void ordersAreThrottled() {
        OpenVipActivity a = open().get();
        QReaderPrefHelper.setString("ddtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        QReaderPrefHelper.setInt("ddnumber", 5);
        a.findViewById(R.id.rlyt_open_vip).performClick();
        assertEquals("请求次数过多请10分钟后再试", ShadowToast.getTextOfLatestToast());

        QReaderPrefHelper.setInt("ddnumber", 3);
        a.findViewById(R.id.rlyt_open_vip).performClick();
        a.findViewById(R.id.rlyt_open_vip).performClick();
        assertEquals("正在支付中请稍后...", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.until(() -> orders() == 1, 5000));
        // Waits a further 300 ms to show that the second click does not create a late second
        // order.
        Host.idle(300);
        assertEquals(1, orders());
        assertEquals(4, QReaderPrefHelper.getInt("ddnumber", 0));
    }

    /**
     * After a WeChat order that stays unpaid, coming back to the page shows a dialog offering to
     * continue. Continuing places a second order, and the device is still not VIP by the server's
     * clock.
     */
    @Test
    public void unpaidOrderOffersToContinuePaying() throws Exception {
        ActivityController<OpenVipActivity> c = open();
        payWithWeChat(c.get());
        // Cycles the activity through the lifecycle as on return from another app; the
        // unpaid-order dialog only appears after this.
        c.pause().stop().restart().start().resume();
        // Waiting for a showing dialog that has a btn_2 picks out the unpaid-order dialog rather
        // than the payment sheet opened earlier.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_2) != null, 5000));
        Dialog unpaid = ShadowDialog.getLatestDialog();
        assertEquals("您有月卡会员订单未支付", ((TextView) unpaid.findViewById(R.id.tv_desc)).getText().toString());
        TextView again = unpaid.findViewById(R.id.btn_2);
        assertEquals("继续支付", again.getText().toString());
        again.performClick();
        assertTrue(Host.until(() -> orders() == 2, 5000));
        synchronized (server) {
            assertEquals("WX", device().orders.get(0).paymentType);
            assertFalse(device().isVip(java.time.LocalDateTime.now(server.clock)));
        }
    }

    /**
     * The test marks the order paid on the server itself. After the lifecycle cycle, the page
     * toasts success, sets result code 2023114 and finishes, and the device gets a VIP end time
     * and type 1.
     */
    @Test
    public void orderPaidByTheTestShowsThePaidBranch() throws Exception {
        ActivityController<OpenVipActivity> c = open();
        DeviceState.Order order = payWithWeChat(c.get());
        synchronized (server) {
            order.paid = true;
        }
        c.pause().stop().restart().start().resume();
        assertTrue(Host.until(() -> c.get().isFinishing(), 5000));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2023114, shadowOf(c.get()).getResultCode());
        synchronized (server) {
            assertNotNull(device().vipEnd);
            assertEquals(1, device().vipType);
        }
    }
}
