/*
 * Callback for a result that ends either in success with a payload or in failure with a message;
 * the permission flow in QReaderBaseActivity passes null to success and a text message to failed.
 */
package com.torlaro.base;

public interface OnGetDataCallBack {
    void success(Object obj);

    void failed(String msg);
}
