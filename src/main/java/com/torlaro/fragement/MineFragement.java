/*
 * A fragment that shows the signed-in user's account page: bean and gold balances, nickname,
 * invite code, avatar, reading channel, VIP state and unread messages. init binds the views,
 * applies text and visibility switches taken from Constant, and asks the server for cache-clearing
 * commands. initData and pull-to-refresh both go through getnewData, which fetches the unread
 * count and the user-center payload, fills the views, stores the VIP flag in QReaderConfig and
 * then attaches the click handlers. Cache and chapter-list cleanup runs on background threads,
 * either when the VIP flag drops from "1" or when the server sends a command ID not already stored
 * in preferences.
 */
package com.torlaro.fragement;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlaro.R;
import com.torlaro.activity.BookReadWebActivity;
import com.torlaro.activity.CheckInActivity;
import com.torlaro.activity.CouponListActivity;
import com.torlaro.activity.FeedbackActivity;
import com.torlaro.activity.MessageNotifyActivity;
import com.torlaro.activity.OpenVipActivity;
import com.torlaro.activity.ReadFavoriteGenderActivity;
import com.torlaro.activity.RechargeShuDouActivity;
import com.torlaro.activity.SystemSettingActivity;
import com.torlaro.activity.ZaiXianQiuShuActivity;
import com.torlaro.application.QReaderApplication;
import com.torlaro.base.BaseFragment;
import com.torlaro.bean.CommandInfoData;
import com.torlaro.bean.NoMessageCount;
import com.torlaro.bean.UserInFoDataBean;
import com.torlaro.config.HReaderPATH;
import com.torlaro.config.QReaderConfig;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.db.dbbean.BookChapListDataBean;
import com.torlaro.db.green.BookChapListDataBeanDao;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.HReaderFileUtils;
import com.torlaro.utils.QQUtil;
import com.torlaro.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnRefreshListener so init can register this fragment on refreshLayout, and a pull
 * gesture then lands in onRefresh.
 */
public class MineFragement extends BaseFragment implements OnRefreshListener{
    private LinearLayout ll_current_gender;
    private LinearLayout ll_message_no;
    private TextView tv_other_share_code;
    private TextView tv_gold_count;
    private TextView tv_shu_dou_count;
    private LinearLayout ll_gold;
    private TextView tv_coupon_count;
    private TextView tv_customer_service_online_time;
    private ImageView iv_avatar;
    private ImageView iv_vip;
    private SmartRefreshLayout refreshLayout;
    private ImageView iv_message;
    private ImageView iv_message_check;
    private TextView tv_message_no;
    private TextView tv_nick_name;
    private TextView tv_invitation_code;
    private TextView tv_copy_invitation_code;
    private TextView tv_customer_qiushu;
    private TextView tv_open_vip;
    private TextView tv_open_vip_title;
    private TextView tv_open_vip_sub_title;
    private TextView tv_current_gender;
    private LinearLayout ll_customer_qiushu;
    private ImageView iv_setting;
    private LinearLayout ll_shu_dou;
    private FrameLayout fl_open_vip;
    private LinearLayout ll_input_invitation_code;
    private TextView btn_sign_in;
    private LinearLayout ll_coupon;
    private LinearLayout llyt_message;
    private LinearLayout ll_feedback;
    private LinearLayout ll_customer_serveice;
    private LinearLayout ll_invite_friends;
    private Handler mHandler;
    private LinearLayout fl_two_small_ad;
    private ImageView iv_book_shop_small_ad_1;
    private ImageView iv_book_shop_small_ad_2;
    private TextView tv_max_re_back;

    /**
     * DAO for cached chapter-list rows, taken from the application's DaoSession in init. Every
     * cleanup thread reads it, so it must be assigned before any cleanup can start.
     */
    private BookChapListDataBeanDao bookChapListDataBeanDao;
    /**
     * Last parsed user-center response, null until the first successful getnewData. The copy
     * handlers, the invitation dialog and addbindShareCode read it when they run, not when they
     * are created, so each one sees the most recent response.
     */
    UserInFoDataBean userInFoDataBean;
    String myFileName = "";

    @Override
    protected int setView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init(View view) {
        iv_book_shop_small_ad_1 = view.findViewById(R.id.iv_book_shop_small_ad_1);
        iv_book_shop_small_ad_2 = view.findViewById(R.id.iv_book_shop_small_ad_2);
        fl_two_small_ad = view.findViewById(R.id.fl_two_small_ad);
        tv_other_share_code = view.findViewById(R.id.tv_other_share_code);
        tv_gold_count = view.findViewById(R.id.tv_gold_count);
        tv_shu_dou_count = view.findViewById(R.id.tv_shu_dou_count);
        ll_gold = view.findViewById(R.id.ll_gold);
        tv_coupon_count = view.findViewById(R.id.tv_coupon_count);
        tv_customer_service_online_time = view.findViewById(R.id.tv_customer_service_online_time);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        iv_vip = view.findViewById(R.id.iv_vip);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        iv_message = view.findViewById(R.id.iv_message);
        iv_message_check = view.findViewById(R.id.iv_message_check);
        llyt_message = view.findViewById(R.id.llyt_message);
        ll_message_no = view.findViewById(R.id.ll_message_no);
        tv_message_no = view.findViewById(R.id.tv_message_no);
        // Registers the refresh listener while views are still being bound; onRefresh later calls
        // finishRefresh on refreshLayout, so this field has to be set first.
        refreshLayout.setOnRefreshListener(this);
        tv_nick_name = view.findViewById(R.id.tv_nick_name);
        tv_invitation_code = view.findViewById(R.id.tv_invitation_code);
        tv_copy_invitation_code = view.findViewById(R.id.tv_copy_invitation_code);
        tv_customer_qiushu = view.findViewById(R.id.tv_customer_qiushu);
        tv_open_vip = view.findViewById(R.id.tv_open_vip);
        tv_open_vip_title = view.findViewById(R.id.tv_open_vip_title);
        tv_max_re_back = view.findViewById(R.id.tv_max_re_back);
        tv_open_vip_sub_title = view.findViewById(R.id.tv_open_vip_sub_title);
        tv_current_gender = view.findViewById(R.id.tv_current_gender);
        ll_customer_qiushu = view.findViewById(R.id.ll_customer_qiushu);
        iv_setting = view.findViewById(R.id.iv_setting);
        ll_shu_dou = view.findViewById(R.id.ll_shu_dou);
        fl_open_vip = view.findViewById(R.id.fl_open_vip);
        ll_feedback = view.findViewById(R.id.ll_feedback);
        ll_input_invitation_code = view.findViewById(R.id.ll_input_invitation_code);
        btn_sign_in = view.findViewById(R.id.btn_sign_in);
        ll_coupon = view.findViewById(R.id.ll_coupon);
        ll_current_gender = view.findViewById(R.id.ll_current_gender);
        ll_customer_serveice = view.findViewById(R.id.ll_customer_serveice);
        ll_invite_friends = view.findViewById(R.id.ll_invite_friends);
        // These texts are read from Constant once, at init, so later changes to those values show
        // only after the view is built again.
        tv_customer_qiushu.setText(Constant.order_quantity);
        tv_customer_service_online_time.setText(Constant.kfwork_time);
        tv_max_re_back.setText(Constant.invite_friend_desc);
        tv_other_share_code.setText(Constant.invite_code_desc);
        // Only the exact string "0" hides the row. Calling equals on the literal means a null
        // value leaves the row visible instead of throwing.
        if("0".equals(Constant.showyqm)){
            ll_input_invitation_code.setVisibility(View.GONE);
        }
        if("0".equals(Constant.showyqhy)){
            ll_invite_friends.setVisibility(View.GONE);
        }

        // Assigned before getCommandInfoData, because the threads that its response may start use
        // this DAO.
        bookChapListDataBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao();
        getCommandInfoData();



    }

    @Override
    protected void addListener() {


    }

    @Override
    protected void getData() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sends an empty parameter map to queryMessageCount without a loading indicator. The label
     * text comes ready-made from the server, and only the numeric total decides the styling.
     * Errors are ignored, so the previous label and colour stay on screen.
     */
    public void getUnreadMessageCount(){
        Map<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData( mActivity, Constant.queryMessageCount, map, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                messageCount = JSONUtils.parserObject(response,NoMessageCount.class);
                tv_message_no.setText(messageCount.getData().getUnReadMessageCountTxt());
                // Example: a total of 3 shows the check icon and turns the text red; a total of 0
                // hides the icon and turns the text grey.
                if(messageCount.getData().getTotalUnreadCount()>0){
                    iv_message_check.setVisibility(View.VISIBLE);
                    tv_message_no.setTextColor(Color.parseColor("#FF2742"));
                }else{
                    iv_message_check.setVisibility(View.GONE);
                    tv_message_no.setTextColor(Color.parseColor("#ff999999"));
                }
            }
            @Override
            public void onError(String responeThrowable) {

            }
        });
    }



    /**
     * Holds the latest unread-count response; it is written only in the getUnreadMessageCount
     * callback.
     */
    NoMessageCount messageCount;

    /**
     * Called at the end of each successful user-center load, so none of these rows responds to
     * taps before the first success. Calling it again on every refresh is harmless, because
     * setOnClickListener replaces the existing listener rather than adding a second one.
     */
    public void initListener() {
        ll_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gold row opens the shared web activity, passing the page address in the
                // "web_url" extra.
                startActivity(new Intent(mActivity, BookReadWebActivity.class).putExtra("web_url",Constant.webViewexchange));
            }
        });
        ll_customer_qiushu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ZaiXianQiuShuActivity.class));
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SystemSettingActivity.class));
            }
        });
        // The avatar and the settings icon open the same settings screen.
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SystemSettingActivity.class));
            }
        });
        ll_shu_dou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, RechargeShuDouActivity.class));
            }
        });
        fl_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, OpenVipActivity.class));
            }
        });
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, CheckInActivity.class));
            }
        });
        ll_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, CouponListActivity.class));
            }
        });
        llyt_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MessageNotifyActivity.class));
            }
        });
        // The unread-count row and the message row both open the message screen.
        ll_message_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MessageNotifyActivity.class));
            }
        });
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, FeedbackActivity.class));
            }
        });
        // The dialog reads userInFoDataBean. This listener is attached only after a successful
        // load, so that field is already set whenever a tap can happen.
        ll_input_invitation_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBindOtherShareCodeDialog();
            }
        });
        ll_current_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ReadFavoriteGenderActivity.class));
            }
        });
        ll_customer_serveice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service does not start an activity here; it passes the host activity to
                // QQUtil.openQQ.
                QQUtil.openQQ(mActivity);
            }
        });
        ll_invite_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same web activity as the gold row, opened on the invite-friends address instead.
                startActivity(new Intent(mActivity, BookReadWebActivity.class).putExtra("web_url",Constant.webVieinviteFriend));
            }
        });
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The spinner started by the pull is stopped inside getnewData's callbacks, not here.
        getnewData();
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        getnewData();
    }
    /**
     * Returns early when the fragment is not attached, so no request is sent and no view is
     * touched. Otherwise it starts two separate requests, unread count and user center, whose
     * callbacks may arrive in either order.
     */
    public void getnewData() {
         if(!isAdded()){
             return;
         }
        getUnreadMessageCount();
        Map<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData( mActivity, Constant.userCenter, map, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // finishRefresh is called on success and on error, so the indicator never keeps
                // spinning.
                refreshLayout.finishRefresh();
                userInFoDataBean = JSONUtils.parserObject(response,UserInFoDataBean.class);
                // Concatenating with "" hands setText a string whatever type the getter returns.
                tv_shu_dou_count.setText(""+userInFoDataBean.getData().getBeanNum());
                tv_gold_count.setText(""+userInFoDataBean.getData().getGoldNum());
                tv_nick_name.setText(userInFoDataBean.getData().getNickName());
                // The label shows the code after a fixed prefix, but both copy handlers place only
                // the bare code on the clipboard.
                tv_invitation_code.setText("邀请码"+ userInFoDataBean.getData().getInviteCode());
                // This copy handler is attached again on every successful load.
                tv_copy_invitation_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            clipData = ClipData.newPlainText("Label", userInFoDataBean.getData().getInviteCode());
                        }
                        cmb.setPrimaryClip(clipData);
                        ToastUtils.show("复制成功");
                    }
                });
                // The code label itself also copies the code, so a tap on either view gives the
                // same result.
                tv_invitation_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData;
                        clipData = ClipData.newPlainText("Label", userInFoDataBean.getData().getInviteCode());
                        cmb.setPrimaryClip(clipData);
                        ToastUtils.show("复制成功");
                    }
                });
                GlideUtils.loadAvatarRoundImageView(mActivity,userInFoDataBean.getData().getAvatar(),iv_avatar);
                // A gender value of "1" picks the first channel label; any other value, including
                // null, picks the second.
                tv_current_gender.setText("1".equals(userInFoDataBean.getData().getGender())?"男生频道":"女生频道");
                QReaderConfig.setUserime(userInFoDataBean.getData().getNickName());
                // A VipFlag of 0 is the non-VIP layout; any other flag falls to default, where
                // VipType picks the badge and title. Example: flag 1 with type 2 stores isVip "1",
                // shows the year-card badge and puts the end time in the subtitle. A type outside
                // 0 to 3 changes no view and does not store "1".
                switch (userInFoDataBean.getData().getVipFlag()){
                    case 0:
                        iv_vip.setVisibility(View.GONE);
                        tv_open_vip.setText("立即开通");
                        tv_open_vip_sub_title.setText("全场图书免费阅读，首冲有优惠");
                        // VIP has lapsed: drop the locally cached content
                        if("1".equals(QReaderConfig.getisVip())){
                            // "0" is written before cleanCache starts, so later non-VIP responses
                            // fail the check above and the cache is cleared once for each lapse,
                            // not on every refresh.
                            QReaderConfig.setisVip("0");
                            cleanCache();
                        }
                        break;
                    default:
                    switch (userInFoDataBean.getData().getVipType()){
                        case 1:
                            // The VIP state is stored as the string "1", which the non-VIP branch
                            // compares against.
                            QReaderConfig.setisVip("1");
                            iv_vip.setVisibility(View.VISIBLE);
                            iv_vip.setImageResource(R.mipmap.ic_vip_monthly_card);
                            tv_open_vip.setText("立即续费");
                            tv_open_vip_title.setText("至尊畅读卡-月卡");
                            tv_open_vip_sub_title.setText("到期时间:" + userInFoDataBean.getData().getVipEndTime());
                            break;
                        case 2:
                            QReaderConfig.setisVip("1");
                            iv_vip.setVisibility(View.VISIBLE);
                            iv_vip.setImageResource(R.mipmap.ic_vip_year_card);
                            tv_open_vip.setText("立即续费");
                            tv_open_vip_title.setText("至尊畅读卡-年卡");
                            tv_open_vip_sub_title.setText("到期时间:" + userInFoDataBean.getData().getVipEndTime());
                            break;
                        case 3:
                            QReaderConfig.setisVip("1");
                            iv_vip.setVisibility(View.VISIBLE);
                            iv_vip.setImageResource(R.mipmap.ic_vip_plus_card);
                            tv_open_vip.setText("立即续费");
                            tv_open_vip_title.setText("至尊畅读卡-PLUS");
                            tv_open_vip_sub_title.setText("到期时间:" + userInFoDataBean.getData().getVipEndTime());
                            break;
                        case 0:
                            QReaderConfig.setisVip("1");
                            iv_vip.setVisibility(View.VISIBLE);
                            iv_vip.setImageResource(R.mipmap.ic_vip_card);
                            tv_open_vip.setText("立即续费");
                            tv_open_vip_title.setText("至尊畅读卡-VIP卡");
                            tv_open_vip_sub_title.setText("到期时间:" + userInFoDataBean.getData().getVipEndTime());
                            break;
                    }
                        break;
                }
                // Handlers are attached only after the views are filled, and only on success.
                initListener();
            };
            @Override
            public void onError(String responeThrowable) {
                refreshLayout.finishRefresh();
            }
        });
    }
    /**
     * Clears cached content on a background thread named cleanCacheThread, keeping file and
     * database work off the calling thread. Four directories have their contents removed, each
     * only if it exists and is a directory. After that, every book in the chapter-list table has
     * its "hc" preference reset, and the table is emptied. An exception is printed and ends the
     * remaining steps.
     */
    private void cleanCache() {
        Thread cleanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String bookPath = Constant.BOOK_CACHE_PATH;
                    File fbookPath = new File(bookPath);
                    if (fbookPath.exists() && fbookPath.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(fbookPath, null);
                    }
                    String bookPath1 = HReaderPATH.getBookDir();
                    File fbookPath1 = new File(bookPath1);
                    if (fbookPath1.exists() && fbookPath1.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(fbookPath1, null);
                    }
                    String bookPath2 = HReaderPATH.getCoverDir();
                    File fbookPath2 = new File(bookPath2);
                    if (fbookPath2.exists() && fbookPath2.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(fbookPath2, null);
                    }
                    String bookPath3 = HReaderPATH.getCacheDir();
                    File fbookPath3 = new File(bookPath3);
                    if (fbookPath3.exists() && fbookPath3.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(fbookPath3, null);
                    }
                    // Rows are loaded before deleteAll because their book IDs are needed for the
                    // preference keys. Example: a row for book 42 resets "hc42" to 0.
                    List<BookChapListDataBean> bookChapListDataBeans = bookChapListDataBeanDao.loadAll();
                    for (int i=0; i<bookChapListDataBeans.size(); i++){
                        QReaderPrefHelper.setInt("hc"+bookChapListDataBeans.get(i).getBookId(),0);
                    }
                    bookChapListDataBeanDao.deleteAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cleanThread.setName("cleanCacheThread");
        cleanThread.start();
    }
    /**
     * Refuses at once when the cached user data says an invitation code was already bound.
     * Otherwise it inflates the dialog layout by hand, so the dialog's child views can be looked
     * up after show().
     */
    public void showBindOtherShareCodeDialog() {
        if (userInFoDataBean.getData().isInvitedFlag()) {
            ToastUtils.show("你已经领取过啦~");
            return;
        }
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.layout_input_invitation_code_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.dialogdialog);
        final EditText et_yqm;
        builder.setView(inflate);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        et_yqm = inflate.findViewById(R.id.et_input_invitation_code);
        inflate.findViewById(R.id.iv_get_award).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of spaces counts as empty. In that case a toast
                // appears and the dialog stays open.
                String invitation_code = et_yqm.getText().toString().trim();
                if (TextUtils.isEmpty(invitation_code)) {
                    ToastUtils.show("请输入邀请码");
                    return;
                }
                // The dialog is closed right after the request is sent, without waiting for the
                // server's answer.
                addbindShareCode(invitation_code);
                alertDialog.cancel();
            }
        });

        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
    }
    // Runs server-issued cache clearing commands that have not been handled yet
    public void getCommandInfoData(){
        // Stored IDs use the form "id##id##" and are read once, before the request goes out.
        String celedata = QReaderPrefHelper.getString("celeUserBookdata","");
        Map<String, Object> map = new HashMap<>();
        HttpClient.getNoLoadingData( mActivity, Constant.getCommandInfo, map, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // Collects the ID of every command in this response, handled or not. Saving it
                // replaces the old list, so an ID missing from the latest response is forgotten
                // and would run again if it came back. Example: stored "5##7##" and response IDs 7
                // and 9 skip 7, run 9, and store "7##9##".
                StringBuffer stringBuffer = new StringBuffer();
                CommandInfoData commandInfoData = JSONUtils.parserObject(response,CommandInfoData.class);
                // When data is null the method returns before saving, so the stored list stays as
                // it was.
                if(commandInfoData.getData()==null){
                   return;
                }
                for(int i = 0 ; i<commandInfoData.getData().size();i++){
                    CommandInfoData.DataDTO dataDTO = commandInfoData.getData().get(i);
                    stringBuffer.append(dataDTO.getId()+"##");
                    // The leading "##" makes whole IDs match, so a stored 17 does not count as 7.
                    if(("##"+celedata).contains("##"+dataDTO.getId()+"##")){//已经执行过
                    }else{
                        // Command type 1 clears the whole cache. Any other type clears only the
                        // given article: its chapter-list rows and its cache folder.
                        if(dataDTO.getCommandType()==1){
                            cleanCache();
                        }else{
                            cleanBookChapListCache(dataDTO.getArticleId());
                            cleanCache(dataDTO.getArticleId());
                        }

                    }
                }
                // Saved as soon as the cleanup threads are started, without waiting for them to
                // finish.
                QReaderPrefHelper.setString("celeUserBookdata",stringBuffer.toString());
            }
            @Override
            public void onError(String responeThrowable) {

            }
        });
    }
    /**
     * Deletes, on its own named thread, every chapter-list row whose BookId matches. The rows are
     * queried in SortNo order and deleted one by one.
     */
    private void cleanBookChapListCache(String bookId) {
        Thread cleanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BookChapListDataBean> bookChapListDataBeanList = bookChapListDataBeanDao.queryBuilder().where(BookChapListDataBeanDao.Properties.BookId.eq(bookId)).orderAsc(BookChapListDataBeanDao.Properties.SortNo).build().list();
                    for (int i = 0; i < bookChapListDataBeanList.size(); i++) {
                        BookChapListDataBean bookChapListDataBean = bookChapListDataBeanList.get(i);
                        bookChapListDataBeanDao.delete(bookChapListDataBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cleanThread.setName("cleanBookChapListCacheThread"+bookId);
        cleanThread.start();
    }
    /**
     * Per-book version of cleanCache. The "hc" preference is reset before the folder check, so it
     * is zeroed even when no folder exists. Example: bookId "42" resets "hc42" and empties the
     * directory at BOOK_CACHE_PATH followed by "42".
     */
    private void cleanCache(String bookId) {
        Thread cleanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String bookPath0 = Constant.BOOK_CACHE_PATH+bookId;
                    QReaderPrefHelper.setInt("hc"+bookId,0);
                    File fbookPath0 = new File(bookPath0);
                    if (fbookPath0.exists() && fbookPath0.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(fbookPath0, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cleanThread.setName("cleanCacheThread"+bookId);
        cleanThread.start();
    }
    /**
     * Posts updateType "5" together with the entered code. On success it marks the cached user as
     * invited, so the dialog refuses further attempts even before the reload ends. It then shows
     * the code in place of the invite description and reloads the page through getnewData. Errors,
     * and exceptions inside the success path, are swallowed without any message.
     */
    public void addbindShareCode(String code){
        Map<String, Object> map = new HashMap<>();
        map.put("updateType","5");
        map.put("invitedByCode", code);
        HttpClient.postNoLoadingData( mActivity, Constant.app_user_alter, map, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    ToastUtils.show("邀请成功");
                    userInFoDataBean.getData().setInvitedFlag(true);
                    tv_other_share_code.setText(code);
                    getnewData();
                } catch (Exception e) {

                }

            }
            @Override
            public void onError(String responeThrowable) {

            }
        });
    }

}
