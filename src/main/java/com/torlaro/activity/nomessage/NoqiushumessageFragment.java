/*
 * Shows replies to the user's book requests. getData fetches them from the article-demand list,
 * reports all their ids as read, and puts them into the adapter. Each row shows date, article
 * info, cover, title and description. Tapping a row opens the book's detail screen, with rapid
 * repeat taps dropped. A row's delete button opens a bottom dialog; confirming deletes the entry,
 * refreshes the host activity's count, and reloads. The list request sends newsType 1, while the
 * mark-read and delete requests send newsType 2. The host must be MessageNotifyActivity because of
 * the cast on delete.
 */
package com.torlaro.activity.nomessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.activity.BookDetailActivity;
import com.torlaro.activity.MessageNotifyActivity;
import com.torlaro.base.BaseFragment;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.NoMessageQSBean;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.NoFastClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoqiushumessageFragment extends BaseFragment {
    private String id;
    private RecyclerView rv_message;

    //系统重建页面时用无参构造恢复
    public NoqiushumessageFragment() {
    }

    public NoqiushumessageFragment(String id) {
        this.id = id;
    }

    /**
     * Starts out as the adapter's empty data and is replaced by setDatas once the fetch returns.
     */
    private List<NoMessageQSBean.DataDTO> list;

    {
        list = new ArrayList<>();
    }

    @Override
    protected void init(View view) {
        rv_message = view.findViewById(R.id.rv_message);
        rv_message.setLayoutManager(new LinearLayoutManager(mActivity));
        // The list scrolls with its parent and can't take focus, so the parent isn't scrolled to
        // it on load.
        rv_message.setNestedScrollingEnabled(false);
        rv_message.setFocusable(false);
        commonAdapter = new CommonAdapter<NoMessageQSBean.DataDTO>(mActivity, R.layout.fragment_qs_message_item, list) {

            @Override
            protected void convert(ViewHolder holder, NoMessageQSBean.DataDTO dataDTO, int pos) {
                holder.setText(R.id.tv_date, dataDTO.getGmtCreate());
                holder.setText(R.id.tv_2, dataDTO.getArticleInfo());
                ImageView infoImg = holder.getView(R.id.iv_1);
                // The cover is loaded on every bind with rounded corners. Unlike the other message
                // list, the image is never hidden.
                GlideUtils.loadRoundImageView5(mActivity, dataDTO.getArticleCover(), infoImg);
                holder.setText(R.id.tv_3, dataDTO.getArticleTitle());
                holder.setText(R.id.tv_4, dataDTO.getDesc());

                holder.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first dialog action deletes the entry by its id.
                        CommonDialog.showDelBottomDialog(mActivity, new CommonDialog.OnShowFXClickListener() {
                            @Override
                            public void onSureClick1() {
                                deleteMessage(dataDTO.getId());
                            }

                            @Override
                            public void onSureClick2() {

                            }
                        });
                    }
                });
            }
        };
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Taps that NoFastClickUtils marks as too quick are dropped, so the detail screen
                // isn't opened twice.
                if (NoFastClickUtils.isFastClick())
                    return;
                // The article id is passed as a string extra "book_id", converted by the ""
                // prefix.
                startActivity(new Intent(mActivity, BookDetailActivity.class).putExtra("book_id", "" + commonAdapter.getDatas().get(position).getArticleId()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_message.setAdapter(commonAdapter);
    }


    private CommonAdapter<NoMessageQSBean.DataDTO> commonAdapter;

    @Override
    protected void getData() {
        // Loading starts here; addListener is empty in this fragment.
        getMessageList();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected int setView() {
        // Shares the coupon list layout that holds rv_message.
        return R.layout.fragment_coupon_list;
    }

    public void getMessageList() {

        Map<String, Object> params = new HashMap<>();
        // newsType 1 is sent on this list request, even though the mark and delete calls below use
        // 2.
        params.put("newsType", 1);
        HttpClient.getNoLoadingData(mActivity, Constant.queryArticleDemandList, params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                NoMessageQSBean bean = JSONUtils.parserObject(result, NoMessageQSBean.class);
                String ids = "";
                // Builds a comma-separated id string with a trailing comma. Ids 3 and 5 give
                // "3,5,".
                for (int i = 0; i < bean.getData().size(); i++) {
                    ids = ids + bean.getData().get(i).getId() + ",";
                }
                // Reports all fetched ids as read before they are shown. The result is ignored.
                markMessagesRead(ids);
                // Replaces the adapter's data and redraws every row.
                commonAdapter.setDatas(bean.getData());
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    public void deleteMessage(int id) {

        Map map = new HashMap<String, Object>();
        map.put("newsType", 2);
        map.put("status", 2);
        map.put("newsId", id);
        // Status 2 with newsType 2 is sent in both the map and the query string. On success the
        // host's count for "1" is refreshed and the list reloads.
        HttpClient.postNoLoadingData(mActivity, Constant.queryMessageNewsStatus + "?newsType=2&status=2&newsId=" + id, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ((MessageNotifyActivity) mActivity).getMessageCount("1");
                getMessageList();
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    public void markMessagesRead(String id) {

        Map map = new HashMap<String, Object>();
        map.put("newsType", 2);
        map.put("status", 1);
        map.put("newsIds", id);
        // Status 1 with newsType 2 is sent for the comma list in newsIds. Both callbacks are
        // empty.
        HttpClient.postNoLoadingData(mActivity, Constant.markNewsStatusBatch + "?newsType=2&status=1&newsIds=" + id, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String e) {

            }
        });
    }
}
