/*
 * Holds a list of labels, each with an id, a name and a boolean selection flag that screens can
 * toggle.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 阅读偏好标签，checked 是本地选中状态。
 */
public class FavoriteLableBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int id;
        private String name;
        /**
         * Starts false on every new instance, so nothing counts as selected until setChecked(true)
         * is called.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
