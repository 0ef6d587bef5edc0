/*
 * Holds a list of recommendation messages: each DataDTO carries an int subType, a title, a time, a
 * description, a jump type and target, and a nested list of ArticlesDTO books, each with an id,
 * cover, title and desc. The subType is only stored; deciding how many articles to show from it is
 * left to the caller, and nothing checks that the length of articles agrees with it.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 推荐消息。
 */
public class NoMessagetjBean {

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
         * Reads 0 when unset, which matches neither code noted here, so a caller that switches on
         * it needs a default branch.
         */
        private int subType;//21 多本 22 单本
        private String title;
        private String gmtCreate;
        private String description;
        private String jumpType;
        private String jumpTarget;
        /**
         * Null when unset and possibly empty; code that shows one book should check size() > 0
         * before calling get(0), since get(0) on an empty list throws IndexOutOfBoundsException.
         */
        private List<ArticlesDTO> articles;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpTarget() {
            return jumpTarget;
        }

        public void setJumpTarget(String jumpTarget) {
            this.jumpTarget = jumpTarget;
        }

        public List<ArticlesDTO> getArticles() {
            return articles;
        }

        public void setArticles(List<ArticlesDTO> articles) {
            this.articles = articles;
        }

        public static class ArticlesDTO {

            /**
             * This book id sits inside a message that has its own id; the two are unrelated
             * fields, so a row with message id 5 can point to book id 120.
             */
            private int id;
            private String cover;
            private String title;
            private String desc;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
