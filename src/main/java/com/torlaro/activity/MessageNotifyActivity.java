package com.torlaro.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlaro.R;
import com.torlaro.activity.nomessage.NoMessageFragment;
import com.torlaro.activity.nomessage.NoqiushumessageFragment;
import com.torlaro.activity.nomessage.NtfkmessageFragment;
import com.torlaro.activity.nomessage.NttjmessageFragment;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.bean.NoMessageCount;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.barutils.BarUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageNotifyActivity extends QReaderBaseActivity {
    private String[] TAB_TITLES = new String[]{"通知", "求书", "推荐", "反馈"};
    private List<Fragment> TAB_FRAGMENTS = new ArrayList<>();

    private ViewPager view_pager;
    private TabLayout tablayout;
    NoMessageCount messageCount;
    private TextView tv_title;
    int indexPosition = 0;
    int positionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_noti_list);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        if (Build.VERSION.SDK_INT > 23) {
            BarUtils.setStatusBarColor(this, Color.WHITE, 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }


        TAB_FRAGMENTS.add(new NoMessageFragment("0"));
        TAB_FRAGMENTS.add(new NoqiushumessageFragment("1"));
        TAB_FRAGMENTS.add(new NttjmessageFragment("2"));
        TAB_FRAGMENTS.add(new NtfkmessageFragment("3"));
        tablayout = findViewById(R.id.tablayout);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("消息");

        view_pager = findViewById(R.id.view_pager);
        view_pager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tablayout.setupWithViewPager(view_pager, false);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indexPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        //监听选中事件，改变文字颜色
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //消息数量返回前标签还没有自定义视图
                if (tab.getCustomView() == null) {
                    return;
                }
                tab.getCustomView().findViewById(R.id.textview).setSelected(true);//选中
                TextView tabView = tab.getCustomView().findViewById(R.id.textview);
                tabView.setTextColor(Color.parseColor("#FF2742"));
                tabView.setGravity(Gravity.CENTER);
                tabView.invalidate();


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                tab.getCustomView().findViewById(R.id.textview).setSelected(false);
                TextView tabView = tab.getCustomView().findViewById(R.id.textview);
                tabView.setGravity(Gravity.CENTER);
                tabView.setTextColor(Color.parseColor("#333333"));
                tabView.invalidate();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        getMessageCount("0");

    }


    /**
     * 获取消息数量
     */
    public void getMessageCount(String type) {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.queryMessageCount, map, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                messageCount = JSONUtils.parserObject(data, NoMessageCount.class);
                //标签还没有自定义视图（首次获取失败）时先建视图
                if ("1".equals(type) && tablayout.getTabAt(0).getCustomView() != null) {
                    for (int i = 0; i < TAB_TITLES.length; i++) {
                        TextView tv_value = tablayout.getTabAt(i).getCustomView().findViewById(R.id.textview_value);
                        if (i == 0) {
                            if (messageCount.getData().getNotifyCount() > 0) {
                                tv_value.setText(messageCount.getData().getNotifyCount() + "");
                            } else {
                                tv_value.setVisibility(View.GONE);
                            }
                        } else if (i == 1) {
                            if (messageCount.getData().getArticleDemandCount() > 0) {
                                tv_value.setText(messageCount.getData().getArticleDemandCount() + "");
                            } else {
                                tv_value.setVisibility(View.GONE);
                            }
                        } else if (i == 2) {
                            if (messageCount.getData().getRecommendCount() > 0) {
                                tv_value.setText(messageCount.getData().getRecommendCount() + "");
                            } else {
                                tv_value.setVisibility(View.GONE);
                            }
                        } else if (i == 3) {
                            if (messageCount.getData().getSuggestionCount() > 0) {
                                tv_value.setText(messageCount.getData().getSuggestionCount() + "");
                            } else {
                                tv_value.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < TAB_TITLES.length; i++) {
                        tablayout.getTabAt(i).setText(TAB_TITLES[i]);//设置文本
                        tablayout.getTabAt(i).setCustomView(makeTabViewText(i));//设置视图
                    }
                    if (positionIndex == -1) {
                        positionIndex = 0;
                    }
                    view_pager.setCurrentItem(positionIndex);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    //返回自定义Tab的视图
    private View makeTabViewText(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_text_value, null);
        TextView tv = view.findViewById(R.id.textview);
        TextView tv_value = view.findViewById(R.id.textview_value);
        //当前选中的tab高亮
        if (indexPosition == position) {
            tv.setTextColor(Color.parseColor("#FF2742"));
        }
        tv.setText(TAB_TITLES[position]);
        if (position == 0) {
            if (messageCount.getData().getUnReadNotifyCount() > 0) {
                tv_value.setText(messageCount.getData().getUnReadNotifyCount() + "");
                if (positionIndex == -1) {
                    positionIndex = position;
                }
            } else {
                tv_value.setVisibility(View.GONE);
            }
        } else if (position == 1) {
            if (messageCount.getData().getUnReadArticleDemandUnReadCount() > 0) {
                tv_value.setText(messageCount.getData().getUnReadArticleDemandUnReadCount() + "");
                if (positionIndex == -1) {
                    positionIndex = position;
                }
            } else {
                tv_value.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            if (messageCount.getData().getUnReadRecommendCount() > 0) {
                tv_value.setText(messageCount.getData().getUnReadRecommendCount() + "");
                if (positionIndex == -1) {
                    positionIndex = position;
                }
            } else {
                tv_value.setVisibility(View.GONE);
            }
        } else if (position == 3) {
            if (messageCount.getData().getUnReadSuggestionCount() > 0) {
                tv_value.setText(messageCount.getData().getUnReadSuggestionCount() + "");
                if (positionIndex == -1) {
                    positionIndex = position;
                }
            } else {
                tv_value.setVisibility(View.GONE);
            }
        }
        tv_value.setTextColor(getResources().getColor(R.color.white));
        return view;
    }


    private class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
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

        //标题由自定义Tab视图显示，这里返回空
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }


}
