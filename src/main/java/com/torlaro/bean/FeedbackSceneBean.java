/*
 * Wraps a list of Strings, stored in field data but exposed as getList/setList.
 */
package com.torlaro.bean;

import java.util.List;

public class FeedbackSceneBean {

    private List<String> data;


    public List<String> getList() {
        return data;
    }

    public void setList(List<String> list) {
        this.data = list;
    }


}
