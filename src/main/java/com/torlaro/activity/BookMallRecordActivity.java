/*
 * Shows the full book list for one content block, identified by the intent's "category_id" extra
 * and sent as controlId. One request returns the whole list, so paging is effectively off: every
 * successful load marks no more data, and onLoadMore only repeats that mark. Pull-to-refresh
 * resets page_namber to 1, which makes getBookListData empty the list before refetching. Tapping a
 * row passes that book's id to getBookDetailInfo.
 */
package com.torlaro.activity;

import android.graphics.Color;
import android.os.Build;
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

public class BookMallRecordActivity extends QReaderBaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * This is only ever 1 in this class, and getBookListData uses it solely to decide whether to
     * clear the list.
     */
    int page_namber = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recycler_view;
    private CommonAdapter<BookListDataBean> adapter;
    private ImageView iv_back;
    private TextView tv_title;
    private List<BookListDataBean> listBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei_record);


        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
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
            public void onClick(View v) {
                finish();
            }
        });
        // The title is replaced only when the extra has text; otherwise the layout's own title
        // remains.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            tv_title.setText(getIntent().getStringExtra("title"));
        }
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<BookListDataBean>(this, R.layout.item_book_search_resultv2, listBeans) {
            @Override
            protected void convert(ViewHolder holder, BookListDataBean bookListDataBean, int position) {
                // Status 1 maps to the serialized label with a red badge, and 3 maps to the paused
                // label with its red variant. Any other value maps to the finished label with a
                // green badge.
                holder.setText(R.id.tv_book_status, bookListDataBean.getStatus() == 1 ? "连载" : (bookListDataBean.getStatus()==3?"停更":"完结"));
                holder.setBackgroundRes(R.id.tv_book_status, bookListDataBean.getStatus() == 1 ? R.drawable.bg_btn_red_radisu_3 : (bookListDataBean.getStatus()==3 ? R.drawable.bg_btn_red_radisu_3_tg: R.drawable.bg_btn_green_radisu_3));
                ImageView imageView = holder.getView(R.id.iv_book_cover);
                GlideUtils.loadRoundImageView5(BookMallRecordActivity.this, bookListDataBean.getImage(), imageView);
                TextView tv_book_name = holder.getView(R.id.tv_book_name);
                tv_book_name.setText(bookListDataBean.getName());
                holder.setText(R.id.tv_book_desc, bookListDataBean.getInfo());
                FlexboxLayout fl_book_labels12 = holder.getView(R.id.fl_book_labels12);
                // Rows are recycled, so the meta line added on an earlier bind must be removed, or
                // each rebind would stack another one.
                if(fl_book_labels12.getChildCount()>0){
                    fl_book_labels12.removeAllViews();
                }
                TextView textView = new TextView(BookMallRecordActivity.this);
                // For example, author A with status 3 and chapterNum 120 gives "A · 停更 · 120章".
                textView.setText(bookListDataBean.getAuthor() + " · " +
                        ( bookListDataBean.getStatus() == 1 ?"连载中" :(bookListDataBean.getStatus()==3?"停更":"已完结")) + " · " + bookListDataBean.getChapterNum() + "章");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setTextColor(Color.parseColor("#999999"));
                fl_book_labels12.addView(textView);
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The id is converted to a string by concatenation before the detail lookup.
                getBookDetailInfo(""+adapter.getDatas().get(position).getId());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        recycler_view.setAdapter(adapter);




        getBookListData(page_namber);
    }

    public void getBookListData(int page) {
        // Clearing and notifying first makes a refresh show an empty list until the reply lands,
        // instead of old rows followed by new ones.
        if (page == 1) {
            listBeans.clear();
            adapter.notifyDataSetChanged();

        }
        Map<String, Object> map = new HashMap<>();
        // No page parameter is sent, so the page argument affects only the clearing above.
        map.put("controlId", getIntent().getStringExtra("category_id"));
        HttpClient.getNoLoadingData(this, Constant.controlContentMore, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Success stops the refresh spinner and disables further load-more, since the
                // reply is treated as the complete list.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
                BookMallfRecomBean bean = JSONUtils.parserObject(result, BookMallfRecomBean.class);
                // Appends to the existing list; because page 1 cleared it first, a refresh does
                // not duplicate rows.
                listBeans.addAll(bean.getData());
                adapter.setDatas(listBeans);
            }

            @Override
            public void onError(String responseString) {
                // On failure both indicators stop but load-more stays enabled, and whatever rows
                // are already shown are kept.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page_namber = 1;
       getBookListData(page_namber);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Nothing further is fetched; the footer is only closed and marked as having no more data.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
