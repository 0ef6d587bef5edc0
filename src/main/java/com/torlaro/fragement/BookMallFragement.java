/*
 * Builds the book mall's channel tabs once, in init, from cached JSON rather than from a request.
 * The parsed channels fill channelList, which the pager adapter reads for its page count, each
 * page's fragment and each tab title. For that reason the list must be filled before the adapter
 * is set, and the tab layout then takes its tabs from the pager.
 */
package com.torlaro.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlaro.R;
import com.torlaro.base.BaseFragment;
import com.torlaro.bean.BookChanelBeanData;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.fragement.bookmall.BookMallChildFragement;
import com.torlaro.httputils.JSONUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城 tab. The channels come from the list SplashActivity cached under "channel_name_list"; each
 * channel is a tab and a BookMallChildFragement page with the channel id.
 */
public class BookMallFragement extends BaseFragment {
    private TabLayout tablayout_channel;
    private ViewPager viewpager_channel;
    /**
     * Shared with ChannelPagerAdapter; position n in the pager is entry n in this list.
     */
    private List<BookChanelBeanData.DataDTO> channelList = new ArrayList<>();

    @Override
    protected int setView() {
        return R.layout.fragment_book_mall;
    }

    @Override
    protected void init(View view) {
        tablayout_channel = view.findViewById(R.id.tablayout_channel);
        viewpager_channel = view.findViewById(R.id.viewpager_channel);
        channelList.clear();
        String channelJson = QReaderPrefHelper.getString("channel_name_list", "");
        // An empty or missing cache gives no channels, so the pager has no pages and no tabs.
        if (!TextUtils.isEmpty(channelJson)) {
            BookChanelBeanData bean = JSONUtils.parserObject(channelJson, BookChanelBeanData.class);
            if (bean.getData() != null) {
                channelList.addAll(bean.getData());
            }
        }
        // The pages are children of this tab, so they live in the child fragment manager.
        viewpager_channel.setAdapter(new ChannelPagerAdapter(getChildFragmentManager()));
        // Runs after setAdapter and builds one tab per page from the adapter's page titles.
        tablayout_channel.setupWithViewPager(viewpager_channel);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void getData() {

    }

    /**
     * One page per channel, titled with the channel name.
     */
    private class ChannelPagerAdapter extends FragmentPagerAdapter {

        public ChannelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The channel id is passed as text; FragmentPagerAdapter calls this only when that
            // page's fragment does not exist yet.
            return BookMallChildFragement.newInstance(channelList.get(position).getId() + "");
        }

        @Override
        public int getCount() {
            return channelList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channelList.get(position).getName();
        }
    }
}
