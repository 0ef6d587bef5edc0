// Stand-in for OkGo 3 (com.lzy.okgo.callback.StringCallback): the response body as a String, delivered
// on the main thread to onSuccess / onCacheSuccess / onError.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** 请求成功，body 为响应内容 */
    public abstract void onSuccess(Response<String> response);

    /** 使用了缓存，body 为缓存的内容 */
    public void onCacheSuccess(Response<String> response) {
    }

    /** 网络错误或服务器错误，异常在 response.getException() 里 */
    public void onError(Response<String> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }
}
