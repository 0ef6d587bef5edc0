/*
 * Ties two lists together: rank names from cached JSON on the left, and the books of the selected
 * rank on the right. mSelectPosition is the state they share. Tapping another name moves it,
 * redraws the names and reloads the books, while pull-to-refresh reloads the books for the same
 * position. Each book load replaces bookList, rebinds bookAdapter and scrolls back to the top, and
 * tapping a book asks the host activity for its details.
 */
package com.torlaro.fragement;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.BaseFragment;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookChanelBeanData;
import com.torlaro.bean.BookListDataBean;
import com.torlaro.bean.BookMallfRecomBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.NoFastClickUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行 tab. The rank lists come from the list SplashActivity cached under "rank_name_list" and are
 * shown down the left side; the books of the selected list are loaded as that list's content.
 */
public class RankingFragement extends BaseFragment implements OnRefreshListener {
    private RecyclerView rv_rank_name;
    private RecyclerView rv_rank_book;
    private SmartRefreshLayout refreshLayout;
    /**
     * Filled once in init and never reloaded, so a refresh fetches new books but not new rank
     * names.
     */
    private List<BookChanelBeanData.DataDTO> rankList = new ArrayList<>();
    private List<BookListDataBean> bookList = new ArrayList<>();
    private CommonAdapter<BookChanelBeanData.DataDTO> rankAdapter;
    private CommonAdapter<BookListDataBean> bookAdapter;
    /** Index of the selected rank list; the first one until another is tapped. */
    private int mSelectPosition = 0;

    @Override
    protected int setView() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected void init(View view) {
        rv_rank_name = view.findViewById(R.id.rv_rank_name);
        rv_rank_book = view.findViewById(R.id.rv_rank_book);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        rankList.clear();
        String rankJson = QReaderPrefHelper.getString("rank_name_list", "");
        if (!TextUtils.isEmpty(rankJson)) {
            BookChanelBeanData bean = JSONUtils.parserObject(rankJson, BookChanelBeanData.class);
            if (bean.getData() != null) {
                rankList.addAll(bean.getData());
            }
        }
        rv_rank_name.setLayoutManager(new LinearLayoutManager(mActivity));
        rankAdapter = new CommonAdapter<BookChanelBeanData.DataDTO>(mActivity, R.layout.item_ranking_name, rankList) {
            @Override
            protected void convert(ViewHolder holder, BookChanelBeanData.DataDTO dataDTO, int position) {
                holder.setText(R.id.tv_rank_name, dataDTO.getName());
                // The selected list is shown on white in the accent colour, the others on grey.
                if (position == mSelectPosition) {
                    holder.setTextColor(R.id.tv_rank_name, Color.parseColor("#FF6A3D"));
                    holder.getView(R.id.tv_rank_name).setBackgroundColor(Color.WHITE);
                } else {
                    holder.setTextColor(R.id.tv_rank_name, Color.parseColor("#666666"));
                    holder.getView(R.id.tv_rank_name).setBackgroundColor(Color.parseColor("#F5F5F5"));
                }
            }
        };
        rankAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A tap on the list that is already selected does nothing, which avoids a
                // duplicate request.
                if (position == mSelectPosition) {
                    return;
                }
                mSelectPosition = position;
                // Rebinds every name so the old selection loses its highlight and the new one
                // gains it.
                rankAdapter.notifyDataSetChanged();
                getRankBooks();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_rank_name.setAdapter(rankAdapter);

        rv_rank_book.setLayoutManager(new LinearLayoutManager(mActivity));
        bookAdapter = new CommonAdapter<BookListDataBean>(mActivity, R.layout.item_ranking_book, bookList) {
            @Override
            protected void convert(ViewHolder holder, BookListDataBean bookListDataBean, int position) {
                // The first three places are shown in the accent colour.
                holder.setText(R.id.tv_rank_no, (position + 1) + "");
                // position is 0-based, so ranks 1 to 3 are positions 0 to 2, and the label shows
                // position + 1.
                holder.setTextColor(R.id.tv_rank_no, position < 3 ? Color.parseColor("#FF6A3D") : Color.parseColor("#999999"));
                ImageView imageView = holder.getView(R.id.iv_book_cover);
                GlideUtils.loadRoundImageView5(mActivity, bookListDataBean.getImage(), imageView);
                holder.setText(R.id.tv_book_name, bookListDataBean.getName());
                holder.setText(R.id.tv_book_desc, bookListDataBean.getInfo());
                // Joins author, status and chapter count with dots: status 1 shows 连载中, 3 shows
                // 停更, and every other value shows 已完结. For example, author A with status 3 and 120
                // chapters gives "A · 停更 · 120章".
                holder.setText(R.id.tv_book_author, bookListDataBean.getAuthor() + " · " + (bookListDataBean.getStatus() == 1 ? "连载中" : (bookListDataBean.getStatus() == 3 ? "停更" : "已完结")) + " · " + bookListDataBean.getChapterNum() + "章");
            }
        };
        bookAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (NoFastClickUtils.isFastClick()) {
                    return;
                }
                // Opening the book is left to the host activity's getBookDetailInfo, which
                // receives the id as text.
                mActivity.getBookDetailInfo(bookAdapter.getDatas().get(position).getId() + "");
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_rank_book.setAdapter(bookAdapter);
        // The first load uses position 0, the first rank list, and runs once both adapters exist.
        getRankBooks();
    }

    /**
     * Loads the books of the selected rank list. A rank list is a content control of the book mall,
     * so its id goes to controlContentMore as "controlId".
     */
    public void getRankBooks() {
        // Covers an empty rank list, including a missing cache; the refresh is still finished so
        // the indicator does not keep spinning.
        if (mSelectPosition >= rankList.size()) {
            refreshLayout.finishRefresh();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Sends the id of the rank list at the selected position; its books arrive as the data
        // list of the reply.
        map.put("controlId", rankList.get(mSelectPosition).getId() + "");
        HttpClient.getNoLoadingData(mActivity, Constant.controlContentMore, map, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                // Stopped before parsing so the indicator ends whatever the reply holds.
                refreshLayout.finishRefresh();
                BookMallfRecomBean bean = JSONUtils.parserObject(data, BookMallfRecomBean.class);
                // Old books are dropped even when the reply has no data, which leaves the
                // right-hand list empty.
                bookList.clear();
                if (bean.getData() != null) {
                    bookList.addAll(bean.getData());
                }
                bookAdapter.setDatas(bookList);
                // After a load the list returns to the top instead of keeping the previous list's
                // scroll position.
                rv_rank_book.scrollToPosition(0);
            }

            @Override
            public void onError(String error) {
                // On failure bookList is left as it was, so after a tap the books of the
                // previously selected list stay shown under the new highlight.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh reloads books for the current mSelectPosition only.
        getRankBooks();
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
