/*
 * Carries one page of reading history: the outer type pairs a page number with a list of per-book
 * rows, and each nested row holds a book id, text fields, a last-read time and a shelf flag. All
 * state is plain mutable fields that are set and read through accessors, with no checks and no
 * derived values.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 阅读记录。
 */
public class BookSelfRecordBean {

    /**
     * Null until setList runs; getList hands back that same list object, so edits made through it
     * change this bean.
     */
    private List<BookSelfRecordDataBean> list;
    private int pageNum;

    public List<BookSelfRecordDataBean> getList() {
        return list;
    }

    public void setList(List<BookSelfRecordDataBean> list) {
        this.list = list;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public static class BookSelfRecordDataBean {

        private int articleId;
        private String title;
        private String coverImg;
        private String info;
        private String latestReadTime;
        /**
         * Reads 0 on a row where it was never set, so a fresh row carries no nonzero flag.
         */
        private int shelfFlag;//1 在书架

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getLatestReadTime() {
            return latestReadTime;
        }

        public void setLatestReadTime(String latestReadTime) {
            this.latestReadTime = latestReadTime;
        }

        public int getShelfFlag() {
            return shelfFlag;
        }

        public void setShelfFlag(int shelfFlag) {
            this.shelfFlag = shelfFlag;
        }
    }
}
