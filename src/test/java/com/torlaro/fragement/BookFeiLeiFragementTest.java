/*
 * Checks the category tab of the main screen for a reader whose chosen gender is girl. The app is
 * started from splash with that gender saved, the main pager is moved to index 2, and the test
 * waits for the category list to fill from the backend. The list is then laid out by hand so its
 * second row exists. Tapping that row must start the category book list with the row's id and name
 * as extras.
 */
package com.torlaro.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.activity.CotegoryRecordActivity;
import com.torlaro.activity.SplashActivity;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BookFeiLeiFragementTest extends BackendTestBase {

    @Test
    public void categoriesOfMyGenderOpenTheirBookList() {
        // Saving the gender before splash lets splash go straight on to MainActivity, and sets
        // which gender's categories are expected.
        QReaderPrefHelper.setString("local_gender", "girl");
        Activity splash = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // If splash starts nothing within 10 s, nextStarted returns null and launch fails on it.
        MainActivity main = Host.launch(Host.nextStarted(splash, 10000));
        main.viewpager.setCurrentItem(2);
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookFeiLeiFragement) {
                tab = f.getView();
            }
        }
        RecyclerView rv = tab.findViewById(R.id.rv_category);
        // Six is the number of categories the backend returns for this gender.
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 6, 5000));
        // Nothing lays the list out here, and findViewHolderForAdapterPosition returns null for
        // rows that were never bound, so the list is measured and laid out at 720 by 2000 px
        // first.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 2000);
        View second = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("现言", ((TextView) second.findViewById(R.id.tv_category_name)).getText().toString());

        Host.idle(1100); // taps less than a second apart are dropped
        second.performClick();
        Intent list = Host.nextStarted(main, 2000);
        assertEquals(CotegoryRecordActivity.class.getName(), list.getComponent().getClassName());
        // The id travels as a string extra; "22" is the backend's id for this category.
        assertEquals("22", list.getStringExtra("category_id"));
        assertEquals("现言", list.getStringExtra("title"));
    }
}
