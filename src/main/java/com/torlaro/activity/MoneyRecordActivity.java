/*
 * Shows a month-filtered list of asset records fetched from the server, with pull-to-refresh and a
 * month picker. onCreate wires the views, writes the current month into the filter label, and
 * builds a date picker whose choice rewrites that label and reloads. getMoneyRecordData reads the
 * label text and the intent's type to build its query, then replaces the contents of alllist with
 * the reply and hands it to the adapter. The label text is the filter state, so it is set before
 * the first request is made.
 */
package com.torlaro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.MoneyRecordBean;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.barutils.BarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoneyRecordActivity extends QReaderBaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_record_totla;
    private TextView tv_filter_date;
    private RecyclerView recycler_view;
    private CommonAdapter<MoneyRecordBean.MoneyRecordData> commonAdapter;
    private DatePickerDialog datePickerDialog;
    /**
     * The default is replaced in onCreate by the "type" extra; a missing extra leaves it null,
     * which the "01"/"02" checks below treat as neither.
     */
    private String type = "01";
    int page_namber = 1;
    /**
     * The same list instance is given to the adapter and refilled in place on each successful
     * reply.
     */
    private List<MoneyRecordBean.MoneyRecordData> alllist = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    String httpUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        // On API levels above 23 the bar is set white and switched to light mode; older levels
        // take the setStatusBarAlpha path instead.
        if (Build.VERSION.SDK_INT > 23) {
            BarUtils.setStatusBarColor(this, Color.WHITE, 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
         refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        tv_filter_date = findViewById(R.id.tv_filter_date);
        tv_record_totla = findViewById(R.id.tv_record_totla);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("书豆记录");
        // A non-empty "title" extra replaces the default heading.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        type = getIntent().getStringExtra("type");
        httpUrl = Constant.readmoneyrecord;
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 below; months under 10 are zero-padded so the
        // label reads year-MM, e.g. MONTH 2 gives 3 and the text "-03" after the year.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        if (month + 1 < 10) {
            tv_filter_date.setText(year + "-0" + (month + 1));
        } else {
            tv_filter_date.setText(year + "-" + (month + 1));
        }
        // The picker opens on today's date; choosing a month rewrites the label in the same
        // year-MM form and restarts at page 1, so the next request filters by the new month.
        datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year_, int month, int dayOfMonth) {
                if (month + 1 < 10) {
                    tv_filter_date.setText(year_ + "-0" + (month + 1));
                } else {
                    tv_filter_date.setText(year_ + "-" + (month + 1));
                }
                page_namber = 1;
                getMoneyRecordData(page_namber);
            }
        }, year, month, day);
        // Looks up the framework's own "day" spinner id so the day column can be hidden, leaving
        // only year and month to pick. A picker without that spinner keeps its day column.
        int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
        View dayPicker = datePickerDialog.getDatePicker().findViewById(daySpinnerId);
        if (dayPicker != null) {
            dayPicker.setVisibility(View.GONE);
        }
        // Each row shows title, creation time and amount; the status column reads as credited only
        // for type "01" and is set blank otherwise, which also clears any text a reused row still
        // held.
        commonAdapter = new CommonAdapter<MoneyRecordBean.MoneyRecordData>(this, R.layout.item_money_record, alllist) {
            @Override
            protected void convert(ViewHolder holder, MoneyRecordBean.MoneyRecordData record, int position) {
                holder.setText(R.id.tv_record_category_text, record.getTitle());
                holder.setText(R.id.tv_record_date, record.getGmtCreate());
                //recordDir 为 1 表示增加，否则为扣除
                String money = record.getAssetAmount()+"";
                if (record.getRecordDir() == 1) {
                    holder.setText(R.id.tv_record_amount, "+"+money);
                } else {
                    holder.setText(R.id.tv_record_amount, "-"+money);
                }
                if ("01".equals(type)) {
                    holder.setText(R.id.tv_record_status, "已到账");
                    holder.setTextColor(R.id.tv_record_status, Color.parseColor("#999999"));
                } else {
                    holder.setText(R.id.tv_record_status, "");
                }
            }
        };
        recycler_view.setAdapter(commonAdapter);
        tv_filter_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });
        // The initial load uses page 1 and the current-month label set above.
        getMoneyRecordData(page_namber);
    }

    /**
     * Builds the query from type ("01" maps to assetType 1, "02" to 4, anything else including
     * null to 5) and sends the label text as the month.
     */
    public void getMoneyRecordData(int page_namber){
        Map<String,Object> map = new HashMap<>();
        if ("01".equals(type)) {
            map.put("assetType",1);
        } else if("02".equals(type)){
            map.put("assetType",4);
        }else{
            map.put("assetType",5);
        }
        map.put("month",tv_filter_date.getText().toString());
        HttpClient.getNoLoadingData(this, httpUrl, map, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // Both loading indicators are stopped and load-more is marked as having no more
                // data.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.finishLoadMoreWithNoMoreData();
                MoneyRecordBean recordBean = JSONUtils.parserObject(response,MoneyRecordBean.class);
                // Clearing before adding makes each reply replace the rows rather than append to
                // them.
                alllist.clear();
                alllist.addAll(recordBean.getData());
                commonAdapter.setDatas(alllist);
            }
            @Override
            public void onError(String response) {
                // On error the indicators stop and the rows from the last successful reply stay on
                // screen.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page_namber = 1;
        getMoneyRecordData(page_namber);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
