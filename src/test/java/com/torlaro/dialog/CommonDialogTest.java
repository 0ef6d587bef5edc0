package com.torlaro.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.activity.OpenVipActivity;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The payment dialogs of CommonDialog, as the VIP screen uses them. */
public class CommonDialogTest extends BackendTestBase {

    private static OpenVipActivity openVip() {
        OpenVipActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), OpenVipActivity.class));
        assertTrue(Host.until(() -> a.findViewById(R.id.rlyt_open_vip).hasOnClickListeners()
                && ((TextView) a.findViewById(R.id.btn_open_vip)).length() > 0, 5000));
        return a;
    }

    @Test
    public void paymentSheetRowPicksThatMethod() {
        OpenVipActivity a = openVip();
        a.findViewById(R.id.llytt_select_zhifufangshi).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1000);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertFalse(sheet.isShowing());
        assertEquals("微信支付，暂无优惠", ((TextView) a.findViewById(R.id.tv_zhifu_desc)).getText().toString());
    }

    @Test
    public void unpaidOrderNoticeStaysAndContinuesThePayment() {
        OpenVipActivity a = openVip();
        a.findViewById(R.id.rlyt_open_vip).performClick();
        assertTrue(Host.until(() -> device().orders.size() == 1, 5000));
        Host.idle(200);
        // 从支付应用回来时查询订单
        a.getOrderData();
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.llyt_lxkef) != null, 5000));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notice.findViewById(R.id.tv_desc)).getText().toString().endsWith("会员订单未支付"));
        notice.onBackPressed();
        assertTrue(notice.isShowing());

        notice.findViewById(R.id.btn_2).performClick();
        assertFalse(notice.isShowing());
        assertTrue(Host.until(() -> device().orders.size() == 2, 5000));
        assertEquals("ZFB", device().orders.get(1).paymentType);
    }
}
