/*
 * Wraps a plain list of word strings, which stays null until setList is called.
 */
package com.torlaro.bean;

import java.util.List;

public class HotWordBean {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
