/*
 * Shows a three-column grid of labels fetched for the locally stored gender and lets the user pick
 * up to MAX_COUNT of them before submitting. Each tap toggles a label's checked flag in listBeans.
 * updateCheckedIds then rebuilds the comma-separated checkedIds string and the button counter from
 * that list, so listBeans holds the selection state. The complete button and the skip link both go
 * through setUserFavoriteLabels, with skip passing an empty id string. A successful post moves on
 * to MainActivity.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.FavoriteLableBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.ActivityManagerUtils;
import com.torlaro.utils.ToastUtils;
import com.torlaro.utils.barutils.BarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadFavoriteLabelsActivity extends QReaderBaseActivity {

    /**
     * Upper bound on selected labels; it is the denominator of the button counter text and is
     * checked in the item click handler.
     */
    private int MAX_COUNT = 5;

    private Button btn_complete;
    private RecyclerView recycler_view;
    /**
     * Comma-separated ids of the checked labels, rebuilt from listBeans by updateCheckedIds; empty
     * means nothing is selected, which the complete button refuses to submit.
     */
    private String checkedIds = "";
    /**
     * Overwritten in onCreate from a preference whose default is empty, so only the exact value
     * "boy" picks the male checked drawable and favoriteType 1. Any other value, including an
     * unset preference, takes the female branch and 2.
     */
    private String mGender = "boy";

    private CommonAdapter<FavoriteLableBean.ListBean> adapter;
    private List<FavoriteLableBean.ListBean> listBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_favorite_labels);
        setBarColorWithoutMargin(Color.parseColor("#00000000"));
        // API levels above 23 get light status bar mode; older devices get the BarUtils alpha call
        // instead.
        if (Build.VERSION.SDK_INT > 23) {
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        btn_complete = findViewById(R.id.btn_complete);
        recycler_view = findViewById(R.id.recycler_view);
        mGender = QReaderPrefHelper.getString("local_gender", "");
        findViewById(R.id.ll_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserFavoriteLabels("");
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submitting with no label picked, so the skip link is the only path that
                // sends an empty selection.
                if (TextUtils.isEmpty(checkedIds)) {
                    ToastUtils.show("请先选择标签");
                    return;
                }
                setUserFavoriteLabels(checkedIds);
            }
        });
        // The adapter is attached only later, once the label request returns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ReadFavoriteLabelsActivity.this, 3);
        recycler_view.setLayoutManager(gridLayoutManager);
        getLabelData();
    }

    /** 获取所有标签数据 */
    private void getLabelData() {
        try {
            Map<String, Object> map = new HashMap<>();
            // Reads the preference again rather than mGender; "boy" sends type 1 and every other
            // value sends 2.
            map.put("type", "boy".equals(QReaderPrefHelper.getString("local_gender", "")) ? "1" : "2");
            HttpClient.getNoLoadingData(this, Constant.categoryListData, map, new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    FavoriteLableBean favoriteLableBeans = JSONUtils.parserObject(s, FavoriteLableBean.class);
                    // Clearing before adding keeps a repeated response from duplicating labels;
                    // the adapter is built over this same list, so checked flags set later live on
                    // these beans.
                    listBeans.clear();
                    listBeans.addAll(favoriteLableBeans.getList());
                    adapter = new CommonAdapter<FavoriteLableBean.ListBean>(ReadFavoriteLabelsActivity.this, R.layout.item_favorite_label, listBeans) {
                        @Override
                        protected void convert(ViewHolder holder, FavoriteLableBean.ListBean label, int position) {
                            holder.setText(R.id.tv_favorite_label, label.getName());
                            if (label.isChecked()) {
                                if ("boy".equals(mGender)) {
                                    holder.setBackgroundRes(R.id.tv_favorite_label, R.drawable.bg_labels_male_checked);
                                } else {
                                    holder.setBackgroundRes(R.id.tv_favorite_label, R.drawable.bg_labels_female_checked);
                                }
                                holder.setTextColor(R.id.tv_favorite_label, Color.WHITE);
                            } else {
                                holder.setBackgroundRes(R.id.tv_favorite_label, R.drawable.bg_labels_unchecked);
                                holder.setTextColor(R.id.tv_favorite_label, Color.parseColor("#999999"));
                            }
                        }
                    };
                    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // An empty checkedIds still splits into one element, so the limit
                            // trips at five existing ids: with 4 checked the length is 4 and a
                            // fifth is allowed, while with 5 checked the length is 5 and the tap
                            // is refused. Unchecking is never limited.
                            String[] idsChecked = checkedIds.split(",");
                            if (listBeans.get(position).isChecked()) {
                                listBeans.get(position).setChecked(false);
                            } else {
                                if (idsChecked.length >= MAX_COUNT) {
                                    ToastUtils.show("最多选择5个标签");
                                    return;
                                }
                                listBeans.get(position).setChecked(true);
                            }
                            // Ids and counter are rebuilt before redrawing so the button text and
                            // the background states match the new flags.
                            updateCheckedIds();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    recycler_view.setAdapter(adapter);
                }

                @Override
                public void onError(String s) {
                }
            });
        } catch (Exception e) {
        }
    }

    /** 设置标签选择数据 */
    private void updateCheckedIds() {
        // Walks every label in list order, so ids follow list order, not tap order; checked ids 3
        // and 8 give "3,8", and the button shows 2 over MAX_COUNT, that is (2/5).
        checkedIds = "";
        int favoriteNum = 0;
        for (int j = 0; j < listBeans.size(); j++) {
            if (listBeans.get(j).isChecked()) {
                favoriteNum++;
                if (TextUtils.isEmpty(checkedIds)) {
                    checkedIds = listBeans.get(j).getId() + "";
                } else {
                    checkedIds = checkedIds + "," + listBeans.get(j).getId();
                }
            }
        }
        btn_complete.setText("完成(" + favoriteNum + "/" + MAX_COUNT + ")");
    }

    /**
     * 设置用户小说标签成功后进入app
     */
    private void setUserFavoriteLabels(final String secondCategoryIds) {
        try {
            Map<String, Object> map = new HashMap<>();
            // favoriteType follows mGender, separately from the type used when loading labels.
            map.put("favoriteType", "boy".equals(mGender) ? "1" : "2");
            map.put("secondCategoryIds", secondCategoryIds);
            HttpClient.postNoLoadingData(ReadFavoriteLabelsActivity.this, Constant.categoryDataSet, map, new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    // On success this calls ActivityManagerUtils.stopAll, then opens MainActivity
                    // with extra type "1"; passing 0,0 to overridePendingTransition turns off the
                    // transition animation. An error response does nothing, leaving the user on
                    // this screen.
                    ActivityManagerUtils.stopAll();
                    startActivity(new Intent(ReadFavoriteLabelsActivity.this, MainActivity.class).putExtra("type", "1"));
                    ReadFavoriteLabelsActivity.this.overridePendingTransition(0, 0);
                }

                @Override
                public void onError(String s) {
                }
            });
        } catch (Exception e) {
        }
    }
}
