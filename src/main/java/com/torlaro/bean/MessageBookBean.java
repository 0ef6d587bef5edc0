/*
 * Holds one notification: a wrapper around a DataDTO carrying an id, a title, a reply text, a
 * cover string and the related article id.
 */
package com.torlaro.bean;

/**
 * 求书结果通知。
 */
public class MessageBookBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        /**
         * The notice id and articleId are separate ints; both read 0 when never set, so an absent
         * value cannot be told apart from a real id of 0.
         */
        private int id;
        private String title;
        private String replyMessage;
        private String cover;
        private int articleId;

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

        public String getReplyMessage() {
            return replyMessage;
        }

        public void setReplyMessage(String replyMessage) {
            this.replyMessage = replyMessage;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }
    }
}
