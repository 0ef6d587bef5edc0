package com.torlaro.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookSelfRecordBean;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.barutils.BarUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryBookReadActivity extends QReaderBaseActivity implements OnRefreshListener, OnLoadMoreListener {
    List<BookSelfRecordBean.BookSelfRecordDataBean> alllist = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private CommonAdapter<BookSelfRecordBean.BookSelfRecordDataBean> bookSelfAdapter;
    private int page_namber = 1;
    private TextView tv_title;
    private TextView tv_enter_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_history);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        if (Build.VERSION.SDK_INT > 23) {
            BarUtils.setStatusBarColor(this, Color.WHITE, 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }


        initView();

    }

    protected void initView() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_title = findViewById(R.id.tv_title);
        tv_enter_1 = findViewById(R.id.tv_enter_1);
        tv_enter_1.setText("清空");
        tv_enter_1.setVisibility(View.VISIBLE);
        tv_title.setText("阅读记录");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_enter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog.showWenXinTiShiDialog(HistoryBookReadActivity.this, new CommonDialog.OnShowFXClickListener() {
                    @Override
                    public void onSureClick2() {
                        HashMap<String, Object> map = new HashMap<>();
                        HttpClient.getNoLoadingData(HistoryBookReadActivity.this, Constant.bookclearReadHistory, map, new HttpCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                finish();
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });
                    }

                    @Override
                    public void onSureClick1() {

                    }
                }, "温馨提示", "确定清空历史记录吗？", "1", "取消", "确定");
            }
        });

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        bookSelfAdapter = new CommonAdapter<BookSelfRecordBean.BookSelfRecordDataBean>(HistoryBookReadActivity.this, R.layout.item_browse_records, alllist) {
            @Override
            protected void convert(ViewHolder holder, final BookSelfRecordBean.BookSelfRecordDataBean bookShelfDataBean, final int position) {
                ImageView iv_book = holder.getView(R.id.iv_book_cover);
                GlideUtils.loadRoundImageView5(HistoryBookReadActivity.this, bookShelfDataBean.getCoverImg(), iv_book);
                holder.setText(R.id.tv_book_name, bookShelfDataBean.getTitle());
                holder.setText(R.id.tv_book_category_chapter, bookShelfDataBean.getInfo());
                holder.setText(R.id.tv_book_browser_time, bookShelfDataBean.getLatestReadTime());
                if (1 == bookShelfDataBean.getShelfFlag()) {
                    holder.setText(R.id.tv_add_to_bookshelf, "已添加");
                    holder.setBackgroundRes(R.id.tv_add_to_bookshelf, R.drawable.bg_read_record_add_to_bookshelf);
                    holder.setTextColor(R.id.tv_add_to_bookshelf, Color.parseColor("#646D75"));
                } else {
                    holder.setText(R.id.tv_add_to_bookshelf, "加书架");
                    holder.setBackgroundRes(R.id.tv_add_to_bookshelf, R.drawable.bg_read_record_un_add_to_bookshelf);
                    holder.setTextColor(R.id.tv_add_to_bookshelf, ContextCompat.getColor(HistoryBookReadActivity.this, R.color.colorAccent));
                }
                holder.setOnClickListener(R.id.fl_add_book_to_bookshelf, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (1 == bookShelfDataBean.getShelfFlag()) {
                            removeBookSelf(bookShelfDataBean.getArticleId() + "", position);
                        } else {
                            addBookSelf(bookShelfDataBean.getArticleId() + "", position);
                        }
                    }
                });
            }
        };
        bookSelfAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                getBookDetailInfo(bookSelfAdapter.getDatas().get(position).getArticleId() + "");

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv.setAdapter(bookSelfAdapter);

        getReadHistory(page_namber);

    }


    /**
     * 获取阅读记录
     */
    public void getReadHistory(int i) {
        HashMap<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData(HistoryBookReadActivity.this, Constant.bookshelfreadrecordlist, map, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                refreshLayout.finishLoadMoreWithNoMoreData();
                BookSelfRecordBean bookSelfRecordBean = JSONUtils.parserObject(data, BookSelfRecordBean.class);
                alllist.clear();
                alllist.addAll(bookSelfRecordBean.getList());
                bookSelfAdapter.setDatas(alllist);

            }

            @Override
            public void onError(String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 删除书架
     */
    public void removeBookSelf(String articleIds, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("articleIds", articleIds);
        HttpClient.getNoLoadingData(HistoryBookReadActivity.this, Constant.bookshelfDatadel, map, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    //1已经添加，0未添加
                    alllist.get(position).setShelfFlag(0);
                    bookSelfAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String msg) {
            }
        });

    }

    /**
     * 增加书架
     */
    public void addBookSelf(String articleId, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", articleId);
        HttpClient.postNoLoadingData(HistoryBookReadActivity.this, Constant.bookshelfDataadd, map, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    //1已经添加，0未添加
                    alllist.get(position).setShelfFlag(1);
                    bookSelfAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String msg) {
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //下拉刷新
        page_namber = 1;
        getReadHistory(page_namber);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        //上拉加载更多
        refreshLayout.finishLoadMore();
        refreshLayout.finishLoadMoreWithNoMoreData();
    }
}
