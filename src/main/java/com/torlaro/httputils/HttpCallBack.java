/*
 * Abstract callback with two hooks: onSuccess takes a result string, and onError takes an error
 * message.
 */
package com.torlaro.httputils;

public abstract class HttpCallBack {
    public  abstract  void onSuccess(String result);
    public abstract void  onError(String error);
}
