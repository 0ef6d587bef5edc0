/*
 * Shows the reading-record list page by page, with pull-to-refresh and load-more. pageNumber
 * tracks the last requested page: refresh resets it to 1, load-more advances it before the
 * request, and a failed request steps it back. A page-1 request clears alllist before it is sent,
 * later pages append to it, and the adapter gets the whole list after each success. convert leaves
 * each row as inflated, and the click handlers do nothing.
 */
package com.torlaro.fragement.bookself;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.BaseFragment;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookSelfRecordBean;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookSelfRecordFragement extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private RecyclerView rv;

    /**
     * Every record received since the last page-1 request, shared with the adapter.
     */
    List<BookSelfRecordBean.BookSelfRecordDataBean> alllist = new ArrayList<>();
    private CommonAdapter<BookSelfRecordBean.BookSelfRecordDataBean> bookSelfAdapter;
    private SmartRefreshLayout refreshLayout;
    @Override
    protected int setView() {
        return R.layout.fragment_book_record_self;
    }

    @Override
    protected void init(View view) {
        rv= view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        bookSelfAdapter =new CommonAdapter<BookSelfRecordBean.BookSelfRecordDataBean>(mActivity, R.layout.item_browse_records,alllist) {
            @Override
            protected void convert(ViewHolder holder, BookSelfRecordBean.BookSelfRecordDataBean bean, int i) {

            }
        };
        bookSelfAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv.setAdapter(bookSelfAdapter);

        // The first load asks for page 1, the initial value of pageNumber.
        getBookSelfRecord(pageNumber);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void getBookSelfRecord(int page){
        // Page 1 means a fresh list, so old records are dropped before the request is sent, not
        // when the answer arrives.
        if (page==1){
            alllist.clear();
        }
        Map<String, Object> map = new HashMap<>();
        // The page number and Constant.pageSize go in the POST body under page and page_size.
        map.put("page",page);
        map.put("page_size", Constant.pageSize);
        HttpClient.postData(mActivity, Constant.bookshelfreadrecordlist, map, new HttpCallBack() {
            @Override
            public void onError(String ex) {
                refreshLayout.finishRefresh();
                // Both indicators are stopped, whichever action started the request.
                refreshLayout.finishLoadmore();
                // The failed page is asked for again by the next load-more.
                pageNumber = page - 1;
            }

            @Override
            public void onSuccess(String data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                BookSelfRecordBean bookSelfRecordBean = JSONUtils.parserObject(data,BookSelfRecordBean.class);
                alllist.addAll(bookSelfRecordBean.getList());

                // Load-more is disabled once the accumulated count reaches the value from
                // getPageNum. For example, if getPageNum returns 25, two pages of 20 give 40
                // records, which stops further loading.
                if (alllist.size()>=bookSelfRecordBean.getPageNum()){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                bookSelfAdapter.setDatas(alllist);
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();

    }



    /**
     * Starts at 1, so the first request from init asks for page 1.
     */
    private int pageNumber = 1;

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNumber=1;
        getBookSelfRecord(pageNumber);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number advances before the request and is stepped back if it fails, so the
        // next load-more asks for the same page again.
        ++pageNumber;
        getBookSelfRecord(pageNumber);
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
}
