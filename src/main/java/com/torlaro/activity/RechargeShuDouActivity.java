/*
 * Runs a recharge screen for a bean balance. It loads the user's current count, a grid of packages
 * and the list of payment methods, then turns a package pick plus a method mark ("ZFB", "WX" or
 * another string returned by the method dialog) into a server order. The order's third-party data
 * is either launched as an app intent or loaded into the WebView, whose client sends weixin pay
 * links and URLs that the Alipay PayTask intercepts to native payment. When payment leaves the
 * screen, isZhifuData becomes "1" so onResume, like the PayTask callback, schedules getOrderData
 * through mHandler; a paid order finishes with a result code, an unpaid one offers a retry.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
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
import com.torlaro.utils.HReaderWeixinQDUtils;
import com.torlaro.utils.QQUtil;
import com.torlaro.utils.ScreenSizeUtils;
import com.torlaro.utils.ToastUtils;
import com.torlaro.view.LollipopFixedWebView;
import com.gyf.barlibrary.ImmersionBar;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RechargeShuDouActivity extends QReaderBaseActivity {
    private ImageView iv_back;
    private RelativeLayout rl_title;
    private TextView tv_zhifuzhong;
    private TextView tv_title;
    private RelativeLayout rlyt_zhifu;

    private TextView tv_shu_dou_count;
    private TextView tv_recharge_record;
    private RecyclerView recycler_view;
    private TextView btn_recharge;
    private ImageView iv_saomiao;
    private LollipopFixedWebView webview;

    private CommonAdapter<VipDataListBean.DataDTO> adapter;
    /**
     * Package list from the last successful load; the checked flags on its items drive the grid
     * highlight.
     */
    VipDataListBean vipDataListBean;
    private UserInFoDataBean userInFoDataBean;
    /**
     * Last created order; null until createPayOrder gets a reply, which onResume checks before it
     * queries.
     */
    private ZhifuDataBean zhifuDataBean;

    private TextView tv_link_customer_service;
    private TextView tv_link_customer_service1;
    private TextView tv_link_customer_service2;
    private TextView tv_zhifu_desc;
    private ImageView iv_image_zhifu;
    private TextView tv_enter_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shu_dou_recharge);
        // Status bar takes the accent colour with light text, and ImmersionBar is asked to fit
        // content to system windows and enable its keyboard handling.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorAccent)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();

        rl_title = findViewById(R.id.rl_title);

        iv_back = findViewById(R.id.iv_back);
        tv_zhifuzhong = findViewById(R.id.tv_zhifuzhong);
        tv_title = findViewById(R.id.tv_title);
        rlyt_zhifu = findViewById(R.id.rlyt_zhifu);

        tv_title.setTextColor(Color.parseColor("#ffffff"));

        tv_enter_1 = findViewById(R.id.tv_enter_1);
        tv_enter_1.setTextColor(Color.parseColor("#ffffff"));

        tv_zhifu_desc = findViewById(R.id.tv_zhifu_desc);

        iv_image_zhifu = findViewById(R.id.iv_image_zhifu);

        iv_back.setImageResource(R.mipmap.ic_back_white);
        // The title bar is transparent, so whatever lies behind it shows through; this is why the
        // title, the back icon and the entry text are white.
        rl_title.setBackgroundColor(Color.parseColor("#00000000"));

        tv_enter_1.setText("消费记录");
        tv_enter_1.setVisibility(View.VISIBLE);

        // Both this entry and tv_recharge_record open MoneyRecordActivity with type "01".
        tv_enter_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(RechargeShuDouActivity.this, MoneyRecordActivity.class).putExtra("type", "01"));
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("书豆");
        getShuDouData();
        webview = findViewById(R.id.webview);
        tv_shu_dou_count = findViewById(R.id.tv_shu_dou_count);
        tv_recharge_record = findViewById(R.id.tv_recharge_record);
        btn_recharge = findViewById(R.id.btn_recharge);
        recycler_view = findViewById(R.id.recycler_view);
        iv_saomiao = findViewById(R.id.iv_saomiao);

        AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        // Slides the scan image from its place to 1.5 × screen width to the right over 4000 ms,
        // easing in and out, forever. A 1080-wide screen gives 1620. onDestroy clears it.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, ScreenSizeUtils.getWidth(this) * 3 / 2, 0, 0);
        translateAnimation.setDuration(4000);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setInterpolator(accelerateDecelerateInterpolator);
        iv_saomiao.startAnimation(translateAnimation);

        tv_link_customer_service = findViewById(R.id.tv_link_customer_service);
        tv_link_customer_service1 = findViewById(R.id.tv_link_customer_service1);
        tv_link_customer_service2 = findViewById(R.id.tv_link_customer_service2);

        // When read_gold_intro is set, it is split on "#": part 0 fills service1, part 1 replaces
        // the layout text as the linked line, and part 2 fills service2. For example, "A#B#C" sets
        // A, B and C. A value with no "#" changes nothing.
        String mybeanData = tv_link_customer_service.getText().toString().trim();
        if (!TextUtils.isEmpty(Constant.read_gold_intro)) {
            String[] split = Constant.read_gold_intro.split("#");

            if (split.length > 1) {
                mybeanData = split[1];
                tv_link_customer_service1.setText(split[0]);
            }
            if (split.length > 2) {
                tv_link_customer_service2.setText(split[2]);
            }
        }
        // The link covers from "联系客服" to two characters before the end. A text without that
        // phrase is shown with no link.
        int postion = mybeanData.indexOf("联系客服");
        SpannableStringBuilder style = new SpannableStringBuilder(mybeanData);
        if (postion >= 0) style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF2742"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                QQUtil.openQQ(RechargeShuDouActivity.this);
            }
        }, postion, mybeanData.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the linked text from flashing a colour when it is tapped.
        tv_link_customer_service.setHighlightColor(Color.TRANSPARENT);
        tv_link_customer_service.setText(style);
        // LinkMovementMethod is what makes the ClickableSpan receive taps.
        tv_link_customer_service.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.tv_recharge_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RechargeShuDouActivity.this, MoneyRecordActivity.class).putExtra("type", "01"));
            }
        });

        // Packages show three per row.
        recycler_view.setLayoutManager(new GridLayoutManager(this, 3));
        WebSettings web = this.webview.getSettings();
        web.setJavaScriptEnabled(true);
        web.setUseWideViewPort(true);
        // Replaces the whole user-agent string rather than appending to the default.
        web.setUserAgentString("selfclient");
        web.setLoadWithOverviewMode(true);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("safafa", url);
                //处理微信支付
                if (url.startsWith("weixin://wap/pay?")) {
                    // The weixin pay link is launched as an external ACTION_VIEW intent, and
                    // isZhifuData = "1" makes onResume query the order when the user comes back. A
                    // failed launch is only logged and leaves the flag unchanged.
                    if (HReaderWeixinQDUtils.isCanUseWeixinPay(RechargeShuDouActivity.this)) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            isZhifuData = "1";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no usable app, the paying label is hidden and the payment area
                        // shown again, so another method can be picked.
                        tv_zhifuzhong.setVisibility(View.GONE);
                        rlyt_zhifu.setVisibility(View.VISIBLE);
                        Toast.makeText(RechargeShuDouActivity.this, "微信未安装或版本小于6.02", Toast.LENGTH_LONG).show();
                    }
                    // The WebView itself cannot open the weixin scheme, so it must not load it.
                    return true;
                }

                // Any other URL is offered to the Alipay PayTask. When PayTask claims it, payment
                // runs natively and the outcome arrives in onPayResult.
                PayTask task = new PayTask(RechargeShuDouActivity.this);
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // On a result the reminder dialog is closed and an order query is
                        // scheduled 300 ms later. Pending copies are removed first, so only one
                        // query waits at a time.
                        CommonDialog.cancelWenXinTiShiDialog();
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 300);
                        final String url = result.getReturnUrl();
                        // The return URL is loaded through runOnUiThread because WebView calls
                        // must run on the UI thread.
                        if (!TextUtils.isEmpty(url))
                            RechargeShuDouActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                    }
                });
                if (!isIntercepted) {
                    view.loadUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        getnewData();
        getAPPXList();
    }

    /**
     * Raw response from the payment-method list, tested with contains for "ZFB" and "WX". It is
     * null until getAPPXList succeeds, which is also when the recharge button gets its handler, so
     * getOrderData only runs after it is set.
     */
    String appxlist;

    /**
     * Fetches the payment methods, picks a default mark, and only then installs the handlers for
     * the method chooser and the recharge button; before that, taps on them do nothing here.
     */
    public void getAPPXList() {
        Map<String, Object> pramas = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.app_xlist, pramas, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                ZhifuFangshiData zhifuFangshiData = JSONUtils.parserObject(response, ZhifuFangshiData.class);
                appxlist = response;
                // The test is a substring match on the whole raw text, not on parsed fields. With
                // both marks, or with only ZFB, zhifuMark is "ZFB". With only WX it switches to
                // "WX". With neither, it stays "ZFB" and no icon is set.
                if (response.contains("ZFB") && response.contains("WX")) {
                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_ali_pay_little);
                    zhifuMark = "ZFB";
                } else {
                    if (response.contains("ZFB")) {
                        iv_image_zhifu.setBackgroundResource(R.mipmap.ic_ali_pay_little);
                    } else if (response.contains("WX")) {
                        iv_image_zhifu.setBackgroundResource(R.mipmap.ic_wechat_little);
                        zhifudesc = "微信支付，暂无优惠";
                        zhifuMark = "WX";
                    }
                }
                findViewById(R.id.llytt_select_zhifufangshi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog gets the picked package's price and discount label: tip "10"
                        // gives the fixed label, and any other tip t gives "限时" + t + "折", so tip
                        // "8" gives "限时8折". It needs checkedbean set by getShuDouData.
                        CommonDialog.showZhiFuDialog(RechargeShuDouActivity.this, zhifuFangshiData, Double.parseDouble(checkedbean.getPrice()), "10".equals(checkedbean.getTipStr()) ? "急速到账" : "限时" + checkedbean.getTipStr() + "折", 0, zhifuMark, new CommonDialog.OnShowPicClickListener() {
                            @Override
                            public void onSureClick1(String info) {

                                // A choice containing ZFB or WX maps to that method. Any other
                                // string is kept verbatim as zhifuMark and later sent as
                                // paymentType, with the crown icon and balance text.
                                if (info.contains("ZFB")) {
                                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_ali_pay_little);
                                    zhifudesc = "支付宝支付，" + ("10".equals(checkedbean.getTipStr()) ? "急速到账" : "限时" + checkedbean.getTipStr() + "折");
                                    zhifuMark = "ZFB";
                                } else if (info.contains("WX")) {
                                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_wechat_little);
                                    zhifudesc = "微信支付，暂无优惠";
                                    zhifuMark = "WX";
                                } else {
                                    iv_image_zhifu.setBackgroundResource(R.mipmap.ic_crown);
                                    zhifudesc = "余额支付，暂无优惠";
                                    zhifuMark = info;
                                }
                                tv_zhifu_desc.setText(zhifudesc);
                            }
                        });
                    }
                });
                btn_recharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The throttle has two parts: a 4000 ms gap between accepted attempts,
                        // kept in mStartDownTime, and a cap of five orders per window. The window
                        // start (ddtime) and the count (ddnumber) live in preferences, so they
                        // survive restarts.
                        long currentTime = System.currentTimeMillis();

                        String getddtime = QReaderPrefHelper.getString("ddtime", "");
                        // On first use, the current time is stored as the window start, so the
                        // parse below has a value.
                        if (TextUtils.isEmpty(getddtime)) {
                            Date date = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            QReaderPrefHelper.setString("ddtime", simpleDateFormat.format(date));
                        }
                        // Any exception, such as a stored time that does not parse, ends the click
                        // silently with no order.
                        try {
                            int number = QReaderPrefHelper.getInt("ddnumber", 0);//获取次数
                            String qddtime = QReaderPrefHelper.getString("ddtime", "");//获取本地记录的时间
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date oldTime = formatter.parse(qddtime);
                            if (DataTimeUtils.isWithin30Minutes(oldTime, new Date())) {
                                // Inside the window, a count of 5 or more blocks the order with a
                                // toast and touches neither the counter nor the 4 s timer.
                                if (number >= 5) {
                                    ToastUtils.show("请求次数过多请10分钟后再试");
                                } else {
                                    // The 4 s check comes after the cap. For example, with taps at
                                    // t=0 and t=2500 ms, the second one toasts and returns without
                                    // counting.
                                    if (currentTime - mStartDownTime < 4000) {
                                        ToastUtils.show("正在支付中请稍后...");
                                        return;
                                    }
                                    mStartDownTime = currentTime;
                                    QReaderPrefHelper.setInt("ddnumber", number + 1);
                                    createPayOrder(zhifuMark);
                                }
                            } else {
                                if (DataTimeUtils.isWithin10Minutes(oldTime, new Date())) {
                                    if (number >= 5) {
                                        ToastUtils.show("请求次数过多请10分钟后再试");
                                    } else {
                                        if (currentTime - mStartDownTime < 4000) {
                                            ToastUtils.show("正在支付中请稍后...");
                                            return;
                                        }
                                        mStartDownTime = currentTime;
                                        QReaderPrefHelper.setInt("ddnumber", number + 1);
                                        createPayOrder(zhifuMark);
                                    }

                                } else {
                                    // Past the window, a new window starts now and this order
                                    // counts as 1. The start time is rewritten even when the 4 s
                                    // check then rejects the tap.
                                    Date date = new Date();
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    QReaderPrefHelper.setString("ddtime", simpleDateFormat.format(date));
                                    if (currentTime - mStartDownTime < 4000) {
                                        ToastUtils.show("正在支付中请稍后...");
                                        return;
                                    }
                                    mStartDownTime = currentTime;
                                    QReaderPrefHelper.setInt("ddnumber", 1);
                                    createPayOrder(zhifuMark);
                                }

                            }
                        } catch (Exception e) {

                        }

                    }
                });
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Time of the last accepted order attempt, used for the 4 s gap; 0 means none yet.
     */
    private long mStartDownTime = 0;
    /**
     * A Handler built with no arguments binds to the looper of the thread creating the activity,
     * the main thread, so mRunnable runs there.
     */
    private Handler mHandler = new Handler() {
    };
    /**
     * Scheduled order-status check; every post removes pending copies first.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getOrderData();
        }
    };
    /**
     * Method of the last order; getOrderData reads it to decide which method to retry.
     */
    private String payType;

    /**
     * Sends one order for checkedbean with the given method. Each call gets a fresh random
     * requestId, so retries are separate requests. Resetting isZhifuData stops a resume before
     * payment leaves from querying.
     */
    public void createPayOrder(String payType) {
        this.payType = payType;
        Map<String, Object> params = new HashMap<>();
        params.put("paymentType", payType);
        params.put("productId", checkedbean.getId() + "");
        params.put("requestId", UUID.randomUUID().toString());
        params.put("articleId", QReaderConfig.getBOOKID());
        isZhifuData = "0";
        HttpClient.postData(this, Constant.createOreate, params, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // Any reply from the server switches the screen to the paying label.
                tv_zhifuzhong.setVisibility(View.VISIBLE);
                rlyt_zhifu.setVisibility(View.GONE);
                zhifuDataBean = JSONUtils.parserObject(response, ZhifuDataBean.class);
                if (!zhifuDataBean.getData().isSuccess()) {
                    ToastUtils.show("支付成功");
                    setResult(20231140);
                    finish();
                    return;
                }
                // Data starting with the alipays startapp scheme is launched as an app intent. If
                // no app resolves the generic startApp scheme, the text after "qrcode=" is opened
                // as a URL instead, so "…?qrcode=X" opens X.
                if (zhifuDataBean.getData().getThirdOrderData().startsWith("alipays://platformapi/startapp")) {
                    String scheme = "alipays://platformapi/startApp";
                    Uri uri = Uri.parse(scheme);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    if (it.resolveActivity(getPackageManager()) == null) {
                        String[] data = zhifuDataBean.getData().getThirdOrderData().split("qrcode=");
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data[1])));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(zhifuDataBean.getData().getThirdOrderData()));
                        startActivity(intent);
                    }
                    // Payment goes on outside this screen; onResume queries the order on return.
                    isZhifuData = "1";
                } else {
                    // Otherwise the data is page markup for ZFB, or a URL for the other methods.
                    if ("ZFB".equals(zhifuDataBean.getData().getPaymentType())) {
                        String zhuihouData = zhifuDataBean.getData().getThirdOrderData();
                        // The sign value runs from just after "sign=" to the first "\">". Every
                        // occurrence of it is replaced by its URL-encoded form before the HTML is
                        // loaded, so "a+b/c" becomes "a%2Bb%2Fc". Markup without "sign=" is not
                        // loaded.
                        if (!TextUtils.isEmpty(zhuihouData) && zhuihouData.contains("sign=")) {
                            int iii = zhuihouData.indexOf("sign=");
                            zhuihouData = zhuihouData.substring(iii + 5);
                            zhuihouData = zhuihouData.substring(0, zhuihouData.indexOf("\">"));
                            String aliData = zhifuDataBean.getData().getThirdOrderData();
                            aliData = aliData.replace(zhuihouData, URLEncoder.encode(zhuihouData));
                            webview.loadData(aliData, "text/html", "UTF-8");
                        }
                    } else {
                        String referer = zhifuDataBean.getData().getH5Refer();
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", referer);
                        webview.loadUrl(zhifuDataBean.getData().getThirdOrderData(), extraHeaders);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
    }

    /**
     * Set to "1" once payment leaves for an external app, so the next onResume queries the order;
     * createPayOrder sets it back to "0". It is not cleared after a query, so each later resume
     * queries again.
     */
    private String isZhifuData = "0";

    @Override
    protected void onResume() {
        super.onResume();
        // One query runs 500 ms after the return. The reminder dialog is closed first, so a stale
        // prompt does not remain.
        if (zhifuDataBean != null && "1".equals(isZhifuData)) {
            CommonDialog.cancelWenXinTiShiDialog();
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 500);
        }
    }

    /**
     * Asks the server whether the current order, looked up by outTradeNo, is paid; it needs
     * zhifuDataBean from createPayOrder.
     */
    public void getOrderData() {
        Map<String, Object> pramas = new HashMap<>();
        pramas.put("orderNo", zhifuDataBean.getData().getOutTradeNo());
        HttpClient.getNoLoadingData(this, Constant.queryOreate, pramas, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                // The payment area is restored whatever the answer.
                tv_zhifuzhong.setVisibility(View.GONE);
                rlyt_zhifu.setVisibility(View.VISIBLE);
                OrderQueryData orderQueryData = JSONUtils.parserObject(response, OrderQueryData.class);
                if (orderQueryData.isData()) {
                    ToastUtils.show("支付成功");
                    setResult(20231140);
                    finish();
                } else {
                    // For an unpaid order, a reminder offers to continue. With both methods
                    // listed, it retries the last payType: "ZFB" retries ZFB, and any other mark,
                    // including a balance choice, retries WX. With one method listed it retries
                    // that one; with neither, no dialog shows. The cancel callback does nothing
                    // here.
                    if (appxlist.contains("ZFB") && appxlist.contains("WX")) {
                        if ("ZFB".equals(payType)) {
                            CommonDialog.showWenXinTiShiZhiFuDialog(RechargeShuDouActivity.this, new CommonDialog.OnShowFXClickListener() {

                                @Override
                                public void onSureClick2() {
                                    createPayOrder("ZFB");
                                }

                                @Override
                                public void onSureClick1() {

                                }
                            }, "温馨提示", "您有" + checkedbean.getProductName() + "书豆订单未支付", "1", "取消支付", "继续支付");
                        } else {
                            CommonDialog.showWenXinTiShiZhiFuDialog(RechargeShuDouActivity.this, new CommonDialog.OnShowFXClickListener() {

                                @Override
                                public void onSureClick2() {
                                    createPayOrder("WX");
                                }

                                @Override
                                public void onSureClick1() {

                                }
                            }, "温馨提示", "您有" + checkedbean.getProductName() + "书豆订单未支付", "1", "取消支付", "继续支付");
                        }
                    } else {
                        if (appxlist.contains("ZFB")) {
                            CommonDialog.showWenXinTiShiZhiFuDialog(RechargeShuDouActivity.this, new CommonDialog.OnShowFXClickListener() {

                                @Override
                                public void onSureClick2() {
                                    createPayOrder("ZFB");
                                }

                                @Override
                                public void onSureClick1() {

                                }
                            }, "温馨提示", "您有" + checkedbean.getProductName() + "书豆订单未支付", "1", "取消", "继续支付");
                        } else if (appxlist.contains("WX")) {
                            CommonDialog.showWenXinTiShiZhiFuDialog(RechargeShuDouActivity.this, new CommonDialog.OnShowFXClickListener() {

                                @Override
                                public void onSureClick2() {
                                    createPayOrder("WX");
                                }

                                @Override
                                public void onSureClick1() {

                                }
                            }, "温馨提示", "您有" + checkedbean.getProductName() + "书豆订单未支付", "1", "取消", "继续支付");
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Bean balance parsed from the user center; -1 until that load succeeds.
     */
    private double perShudou = -1;

    /**
     * Loads the user's bean balance and shows it as returned. A non-numeric count throws in
     * parseDouble before the text is set.
     */
    public void getnewData() {
        HashMap<String, Object> pramas = new HashMap<>();
        HttpClient.getNoLoadingData(this, Constant.userCenter, pramas, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                userInFoDataBean = JSONUtils.parserObject(response, UserInFoDataBean.class);
                perShudou = Double.parseDouble(userInFoDataBean.getData().getBeanNum());
                tv_shu_dou_count.setText(userInFoDataBean.getData().getBeanNum() + "");
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Currently selected package: the first list item after load, then the last one tapped. Order
     * creation, the method dialog and the retry prompts all read it.
     */
    VipDataListBean.DataDTO checkedbean;

    /**
     * Loads the bean packages (assetType "1"), fills the grid and selects the first item, so the
     * list must not be empty.
     */
    public void getShuDouData() {
        Map<String, Object> pramas = new HashMap<>();
        pramas.put("assetType", "1");
        HttpClient.getNoLoadingData(this, Constant.uservipList, pramas, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                vipDataListBean = JSONUtils.parserObject(response, VipDataListBean.class);
                List<VipDataListBean.DataDTO> datas = vipDataListBean.getData();
                adapter = new CommonAdapter<VipDataListBean.DataDTO>(RechargeShuDouActivity.this, R.layout.item_recharge_shu_dou, datas) {
                    @Override
                    protected void convert(ViewHolder holder, VipDataListBean.DataDTO vipBean, int position) {
                        // Tip "10" hides the discount tag; any other tip shows "限时" + tip + "折".
                        holder.setText(R.id.tv_discount_tag, "10".equals(vipBean.getTipStr()) ? "" : "限时" + vipBean.getTipStr() + "折").setVisible(R.id.tv_discount_tag, !"10".equals(vipBean.getTipStr()))
                                .setText(R.id.tv_shu_dou_count, vipBean.getAssetAmount() + "")
                                .setText(R.id.tv_price, "¥" + vipBean.getPrice());
                        // Checked items use the accent colour and the checked background; other
                        // items get black text and a grey price.
                        if (vipBean.isChecked()) {
                            holder.setTextColor(R.id.tv_shu_dou_count, ContextCompat.getColor(mContext, R.color.colorAccent))
                                    .setTextColor(R.id.tv_shu_dou_name, ContextCompat.getColor(mContext, R.color.colorAccent))
                                    .setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.colorAccent))
                                    .setBackgroundRes(R.id.ll_recharge, R.drawable.bg_recharge_shu_dou_checked);
                        } else {
                            holder.setTextColor(R.id.tv_shu_dou_count, Color.BLACK)
                                    .setTextColor(R.id.tv_shu_dou_name, Color.BLACK)
                                    .setTextColor(R.id.tv_price, Color.parseColor("#ff999999"))
                                    .setBackgroundRes(R.id.ll_recharge, R.drawable.bg_recharge_shu_dou_unchecked);
                        }
                    }
                };
                adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Clears every flag so exactly one item is checked, then rebinds the whole
                        // list.
                        for (int i = 0; i < vipDataListBean.getData().size(); i++) {
                            vipDataListBean.getData().get(i).setChecked(false);
                        }
                        checkedbean = vipDataListBean.getData().get(position);
                        vipDataListBean.getData().get(position).setChecked(true);
                        adapter.setDatas(vipDataListBean.getData());
                        btn_recharge.setText("充值(¥" + checkedbean.getPrice() + ")");
                        // The description follows the current method mark; for ZFB it uses the
                        // newly picked package's discount.
                        if (zhifuMark.contains("ZFB")) {
                            zhifudesc = "支付宝支付，" + ("10".equals(checkedbean.getTipStr()) ? "急速到账" : "限时" + checkedbean.getTipStr() + "折");
                        } else if (zhifuMark.contains("WX")) {
                            zhifudesc = "微信支付，暂无优惠";
                        } else {
                            zhifudesc = "余额支付，暂无优惠";
                        }
                        tv_zhifu_desc.setText(zhifudesc);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                recycler_view.setAdapter(adapter);

                // The default selection is made after the adapter is attached. The description
                // text is left unset until a tap or a method pick.
                checkedbean = vipDataListBean.getData().get(0);
                vipDataListBean.getData().get(0).setChecked(true);
                adapter.setDatas(vipDataListBean.getData());
                btn_recharge.setText("充值(¥" + checkedbean.getPrice() + ")");
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }
    /**
     * Text for tv_zhifu_desc, rebuilt from zhifuMark and the selected package.
     */
    private String zhifudesc = "";
    /**
     * Payment method sent as paymentType; it starts as "ZFB" and changes with the method list and
     * the dialog.
     */
    private String zhifuMark = "ZFB";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reminder dialog, any pending order query and the looping animation; failures
        // here are ignored.
        try {
            CommonDialog.cancelWenXinTiShiDialog();
            mHandler.removeCallbacks(mRunnable);
            iv_saomiao.clearAnimation();
        } catch (Exception e) {

        }

    }
}
