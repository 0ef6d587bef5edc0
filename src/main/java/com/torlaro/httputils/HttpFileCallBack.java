/*
 * Abstract callback whose success hook takes a file name and a file string and may throw
 * JSONException, while onError takes a message.
 */
package com.torlaro.httputils;

import org.json.JSONException;

public abstract class HttpFileCallBack {
    public  abstract  void onFileSuccess(String filename,String file) throws JSONException;
    public abstract void  onError(String error);
}
