/*
 * Holds a list of messages about books: each DataDTO has its own id, the book's int articleId,
 * title, info and cover strings, a creation time and a desc text. The message id and articleId are
 * separate fields, and nothing here stops two rows from sharing one articleId.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 求书消息。
 */
public class NoMessageQSBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        private int id;
        /**
         * An int here, unlike the String articleId in CommandInfoData, so matching the two needs a
         * conversion.
         */
        private int articleId;
        /**
         * The creation time is kept as text and never parsed.
         */
        private String gmtCreate;
        private String articleInfo;
        private String articleCover;
        private String articleTitle;
        private String desc;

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

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getArticleInfo() {
            return articleInfo;
        }

        public void setArticleInfo(String articleInfo) {
            this.articleInfo = articleInfo;
        }

        public String getArticleCover() {
            return articleCover;
        }

        public void setArticleCover(String articleCover) {
            this.articleCover = articleCover;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
