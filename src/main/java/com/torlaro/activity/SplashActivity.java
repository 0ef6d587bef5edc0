/*
 * Shows the launch screen, asks for storage permission, then prepares startup state before opening
 * the main screen or the gender choice screen. After a 200 ms delay the permission check runs.
 * Whatever its result, initHReader sets up paths and the device UUID and loads remote
 * configuration into static Constant fields, either from a copy kept in preferences or from the
 * network. initAppData then registers the app and starts two list requests whose callbacks share
 * finishedChannelRequests, and the second one to finish decides where to go. When a rank list is
 * already stored, navigation happens at once and the list requests only refresh the stored values.
 */
package com.torlaro.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.base.OnGetDataCallBack;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.bean.PeiZhiWenJianBean;
import com.torlaro.bean.PeiZhiWenJianDataBean;
import com.torlaro.config.HReaderPATH;
import com.torlaro.config.QReaderConfig;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.barutils.BarUtils;

import java.util.HashMap;

public class SplashActivity extends QReaderBaseActivity {
    /**
     * Storage read and write permissions passed to checkPermission. A refusal does not stop
     * startup, because both of its callbacks go on to initHReader.
     */
    private String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Handler created on the main thread and used to schedule the delayed start in onCreate.
     * handleMessage has no cases, so any message sent to it is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Fully transparent colour (alpha and RGB all zero), so the splash layout shows through
        // the status bar.
        setBarColorWithoutMargin(Color.parseColor("#00000000"));
        // Above API level 23 the status bar is put in light mode; on 23 and below only
        // setStatusBarAlpha is applied.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        // The permission check starts 200 ms later instead of inside onCreate, which lets onCreate
        // return and the splash layout be shown first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success and failed callbacks both continue to initHReader, so
                        // startup goes on whether or not the permissions are granted.
                        checkPermission(new OnGetDataCallBack() {
                            @Override
                            public void success(Object data) {
                                initHReader();
                            }

                            @Override
                            public void failed(String message) {
                                initHReader();
                            }
                        }, permission);
                    }
                });
            }
        }, 200);

    }

    /**
     * Sets up local paths and a device UUID, then fills the Constant fields from the configuration
     * that was found and continues to initAppData.
     */
    private void initHReader() {
        HReaderPATH.init();
        // A UUID is created only when none is stored, so an existing identifier is kept.
        if (TextUtils.isEmpty(QReaderConfig.getUUID())) {
            QReaderConfig.initUUID();
        }
        // Development servers skip the remote configuration
        if ("https://debug-api.example/".equals(Constant.BASE_URL_DEBUG) || "http://192.168.31.228:8080/".equals(Constant.BASE_URL_DEBUG)) {
            initAppData();
        } else {
            // No stored configuration: initAppData is held back until this request succeeds or
            // fails, so on this path the fetched values are already in Constant before
            // registration starts.
            if (TextUtils.isEmpty(QReaderConfig.getPeiZhiwenjian())) {
                HashMap<String, Object> params = new HashMap<>();
                HttpClient.getNoLoadingData(SplashActivity.this, Constant.BASE_URL_PEI_ZHI, params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        PeiZhiWenJianDataBean configBean = JSONUtils.parserObject(data, PeiZhiWenJianDataBean.class);
                        // Only a response with code 200 is stored and applied. Any other code
                        // leaves Constant unchanged, and startup still continues below.
                        if (configBean.getCode() == 200) {
                            // The raw response text is stored, so later launches take the cached
                            // branch and parse the same JSON again.
                            QReaderConfig.setPeiZhiwenjian(data);
                            PeiZhiWenJianBean mBean = configBean.getData();
                            Constant.BASE_URL_DEBUG = mBean.getApi_url() + "/";

                            // Web links are built by plain string concatenation with no separator
                            // added: web_url is joined with gold_exchange, invite_friend and
                            // kfAdress. plus_vip and activity_turntable are used as given.
                            Constant.BASE_URL_WebView = mBean.getWeb_url();
                            Constant.webViewexchange = Constant.BASE_URL_WebView + mBean.getGold_exchange();
                            Constant.webVieinviteFriend = Constant.BASE_URL_WebView + mBean.getInvite_friend();
                            Constant.webVieplus = mBean.getPlus_vip();
                            Constant.webVieturntable = mBean.getActivity_turntable();
                            Constant.BAIDU_TS_appId = mBean.getAppId();
                            Constant.BAIDU_TS_appKey = mBean.getBAIDU_TTS_API_Key();
                            Constant.BAIDU_TS_secretKey = mBean.getBAIDU_TTS_Secret_Key();

                            Constant.APP_vip_intro = mBean.getVip_intro();
                            Constant.read_gold_intro = mBean.getRead_gold_intro();//充值金币说明
                            Constant.search_str = mBean.getSearch_filter();//搜索过滤
                            Constant.search_replace = mBean.getSearch_replace();//跳过分割后的字符
                            Constant.payType = mBean.getPayType();//支付方式
                            Constant.invite_friend_desc = mBean.getInvite_friend_desc();//邀请好友文字
                            Constant.order_quantity = mBean.getOrder_quantity();//每页的数量
                            Constant.kfwork_time = mBean.getKfwork_time();//工作时间
                            Constant.kfAdress = Constant.BASE_URL_WebView + mBean.getKfAdress();//在线客服


                            Constant.search_tip = mBean.getSearch_tip();//我的求书提示
                            Constant.search_to_qiushu = mBean.getSearch_to_qiushu();//搜索没结果跳转求书
                            Constant.qiushu_desc = mBean.getQiushu_desc();//求书说明
                            Constant.invite_code_desc = mBean.getInvite_code_desc();//推广码说明
                            Constant.showyqhy = mBean.getShowyqhy();//邀请好友 是否显示
                            Constant.showyqm = mBean.getShowyqm();//邀请码 是否显示
                        }
                        // Runs after both a 200 and a non-200 response, so a configuration error
                        // does not block startup.
                        initAppData();
                    }

                    @Override
                    public void onError(String error) {
                        initAppData();
                    }
                });
            } else {
                // Cached configuration: values from the stored JSON are applied right away, using
                // the same field mapping as the network branch above.
                PeiZhiWenJianDataBean configBean = JSONUtils.parserObject(QReaderConfig.getPeiZhiwenjian(), PeiZhiWenJianDataBean.class);
                if (configBean.getCode() == 200) {
                    PeiZhiWenJianBean mBean = configBean.getData();
                    Constant.BASE_URL_DEBUG = mBean.getApi_url() + "/";

                    Constant.BASE_URL_WebView = mBean.getWeb_url();
                    Constant.webViewexchange = Constant.BASE_URL_WebView + mBean.getGold_exchange();
                    Constant.webVieinviteFriend = Constant.BASE_URL_WebView + mBean.getInvite_friend();
                    Constant.webVieplus = mBean.getPlus_vip();
                    Constant.webVieturntable = mBean.getActivity_turntable();
                    Constant.BAIDU_TS_appId = mBean.getAppId();
                    Constant.BAIDU_TS_appKey = mBean.getBAIDU_TTS_API_Key();
                    Constant.BAIDU_TS_secretKey = mBean.getBAIDU_TTS_Secret_Key();

                    Constant.APP_vip_intro = mBean.getVip_intro();
                    Constant.read_gold_intro = mBean.getRead_gold_intro();//充值金币说明
                    Constant.search_str = mBean.getSearch_filter();//搜索过滤
                    Constant.search_replace = mBean.getSearch_replace();//跳过分割后的字符
                    Constant.payType = mBean.getPayType();//支付方式
                    Constant.invite_friend_desc = mBean.getInvite_friend_desc();//邀请好友文字
                    Constant.order_quantity = mBean.getOrder_quantity();//每页的数量
                    Constant.kfwork_time = mBean.getKfwork_time();//工作时间
                    Constant.kfAdress = Constant.BASE_URL_WebView + mBean.getKfAdress();//在线客服


                    Constant.search_tip = mBean.getSearch_tip();//我的求书提示
                    Constant.search_to_qiushu = mBean.getSearch_to_qiushu();//搜索没结果跳转求书
                    Constant.qiushu_desc = mBean.getQiushu_desc();//求书说明
                    Constant.invite_code_desc = mBean.getInvite_code_desc();//推广码说明
                    Constant.showyqhy = mBean.getShowyqhy();//邀请好友 是否显示
                    Constant.showyqm = mBean.getShowyqm();//邀请码 是否显示
                }
                // Startup continues at once on the cached values. The request below only replaces
                // the stored copy, so a newer configuration takes effect on the next launch, not
                // this one.
                initAppData();
                HashMap<String, Object> params = new HashMap<>();
                HttpClient.getNoLoadingData(SplashActivity.this, Constant.BASE_URL_PEI_ZHI, params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        PeiZhiWenJianDataBean configBean = JSONUtils.parserObject(data, PeiZhiWenJianDataBean.class);
                        // Only a code-200 response overwrites the cache, so any other response
                        // keeps the previous copy. Constant fields are not touched here.
                        if (configBean.getCode() == 200) {
                            QReaderConfig.setPeiZhiwenjian(data);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        }


    }

    /**
     * Counts finished channel-list requests, failed or not. Navigation happens when it reaches
     * exactly 2. Setting it to -3 first means two answers only reach -1, which stops a second
     * navigation.
     */
    private int finishedChannelRequests = 0;


    /**
     * Registers the app with the server, then starts the rank and channel list requests.
     * Registration success and failure are handled the same way.
     */
    private void initAppData() {
        try {
            if (TextUtils.isEmpty(QReaderConfig.getUUID())) {
                QReaderConfig.initUUID();
            }
            HashMap<String, Object> params = new HashMap<>();
            HttpClient.postregustNoLoadingData(this, Constant.app_register, params, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    // With a rank list already stored, MainActivity opens at once without the
                    // gender check, and the two requests only refresh the stored lists. The
                    // counter is reset before they start, so their callbacks cannot navigate.
                    if (!TextUtils.isEmpty(QReaderPrefHelper.getString("rank_name_list", ""))) {
                        finishedChannelRequests = -3;
                        getrankChannelData();
                        getParentChannelData();
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        // Nothing stored yet: navigation waits for both list requests and is done
                        // by whichever callback brings the counter to 2.
                        getrankChannelData();
                        getParentChannelData();
                    }
                }

                @Override
                public void onError(String error) {
                    if (!TextUtils.isEmpty(QReaderPrefHelper.getString("rank_name_list", ""))) {
                        finishedChannelRequests = -3;
                        getrankChannelData();
                        getParentChannelData();
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        getrankChannelData();
                        getParentChannelData();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the rank list, stores it under rank_name_list and counts one finished request. The
     * stored value is what initAppData checks when deciding whether to wait.
     */
    private void getrankChannelData() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            HttpClient.getNoLoadingData(this, Constant.rankChannelData, params, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    QReaderPrefHelper.setString("rank_name_list", data);
                    finishedChannelRequests++;
                    // Only the second finished request, rank or channel, navigates. Example: if
                    // the channel request finishes first, the counter goes from 0 to 1 there and
                    // from 1 to 2 here. With no local_gender saved, the gender screen opens with
                    // type "0"; otherwise MainActivity opens with no transition animation.
                    if (finishedChannelRequests == 2) {
                        if (TextUtils.isEmpty(QReaderPrefHelper.getString("local_gender", ""))) {
                            startActivity(new Intent(SplashActivity.this, ReadFavoriteGenderActivity.class).putExtra("type", "0"));
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            overridePendingTransition(0, 0);
                        }
                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed request keeps the list stored before and counts as finished, so
                    // startup goes on.
                    onSuccess(QReaderPrefHelper.getString("rank_name_list", ""));
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Saves the channel list under "channel_name_list". It shares its counter with the
     * rank request, so either one can be the request that triggers navigation.
     */
    private void getParentChannelData() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            HttpClient.getNoLoadingData(this, Constant.ParentChannelData, params, new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    QReaderPrefHelper.setString("channel_name_list", data);
                    finishedChannelRequests++;
                    // Same check as in the rank callback. Reaching 2 here means the rank request
                    // finished first.
                    if (finishedChannelRequests == 2) {
                        if (TextUtils.isEmpty(QReaderPrefHelper.getString("local_gender", ""))) {
                            startActivity(new Intent(SplashActivity.this, ReadFavoriteGenderActivity.class).putExtra("type", "0"));
                        } else {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            overridePendingTransition(0, 0);
                        }
                        finish();
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed request keeps the list stored before and counts as finished, so
                    // startup goes on.
                    onSuccess(QReaderPrefHelper.getString("channel_name_list", ""));
                }
            });
        } catch (Exception e) {
        }
    }

}
