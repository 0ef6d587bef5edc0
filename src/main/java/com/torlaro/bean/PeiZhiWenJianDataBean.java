/*
 * Pairs an int code with a PeiZhiWenJianBean payload; code reads 0 and data is null until each is
 * set.
 */
package com.torlaro.bean;

/**
 * 配置文件。
 */
public class PeiZhiWenJianDataBean {

    private int code;
    private PeiZhiWenJianBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PeiZhiWenJianBean getData() {
        return data;
    }

    public void setData(PeiZhiWenJianBean data) {
        this.data = data;
    }
}
