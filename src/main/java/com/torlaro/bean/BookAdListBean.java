/*
 * Holds at most one ad under data, with an image and a redirect given as a type plus a parameter.
 */
package com.torlaro.bean;

/**
 * 开通会员页的广告位，data 可能为空。
 */
public class BookAdListBean {

    /**
     * Callers must check getData() for null before reading any DataDTO field.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private String image;
        /**
         * redirectParam is read together with redirectType; when the type is absent it stays 0.
         */
        private int redirectType;
        private String redirectParam;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }

        public String getRedirectParam() {
            return redirectParam;
        }

        public void setRedirectParam(String redirectParam) {
            this.redirectParam = redirectParam;
        }
    }
}
