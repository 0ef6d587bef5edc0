/*
 * Seeds money records on the fake device, opens the record list with type "02", and checks that it
 * shows only this month's type-4 entries, each amount with a sign. The test then picks last month
 * in the date dialog and expects that month's entry. Last, it adds another entry and pulls down to
 * refresh. Records go into the shared device state under the server lock and reach the list
 * through the backend.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class MoneyRecordActivityTest extends BackendTestBase {

    /**
     * Inserts at the head of the device's record list, under the server lock like every device
     * access here; gmtCreate is the ISO day plus a fixed time, in the form "yyyy-MM-dd 09:30:00".
     */
    private static void record(int assetType, String title, String amount, int dir, LocalDate day) {
        DeviceState.Record r = new DeviceState.Record();
        r.assetType = assetType;
        r.title = title;
        r.assetAmount = amount;
        r.recordDir = dir;
        r.gmtCreate = day + " 09:30:00";
        synchronized (server) {
            device().records.add(0, r);
        }
    }

    /**
     * The row must already be laid out, because findViewHolderForAdapterPosition returns null for
     * a position with no bound view holder.
     */
    private static String amount(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_record_amount)).getText().toString();
    }

    @Test
    public void showsOneMonthOfOneTypeAndAnotherMonthOnRequestAndRefreshes() {
        LocalDate today = LocalDate.now();
        LocalDate lastMonth = today.minusMonths(1);
        record(4, "邀请好友奖励", "1.00", 1, today);
        record(4, "提现到微信", "0.30", 2, lastMonth);
        record(1, "充值600书豆", "600", 1, today);
        MoneyRecordActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MoneyRecordActivity.class)
                .putExtra("type", "02").putExtra("title", "余额记录"));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Only one of the three records matches: the type-1 record is excluded by type, and the
        // second type-4 record is dated last month.
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 1, 5000));
        Host.idle(100);
        assertEquals("余额记录", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // Direction 1 is shown with a leading plus; direction 2, checked below, is shown with a
        // minus.
        assertEquals("+1.00", amount(list, 0));

        a.findViewById(R.id.tv_filter_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence the minus one; the day is simply set to 1.
        picker.getDatePicker().updateDate(lastMonth.getYear(), lastMonth.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(50);
        // substring(0, 7) of the ISO date keeps "yyyy-MM", which is the form the filter label
        // shows.
        assertEquals(lastMonth.toString().substring(0, 7), ((TextView) a.findViewById(R.id.tv_filter_date)).getText().toString());
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && "-0.30".equals(amount(list, 0)), 5000));

        // A second last-month type-4 record appears only after the pull-down refresh reloads the
        // month, which takes the count from 1 to 2.
        record(4, "邀请好友奖励", "1.00", 1, lastMonth);
        pullDown(a.findViewById(R.id.refreshLayout));
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 2, 5000));
    }
}
