// Stand-in for OkGo 3 (com.lzy.okgo.request.base.Request): what GET and POST share: url, tag, headers,
// params, cache mode; execute() sends the call with the real okhttp3 client (or answers from the cache)
// and hands the result to the callback on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

/**
 * Holds what a GET or POST shares and sends it with the okhttp3 client from OkGo, answering from
 * the cache when the mode allows. Every callback is posted to the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime = CacheManager.CACHE_NEVER_EXPIRE;
    protected HttpHeaders headers = new HttpHeaders();
    protected HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** 缓存有效时长，毫秒 */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    /** 方法、地址和请求体 */
    protected abstract okhttp3.Request.Builder generateRequest();

    /** 同一个请求(地址 + 参数 + 请求体)对应同一份缓存 */
    protected abstract String getCacheKey();

    /** url 后面拼上 params */
    protected HttpUrl urlWithParams() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    public void execute(final StringCallback callback) {
        final String cacheKey;
        final okhttp3.Request request;
        try {
            cacheKey = getCacheKey();
            okhttp3.Request.Builder builder = generateRequest().tag(tag);
            for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
            request = builder.build();
        } catch (final Exception e) {
            deliverError(callback, e);
            return;
        }
        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            // This cache lives only in memory and is lost with the process, unlike OkGo, which
            // keeps it in a database.
            final String cached = CacheManager.getInstance().get(cacheKey, cacheTime);
            if (cached != null) {
                OkGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess(Response.success(cached));
                    }
                });
                return;
            }
        }
        // No onStart or onFinish is called around the request here, unlike OkGo's callbacks.
        OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final String body;
                try {
                    ResponseBody responseBody = response.body();
                    body = responseBody == null ? null : responseBody.string();
                } catch (IOException e) {
                    deliverError(callback, e);
                    return;
                } finally {
                    response.close();
                }
                // 404 和 5xx 算网络错误，其它状态码的内容照常交给 onSuccess
                if (response.code() == 404 || response.code() >= 500) {
                    deliverError(callback, new IOException("HTTP " + response.code() + " " + response.message() + ": " + request.url()));
                    return;
                }
                if (cacheMode != CacheMode.NO_CACHE && body != null) {
                    CacheManager.getInstance().put(cacheKey, body);
                }
                OkGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(Response.success(body));
                    }
                });
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Throwable e) {
        OkGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<String>error(e));
            }
        });
    }
}
