/*
 * A list screen of recommendation messages. Rows with subType 22 show a single featured book, and
 * rows with subType 21 show a horizontal strip of book covers. getMessageList fetches messages
 * with newsType 2, sends all their ids in one status-1 request with newsType 1, and then refreshes
 * the adapter. Tapping a row passes its jumpType and jumpTarget to RouerSkipUtils, and tapping a
 * book opens BookDetailActivity with the book id. Deleting a message asks the host
 * MessageNotifyActivity to refresh its counter and then reloads the list.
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
import com.torlaro.bean.NoMessagetjBean;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.NoFastClickUtils;
import com.torlaro.utils.RouerSkipUtils;
import com.torlaro.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NttjmessageFragment extends BaseFragment {

    private RecyclerView rv_message;

    //消息提示  设置adapter
    private CommonAdapter<NoMessagetjBean.DataDTO> commonAdapter;

    /**
     * Starts empty and is only the adapter's initial data; each load replaces the adapter's data
     * through setDatas instead of filling this list.
     */
    private List<NoMessagetjBean.DataDTO> list = new ArrayList<>();

    private String id;

    //系统重建页面时用无参构造恢复
    public NttjmessageFragment() {
    }

    public NttjmessageFragment(String id) {
        this.id = id;
    }

    @Override
    protected int setView() {
        // The layout is the same one NtfkmessageFragment uses, and it must contain rv_message.
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void init(View rootView) {
        //消息提示
        rv_message = rootView.findViewById(R.id.rv_message);
        rv_message.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_message.setNestedScrollingEnabled(false);
        rv_message.setFocusable(false);


        commonAdapter = new CommonAdapter<NoMessagetjBean.DataDTO>(mActivity, R.layout.fragment_tj_message_item, list) {
            @Override
            protected void convert(ViewHolder holder, NoMessagetjBean.DataDTO dataDTO, int position) {
                // Only subType 22 gets the featured icon and label; 21 and every other value get
                // the ranking icon and label.
                holder.setImageResource(R.id.iv_1,dataDTO.getSubType() == 22 ? R.mipmap.icon_no_bk : R.mipmap.icon_no_rm);
                holder.setText(R.id.tv_1,dataDTO.getSubType() == 22 ? "爆款推荐" : "热门榜单");

                holder.setText(R.id.tv_2,dataDTO.getTitle());
                holder.setText(R.id.tv_sj,dataDTO.getGmtCreate());
                holder.setText(R.id.tv_3,dataDTO.getDescription());

                // The featured block shows only for 22 and the cover strip only for 21, so any
                // other subType hides both blocks.
                holder.setVisible(R.id.llyt_bk,dataDTO.getSubType() == 22);
                holder.setVisible(R.id.rv_message_tj,dataDTO.getSubType() == 21);

                // jumpType is compared as a string and must be non-null. "0" hides the divider and
                // link row, but a row tap still forwards it to goADSkipUtils.
                if (dataDTO.getJumpType().equals("0")){
                    holder.setVisible(R.id.view1,false);
                    holder.setVisible(R.id.llyt_2,false);
                }else {
                    holder.setVisible(R.id.view1,true);
                    holder.setVisible(R.id.llyt_2,true);
                }
                // The delete listener is attached again on every bind, so it always captures the
                // row currently shown.
                holder.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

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



                // Any subType other than 21 falls into the else branch, which reads
                // articles.get(0), so those rows need at least one article. For example, subType
                // 23 binds its first article into the hidden featured block.
                if(dataDTO.getSubType() == 21){
                    RecyclerView rv_message_tj = holder.getView(R.id.rv_message_tj);
                    // A new horizontal layout manager and cover adapter are created on every bind
                    // of a subType 21 row.
                    LinearLayoutManager manager = new LinearLayoutManager(mActivity);
                    //设置为横向
                    manager.setOrientation(RecyclerView.HORIZONTAL);

                    rv_message_tj.setLayoutManager(manager);
                    rv_message_tj.setNestedScrollingEnabled(false);
                    rv_message_tj.setFocusable(false);

                    CommonAdapter<NoMessagetjBean.DataDTO.ArticlesDTO> adapter = new CommonAdapter<NoMessagetjBean.DataDTO.ArticlesDTO>(mActivity,R.layout.item_book_nomessage_item_3_1_h,
                            dataDTO.getArticles()) {
                        @Override
                        protected void convert(ViewHolder holder, NoMessagetjBean.DataDTO.ArticlesDTO articlesDTO, int position) {
                            ImageView iv_book_cover = holder.getView(R.id.iv_book_cover);
                            GlideUtils.loadRoundImageView5( mActivity,  articlesDTO.getCover(), iv_book_cover);
                        }
                    };

                    // This listener belongs to the inner cover adapter; a cover tap opens book
                    // details rather than the row's jump target.
                    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // A tap is ignored whenever isFastClick reports true, so quick
                            // repeated taps do not open several detail screens.
                            if (NoFastClickUtils.isFastClick()){
                                return;
                            }
                            // The book id is passed as a string extra under "book_id"; position
                            // indexes this row's articles, not the outer list.
                            startActivity(new Intent(mActivity, BookDetailActivity.class).putExtra("book_id","" + adapter.getDatas().get(position).getId()));
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                    rv_message_tj.setAdapter(adapter);
                }else {
                    ImageView iv_2 = holder.getView(R.id.iv_2);
                    GlideUtils.loadRoundImageView5(mActivity,dataDTO.getArticles().get(0).getCover(),iv_2);
                    holder.setText(R.id.tv_4,dataDTO.getArticles().get(0).getTitle());
                    holder.setText(R.id.tv_5,dataDTO.getArticles().get(0).getDesc());
                    // Tapping the featured block opens the first article's book, with the same
                    // fast-click guard as the cover strip.
                    holder.setOnClickListener(R.id.llyt_bk, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NoFastClickUtils.isFastClick()){
                                return;
                            }
                            startActivity(new Intent(mActivity, BookDetailActivity.class).putExtra("book_id","" + dataDTO.getArticles().get(0).getId()));
                        }
                    });
                }


            }
        };
        // A row tap forwards that row's jumpType as a string and its jumpTarget, even when
        // jumpType is "0" and the link row is hidden.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                RouerSkipUtils.goADSkipUtils(mActivity,""+commonAdapter.getDatas().get(position).getJumpType(),commonAdapter.getDatas().get(position).getJumpTarget());

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        rv_message.setAdapter(commonAdapter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void getData() {
        // Each time getData runs, the list is fetched again.
        getMessageList();
    }

    @Override
    protected void addListener() {

    }

    /**
     * The fetch asks for newsType 2, but the delete and batch-status requests below send newsType
     * 1. On failure only a toast appears and the old rows stay.
     */
    public void getMessageList() {
        Map<String, Object> Param = new HashMap<>();
        Param.put("newsType",2);
        HttpClient.getNoLoadingData(mActivity, Constant.queryMessageNewsList, Param, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                NoMessagetjBean messageBean = JSONUtils.parserObject(result, NoMessagetjBean.class);


                // Ids are joined with a trailing comma: 3 and 7 give "3,7,", and an empty list
                // gives "", which is still sent.
                String ids = "";
                for (int i = 0; i <messageBean.getData().size() ; i++) {
                    ids = ids + messageBean.getData().get(i).getId()+",";
                }

                // Sent before the adapter refresh, with its result ignored, so a failure here does
                // not stop the rows from showing.
                markMessagesRead(ids);

                commonAdapter.setDatas(messageBean.getData());
                commonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                ToastUtils.show("加载失败");
            }
        });
    }


    /**
     * Sends newsType 1, status 2 and the message id, in both the map and the query string. Success
     * refreshes the host activity's counter through getMessageCount("1") and then reloads the
     * list; failure shows a toast.
     */
    public void deleteMessage(int id) {
        Map<String, Object> Param = new HashMap<>();
        Param.put("newsType",1);
        Param.put("status",2);
        Param.put("newsId",id);
        HttpClient.postNoLoadingData(mActivity, Constant.queryMessageNewsStatus+ "?newsType=1&status=2&newsId="+id, Param, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ((MessageNotifyActivity)mActivity).getMessageCount("1");
                getMessageList();
            }

            @Override
            public void onError(String error) {
                ToastUtils.show("删除失败");
            }
        });

    }


    /**
     * Sets status 1 for all ids in the comma-joined string with newsType 1, in one request; both
     * callbacks are empty.
     */
    public void markMessagesRead(String newsIds) {
        Map<String, Object> Param = new HashMap<>();
        Param.put("newsType",1);
        Param.put("status",1);
        Param.put("newsIds",newsIds);
        HttpClient.postNoLoadingData(mActivity, Constant.markNewsStatusBatch+ "?newsType=1&status=1&newsIds="+newsIds, Param, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }


}
