package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RechargeShuDouActivityTest extends BackendTestBase {

    @Test
    public void showsBalanceAndPacksAndOrdersTheChosenPack() {
        synchronized (server) {
            device().beans = 250;
        }
        RechargeShuDouActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RechargeShuDouActivity.class));
        RecyclerView packs = a.findViewById(R.id.recycler_view);
        TextView balance = a.findViewById(R.id.tv_shu_dou_count);
        assertTrue(Host.until(() -> packs.getAdapter() != null && "250".contentEquals(balance.getText())
                && a.findViewById(R.id.btn_recharge).hasOnClickListeners(), 8000));
        assertEquals(3, packs.getAdapter().getItemCount());
        Host.idle(100);
        packs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("充值(¥24)", ((TextView) a.findViewById(R.id.btn_recharge)).getText().toString());
        assertEquals("支付宝支付，限时8折", ((TextView) a.findViewById(R.id.tv_zhifu_desc)).getText().toString());

        a.findViewById(R.id.btn_recharge).performClick();
        assertTrue(Host.until(() -> {
            synchronized (server) {
                return device().orders.size() == 1;
            }
        }, 5000));
        synchronized (server) {
            DeviceState.Order o = device().orders.get(0);
            assertEquals("b3000", o.productId);
            assertFalse(o.paid);
            assertEquals(250, device().beans);
        }

        a.findViewById(R.id.tv_recharge_record).performClick();
        Intent records = Host.nextStarted(a, 1000);
        assertEquals(MoneyRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("01", records.getStringExtra("type"));
        a.findViewById(R.id.tv_enter_1).performClick();
        assertEquals("01", Host.nextStarted(a, 1000).getStringExtra("type"));
    }
}
