/*
 * Wraps a nested data object whose only field, ossUrl, is a string; both levels are plain mutable
 * holders with no checks.
 */
package com.torlaro.bean;

/**
 * 上传头像的结果。
 */
public class updataImagefile {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private String ossUrl;

        public String getOssUrl() {
            return ossUrl;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }
    }
}
