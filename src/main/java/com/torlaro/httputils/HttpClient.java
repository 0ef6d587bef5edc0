/*
 * Wraps OkGo requests to Constant.BASE_URL_DEBUG plus a relative path. Each method turns a caller
 * map into query parameters, a JSON body or multipart fields, sends the request and reports back
 * through HttpCallBack or HttpFileCallBack. Most methods first call getToken, which adds device
 * fields to the caller map and returns a signature and a set of X- headers to attach. Most replies
 * are parsed as ResultBean and code 200 counts as success. The variants differ in method, body
 * shape, cache mode, whether the shared HttpLoadingDialog is dismissed, and how a non-200 code is
 * reported. getHttp skips signing, and getWebViewToken builds an encrypted token string rather
 * than sending anything.
 */
package com.torlaro.httputils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torlaro.bean.ChartListInfo;
import com.torlaro.config.QReaderConfig;
import com.torlaro.dialog.HttpLoadingDialog;
import com.torlaro.page.bean.PayInfo;
import com.torlaro.utils.DESUtil;
import com.torlaro.utils.SystemUtil;
import com.torlaro.utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Has only static methods and no fields, so every call builds its own request and the calls share
 * no state. Results arrive later through OkGo's StringCallback, not as return values.
 */
public class HttpClient {

    /**
     * Sends a signed GET for content whose reply may hold either a content URL or payment details.
     * On code 200 with a URL, the URL and the caller's filePath go to onFileSuccess. On code 200
     * without a URL, a PayInfo JSON string goes to onError. Every other failure sends an empty
     * string to onError. A caller can therefore tell the paid case from plain failure only by
     * whether the onError argument is empty.
     */
    public static void postDownLoadCountHttp(final Context context, String url, Map<String, Object> parms, final HttpFileCallBack httpcallBack, final String filePath) {
        // Anything thrown while the request is being built is swallowed here with no callback, so
        // the caller hears nothing. This covers a null parms, for instance, which fails at
        // entrySet. Exceptions inside the response handlers are caught separately below.
        try {
            HttpParams params = new HttpParams();
            for (Map.Entry<String, Object> entry : parms.entrySet()) {
                String keys = entry.getKey().toString();
                // A null value becomes an empty string, so {"bookId": 12, "page": null} is sent as
                // bookId=12&page=. Other values go through toString.
                String values = entry.getValue() == null ? "" : entry.getValue().toString();
                params.put(keys, values);
            }
            // getToken runs after the copy into params, so the device fields it adds to parms are
            // covered by the signature but reach the server only as X- headers, not as query
            // parameters. getToken also writes those fields into the caller's own map.
            Map tokenMap = HttpClient.getToken(context, parms);
            // Tagging with the context lets OkGo cancel all requests made for that context by tag.
            GetRequest<String> getRequest = OkGo.<String>get(Constant.BASE_URL_DEBUG + url).tag(context);
            // The signature goes into its own header and the shared fields follow from the
            // HttpHeaders object. Both headers calls run before execute, so all of them go out
            // with the request.
            getRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
            getRequest.headers((HttpHeaders) tokenMap.get("headers"));
            getRequest
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response != null) {
                                String json = response.body();
                                try {
                                    // The body is parsed twice: first as the generic ResultBean to
                                    // read the code, then as ChartListInfo for the content data. A
                                    // body that doesn't parse, or that lacks the fields read
                                    // below, throws and falls to the catch, which reports an empty
                                    // error.
                                    ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                    if (resultBean.getCode() == 200) {//成功
                                        ChartListInfo chartListInfo = JSONUtils.parserObject(json, ChartListInfo.class);
                                        // An empty or null content URL on a 200 reply is read as
                                        // content the user still has to pay for.
                                        if (TextUtils.isEmpty(chartListInfo.getData().getContentUrl())) {
                                            // The "" + prefixes turn the id, chapter content and
                                            // price into strings. If getPayInfo() returns null,
                                            // this line throws and the catch reports an empty
                                            // error instead of pay details.
                                            PayInfo payInfo = new PayInfo(chartListInfo.getData().getTitle(), "" + chartListInfo.getData().getId(), "" + chartListInfo.getData().getChapterContent(), chartListInfo.getData().getPayInfo().getChargeType(), "" + chartListInfo.getData().getPayInfo().getPrice());
                                            Gson gson = new Gson();
                                            // The pay details travel through onError as JSON. This
                                            // is the only path in this method where onError gets a
                                            // non-empty argument.
                                            httpcallBack.onError(gson.toJson(payInfo));
                                        } else {
                                            // filePath is not read here; it is handed straight
                                            // back so the callback knows where the caller wanted
                                            // the content stored.
                                            httpcallBack.onFileSuccess(chartListInfo.getData().getContentUrl(), filePath);
                                        }
                                    } else {
                                        // The server message is shown as a toast only when it is
                                        // non-empty, and the caller still gets onError("") either
                                        // way.
                                        if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                            ToastUtils.show(resultBean.getMsg());
                                        }
                                        httpcallBack.onError("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    httpcallBack.onError("");
                                }
                            } else {
                                httpcallBack.onError("");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Only the transport-error path dismisses the shared loading dialog. A
                            // reply that arrives, even a failing one, leaves the dialog open for
                            // the caller to close.
                            HttpLoadingDialog.disMissDialog();
                            httpcallBack.onError("");
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Builds, signs and handles the request exactly as postDownLoadCountHttp does, line for line.
     * This includes dismissing the loading dialog on a transport error and routing pay details
     * through onError.
     */
    public static void postDownLoadCountNoLoadingHttp(final Context context, String url, Map<String, Object> parms, final HttpFileCallBack httpcallBack, final String filePath) {
        try {
            HttpParams params = new HttpParams();
            for (Map.Entry<String, Object> entry : parms.entrySet()) {
                String keys = entry.getKey().toString();
                String values = entry.getValue() == null ? "" : entry.getValue().toString();
                params.put(keys, values);
            }
            Map tokenMap = HttpClient.getToken(context, parms);
            GetRequest<String> getRequest = OkGo.<String>get(Constant.BASE_URL_DEBUG + url).tag(context);
            getRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
            getRequest.headers((HttpHeaders) tokenMap.get("headers"));
            getRequest
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (response != null) {
                                String json = response.body();
                                try {
                                    ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                    if (resultBean.getCode() == 200) {//成功
                                        ChartListInfo chartListInfo = JSONUtils.parserObject(json, ChartListInfo.class);
                                        if (TextUtils.isEmpty(chartListInfo.getData().getContentUrl())) {
                                            PayInfo payInfo = new PayInfo(chartListInfo.getData().getTitle(), "" + chartListInfo.getData().getId(), "" + chartListInfo.getData().getChapterContent(), chartListInfo.getData().getPayInfo().getChargeType(), "" + chartListInfo.getData().getPayInfo().getPrice());
                                            Gson gson = new Gson();
                                            httpcallBack.onError(gson.toJson(payInfo));
                                        } else {
                                            httpcallBack.onFileSuccess(chartListInfo.getData().getContentUrl(), filePath);
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                            ToastUtils.show(resultBean.getMsg());
                                        }
                                        httpcallBack.onError("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    httpcallBack.onError("");
                                }
                            } else {
                                httpcallBack.onError("");
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            HttpLoadingDialog.disMissDialog();
                            httpcallBack.onError("");
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Sends a signed POST whose body is a JSON object built from the caller's map. On code 200 the
     * raw reply body goes to onSuccess; otherwise the server message is toasted and onError("")
     * follows. The loading dialog is dismissed on every outcome.
     */
    public static void postData(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        // maps holds the stringified values used for the JSON body, so {"count": 3} is sent as
        // {"count":"3"} and a null value as "". The body is built from maps alone.
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        // Called after the copy loop, so the appVersion, timeStamp and other fields getToken adds
        // are signed and sent as headers but are not in the JSON body.
        final Map tokenMap = HttpClient.getToken(context, parms);
        PostRequest<String> postRequest = OkGo.<String>post(Constant.BASE_URL_DEBUG + url).tag(context);
        postRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        postRequest.headers((HttpHeaders) tokenMap.get("headers"));
        // upJson makes the request body the serialised maps object, sent as JSON.
        postRequest.upJson(new Gson().toJson(maps))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissing before any parsing closes the dialog even when the body is
                        // unreadable and the catch below is taken.
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                // A 200 code passes the whole unparsed body on, so the caller
                                // parses it again into its own type.
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                // A parse failure, for example an HTML error page where JSON was
                                // expected, is reported as an empty error, with no toast.
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Same POST as postData, with OkGo's cache turned on. A stored reply for this request is
     * reused until it expires, and the network is used only when none is stored.
     */
    public static void postData10min(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        final Map tokenMap = HttpClient.getToken(context, parms);
        PostRequest<String> postRequest = OkGo.<String>post(Constant.BASE_URL_DEBUG + url).tag(context);
        postRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        postRequest.headers((HttpHeaders) tokenMap.get("headers"));
        // IF_NONE_CACHE_REQUEST reads the cache first and makes the network call only when no
        // valid entry exists.
        postRequest.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        // 10 * 60 * 1000 = 600000 ms, so a stored reply stays usable for ten minutes after it was
        // saved.
        postRequest.cacheTime(10 * 60 * 1000);
        postRequest.upJson(new Gson().toJson(maps))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Only forwards to postData with the same arguments. Any change there changes this method too,
     * including the dialog dismissal.
     */
    public static void postLoadingData(final Context context, String url, final Map<String, Object> parms, final HttpCallBack httpcallBack) {
        postData(context, url, parms, httpcallBack);
    }

    /**
     * Same signed JSON POST and code handling as postData, but the shared loading dialog is never
     * touched on any path. It suits requests made while no dialog is shown.
     */
    public static void postNoLoadingData(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        // The body is serialised before getToken runs. This makes no difference, because maps is a
        // separate map and getToken writes only into parms.
        String json = new Gson().toJson(maps);
        final Map tokenMap = HttpClient.getToken(context, parms);
        PostRequest<String> postRequest = OkGo.<String>post(Constant.BASE_URL_DEBUG + url).tag(context);
        postRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        postRequest.headers((HttpHeaders) tokenMap.get("headers"));
        postRequest.upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // No dialog dismissal here, unlike postData, so a dialog opened by the
                        // caller stays up after a network failure.
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Signed JSON POST that passes every readable reply to onSuccess whatever its code. onError
     * comes only from a null response, a body ResultBean can't parse, or a transport failure. No
     * toast is shown and the dialog is not touched.
     */
    public static void postregustNoLoadingData(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        String json = new Gson().toJson(maps);
        final Map tokenMap = HttpClient.getToken(context, parms);
        PostRequest<String> postRequest = OkGo.<String>post(Constant.BASE_URL_DEBUG + url).tag(context);
        postRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        postRequest.headers((HttpHeaders) tokenMap.get("headers"));
        postRequest.upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    // A non-200 reply also goes to onSuccess, so the caller must
                                    // read the code in the body itself to tell success from a
                                    // server-side refusal.
                                    httpcallBack.onSuccess(json);
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Signed GET that reports failure without any user-visible sign: no toast of the server
     * message and no dialog dismissal. It suits background requests whose failure should stay
     * silent.
     */
    public static void getNoLoadingDataNoMessage(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        final Map tokenMap = HttpClient.getToken(context, parms);
        GetRequest<String> getRequest = OkGo.<String>get(Constant.BASE_URL_DEBUG + url).tag(context);
        getRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        getRequest.headers((HttpHeaders) tokenMap.get("headers"));
        // The caller's values travel as query parameters. The maps copy filled above is not
        // attached to this request.
        getRequest
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    // A non-200 code is reported as onError("") without showing
                                    // the server message.
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Signed GET with query parameters that dismisses the shared loading dialog on every reply and
     * on a transport error. It toasts a non-empty server message when the code is not 200.
     */
    public static void getNoLoadingData(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        final Map tokenMap = HttpClient.getToken(context, parms);
        GetRequest<String> getRequest = OkGo.<String>get(Constant.BASE_URL_DEBUG + url).tag(context);
        getRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        getRequest.headers((HttpHeaders) tokenMap.get("headers"));
        getRequest
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Signed GET with a very short cache. Repeated calls within a few seconds can be answered from
     * a stored reply without a network call, through onCacheSuccess.
     */
    public static void getCatchNoLoadingData(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        final Map tokenMap = HttpClient.getToken(context, parms);
        GetRequest<String> getRequest = OkGo.<String>get(Constant.BASE_URL_DEBUG + url).tag(context);
        getRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        getRequest.headers((HttpHeaders) tokenMap.get("headers"));
        // 3 * 1000 = 3000 ms. A reply stored at time t answers requests until about t + 3 s, after
        // which IF_NONE_CACHE_REQUEST goes back to the network.
        getRequest
                .params(params)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(3 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    // Handled exactly like onSuccess, so a cached reply dismisses the dialog, is
                    // code-checked and may toast just as a fresh one does.
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Same as getCatchNoLoadingData but with a longer cache lifetime, set below.
     */
    public static void getCatchNoLoadingData10min(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        final Map tokenMap = HttpClient.getToken(context, parms);
        GetRequest<String> getRequest = OkGo.<String>get(Constant.BASE_URL_DEBUG + url).tag(context);
        getRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        getRequest.headers((HttpHeaders) tokenMap.get("headers"));
        // The lifetime is 5 * 60 * 1000 = 300000 ms, which is five minutes, and
        // IF_NONE_CACHE_REQUEST uses a stored reply until then.
        getRequest
                .params(params)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(5 * 60 * 1000)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Signed GET with caching switched off, so every call goes to the network. It dismisses the
     * loading dialog and toasts non-empty server messages like getNoLoadingData.
     */
    public static void getNOCatchNoLoadingData10min(Context context, String url, Map<String, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        Map maps = new HashMap();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
            maps.put(keys, values);
        }
        final Map tokenMap = HttpClient.getToken(context, parms);
        GetRequest<String> getRequest = OkGo.<String>get(Constant.BASE_URL_DEBUG + url).tag(context);
        getRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        getRequest.headers((HttpHeaders) tokenMap.get("headers"));
        // NO_CACHE makes OkGo neither read nor write its cache for this request, so results come
        // through onSuccess or onError.
        getRequest
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        HttpLoadingDialog.disMissDialog();
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }

    /**
     * Signed multipart POST that uploads the given files together with the caller's values as form
     * fields. It toasts a non-empty server message on a non-200 code and never touches the loading
     * dialog.
     */
    public static void postNullData(Context context, String url, Map<String, Object> parms, List<File> fileList, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        for (Map.Entry<String, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
        }
        // Called after the copy into params, so the device fields are signed and sent as headers
        // but are not among the form fields.
        final Map tokenMap = HttpClient.getToken(context, parms);
        PostRequest<String> postRequest = OkGo.<String>post(Constant.BASE_URL_DEBUG + url).tag(context);
        postRequest.headers("X-Api-Sign", (String) tokenMap.get("sign"));
        postRequest.headers((HttpHeaders) tokenMap.get("headers"));
        // Every file in fileList is added under the same part name "file", and the string values
        // follow as ordinary form parts of the same multipart body.
        postRequest.addFileParams("file", fileList)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null) {
                            String json = response.body();
                            try {
                                ResultBean resultBean = JSONUtils.parserObject(json, ResultBean.class);
                                if (resultBean.getCode() == 200) {//成功
                                    httpcallBack.onSuccess(json);
                                } else {
                                    if (!TextUtils.isEmpty(resultBean.getMsg())) {
                                        ToastUtils.show(resultBean.getMsg());
                                    }
                                    httpcallBack.onError("");
                                }
                            } catch (Exception e) {
                                httpcallBack.onError("");
                                e.printStackTrace();
                            }
                        } else {
                            httpcallBack.onError("");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        httpcallBack.onError("");
                        super.onError(response);
                    }
                });
    }


    /**
     * Plain GET with no signature, no X- headers and no device fields. The caller's map is not
     * modified. Any reply body, whatever its code, goes to onSuccess.
     */
    public static void getHttp(Context context, String url, Map<Object, Object> parms, final HttpCallBack httpcallBack) {
        HttpParams params = new HttpParams();
        // Keys and values are Objects here. Both are stringified, and a null value becomes "", so
        // {1: null} is sent as 1=.
        for (Map.Entry<Object, Object> entry : parms.entrySet()) {
            String keys = entry.getKey().toString();
            String values = entry.getValue() == null ? "" : entry.getValue().toString();
            params.put(keys, values);
        }
        OkGo.<String>get(Constant.BASE_URL_DEBUG + url).params(params).tag(context).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null) {
                    String json = response.body();
                    try {
                        // No ResultBean check is made here. The try only catches exceptions thrown
                        // by the caller's own onSuccess, which are printed and not turned into
                        // onError.
                        httpcallBack.onSuccess(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    httpcallBack.onError("");
                }
            }

            @Override
            public void onError(Response<String> response) {
                httpcallBack.onError("");
                super.onError(response);
            }
        });
    }

    /**
     * Adds the common device fields to the request params and builds the signature and headers.
     */
    public static Map getToken(Context context, Map params) {
        // Shared signing step used by every signed request. It adds the device and request fields
        // to the caller's map, computes a signature over the whole map, and returns it with
        // matching headers.
        HttpHeaders headers = new HttpHeaders();
        // One timestamp serves both the signed map and the X-Time-Stamp header, so the two carry
        // the same instant. The map holds it as a Long and the header as its decimal string.
        Long timeStamp = System.currentTimeMillis();
        // A fresh random UUID per call means two requests with identical caller values still get
        // different request ids and signatures.
        String requestId = UUID.randomUUID().toString();
        // These puts write into the caller's map. An existing key with the same name is
        // overwritten, and an unmodifiable map throws here. In the download methods that throw is
        // swallowed by their outer try; elsewhere it reaches the caller.
        params.put("appVersion", "1.0.3");
        params.put("appPackageCode", context.getPackageName());
        params.put("deviceUuid", QReaderConfig.getUUID());
        params.put("channelCode", QReaderConfig.getChannelId(context));
        params.put("osType", "android");
        // Joins brand, model and system version with "-v-", so brand A, model B and version 13
        // give "A-v-B-v-13".
        params.put("deviceManufacturer", SystemUtil.getDeviceBrand() + "-v-" + SystemUtil.getSystemModel() + "-v-" + SystemUtil.getSystemVersion());
        params.put("timeStamp", timeStamp);
        params.put("requestId", requestId);
        //header
        headers.put("X-App-Version", "1.0.3");
        // The header values mirror the signed fields one for one, and are set in the same call
        // with the same sources.
        headers.put("X-App-Package-Code", context.getPackageName());
        headers.put("X-Device-Uuid", QReaderConfig.getUUID());
        headers.put("X-Channel-Code", QReaderConfig.getChannelId(context));
        headers.put("X-OS-Type", "android");
        headers.put("X-Device-Manufacturer", SystemUtil.getDeviceBrand() + "-v-" + SystemUtil.getSystemModel() + "-v-" + SystemUtil.getSystemVersion());
        headers.put("X-Time-Stamp", "" + timeStamp);
        headers.put("X-Request-Id", "" + requestId);
        Map map = new HashMap();
        // The signature is taken after every field has been added, so it covers the caller's
        // original values plus the eight device and request fields. The caller's values keep their
        // original types here, not the stringified copies sent on the wire.
        map.put("sign", ApiSignUtil.getSign(params, "YOUR_API_SIGN_KEY"));
        // The returned map holds a String under "sign" and an HttpHeaders under "headers"; callers
        // cast each one by that key.
        map.put("headers", headers);
        return map;
    }


    /**
     * webview 的token
     */
    public static String getWebViewToken(Activity activity) {
        // Builds a token string for web content from the device id, package, version, channel and
        // the current time. It sends nothing over the network.
        Date date = new Date();
        // SimpleDateFormat uses the device's default time zone and locale, so the same instant
        // formats differently on devices set to different zones.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(date);
        Map tokenParams = new HashMap<String, String>();
        tokenParams.put("uuid", QReaderConfig.getUUID());
        tokenParams.put("appCode", activity.getPackageName()); // 项目包名
        tokenParams.put("appVersion", "1.0.3"); // 版本
        tokenParams.put("gmtCreate", time);
        tokenParams.put("channelCode", QReaderConfig.getChannelId(activity));
        Gson gson = new Gson();
        // The map is a HashMap, so the key order in this JSON text is whatever HashMap iteration
        // gives, not the order of the puts.
        String jsonData = gson.toJson(tokenParams);

        Map jsonPams = new HashMap<String, String>();
        // Only the inner JSON is passed through DESUtil.encrypt; the outer fields below stay
        // readable.
        jsonPams.put("token", DESUtil.encrypt(jsonData));
        jsonPams.put("appCode", "3");
        // Concatenating with "" turns a null package name into the text "null" rather than leaving
        // the value null.
        jsonPams.put("packageName", activity.getPackageName() + "");
        jsonPams.put("channelCode", QReaderConfig.getChannelId(activity));
        jsonPams.put("deviceType", "android");

        // Returns the outer object as a JSON string with five keys, token, appCode, packageName,
        // channelCode and deviceType, reusing the same Gson instance.
        return gson.toJson(jsonPams);
    }
}
