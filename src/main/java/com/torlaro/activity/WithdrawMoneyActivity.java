/*
 * Runs the balance-withdrawal screen. initView wires the views, then initData requests the user's
 * bound payout accounts and the withdrawal center data, and getWithdrawBroadcast loads a flipping
 * ticker of withdrawal notices. The center response fills the balance texts, builds a three-column
 * grid of amount options and reveals the payout channels the server lists. Tapping an affordable
 * amount stores it in mCheckedWithdrawAmountBean, and the radio group sets withdrawMethod and
 * shows the matching account. The withdraw button sends both through submitWithdraw, which on
 * success clears the choice and reloads the center data. Because the requests can complete in any
 * order, the account display is applied again when user info arrives.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.EditMemberInfoData;
import com.torlaro.bean.WithdrawBroadcastBean;
import com.torlaro.bean.WithdrawData;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.QQUtil;
import com.torlaro.utils.ToastUtils;
import com.torlaro.utils.barutils.BarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawMoneyActivity extends QReaderBaseActivity {


    private TextView tv_money_amount;
    private TextView tv_month_will_income;
    private TextView tv_enter_1;
    private RecyclerView recycler_view;
    private CommonAdapter<WithdrawData.WithdrawAmountData>  adapter;
    private TextView tv_title;
    private TextView tv_link_customer_service;
    private RadioButton rb_wechat;
    private RadioButton rb_ali_pay;
    private RadioGroup rg_withdraw_method;
    private TextView tv_wechat_account;
    private TextView tv_ali_account;
    private LinearLayout ll_wechat_pay;
    private LinearLayout ll_ali_pay;
    private TextView tv_withdraw_under_review;
    private FrameLayout fl_withdraw_channel_wechat;
    private FrameLayout fl_withdraw_channel_ali;
    /**
     * Sent as channel_id by submitWithdraw. It stays "1" unless the Alipay radio button is
     * checked, and showBindWechat sets it back to "1".
     */
    String withdrawMethod="1";//1微信，2支付宝

    //轮播banner
    private ViewFlipper view_flipper;
    private WithdrawBroadcastBean withdrawBroadcastBean;
    //数据
    private WithdrawData withdrawData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_money);
        // Pushes the root layout down by the status bar height so the content is not drawn under
        // it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        // On API 24 and above the status bar is made white with dark icons; older versions only
        // get the alpha treatment.
        if (Build.VERSION.SDK_INT > 23) {
            BarUtils.setStatusBarColor(this, Color.WHITE,0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        initView();
    }

    private void initView() {
        tv_title=findViewById(R.id.tv_title);
        tv_title.setText("余额提现");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //提现
        findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // withdrawData is loaded by getWithDrawCenterData. Before that response arrives,
                // or after it failed, it is null and no amount can be chosen, so
                // submitWithdraw asks for one.
                if(withdrawData==null||withdrawData.getUserInfo().getStatus()==1){
                    submitWithdraw();
                }else{
                    // Only a user status of 1 reaches submitWithdraw once data is loaded; any
                    // other status shows the PLUS-member message instead.
                    Toast.makeText(WithdrawMoneyActivity.this,"PLUS会员才能提现",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //开通Vip会员
        findViewById(R.id.ll_open_vip_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WithdrawMoneyActivity.this, BookReadWebActivity.class).putExtra("web_url", Constant.webVieplus));
            }
        });

        //联系客服
        tv_link_customer_service=findViewById(R.id.tv_link_customer_service);
        // The clickable range is located in the trimmed text: it starts at the first "联系客服" and
        // ends two characters before the end of that text.
        String str=tv_link_customer_service.getText().toString().trim();
        int start = str.indexOf("联系客服");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv_link_customer_service.getText().toString());
        //需要点击的文字
        ClickableSpan clickableSpan = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F3BDA9"));//设置文字颜色
                ds.setUnderlineText(false);//去掉下横线
            }

            @Override
            public void onClick(@NonNull View widget) {
                QQUtil.openQQ(WithdrawMoneyActivity.this);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan,start,str.length()-2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the tapped span from flashing a background colour.
        tv_link_customer_service.setHighlightColor(Color.TRANSPARENT);
        tv_link_customer_service.setText(spannableStringBuilder);
        // LinkMovementMethod is what delivers touch events to the ClickableSpan; without it,
        // tapping the text would not open QQ.
        tv_link_customer_service.setMovementMethod(LinkMovementMethod.getInstance());

        //查看余额
        tv_enter_1=findViewById(R.id.tv_enter_1);
        tv_enter_1.setVisibility(View.VISIBLE);
        tv_enter_1.setText("余额记录");
        tv_enter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the record list in balance mode by passing type "02" together with its
                // title.
                startActivity(new Intent(WithdrawMoneyActivity.this,MoneyRecordActivity.class).putExtra("type","02").putExtra("title","余额记录"));
            }
        });
        rg_withdraw_method=findViewById(R.id.rg_withdraw_method);
        //微信
        ll_wechat_pay=findViewById(R.id.ll_wechat_pay);
        //微信账号
        tv_wechat_account=findViewById(R.id.tv_wechat_account);
        fl_withdraw_channel_wechat=findViewById(R.id.fl_withdraw_channel_wechat);

        //支付宝
        fl_withdraw_channel_ali=findViewById(R.id.fl_withdraw_channel_ali);
        ll_ali_pay=findViewById(R.id.ll_ali_pay);
        //支付宝账号
        tv_ali_account=findViewById(R.id.tv_ali_account);
        //支付宝选择提现方式
        rb_ali_pay=findViewById(R.id.rb_ali_pay);
        //微信选择提现方式
        rb_wechat=findViewById(R.id.rb_wechat);
        //余额
        tv_money_amount=findViewById(R.id.tv_money_amount);
        //预计收入
        tv_month_will_income=findViewById(R.id.tv_month_will_income);

        //正在审核
        tv_withdraw_under_review=findViewById(R.id.tv_withdraw_under_review);
        //提现列表
        recycler_view=findViewById(R.id.recycler_view);
        // The amount options are laid out three per row.
        recycler_view.setLayoutManager(new GridLayoutManager(this,3));

        view_flipper = findViewById(R.id.view_flipper);

        //选择提现方式
        rg_withdraw_method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_ali_pay:
                        showBindAlipay();
                        break;
                    case R.id.rb_wechat:
                        showBindWechat();
                        break;
                }
            }
        });
        // Both calls only start network requests. The user-info and center responses can arrive in
        // either order, which is why showBindAlipay and showBindWechat tolerate a null
        // editMemberInfoData.
        initData();
        getWithdrawBroadcast();
    }

    /**
     * Holds the bound WeChat and Alipay accounts from getUserinfoData; it is null until that
     * response is parsed.
     */
    EditMemberInfoData editMemberInfoData;
    //绑定支付宝
    private void showBindAlipay() {
        // The Alipay choice is recorded and its panel shown before the data check, so the
        // selection still takes effect while user info is pending.
        withdrawMethod="2";
        ll_ali_pay.setVisibility(View.VISIBLE);
        ll_wechat_pay.setVisibility(View.GONE);
        // Until getUserinfoData answers there is no account to show; its reply applies this again.
        if(editMemberInfoData==null){
            return;
        }
        if(!TextUtils.isEmpty(editMemberInfoData.getAlipay())){
            tv_ali_account.setText(editMemberInfoData.getAlipay());
        }else{
            // With no Alipay account bound, tapping the row opens BindCashOutAccountActivity with
            // type "02"; the WeChat path uses "01".
            ll_ali_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WithdrawMoneyActivity.this, BindCashOutAccountActivity.class).putExtra("type","02"));
                }
            });
        }
    }
    //绑定微信
    private void showBindWechat() {
        withdrawMethod="1";
        ll_wechat_pay.setVisibility(View.VISIBLE);
        ll_ali_pay.setVisibility(View.GONE);
        if(editMemberInfoData==null){
            return;
        }
        if(!TextUtils.isEmpty(editMemberInfoData.getWeixin())){
            tv_wechat_account.setText(editMemberInfoData.getWeixin());
        }else{
            ll_wechat_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WithdrawMoneyActivity.this,BindCashOutAccountActivity.class).putExtra("type","01"));
                }
            });
        }

    }

    private void initData() {
        //个人信息
        getUserinfoData();
        //数据
        getWithDrawCenterData();
    }

    /**
     * The amount option the user last selected. It is null until a valid tap, and submitWithdraw
     * resets it after a successful request.
     */
    WithdrawData.WithdrawAmountData mCheckedWithdrawAmountBean;

    /**
     * Each success builds a new adapter from the server list, so any earlier selection state shown
     * in the grid is replaced.
     */
    public void getWithDrawCenterData(){
        HashMap<String,Object> params=new HashMap<>();
        HttpClient.postData(this, Constant.userwithdrawcenter, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                withdrawData = JSONUtils.parserObject(data, WithdrawData.class);
                // allow_money is both displayed as the balance and parsed as the threshold that
                // decides which amounts can be chosen; all_money fills the expected-income text.
                tv_money_amount.setText(withdrawData.getUserInfo().getAllow_money());
                tv_month_will_income.setText(withdrawData.getUserInfo().getAll_money());
                tv_withdraw_under_review.setText(withdrawData.getUserInfo().getTip());
                List<WithdrawData.WithdrawAmountData> list=withdrawData.getList();
                adapter = new CommonAdapter<WithdrawData.WithdrawAmountData>(WithdrawMoneyActivity.this, R.layout.item_withdraw, list) {
                    @Override
                    protected void convert(ViewHolder holder, WithdrawData.WithdrawAmountData withdrawAmountBean, int position) {
                        holder.setText(R.id.tv_withdraw_amount,"提现" + withdrawAmountBean.getMoney() + "元");
                        //金额不足时显示不可选背景
                        if (Double.parseDouble(withdrawAmountBean.getMoney())>=Double.parseDouble(withdrawData.getUserInfo().getAllow_money())) {
                            holder.setTextColor(R.id.tv_withdraw_amount, Color.parseColor("#666666"));
                            holder.setBackgroundRes(R.id.tv_withdraw_amount, R.drawable.item_withdraw_amount_unable_checked);
                        } else {
                            //可提现item选中和非选中的背景切换
                            if (withdrawAmountBean.isChecked()) {
                                holder.setTextColor(R.id.tv_withdraw_amount, Color.parseColor("#A05B00"));
                                holder.setBackgroundRes(R.id.tv_withdraw_amount, R.drawable.item_withdraw_amount_checked);
                            } else {
                                holder.setTextColor(R.id.tv_withdraw_amount, Color.parseColor("#333333"));
                                holder.setBackgroundRes(R.id.tv_withdraw_amount, R.drawable.item_withdraw_amount_un_checked);
                            }
                        }
                    }
                };
                //具备提现金额效验
                adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        //金额小于可比较金额时才可选中
                        List<WithdrawData.WithdrawAmountData> list=adapter.getDatas();
                        // The click handler repeats the same comparison as the binding, so
                        // greyed-out items show a low-balance toast instead of becoming selected.
                        if (Double.parseDouble(list.get(position).getMoney())>=Double.parseDouble(withdrawData.getUserInfo().getAllow_money())) {
                            Toast.makeText(WithdrawMoneyActivity.this,"余额不足,快去邀请赚钱吧！",Toast.LENGTH_SHORT).show();
                        } else {
                            // Clearing every flag before setting the tapped one keeps at most one
                            // option checked.
                            for(int i=0;i<list.size();i++){
                                list.get(i).setChecked(false);
                            }
                            list.get(position).setChecked(true);
                            mCheckedWithdrawAmountBean = list.get(position);
                            // Passing the list back makes the adapter rebind every row, so the old
                            // and new selections repaint.
                            adapter.setDatas(list);

                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                recycler_view.setAdapter(adapter);

                // Channel id 1 reveals the WeChat frame and radio button and id 2 reveals the
                // Alipay ones; other ids are ignored.
                for(int i=0;i<withdrawData.getChannel().size();i++){
                    if(withdrawData.getChannel().get(i).getId()==1){
                        fl_withdraw_channel_wechat.setVisibility(View.VISIBLE);
                        rb_wechat.setVisibility(View.VISIBLE);
                    }else if(withdrawData.getChannel().get(i).getId()==2){
                        fl_withdraw_channel_ali.setVisibility(View.VISIBLE);
                        rb_ali_pay.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
    public void getWithdrawBroadcast(){
        Map<String,Object> params=new HashMap<>();
        // A single page of up to 100 entries is requested, and each entry becomes one line in the
        // flipper.
        params.put("page",1);
        params.put("pageSize",100);
        HttpClient.postData(this, Constant.withdrawmoneyrecord, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {

                withdrawBroadcastBean = JSONUtils.parserObject(data,WithdrawBroadcastBean.class);
                // Each notice is a single-line TextView with a leading icon, reading 恭喜, then the
                // name, 提现, the amount and 元.
                for(int i=0;i<withdrawBroadcastBean.getList().size();i++){
                    TextView textview = new TextView(WithdrawMoneyActivity.this);
                    textview.setSingleLine();
                    Drawable drawable = ContextCompat.getDrawable(WithdrawMoneyActivity.this, R.mipmap.ic_broadcast_1);
                    textview.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                    textview.setText("恭喜"+withdrawBroadcastBean.getList().get(i).getName()+"提现"+withdrawBroadcastBean.getList().get(i).getMoney()+"元");
                    textview.setCompoundDrawablePadding(10);
                    textview.setTextColor(Color.parseColor("#F96A0E"));
                    view_flipper.addView(textview);
                }

                // Flipping starts only after all lines have been added; an empty list starts it
                // with no children.
                view_flipper.startFlipping();
            }

            @Override
            public void onError(String error) {

            }
        });
    }
    public void getUserinfoData() {
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.postData(this, Constant.userinfo, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                editMemberInfoData = JSONUtils.parserObject(data,EditMemberInfoData.class);
                // This reapplies whichever payout method is already checked, so its account text
                // or bind link appears once the data exists.
                if(rb_wechat.isChecked()){
                    showBindWechat();
                }
                if(rb_ali_pay.isChecked()){
                    showBindAlipay();
                }
            }
            @Override
            public void onError(String error
            ){



            }
        });
    }

    public void submitWithdraw(){
        // Without a chosen amount, nothing is sent and the user is asked to pick one.
        if(mCheckedWithdrawAmountBean == null) {
            Toast.makeText(WithdrawMoneyActivity.this,"请先选择提现金额",Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String,Object> params=new HashMap<>();
        // The server receives the id of the selected amount option and the payout channel code
        // from withdrawMethod.
        params.put("id",mCheckedWithdrawAmountBean.getId());
        params.put("channel_id",withdrawMethod);
        HttpClient.postData(this, Constant.userwithdrawsend, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.show("提现申请已提交");
                // The selection is cleared before the reload because getWithDrawCenterData
                // rebuilds the grid with fresh, unchecked items and an updated balance.
                mCheckedWithdrawAmountBean = null;
                getWithDrawCenterData();
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
