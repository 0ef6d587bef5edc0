/*
 * Bookshelf holder: a list of DataDTO entries with reading progress, an update flag and a local
 * checked mark.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 书架列表，checked 只在编辑书架时用。
 */
public class BookSelefData {

    /**
     * getData returns the list itself, so removing entries through it changes this bean.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        private int articleId;
        private String articleTitle;
        private String articleCoverImg;
        /**
         * Absent progress leaves 0, which is below the first chapter number 1.
         */
        private int chapterNo;//读到第几章，从 1 开始
        /**
         * chapterCount is stored apart from chapterNo; nothing here keeps chapterNo at or below
         * it.
         */
        private int chapterCount;
        /**
         * pageNo is kept alongside chapterNo; this class checks it against no range.
         */
        private int pageNo;
        private int hasNewChapter;//1 有更新
        private int articleStatus;
        /**
         * checked starts false, so a freshly built entry is unselected until set.
         */
        private boolean checked;

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getArticleCoverImg() {
            return articleCoverImg;
        }

        public void setArticleCoverImg(String articleCoverImg) {
            this.articleCoverImg = articleCoverImg;
        }

        public int getChapterNo() {
            return chapterNo;
        }

        public void setChapterNo(int chapterNo) {
            this.chapterNo = chapterNo;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public void setChapterCount(int chapterCount) {
            this.chapterCount = chapterCount;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getHasNewChapter() {
            return hasNewChapter;
        }

        public void setHasNewChapter(int hasNewChapter) {
            this.hasNewChapter = hasNewChapter;
        }

        public int getArticleStatus() {
            return articleStatus;
        }

        public void setArticleStatus(int articleStatus) {
            this.articleStatus = articleStatus;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
