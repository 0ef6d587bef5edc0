/*
 * A list screen that fetches feedback messages, marks them with status 1 in one batch request, and
 * lets the user delete an entry or send a follow-up reply to it. getMessageList loads the list.
 * deleteMessage and postSuggestion both run getMessageList again when they succeed, so the screen
 * always shows fresh server data. Each row nests its own RecyclerView for the messages in that
 * thread. The host activity must be a MessageNotifyActivity, because a successful reply casts
 * mActivity to that type to refresh its counter.
 */
package com.torlaro.activity.nomessage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.activity.MessageNotifyActivity;
import com.torlaro.base.BaseFragment;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.NOfkMessageDataBean;
import com.torlaro.config.QReaderConfig;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NtfkmessageFragment extends BaseFragment {

    private RecyclerView rv_message;

    //消息提示  设置adapter
    private CommonAdapter<NOfkMessageDataBean.DataDTO> commonAdapter;

    /**
     * Starts empty and is only the adapter's initial data; getMessageList hands each fresh server
     * list to the adapter through setDatas rather than filling this list.
     */
    private List<NOfkMessageDataBean.DataDTO> list = new ArrayList<>();

    private String id;

    //系统重建页面时用无参构造恢复
    public NtfkmessageFragment() {
    }

    public NtfkmessageFragment(String id) {
        this.id = id;
    }

    @Override
    protected int setView() {
        // The inflated layout must contain a view with id rv_message, which init looks up.
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void init(View rootView) {
        //消息提示
        rv_message = rootView.findViewById(R.id.rv_message);
        // Nested scrolling and focus are turned off so this list neither handles nested scrolling
        // itself nor takes focus.
        rv_message.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_message.setNestedScrollingEnabled(false);
        rv_message.setFocusable(false);
        // convert runs on every bind and attaches new click listeners each time, so a recycled row
        // always acts on the dataDTO it currently shows.
        commonAdapter = new CommonAdapter<NOfkMessageDataBean.DataDTO>(mActivity, R.layout.fragment_fk_message_item, list) {
            @Override
            protected void convert(ViewHolder holder, NOfkMessageDataBean.DataDTO dataDTO, int position) {
                // The reply button is shown only when fillFlag is exactly 1; any other value hides
                // it, and with it the only way to reach postSuggestion.
                holder.setText(R.id.tv_11,dataDTO.getContent())
                        .setText(R.id.tv_date,dataDTO.getGmtCreate())
                        .setVisible(R.id.btn_recharge,dataDTO.getFillFlag() == 1)
                        .setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Deletion happens only from the dialog's first button; the second
                                // button's callback does nothing.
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
                        })
                        .setOnClickListener(R.id.btn_recharge, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The dialog hands back the text the user typed; the row id is
                                // turned into a string because postSuggestion takes it as one.
                                CommonDialog.showbcwtBottomDialog(mActivity, new CommonDialog.OnShowQSClickListener() {

                                    @Override
                                    public void onSureClick(String string) {
                                        postSuggestion(string,""+dataDTO.getId());
                                    }
                                });
                            }
                        })
                ;

                // A new layout manager and adapter are built on every bind, so the inner list
                // always shows the itemList of the row being bound.
                RecyclerView rv_date = holder.getView(R.id.rv_date);

                rv_date.setLayoutManager(new LinearLayoutManager(mActivity));
                rv_date.setNestedScrollingEnabled(false);
                rv_date.setFocusable(false);
                rv_date.setAdapter(new CommonAdapter<NOfkMessageDataBean.DataDTO.ItemListDTO>(mActivity, R.layout.item_book_fkmessage_item
                        , dataDTO.getItemList()) {
                    @Override
                    protected void convert(ViewHolder holder, NOfkMessageDataBean.DataDTO.ItemListDTO itemListDTO, int position) {
                        TextView tv_book_name = holder.getView(R.id.tv_book_name);
                        String name = "";
                        // A dir of 2 labels the entry with the current user's name from
                        // QReaderConfig; every other dir value uses the fixed official name.
                        if(itemListDTO.getDir() == 2){
                            name = QReaderConfig.getUserime();
                        }else{
                            name = "示例书城官方";
                        }
                        // With name "Ann" and content "hi", the text is "Ann：hi"; the gray span
                        // covers indexes 0 to 3, so only the name is gray, and the full-width
                        // colon and the content keep the view's own color.
                        SpannableStringBuilder style= new SpannableStringBuilder(name + "：" + itemListDTO.getContent());
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#767676")), 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        tv_book_name.setText(style);
                    }
                });
            }
        };
        rv_message.setAdapter(commonAdapter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void getData() {
        // Each time getData runs, the list is fetched again; this is the only place the first load
        // starts.
        getMessageList();
    }

    @Override
    protected void addListener() {

    }

    /**
     * Sends no parameters. On success it marks every returned message and then replaces the
     * adapter data; on failure it only shows a toast and leaves the old rows in place.
     */
    public void getMessageList() {
        Map<String, Object> Param = new HashMap<>();
        HttpClient.getNoLoadingData(mActivity, Constant.querySuggestionListt, Param, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                NOfkMessageDataBean messageBean = JSONUtils.parserObject(result, NOfkMessageDataBean.class);

                // Ids are joined with a trailing comma, so ids 5 and 9 become "5,9,". An empty
                // list gives "", and markMessagesRead is still called with that value.
                String ids = "";
                for (int i = 0; i <messageBean.getData().size() ; i++) {
                    ids = ids + messageBean.getData().get(i).getId()+",";
                }

                // The batch request is fired before the adapter refresh and its outcome is
                // ignored, so rows appear even if it fails.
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
     * Sends newsType 3 and status 2 for one message id, in both the parameter map and the URL
     * query string. Success reloads the whole list.
     */
    public void deleteMessage(int id) {
        Map<String, Object> Param = new HashMap<>();
        Param.put("newsType",3);
        Param.put("status",2);
        Param.put("newsId",id);
        HttpClient.postNoLoadingData(mActivity, Constant.queryMessageNewsStatus+ "?newsType=3&status=2&newsId="+id, Param, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                getMessageList();
            }

            @Override
            public void onError(String error) {
                ToastUtils.show("删除失败");
            }
        });

    }

    /**
     * Posts the reply text for one thread. The raw text goes into the parameter map, and an
     * encoded copy goes into the query string.
     */
    public void postSuggestion(String content,String id) {
        Map<String, Object> Param = new HashMap<>();
        Param.put("content",content);
        Param.put("suggestionId",id);
        // the free text has to be encoded before it goes into the query string
        String encodedContent;
        try {
            // UTF-8 form encoding turns "a b&c" into "a+b%26c", so spaces and ampersands cannot
            // split the query string.
            encodedContent = URLEncoder.encode(String.valueOf(content), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding cannot be used, the unencoded text is sent instead.
            encodedContent = content;
        }
        // On success the host activity's counter is refreshed through getMessageCount("1") before
        // the list reloads. Errors are silent.
        HttpClient.postNoLoadingData(mActivity, Constant.queryPutSuggestionItem+ "?content="+encodedContent+"&suggestionId="+id, Param, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ((MessageNotifyActivity)mActivity).getMessageCount("1");
                getMessageList();
            }

            @Override
            public void onError(String error) {
            }
        });
    }


    /**
     * Sets status 1 for every id in the comma-joined string, in one request. Both results are
     * ignored.
     */
    public void markMessagesRead(String newsIds) {
        Map<String, Object> Param = new HashMap<>();
        Param.put("newsType",3);
        Param.put("status",1);
        Param.put("newsIds",newsIds);
        HttpClient.postNoLoadingData(mActivity, Constant.markNewsStatusBatch+ "?newsType=3&status=1&newsIds="+newsIds, Param, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
            }
            @Override
            public void onError(String error) {
            }
        });
    }


}
