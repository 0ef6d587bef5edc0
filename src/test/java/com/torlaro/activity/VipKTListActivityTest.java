/*
 * Test of the VIP record list. It seeds the backend with two records of asset type 2, a purchase
 * and a sign-in gift, and checks the labels on each row. The text() helper reads a TextView inside
 * a row.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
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

public class VipKTListActivityTest extends BackendTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsVipPurchasesAndGiftsOfEveryMonth() {
        synchronized (server) {
            DeviceState.Record buy = new DeviceState.Record();
            buy.assetType = 2;
            buy.title = "开通年卡";
            buy.gmtCreate = "2024-05-01 10:00:00";
            buy.assetAmount = "365";
            buy.recordType = "1";
            buy.productName = "年卡(365天)";
            buy.paymentTypeName = "支付宝";
            buy.orderAmount = "128.00";
            buy.oriPrice = "360.00";
            DeviceState.Record gift = new DeviceState.Record();
            gift.assetType = 2;
            gift.title = "连续签到奖励";
            // The gift gets today's date and the purchase an older fixed one. The gift is added
            // first and is expected at position 0.
            gift.gmtCreate = java.time.LocalDate.now() + " 08:00:00";
            gift.assetAmount = "1";
            gift.recordType = "4";
            device().records.add(gift);
            device().records.add(buy);
        }
        VipKTListActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), VipKTListActivity.class));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 2, 5000));
        // Lets layout bind both rows before their holders are looked up.
        Host.idle(100);
        View giftRow = list.findViewHolderForAdapterPosition(0).itemView;
        // A gift row (recordType "4") shows the days given and hides the payment-method line.
        assertEquals("赠送天数：1", text(giftRow, R.id.tv_3));
        assertEquals(View.GONE, giftRow.findViewById(R.id.tv_4).getVisibility());
        View buyRow = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("开通年卡", text(buyRow, R.id.tv_1));
        // A purchase row (recordType "1") shows the product name, the payment method, the paid
        // amount, and the original price with a ¥ prefix.
        assertEquals("购买天数：年卡(365天)", text(buyRow, R.id.tv_3));
        assertEquals("支付方式：支付宝", text(buyRow, R.id.tv_4));
        assertEquals("128.00", text(buyRow, R.id.tv_jg));
        assertEquals("¥360.00", text(buyRow, R.id.tv_yj));
    }
}
