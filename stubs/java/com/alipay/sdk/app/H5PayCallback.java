// Stand-in for the Alipay SDK (com.alipay.sdk.app.H5PayCallback): receives the result of an H5 payment
// that PayTask took over.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
