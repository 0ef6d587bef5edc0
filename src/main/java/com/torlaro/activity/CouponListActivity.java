/*
 * Shows coupons in three swipeable tabs, each a CouponListFragment built with its own string
 * argument: "0", "1" or "2". MyViewPagerAdapter serves fragments by position from TAB_FRAGMENTS
 * and titles from TAB_TITLES. setupWithViewPager makes the TabLayout mirror the pager.
 */
package com.torlaro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlaro.R;
import com.torlaro.activity.coupon.CouponListFragment;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.utils.barutils.BarUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends QReaderBaseActivity {
    /**
     * Tab titles. getCount uses this array's length, so it must stay the same size as
     * TAB_FRAGMENTS, or getItem will index past the end of the fragment list.
     */
    private String[] TAB_TITLES = new String[]{"全部", "已使用", "已过期" };
    private List<Fragment> TAB_FRAGMENTS = new ArrayList<>();
    private TabLayout tablayout;
    private TextView tv_title;
    private ViewPager view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            BarUtils.setStatusBarColor(this, Color.WHITE, 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        // Fragment order follows TAB_TITLES order: position 0 gets "0", position 1 gets "1" and
        // position 2 gets "2".
        TAB_FRAGMENTS.add(new CouponListFragment("0"));
        TAB_FRAGMENTS.add(new CouponListFragment("1"));
        TAB_FRAGMENTS.add(new CouponListFragment("2"));
        tablayout = findViewById(R.id.tablayout);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("优惠券");
        view_pager = findViewById(R.id.view_pager);
        // The adapter must be set before setupWithViewPager below, since the tabs are built from
        // the adapter's count and page titles.
        view_pager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tablayout.setupWithViewPager(view_pager);
    }
    /**
     * Fragments are created once in onCreate and handed out from the list, so getItem returns the
     * same instance every time for a given position.
     */
    private class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TAB_FRAGMENTS.get(position);
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }
}
