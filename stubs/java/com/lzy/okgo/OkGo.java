// Stand-in for OkGo 3 (com.lzy.okgo.OkGo): the entry point of the HTTP calls; every request goes out
// through the real okhttp3 client held here, and its callbacks come back on the Android main thread.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkGo {
    /** 默认的超时时间 */
    public static final long DEFAULT_MILLISECONDS = 60000;

    private static OkHttpClient sOkHttpClient;
    private static Handler sDelivery;

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sOkHttpClient;
    }

    /** 回调都切回主线程 */
    public static synchronized Handler getDelivery() {
        if (sDelivery == null) {
            sDelivery = new Handler(Looper.getMainLooper());
        }
        return sDelivery;
    }
}
