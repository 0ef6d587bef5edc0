/*
 * Launches the coupon list and checks three things: it builds three labelled tabs, selecting the
 * third tab moves the pager to page 2, and the list has no adapter because the page loads no data.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CouponListActivityTest extends BackendTestBase {

    @Test
    public void showsTheThreeCouponTabs() {
        Activity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class));
        TabLayout tabs = a.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("已使用", tabs.getTabAt(1).getText().toString());
        assertEquals("已过期", tabs.getTabAt(2).getText().toString());

        // Selecting the tab drives the ViewPager; the idle lets the page change settle before
        // getCurrentItem is read.
        tabs.getTabAt(2).select();
        Host.idle(100);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        // 列表页不加载数据
        RecyclerView list = a.findViewById(R.id.rv_message);
        assertNull(list.getAdapter());
    }
}
