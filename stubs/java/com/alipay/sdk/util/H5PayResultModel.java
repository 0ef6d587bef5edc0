// Stand-in for the Alipay SDK (com.alipay.sdk.util.H5PayResultModel): the result of an H5 payment: the
// result code and the page to return to (empty when there is none).
package com.alipay.sdk.util;

public class H5PayResultModel {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    @Override
    public String toString() {
        return "resultCode={" + resultCode + "};returnUrl={" + returnUrl + "}";
    }
}
