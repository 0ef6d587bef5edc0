/*
 * Wraps a data payload that carries two issue-type strings, read and written only through plain
 * getters and setters.
 */
package com.torlaro.page.bean;

/**
 * 报错类型，两个字段都是逗号分隔的标签。
 */
public class BaoCuoBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Holds the payload; both strings stay null until they are set.
     */
    public static class DataDTO {

        private String articleIssueType;
        private String contentIssueType;

        public String getArticleIssueType() {
            return articleIssueType;
        }

        public void setArticleIssueType(String articleIssueType) {
            this.articleIssueType = articleIssueType;
        }

        public String getContentIssueType() {
            return contentIssueType;
        }

        public void setContentIssueType(String contentIssueType) {
            this.contentIssueType = contentIssueType;
        }
    }
}
