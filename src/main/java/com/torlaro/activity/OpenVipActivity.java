/*
 * Runs the VIP purchase screen: it loads the user's profile, a banner, the enabled payment methods
 * and the VIP plans, lets the user pick a plan and a method, then creates an order and hands it to
 * an external payment app or to the embedded WebView. The selected plan (checkedbean) and method
 * (zhifuMark) are shared by the plan list, the method dialog and the pay button, and
 * createPayOrder reads both. When payment leaves the app, isZhifuData becomes "1", so onResume, or
 * the Alipay interceptor callback, posts mRunnable to query the order through getOrderData. An
 * unpaid result offers to reorder with the same method. A paid one sets result code 2023114 and
 * closes the screen.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookAdListBean;
import com.torlaro.bean.OrderQueryData;
import com.torlaro.bean.UserInFoDataBean;
import com.torlaro.bean.VipDataListBean;
import com.torlaro.bean.ZhifuDataBean;
import com.torlaro.bean.ZhifuFangshiData;
import com.torlaro.config.QReaderConfig;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.DataTimeUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.HReaderWeixinQDUtils;
import com.torlaro.utils.QQUtil;
import com.torlaro.utils.RouerSkipUtils;
import com.torlaro.utils.ScreenSizeUtils;
import com.torlaro.utils.ToastUtils;
import com.torlaro.view.LollipopFixedWebView;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The four requests started at the end of onCreate fill this screen's state, and their callbacks
 * can arrive in any order. For that reason getAPPXList's callback checks checkedbean for null,
 * since the plan list may not have loaded yet.
 */
public class OpenVipActivity extends QReaderBaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_nick_name;
    private TextView tv_vip_status;
    private LinearLayout rl_open_vip_title;
    private ImageView iv_vip_plus;
    private RecyclerView recycler_view;
    /**
     * Rebuilt each time the plan list arrives. The item click handler refreshes it through
     * setDatas after moving the checked flag.
     */
    private CommonAdapter<VipDataListBean.DataDTO> adapter;
    private TextView tv_link_customer_service1;
    private TextView tv_link_customer_service2;

    private TextView btn_open_vip;
    private TextView btn_open_vip2;
    private LollipopFixedWebView webview;
    private UserInFoDataBean userInFoDataBean;
    private ImageView iv_nianka_bq;
    private ImageView iv_vip_image;
    private TextView tv_kaitongquanfan;
    private TextView tv_enter_1;
    /**
     * The selected plan. It is set to the first item when the list loads and replaced on each item
     * click; createPayOrder sends its id, and the method dialog and checkItemData read its price
     * and tip.
     */
    VipDataListBean.DataDTO checkedbean;
    /**
     * The last created order. getOrderData reads its outTradeNo, and onResume only schedules a
     * query when this is non-null.
     */
    private ZhifuDataBean zhifuDataBean;//下单数据

    /**
     * Holds "0" or "1". createPayOrder resets it to "0" before each order, and it becomes "1" only
     * after an external payment app or the WeChat pay URL has been launched.
     */
    private String isZhifuData="0";//是否已跳转微信支付，返回页面时需查询订单
    /**
     * Raw JSON of the payment-method response. getOrderData tests it by substring for "ZFB" and
     * "WX" to pick the method offered for a reorder, so it must be set before any order query
     * runs.
     */
    String appxlist;
    private int perShudou=-1;
    /**
     * Payment-in-progress indicator. It is shown when an order is created and hidden when the
     * order query answers or when WeChat pay cannot be used.
     */
    private TextView tv_zhifuzhong;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_vip);

        // Keeps the status bar visible with light text, because the page header behind it is dark
        // artwork.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .flymeOSStatusBarFontColor(R.color.white)
                .statusBarDarkFont(false)
                .init();

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_zhifu_desc = findViewById(R.id.tv_zhifu_desc);
        iv_image_zhifu = findViewById(R.id.iv_image_zhifu);
        iv_saomiao= findViewById(R.id.iv_saomiao);




        AccelerateDecelerateInterpolator decelerateInterpolator = new AccelerateDecelerateInterpolator();
        // Slides the scan highlight from its start position to 1.5 screen widths to the right
        // (e.g. 1620 px on a 1080 px wide screen) over 4 seconds, repeating forever. onDestroy
        // clears it.
        TranslateAnimation transAnimation = new TranslateAnimation( Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                ScreenSizeUtils.getWidth(this)*3/2,   Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

        transAnimation.setDuration(4000);
        transAnimation.setRepeatCount(Animation.INFINITE);
        transAnimation.setInterpolator(decelerateInterpolator);
        iv_saomiao.startAnimation(transAnimation);
        iv_nianka_bq= findViewById(R.id.iv_nianka_bq);
        iv_vip_image= findViewById(R.id.iv_vip_image);
        tv_zhifuzhong= findViewById(R.id.tv_zhifuzhong);

        iv_back.setImageResource(R.mipmap.ic_back_white);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("开通VIP");
        tv_title.setTextColor(Color.parseColor("#ffffff"));

        tv_enter_1 = findViewById(R.id.tv_enter_1);
        tv_enter_1.setText("开通记录");
        tv_enter_1.setTextColor(Color.parseColor("#F9D5BB"));
        tv_enter_1.setVisibility(View.VISIBLE);
        tv_enter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OpenVipActivity.this, VipKTListActivity.class));
            }
        });

        // Makes the shared title bar transparent so the header artwork set in getnewData shows
        // through.
        findViewById(R.id.rl_title).setBackgroundColor(Color.parseColor("#00000000"));

        iv_vip_plus = findViewById(R.id.iv_vip_plus);
        rl_open_vip_title = findViewById(R.id.rl_open_vip_title);
        tv_vip_status = findViewById(R.id.tv_vip_status);
        tv_link_customer_service1 = findViewById(R.id.tv_link_customer_service1);
        tv_link_customer_service2 = findViewById(R.id.tv_link_customer_service2);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        recycler_view = findViewById(R.id.recycler_view);
        btn_open_vip = findViewById(R.id.btn_open_vip);
        btn_open_vip2 = findViewById(R.id.btn_open_vip2);
        tv_kaitongquanfan= findViewById(R.id.tv_kaitongquanfan);
        webview= findViewById(R.id.webview);

        tv_link_customer_service= findViewById(R.id.tv_link_customer_service);
        String textCus = tv_link_customer_service.getText().toString().trim();
        // A non-empty intro string is split on '#'. For "A#B#C", A replaces the customer-service
        // text, B goes to the first extra line and C to the second. Missing parts leave the
        // layout's text in place.
        if (!TextUtils.isEmpty(Constant.APP_vip_intro)) {
            String[] split = Constant.APP_vip_intro.split("#");
            textCus = split[0];
            if (split.length > 1) {
                tv_link_customer_service1.setText(split[1]);
            }
            if (split.length > 2) {
                tv_link_customer_service2.setText(split[2]);
            }
        }
        //没有“联系客服”字样时不加链接
        int index = textCus.indexOf("联系客服");
        // The phrase search runs on the possibly replaced text, so a server intro without the
        // phrase gets no clickable span at all.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(textCus);
        // The clickable range starts at the phrase and stops two characters before the end. For
        // example, in a 12-character text with the phrase at index 6, characters 6 to 9 are
        // clickable.
        if (index >= 0) spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //此处可以设置颜色或者其他属性
                ds.setColor(Color.parseColor("#9C5839"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                QQUtil.openQQ(OpenVipActivity.this);
            }
        }, index, textCus.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the whole span from flashing a colored background when
        // pressed.
        tv_link_customer_service.setHighlightColor(Color.TRANSPARENT);
        tv_link_customer_service.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the tap would do nothing.
        tv_link_customer_service.setMovementMethod(LinkMovementMethod.getInstance());


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Plans are shown side by side in one scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view.setLayoutManager(linearLayoutManager);


        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview大小
        // Replaces the whole default user agent with a fixed string rather than appending to it.
        webSettings.setUserAgentString("selfclient");
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("safafa", url);
                if(url.startsWith("weixin://wap/pay?")){
                    // When WeChat is missing or too old, the in-progress indicator is hidden and a
                    // toast explains why; the URL is still consumed.
                    if(HReaderWeixinQDUtils.isCanUseWeixinPay(OpenVipActivity.this)) {
                        try {
                            Intent intent = new Intent();
                            // 设置intent的Action属性
                            intent.setAction(Intent.ACTION_VIEW);
                            // 设置intent的data和Type属性。
                            intent.setData(Uri.parse(url));
                            // 跳转
                            startActivity(intent);
                            // Set only after startActivity returns, so a failed launch leaves the
                            // flag at "0" and onResume will not query the order.
                            isZhifuData="1";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        tv_zhifuzhong.setVisibility(View.GONE);
                        Toast.makeText(OpenVipActivity.this, "微信未安装或版本小于6.02", Toast.LENGTH_LONG).show();
                    }
                    //WebView 打不开微信的地址，不再交给它加载
                    return true;
                }else{
                    // The Alipay SDK inspects every other URL. If it recognizes an Alipay H5 pay
                    // page it takes over the payment natively and reports back through the
                    // callback.
                    PayTask task = new PayTask(OpenVipActivity.this);
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            // 支付结果返回
                            Log.e("sss", result.toString() + "");

                            CommonDialog.cancelWenXinTiShiDialog();
                            // Removing any pending query before posting a new one keeps at most
                            // one order query queued. The 300 ms delay gives the server time to
                            // record the result.
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, 300);
                            final String url = result.getReturnUrl();

                            if (!TextUtils.isEmpty(url)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The SDK callback may run off the main thread, and
                                        // WebView calls must happen on the UI thread, so the
                                        // return page is loaded through runOnUiThread.
                                        view.loadUrl(url);
                                    }
                                });
                            }
                        }
                    });

                    /**
                     * 判断是否成功拦截
                     * 若成功拦截，则无需继续加载该URL；否则继续加载
                     */
                    if (!isIntercepted) {
                        // A URL the SDK did not take over is loaded explicitly in the same
                        // WebView.
                        view.loadUrl(url);
                    }
                }
               // Both branches above have already handled or loaded the URL. The value returned
               // here only tells the WebView whether to load it again itself.
               return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // All four requests are started together without a loading dialog. Each fills its own part
        // of the screen when it answers, and each ignores errors.
        getAPPXList();
        getBannerAdData();
        getnewData();
        getVIPlISTData();
    }


    /**
     * Requests the plan list with assetType "2" and builds the horizontal adapter from it. Checked
     * items use brown text and the checked background; the rest use grey text and a grey outline.
     */
    public void getVIPlISTData() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("assetType", "2");
        HttpClient.getNoLoadingData(this, Constant.uservipList, maps, new HttpCallBack() {
            @Override
            public void onSuccess(String bookAdListBean) {
                VipDataListBean vipDataListBean = JSONUtils.parserObject(bookAdListBean, VipDataListBean.class);
                adapter = new CommonAdapter<VipDataListBean.DataDTO>(OpenVipActivity.this, R.layout.item_open_vip, vipDataListBean.getData()) {
                    @Override
                    protected void convert(ViewHolder holder, VipDataListBean.DataDTO itemData, int position) {
                        // The discount badge is hidden when the plan has no tip text, so an empty
                        // badge never appears.
                        holder.setVisible(R.id.tv_discount, !TextUtils.isEmpty(itemData.getTipStr()));
                        holder.setText(R.id.tv_discount, itemData.getTipStr() + "");
                        holder.setText(R.id.tv_vip_length, itemData.getProductName());
                        holder.setText(R.id.tv_vip_origin_price, "原价" + itemData.getOriPrice());
                        holder.setText(R.id.tv_vip_cost, itemData.getPrice() + "");

                        if (itemData.isChecked()) {
                            holder.setTextColor(R.id.tv_vip_length, Color.parseColor("#814B1D"));
                            holder.setTextColor(R.id.tv_vip_origin_price, Color.parseColor("#814B1D"));
                            holder.setTextColor(R.id.tv_vip_cost, Color.parseColor("#814B1D"));
                            holder.setTextColor(R.id.tv_jine, Color.parseColor("#814B1D"));
                        } else {
                            holder.setTextColor(R.id.tv_vip_length, Color.parseColor("#010101"));
                            holder.setTextColor(R.id.tv_vip_origin_price, Color.parseColor("#909090"));
                            holder.setTextColor(R.id.tv_vip_cost, Color.parseColor("#000002"));
                            holder.setTextColor(R.id.tv_jine, Color.parseColor("#000002"));

                        }
                        ((TextView) holder.getView(R.id.tv_vip_origin_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // The background follows the checked flag, so moving the flag and calling
                        // setDatas is enough to move the highlight.
                        holder.setBackgroundRes(R.id.ll_recharge, itemData.isChecked() ? R.drawable.bg_recharge_vip_checked : R.drawable.bg_rectangle_stroke_gray);

                    }
                };
                adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Clears every flag first so exactly one plan is checked after the click.
                        for (int i = 0; i < vipDataListBean.getData().size(); i++) {
                            vipDataListBean.getData().get(i).setChecked(false);
                        }
                        checkedbean = vipDataListBean.getData().get(position);

                        vipDataListBean.getData().get(position).setChecked(true);
                        // Re-sets the same list to trigger a redraw with the new checked item.
                        adapter.setDatas(vipDataListBean.getData());

                        // Updates the price and method description to match the new plan.
                        checkItemData();
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });

                // The first plan is preselected, so the list must contain at least one item;
                // get(0) on an empty list would throw inside this callback.
                checkedbean = vipDataListBean.getData().get(0);
                vipDataListBean.getData().get(0).setChecked(true);
                checkItemData();

                // The adapter is attached after the default selection, so the first render already
                // shows the first plan as checked.
                recycler_view.setAdapter(adapter);
            }

            // On failure the plan list stays empty and checkedbean stays null.
            @Override
            public void onError(String bookAdListBean) {

            }
        });
    }
    /**
     * Shows the selected plan's price on the pay button and its gift tip, then rebuilds the method
     * description from zhifuMark. Alipay includes the plan's tip, while WeChat and any other mark
     * (the balance option) show a no-discount text.
     */
    public  void checkItemData(){

        btn_open_vip.setText(checkedbean.getPrice()+"");
        // A giveType of 0 leaves the previous tip text in place instead of clearing it.
        if(checkedbean.getGiveType()!=0){
            tv_kaitongquanfan.setText(checkedbean.getGiveTipStr());
        }

        if(zhifuMark.contains("ZFB")){
            zhifudesc="支付宝支付，"+checkedbean.getGiveTipStr();
        }else if(zhifuMark.contains("WX")){
            zhifudesc="微信支付，暂无优惠";
        }else {
            zhifudesc="余额支付，暂无优惠";
        }
        tv_zhifu_desc.setText(zhifudesc);
    }
    private ImageView iv_image_zhifu;

    private String zhifudesc="";
    /**
     * Alipay is the default until the payment-method list or the method dialog changes it.
     */
    private String zhifuMark="ZFB";

    /**
     * Loads the ad configured under the "vip_banner" code. If there is no ad the image is hidden;
     * otherwise the image is loaded and a tap follows its redirect type and parameter.
     */
    public  void getBannerAdData(){
        Map<String , Object> map = new HashMap<>();
        map.put("code","vip_banner");
        HttpClient.getNoLoadingData(this, Constant.bookinitAdList, map,new HttpCallBack(){
            @Override
            public void onSuccess(String data) {
                BookAdListBean bookAdListBean = JSONUtils.parserObject(data, BookAdListBean.class);
                if (bookAdListBean.getData() == null) {
                    iv_vip_plus.setVisibility(View.GONE);
                } else {
                    iv_vip_plus.setVisibility(View.VISIBLE);
                    GlideUtils.loadImageView(OpenVipActivity.this, bookAdListBean.getData().getImage(), iv_vip_plus);

                }
                // The listener is attached even when there is no ad, but a GONE view receives no
                // clicks, so getData() is only read while the image is shown.
                iv_vip_plus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouerSkipUtils.goADSkipUtils(OpenVipActivity.this, bookAdListBean.getData().getRedirectType()+"",bookAdListBean.getData().getRedirectParam());

                    }
                });

            }

            @Override
            public void onError(String data) {

            }
        });
    }
    /**
     * Loads the user centre data to fill the header. Non-members (vipFlag 0) get the default art
     * and a promotional line; members get the art for their vipType and the expiry time.
     */
    public  void getnewData(){
        HashMap<String, Object> hashMap = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.userCenter, hashMap, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                userInFoDataBean = JSONUtils.parserObject(s, UserInFoDataBean.class);
                tv_nick_name.setText(userInFoDataBean.getData().getNickName());
                if (userInFoDataBean.getData().getVipFlag() == 0) {
                    tv_vip_status.setText("全场图书免费阅读，无需额外付费");
                    iv_nianka_bq.setVisibility(View.GONE);
                    rl_open_vip_title.setBackgroundResource(R.mipmap.img_vip_header_bg);
                    iv_vip_image.setImageResource(R.mipmap.ic_vip_openvip);
                } else {
                    // vipType 1 and 2 each have their own badge, crown and header background, and
                    // 0 uses the default art. Type 3 only updates the expiry text, and any other
                    // value changes nothing.
                    int iType = userInFoDataBean.getData().getVipType();
                    switch (iType) {
                        case 0:
                            iv_nianka_bq.setVisibility(View.GONE);
                            rl_open_vip_title.setBackgroundResource(R.mipmap.img_vip_header_bg);
                            tv_vip_status.setText("到期时间:" + userInFoDataBean.getData().getVipEndTime());
                            iv_vip_image.setImageResource(R.mipmap.ic_vip_openvip);
                            break;
                        case 1:
                            iv_nianka_bq.setVisibility(View.VISIBLE);
                            iv_nianka_bq.setImageResource(R.mipmap.ic_vip_openvip_tb);
                            iv_vip_image.setImageResource(R.mipmap.ic_vip_openvip_yk);
                            rl_open_vip_title.setBackgroundResource(R.mipmap.ic_vip_openvip_yk_bg);
                            tv_vip_status.setText("到期时间:" + userInFoDataBean.getData().getVipEndTime());


                            break;
                        case 2:
                            iv_nianka_bq.setVisibility(View.VISIBLE);
                            iv_nianka_bq.setImageResource(R.mipmap.ic_vip_openvip_nktb);
                            rl_open_vip_title.setBackgroundResource(R.mipmap.ic_vip_openvip_nkbg);
                            iv_vip_image.setImageResource(R.mipmap.ic_vip_openvip_nk);
                            tv_vip_status.setText("到期时间:" + userInFoDataBean.getData().getVipEndTime());

                            break;
                        case 3:
                            tv_vip_status.setText("到期时间:" + userInFoDataBean.getData().getVipEndTime());
                            break;
                    }
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Loads the enabled payment methods, stores the raw response in appxlist, chooses the initial
     * method, and only then wires the method selector and the pay button. Before this response
     * arrives, neither control responds to taps.
     */
    public  void  getAPPXList(){
        HashMap<String, Object> hashMap = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.app_xlist, hashMap, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                ZhifuFangshiData zhifuFangshiData = JSONUtils.parserObject(s, ZhifuFangshiData.class);
                appxlist=s;
                // Detection is a substring search on the raw JSON. When both methods are present
                // Alipay wins; when neither is found, zhifuMark and the description keep their
                // previous values.
                if(s.contains("ZFB")&&s.contains("WX")){
                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_ali_pay_little);
                    // The plan list may not have arrived yet, so the tip is added only when
                    // checkedbean is set.
                    zhifudesc="支付宝支付，"+(checkedbean!=null?checkedbean.getGiveTipStr():"");
                    zhifuMark="ZFB";
                }else if(s.contains("ZFB")){
                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_ali_pay_little);
                    zhifudesc="支付宝支付，"+(checkedbean!=null?checkedbean.getGiveTipStr():"");
                    zhifuMark="ZFB";
                }else if(s.contains("WX")){
                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_wechat_little);
                    zhifudesc="微信支付，暂无优惠";
                    zhifuMark="WX";
                }
                tv_zhifu_desc.setText(zhifudesc);

                findViewById(R.id.llytt_select_zhifufangshi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the method picker with the selected plan's price parsed as a
                        // double and its tip. This relies on checkedbean being set, i.e. on the
                        // plan list having loaded.
                        CommonDialog.showZhiFuDialog(OpenVipActivity.this, zhifuFangshiData, Double.parseDouble(checkedbean.getPrice()),checkedbean.getGiveTipStr(),0.0,zhifuMark, new CommonDialog.OnShowPicClickListener() {
                            @Override
                            public void onSureClick1(String content) {
                                if(content.contains("ZFB")){
                                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_ali_pay_little);
                                    zhifudesc="支付宝支付，"+checkedbean.getGiveTipStr();
                                    zhifuMark="ZFB";
                                }else if(content.contains("WX")){
                                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_wechat_little);
                                    zhifudesc="微信支付，暂无优惠";
                                    zhifuMark="WX";
                                }else{
                                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_crown);
                                    zhifudesc="余额支付，暂无优惠";
                                    // Any choice that is neither Alipay nor WeChat is stored
                                    // verbatim as the mark and later sent as paymentType by
                                    // createPayOrder.
                                    zhifuMark=content;
                                }
                                tv_zhifu_desc.setText(zhifudesc);
                            }
                        });

                    }
                });

                // The pay button limits order creation in two ways. A persisted window (start time
                // "ddtime", counter "ddnumber") allows at most 5 orders, and mStartDownTime adds a
                // 4-second gap between consecutive orders.
                findViewById(R.id.rlyt_open_vip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mStartDownTime starts at 0, so the first tap after opening the screen
                        // always passes the 4-second check.
                        long curTime = System.currentTimeMillis();
                        // The window start is recorded on the very first tap ever, so the parse
                        // below always has a stored time.
                        if (TextUtils.isEmpty(QReaderPrefHelper.getString( "ddtime", "")))
                        {
                            Date  curDate = new Date();
                            SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                            String   curTime1 = formatter.format(curDate);
                            QReaderPrefHelper.setString( "ddtime", curTime1);
                        }

                        try {
                            int ddnumber = QReaderPrefHelper.getInt( "ddnumber", 0);
                            String ddtime = QReaderPrefHelper.getString( "ddtime", "");
                            Date parse = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ddtime);
                            // Inside the 30-minute window the counter is checked. For example,
                            // with ddnumber 4 and the last order 5 s ago, the counter becomes 5
                            // and an order is created; the next tap in the window only shows the
                            // too-many-requests toast.
                            boolean timeData = DataTimeUtils.isWithin30Minutes(parse ,new Date());
                            if(timeData){
                                if(ddnumber>=5){
                                    ToastUtils.show("请求次数过多请10分钟后再试");
                                }else{
                                    // Taps closer than 4000 ms to the last accepted one only show
                                    // the in-progress toast and change no state.
                                    if (curTime - mStartDownTime >=4000) {
                                        mStartDownTime = curTime;
                                        QReaderPrefHelper.setInt( "ddnumber", ddnumber+1);
                                        createPayOrder(zhifuMark);
                                    }else{
                                        ToastUtils.show("正在支付中请稍后...");
                                        return;
                                    }
                                }

                            }else{
                                // Outside the 30-minute check, isWithin10Minutes applies the same
                                // 5-order cap and 4-second gap.
                                boolean timeData2 = DataTimeUtils.isWithin10Minutes(parse ,new Date());
                                if(timeData2){
                                    if(ddnumber>=5){
                                        ToastUtils.show("请求次数过多请10分钟后再试");
                                    }else{
                                        if (curTime - mStartDownTime >= 4000) {
                                            mStartDownTime = curTime;
                                            QReaderPrefHelper.setInt( "ddnumber", ddnumber+1);
                                            createPayOrder(zhifuMark);
                                        }else{
                                            ToastUtils.show("正在支付中请稍后...");
                                            return;
                                        }
                                    }
                                }else{
                                    // When neither check holds, the window restarts at the current
                                    // time. The counter is set to 1 only if the 4-second gap
                                    // allows an order.
                                    Date  curDate = new Date();
                                    SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
                                    String   curTime1 = formatter.format(curDate);
                                    QReaderPrefHelper.setString( "ddtime", curTime1);
                                    if (curTime - mStartDownTime >= 4000) {
                                        mStartDownTime = curTime;
                                        QReaderPrefHelper.setInt( "ddnumber",1);
                                        createPayOrder(zhifuMark);
                                    }else{
                                        ToastUtils.show("正在支付中请稍后...");
                                        return;
                                    }
                                }
                            }
                        }catch (Exception E){

                        }
                    }
                });
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Epoch milliseconds of the last accepted pay tap, kept only for this screen instance, unlike
     * the persisted window.
     */
    private long mStartDownTime;//上次发起支付的时间

    /**
     * Posts a new order for the selected plan with the given payment method, then routes the
     * response to one of three launch paths. These are the Alipay app scheme, an Alipay HTML form
     * loaded into the WebView, or any other H5 pay URL loaded with a Referer header.
     */
    public void createPayOrder(String tag){
        isZhifuData="0";
        payType=tag;
        Map<String, Object> perMap = new HashMap<>();
        perMap.put("paymentType", tag);
        perMap.put("productId", checkedbean.getId()+"");
        // A fresh random requestId is sent with each call, so a reorder from the unpaid dialog is
        // a separate request.
        perMap.put("requestId", UUID.randomUUID().toString());
        perMap.put("articleId", QReaderConfig.getBOOKID());
        HttpClient.postData(this, Constant.createOreate, perMap, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                tv_zhifuzhong.setVisibility(View.VISIBLE);
                zhifuDataBean = JSONUtils.parserObject(s, ZhifuDataBean.class);
                // When the response reports isSuccess() false, no payment is launched: the screen
                // shows the paid toast, sets result code 2023114 and closes.
                if(!zhifuDataBean.getData().isSuccess()){
                    ToastUtils.show("支付成功");
                    setResult(2023114);
                    finish();
                    return;
                }

                //跳转支付函数
                if(zhifuDataBean.getData().getThirdOrderData().startsWith("alipays://platformapi/startapp")){
                    // This URI is used only to ask the package manager whether any app handles the
                    // alipays scheme.
                    Uri uri = Uri.parse("alipays://platformapi/startApp");
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                    if (intent1.resolveActivity(getPackageManager()) == null) {
                        String str = "qrcode=";
                        String[] split = zhifuDataBean.getData().getThirdOrderData().split(str);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(split[1])));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(zhifuDataBean.getData().getThirdOrderData()));
                        startActivity(intent);
                    }
                    //已跳出支付，返回页面时查询订单
                    isZhifuData="1";
                } else if ("ZFB".equals(zhifuDataBean.getData().getPaymentType())) {
                    // An Alipay form is rendered in the WebView, where shouldOverrideUrlLoading
                    // passes its navigation to the Alipay SDK interceptor.
                    String aliData = zhifuDataBean.getData().getThirdOrderData();
                    if(!TextUtils.isEmpty(aliData)){
                        if(aliData.contains("sign=")){
                            // 对表单中的签名做URL编码后再加载
                            String s1 = aliData.substring(aliData.indexOf("sign=") + 5);
                            // The signature runs from "sign=" to the next "\">". For example,
                            // sign=ab+c/d"> gives "ab+c/d", which is encoded to "ab%2Bc%2Fd"
                            // before loading, so '+' and '/' reach the server intact. Every
                            // occurrence of that text in the form is replaced.
                            int i = s1.indexOf("\">");
                            String s2 = s1.substring(0, i);
                            String s3 = aliData.replace(s2, URLEncoder.encode(s2));
                            webview.loadData(s3,"text/html","UTF-8");
                        }
                    }
                } else{
                    //其他支付方式：带Referer加载H5支付页
                    String h5Refer = zhifuDataBean.getData().getH5Refer();
                    // The H5 pay page gets the server-supplied Referer through the extra headers
                    // argument.
                    HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
                    additionalHttpHeaders.put("Referer", h5Refer);
                    webview.loadUrl(zhifuDataBean.getData().getThirdOrderData(), additionalHttpHeaders);

                }

            }
            @Override
            public void onError(String s) {
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only runs after a payment left the app, so returning from the plan list or other screens
        // triggers no query. The 500 ms delay gives the server time to record the payment.
        if (zhifuDataBean != null && "1".equals(isZhifuData)) {
            //从微信支付返回后延时查询支付结果
            CommonDialog.cancelWenXinTiShiDialog();
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 500);
        }

    }
    private TextView tv_zhifu_desc;
    private TextView tv_link_customer_service;
    private ImageView iv_saomiao;
    //用于延时查询订单支付结果
    private Handler mHandler = new Handler() {
        // The handler only runs posted Runnables. It is created with the activity on the main
        // thread, so mRunnable and the UI updates in its request callbacks start on that thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Posted by onResume and the Alipay callback, and removed before each repost and in onDestroy,
     * so at most one query is pending.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getOrderData();
        }
    };
    /**
     * Queries the last order by its outTradeNo. This relies on zhifuDataBean being set by
     * createPayOrder.
     */
    public void getOrderData() {
        Map<String, Object> stMap = new HashMap<>();
        stMap.put("orderNo", zhifuDataBean.getData().getOutTradeNo());

        HttpClient.getNoLoadingData(this, Constant.queryOreate, stMap, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                tv_zhifuzhong.setVisibility(View.GONE);
                OrderQueryData orderQueryData = JSONUtils.parserObject(data, OrderQueryData.class);
                // An unpaid order leads to a dialog whose continue button creates a new order. The
                // method is chosen from appxlist; when no method is found in it, no dialog
                // appears.
                if (!orderQueryData.isData()) {
                    if(appxlist.contains("ZFB")&&appxlist.contains("WX")){
                        // With both methods enabled, the reorder repeats the method of the last
                        // order: "ZFB" keeps Alipay and anything else becomes WeChat.
                        if("ZFB".equals(payType)){
                            CommonDialog.showWenXinTiShiZhiFuDialog(OpenVipActivity.this, new CommonDialog.OnShowFXClickListener() {
                                @Override
                                public void onSureClick2() {
                                    createPayOrder("ZFB");
                                }

                                @Override
                                public void onSureClick1() {

                                }
                            }, "温馨提示", "您有" + checkedbean.getProductName() + "会员订单未支付", "1","取消支付","继续支付");
                        }else{
                            CommonDialog.showWenXinTiShiZhiFuDialog(OpenVipActivity.this, new CommonDialog.OnShowFXClickListener() {
                                @Override
                                public void onSureClick2() {
                                    createPayOrder("WX");
                                }

                                @Override
                                public void onSureClick1() {

                                }
                            }, "温馨提示", "您有" + checkedbean.getProductName() + "会员订单未支付", "1","取消支付","继续支付");
                        }
                    }else if(appxlist.contains("ZFB")){
                        CommonDialog.showWenXinTiShiZhiFuDialog(OpenVipActivity.this, new CommonDialog.OnShowFXClickListener() {
                            @Override
                            public void onSureClick2() {
                                createPayOrder("ZFB");
                            }

                            @Override
                            public void onSureClick1() {

                            }
                        }, "温馨提示", "您有" + checkedbean.getProductName() + "会员订单未支付", "1","取消支付","继续支付");
                    }else if(appxlist.contains("WX")) {
                        CommonDialog.showWenXinTiShiZhiFuDialog(OpenVipActivity.this, new CommonDialog.OnShowFXClickListener() {
                            @Override
                            public void onSureClick2() {
                                createPayOrder("WX");
                            }

                            @Override
                            public void onSureClick1() {

                            }
                        }, "温馨提示", "您有" + checkedbean.getProductName() + "会员订单未支付", "1","取消","继续支付");
                    }

                } else {
                    // Same ending as the unpaid branch in createPayOrder: toast, result code
                    // 2023114, close.
                    ToastUtils.show("支付成功");
                    setResult(2023114);
                    finish();
                }
            }

            @Override
            public void onError(String data) {

            }
        });
    }

    /**
     * Payment method of the last order, set by createPayOrder; getOrderData uses it to choose the
     * reorder method.
     */
    private String payType;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the unpaid dialog and drops any pending order query so no request or dialog
        // starts after the screen is gone. Any exception here is swallowed.
        try {
            CommonDialog.cancelWenXinTiShiDialog();
            mHandler.removeCallbacks(mRunnable);
            iv_saomiao.clearAnimation();
        }catch (Exception e){

        }
    }
}
