/*
 * Holder for the home recommended-book popup: one DataDTO describing a single book with image,
 * tip, title, author, category and status.
 */
package com.torlaro.bean;

/**
 * 首页推荐书弹窗。
 */
public class BookHomeDataBean {

    /**
     * Stays null when never set, so callers check it before reading the popup fields.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        /**
         * id and articleId are two separate ints, both 0 when absent; code must take the one it
         * means, since they are not interchangeable.
         */
        private int id;
        private int articleId;
        private String articleImg;
        /**
         * actTip is stored as plain text and is not checked here.
         */
        private String actTip;
        private String articleTitle;
        private String articleAuthor;
        private String articleCategoryName;
        /**
         * articleStatus is a raw int; this class gives it no meaning.
         */
        private int articleStatus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public String getArticleImg() {
            return articleImg;
        }

        public void setArticleImg(String articleImg) {
            this.articleImg = articleImg;
        }

        public String getActTip() {
            return actTip;
        }

        public void setActTip(String actTip) {
            this.actTip = actTip;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getArticleAuthor() {
            return articleAuthor;
        }

        public void setArticleAuthor(String articleAuthor) {
            this.articleAuthor = articleAuthor;
        }

        public String getArticleCategoryName() {
            return articleCategoryName;
        }

        public void setArticleCategoryName(String articleCategoryName) {
            this.articleCategoryName = articleCategoryName;
        }

        public int getArticleStatus() {
            return articleStatus;
        }

        public void setArticleStatus(int articleStatus) {
            this.articleStatus = articleStatus;
        }
    }
}
