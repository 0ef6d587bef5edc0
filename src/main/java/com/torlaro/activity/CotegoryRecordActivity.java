/*
 * Shows a paged list of books for the category passed in the launching intent, with
 * pull-to-refresh and load-more driving the fetches. onCreate wires the views and adapter, then
 * requests page 1. onRefresh resets the page counter to 1 and onLoadMore increments it; both then
 * call getBookListData, whose callback appends the returned rows to the shared listBeans and hands
 * them to the adapter. The page_namber field is the only record of which page was last asked for.
 */
package com.torlaro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookListDataBean;
import com.torlaro.bean.BookMallfRecomBean;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.barutils.BarUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CotegoryRecordActivity extends QReaderBaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private CommonAdapter<BookListDataBean> adapter;
    /**
     * Page last requested, starting at 1. onLoadMore increments it before the request and the
     * error callback steps it back.
     */
    int page_namber = 1;

    /**
     * Backing list shared with the adapter. It is cleared only when page 1 is requested; each
     * later page's rows are appended.
     */
    private List<BookListDataBean> listBeans = new ArrayList<>();
    private RecyclerView recycler_view;
    private ImageView iv_back;
    private TextView tv_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei_record);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        // Above API 23 the bar is white with dark icons; otherwise BarUtils.setStatusBarAlpha is
        // used instead.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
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
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The title extra is optional; when it is missing or empty, the layout's own title text
        // stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            tv_title.setText(getIntent().getStringExtra("title"));
        }

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<BookListDataBean>(this, R.layout.item_book_search_resultv2, listBeans) {
            @Override
            protected void convert(ViewHolder holder, BookListDataBean mBean, int position) {
                // Status codes 1 and 3 each get their own label and background. Any other value,
                // including 0, falls to the third label and the green background.
                holder.setText(R.id.tv_book_status, mBean.getStatus() == 1 ? "连载" : (mBean.getStatus() == 3 ? "停更" : "完结"));
                holder.setBackgroundRes(R.id.tv_book_status, mBean.getStatus() == 1 ? R.drawable.bg_btn_red_radisu_3 : (mBean.getStatus() == 3 ? R.drawable.bg_btn_red_radisu_3_tg : R.drawable.bg_btn_green_radisu_3));
                ImageView imageView = holder.getView(R.id.iv_book_cover);
                GlideUtils.loadRoundImageView5(CotegoryRecordActivity.this, mBean.getCoverImg(), imageView);

                TextView bookNameTv = holder.getView(R.id.tv_book_name);
                bookNameTv.setText(mBean.getTitle());
                holder.setText(R.id.tv_book_desc, mBean.getInfo());

                // A recycled row still holds the label view from its previous book, so children
                // are removed before one fresh TextView is added.
                FlexboxLayout flexboxLayout = holder.getView(R.id.fl_book_labels12);
                if (flexboxLayout.getChildCount() > 0) {
                    flexboxLayout.removeAllViews();
                }
                TextView textView = new TextView(CotegoryRecordActivity.this);
                // Joins the author, the status text and the chapter count with " · ", using the
                // same 1 / 3 / other status split as the badge above.
                textView.setText(mBean.getAuthor()+ " · " + (mBean.getStatus() == 1 ? "连载中" : (mBean.getStatus() == 3 ? "停更" : "已完结")) + " · " + mBean.getChapterNum() + "章");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(Color.parseColor("#999999"));
                flexboxLayout.addView(textView);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Opens the book through getBookDetailInfo, passing the tapped row's id turned
                // into a string with + "".
                getBookDetailInfo(adapter.getDatas().get(position).getId() + "");

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recycler_view.setAdapter(adapter);

        // Initial load. The field is 1 here, so getBookListData clears the list first.
        getBookListData(page_namber);
    }

    /**
     * The parameter shadows the page_namber field, which is why the error callback reaches the
     * field through CotegoryRecordActivity.this. Page 1 empties the list and redraws before the
     * request, so a refresh never shows old rows mixed with new ones.
     */
    public void getBookListData(int page_namber) {
        if (page_namber == 1) {
            listBeans.clear();
            adapter.notifyDataSetChanged();
        }
        // Request filters: the category comes from the "category_id" intent extra and the page
        // size from Constant.pageSize, while the other three filters are fixed at 0.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", page_namber);
        map.put("categoryId", getIntent().getStringExtra("category_id"));
        map.put("pageSize", Constant.pageSize);
        map.put("articleStatus", 0);
        map.put("type", 0);
        map.put("wordType", 0);
        HttpClient.postNoLoadingData(this, Constant.categorynovellist, map, new HttpCallBack() {

            @Override
            public void onSuccess(String result) {
                // Both finish calls are made whichever gesture started the request, so either
                // spinner stops.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                BookMallfRecomBean data = JSONUtils.parserObject(result, BookMallfRecomBean.class);
                listBeans.addAll(data.getRows());
                // Once the accumulated count reaches the server total, load-more is turned off.
                // For example, with a total of 45 and 20 rows per page, this happens after the
                // third page adds its last 5 rows (20 + 20 + 5 = 45).
                if (listBeans.size() >= data.getTotal()) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                adapter.setDatas(listBeans);
            }

            @Override
            public void onError(String result) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A failed page is asked for again by the next load-more.
                if (page_namber > 1) {
                    CotegoryRecordActivity.this.page_namber = page_namber - 1;
                }


            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes getBookListData clear the list before fetching.
        page_namber = 1;
        getBookListData(page_namber);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request; onError decrements it again if this page fails.
        page_namber++;
        getBookListData(page_namber);
    }

}
