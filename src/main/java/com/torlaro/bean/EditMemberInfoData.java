/*
 * Holds two account strings side by side, alipay and weixin, each null until set.
 */
package com.torlaro.bean;

/**
 * 提现账号，字段在最外层。
 */
public class EditMemberInfoData {

    private String alipay;
    private String weixin;

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
