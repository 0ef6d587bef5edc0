/*
 * Holds a list of book entries, each an id with title, info and cover image strings, all passed
 * through unchanged.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 搜索页的图书推荐。
 */
public class TuShuTuiJianBean {

    /**
     * Null until setList runs; getList returns that same list, so adding or removing through it
     * changes the bean.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int id;
        private String title;
        private String info;
        private String coverImg;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }
    }
}
