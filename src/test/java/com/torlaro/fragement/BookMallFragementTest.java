/*
 * Checks the book mall's channel tabs and that each channel page loads its own sections. The main
 * screen is reached through splash, the mall fragment is found among its fragments, and the three
 * channel tabs are read. titleUnderBanner finds a channel's child page by its "id" argument, waits
 * for its five sections and lays them out to read the second one's title. Selecting the third tab
 * must move the pager and show that channel's own sections.
 */
package com.torlaro.fragement;

import static com.torlaro.dev.Host.fromSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;

public class BookMallFragementTest extends BackendTestBase {

    /** The title of the section under the banner on the page of channel {@code id}, once its sections are shown. */
    private static String titleUnderBanner(Fragment mall, String id) {
        // Child pages are matched by their "id" argument; a child created without arguments would
        // throw here, and no match leaves page null.
        View page = null;
        for (Fragment child : mall.getChildFragmentManager().getFragments()) {
            if (id.equals(child.getArguments().getString("id"))) {
                page = child.getView();
            }
        }
        RecyclerView rv = page.findViewById(R.id.rv);
        // Each channel page is expected to show five sections; position 0 is the banner, so
        // position 1 is the section under it.
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 5, 5000));
        // A 6000 px height is tall enough for all five sections to be bound, so the holder at
        // position 1 exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 6000);
        return ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void channelsAreTabsEachWithItsOwnSections() {
        MainActivity main = fromSplash();
        Fragment mall = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookMallFragement) {
                mall = f;
            }
        }
        TabLayout tabs = mall.getView().findViewById(R.id.tablayout_channel);
        // The three channels come from the backend's channel list.
        assertEquals(3, tabs.getTabCount());
        assertEquals("精选", tabs.getTabAt(0).getText().toString());
        assertEquals("男生", tabs.getTabAt(1).getText().toString());
        assertEquals("女生", tabs.getTabAt(2).getText().toString());
        assertEquals("每日精选", titleUnderBanner(mall, "1"));

        tabs.getTabAt(2).select();
        // The idle gives the pager time to settle and the newly shown page time to load its
        // sections.
        Host.idle(300);
        assertEquals(2, ((ViewPager) mall.getView().findViewById(R.id.viewpager_channel)).getCurrentItem());
        // Channel id "3" is the page behind the third tab.
        assertEquals("女生精选", titleUnderBanner(mall, "3"));
    }
}
