/*
 * Holds one replacement rule as a pair of strings, oldChar and newChar; both stay null until set,
 * and a rule with either value null cannot be passed to String.replace without a
 * NullPointerException.
 */
package com.torlaro.bean;

/**
 * 搜索过滤规则，配置文件里的 search_filter 是它的数组。
 */
public class SeachFittleBean {

    private String oldChar;
    private String newChar;

    public String getOldChar() {
        return oldChar;
    }

    public void setOldChar(String oldChar) {
        this.oldChar = oldChar;
    }

    public String getNewChar() {
        return newChar;
    }

    public void setNewChar(String newChar) {
        this.newChar = newChar;
    }
}
