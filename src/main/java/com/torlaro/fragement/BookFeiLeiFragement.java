/*
 * Shows book categories in a three-column grid with pull-to-refresh. init wires the views and
 * adapter, then loads the list once; each refresh repeats the same request. A successful reply
 * replaces the shared listBeans in place and rebinds the adapter, and both success and failure end
 * the refresh indicator. Tapping a cell passes that category's id and name on to the next screen.
 */
package com.torlaro.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.activity.CotegoryRecordActivity;
import com.torlaro.base.BaseFragment;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.FavoriteLableBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.NoFastClickUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类 tab. Lists the categories of the reading gender chosen at start-up and opens the books of a
 * category in CotegoryRecordActivity.
 */
public class BookFeiLeiFragement extends BaseFragment implements OnRefreshListener {
    private RecyclerView rv_category;
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter; the request callback clears and refills it in place
     * rather than replacing it.
     */
    private List<FavoriteLableBean.ListBean> listBeans = new ArrayList<>();
    private CommonAdapter<FavoriteLableBean.ListBean> adapter;

    @Override
    protected int setView() {
        return R.layout.fragment_book_fei_lei;
    }

    @Override
    protected void init(View view) {
        rv_category = view.findViewById(R.id.rv_category);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        rv_category.setLayoutManager(new GridLayoutManager(mActivity, 3));
        adapter = new CommonAdapter<FavoriteLableBean.ListBean>(mActivity, R.layout.item_book_fei_lei, listBeans) {
            @Override
            protected void convert(ViewHolder holder, FavoriteLableBean.ListBean listBean, int position) {
                holder.setText(R.id.tv_category_name, listBean.getName());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returns early when NoFastClickUtils.isFastClick reports true, so such taps open
                // nothing.
                if (NoFastClickUtils.isFastClick()) {
                    return;
                }
                // position indexes the adapter's current data, which is listBeans after each load.
                FavoriteLableBean.ListBean listBean = adapter.getDatas().get(position);
                // CotegoryRecordActivity reads the id as a string under "category_id" and shows
                // "title" in its title bar.
                startActivity(new Intent(mActivity, CotegoryRecordActivity.class).putExtra("category_id", listBean.getId() + "").putExtra("title", listBean.getName()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_category.setAdapter(adapter);
        // The first load runs here, after the adapter exists, because the success callback calls
        // adapter.setDatas.
        getCategoryData();
    }

    /**
     * Same category list as the label picker: type "1" for the boy channel, "2" otherwise.
     */
    public void getCategoryData() {
        Map<String, Object> map = new HashMap<>();
        // Any stored value other than exactly "boy", including an empty or missing preference,
        // sends type "2".
        map.put("type", "boy".equals(QReaderPrefHelper.getString("local_gender", "")) ? "1" : "2");
        HttpClient.getNoLoadingData(mActivity, Constant.categoryListData, map, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                // The refresh is finished before parsing, so the indicator stops even if the reply
                // cannot be parsed.
                refreshLayout.finishRefresh();
                FavoriteLableBean bean = JSONUtils.parserObject(data, FavoriteLableBean.class);
                listBeans.clear();
                // A reply without a list leaves the grid empty, because the old items were already
                // cleared.
                if (bean.getList() != null) {
                    listBeans.addAll(bean.getList());
                }
                adapter.setDatas(listBeans);
            }

            @Override
            public void onError(String error) {
                // On failure the previous categories stay on screen; only the refresh indicator is
                // stopped.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the category request using the current gender preference.
        getCategoryData();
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
