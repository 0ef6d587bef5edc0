/*
 * Wraps one boolean result in data, which is false until set.
 */
package com.torlaro.bean;

/**
 * 查单结果，data 为 true 表示已支付。
 */
public class OrderQueryData {

    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
