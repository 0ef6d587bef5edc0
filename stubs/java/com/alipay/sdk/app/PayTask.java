// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), billing stand-in: it takes over Alipay
// payment URLs opened in a WebView but never pays: every payment it takes over ends as "6001" (cancelled
// by the user) with no return page, so the order stays unpaid. Other URLs are left to the WebView.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    /** 用户中途取消 */
    private static final String RESULT_CANCELED = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * 是支付宝的支付地址就拦截下来(返回 true)，结果通过 callback 给出；否则返回 false，由 WebView 继续加载
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, final H5PayCallback callback) {
        if (!isAlipayUrl(url)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPayResult(new H5PayResultModel(RESULT_CANCELED, ""));
                }
            }
        });
        return true;
    }

    private static boolean isAlipayUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("alipays".equalsIgnoreCase(scheme) || "alipay".equalsIgnoreCase(scheme)) {
            return true;
        }
        String host = uri.getHost();
        return host != null && (host.equalsIgnoreCase("alipay.com") || host.toLowerCase().endsWith(".alipay.com"));
    }
}
