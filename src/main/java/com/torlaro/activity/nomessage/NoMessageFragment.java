/*
 * Shows messages of type 1. init builds the RecyclerView and adapter, and addListener starts
 * getMessageList. That call fetches the messages, reports all their ids as read, then puts them
 * into the adapter. A row's delete button opens a bottom dialog; confirming deletes the message,
 * asks the host activity to refresh its count, and reloads the list. Tapping a row routes by the
 * message's jump type and target. The host activity must be MessageNotifyActivity, because the
 * delete callback casts to it.
 */
package com.torlaro.activity.nomessage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.activity.MessageNotifyActivity;
import com.torlaro.base.BaseFragment;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.NoMessageListBean;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.RouerSkipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoMessageFragment extends BaseFragment {
    private String id;
    private RecyclerView rv_message;

    //系统重建页面时用无参构造恢复
    public NoMessageFragment() {
    }

    public NoMessageFragment(String id) {
        this.id = id;
    }

    /**
     * Empty list handed to the adapter so it starts with no rows; setDatas later replaces it with
     * the fetched data.
     */
    private List<NoMessageListBean.DataDTO> list;

    {
        list = new ArrayList<>();
    }

    @Override
    protected void init(View view) {
        rv_message = view.findViewById(R.id.rv_message);
        // Nested scrolling is off and the list can't take focus, so it scrolls with its parent and
        // won't pull the view to itself on load.
        rv_message.setNestedScrollingEnabled(false);
        rv_message.setFocusable(false);
        rv_message.setLayoutManager(new LinearLayoutManager(mActivity));
        commonAdapter = new CommonAdapter<NoMessageListBean.DataDTO>(mActivity, R.layout.fragment_message_item, list) {

            @Override
            protected void convert(ViewHolder holder, NoMessageListBean.DataDTO bean, int pos) {
                holder.setText(R.id.tv_shijian, bean.getGmtCreate());
                holder.setText(R.id.tv_title1, bean.getTitle());
                holder.setText(R.id.tv_title2, bean.getDescription());
                ImageView iv_hd_message = holder.getView(R.id.iv_hd_message);
                // An empty cover URL hides the image. The Glide load below still runs either way.
                if (TextUtils.isEmpty(bean.getCoverImg())) {
                    iv_hd_message.setVisibility(View.GONE);
                } else {
                    iv_hd_message.setVisibility(View.VISIBLE);
                }
                // Jump type "0" hides the divider and the second row. Any other value shows them,
                // since the row can be tapped to jump.
                if (bean.getJumpType().equals("0")) {
                    holder.setVisible(R.id.view1, false);
                    holder.setVisible(R.id.llyt_2, false);
                } else {
                    holder.setVisible(R.id.view1, true);
                    holder.setVisible(R.id.llyt_2, true);
                }

                GlideUtils.loadRoundImageView5(mActivity, bean.getCoverImg(), iv_hd_message);

                holder.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the first dialog action deletes; the second does nothing.
                        CommonDialog.showDelBottomDialog(mActivity, new CommonDialog.OnShowFXClickListener() {
                            @Override
                            public void onSureClick1() {
                                deleteMessage(bean.getId());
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
                // Reads from getDatas so the position matches the list most recently set. The jump
                // type is turned into a string by the "" prefix.
                RouerSkipUtils.goADSkipUtils(mActivity, "" + commonAdapter.getDatas().get(position).getJumpType(), commonAdapter.getDatas().get(position).getJumpTarget());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rv_message.setAdapter(commonAdapter);

    }

    private CommonAdapter<NoMessageListBean.DataDTO> commonAdapter;

    @Override
    protected void getData() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void addListener() {

        // Loading starts here, not in getData, which is empty in this fragment.
        getMessageList();
    }

    @Override
    protected int setView() {
        // Reuses the coupon list layout, which holds the rv_message view.
        return R.layout.fragment_coupon_list;
    }

    public void getMessageList() {

        Map<String, Object> params = new HashMap<>();
        params.put("newsType", 1);
        HttpClient.getNoLoadingData(mActivity, Constant.queryMessageNewsList, params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                NoMessageListBean bean = JSONUtils.parserObject(result, NoMessageListBean.class);
                String ids = "";
                // Builds a comma-separated id string with a trailing comma. Ids 7 and 9 give
                // "7,9,".
                for (int i = 0; i < bean.getData().size(); i++) {
                    ids = ids + bean.getData().get(i).getId() + ",";
                }

                // Every fetched message is reported as read before it is shown. Both callbacks of
                // that request are empty, so a failure changes nothing on screen.
                markMessagesRead(ids);
                // setDatas replaces the adapter's list, and notifyDataSetChanged redraws every
                // row.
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
        map.put("newsType", 1);
        map.put("status", 2);
        map.put("newsId", id);
        // Status 2 with newsType 1 is sent both in the body map and in the query string. On
        // success the host's count for "1" is refreshed and the list is fetched again.
        HttpClient.postNoLoadingData(mActivity, Constant.queryMessageNewsStatus + "?newsType=1&status=2&newsId=" + id, map, new HttpCallBack() {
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

    /**
     * Status 1 with newsType 1 is sent for the whole comma list in newsIds. Nothing is done on
     * either result.
     */
    public void markMessagesRead(String id) {

        Map map = new HashMap<String, Object>();
        map.put("newsType", 1);
        map.put("status", 1);
        map.put("newsIds", id);
        HttpClient.postNoLoadingData(mActivity, Constant.markNewsStatusBatch + "?newsType=1&status=1&newsIds=" + id, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String e) {

            }
        });
    }


}
