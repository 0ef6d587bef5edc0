/*
 * Mutable holder for the code and msg pair, filled through its setters. A code that was never set
 * reads as 0, which is not the success value 200.
 */
package com.torlaro.httputils;

/**
 * 所有接口返回的外层结构，code 为 200 表示成功，否则 msg 是给用户看的提示。
 */
public class ResultBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
