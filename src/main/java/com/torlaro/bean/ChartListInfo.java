/*
 * Holds one chapter: the outer type wraps a DataDTO with an id, a title, a content URL, inline
 * chapter text and a nested payment block holding a charge type and a price. Callers reach every
 * value through getData() and then the nested getters, so each step can return null when that part
 * was never set.
 */
package com.torlaro.bean;

/**
 * 章节内容。contentUrl 为空说明章节未购买，这时 chapterContent 是试读内容。
 */
public class ChartListInfo {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private int id;
        private String title;
        private String contentUrl;
        private String chapterContent;
        /**
         * Null when no payment block was set, so check getPayInfo() before calling getPrice() on
         * it.
         */
        private PayInfoDTO payInfo;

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

        public String getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        public String getChapterContent() {
            return chapterContent;
        }

        public void setChapterContent(String chapterContent) {
            this.chapterContent = chapterContent;
        }

        public PayInfoDTO getPayInfo() {
            return payInfo;
        }

        public void setPayInfo(PayInfoDTO payInfo) {
            this.payInfo = payInfo;
        }

        public static class PayInfoDTO {

            private String chargeType;
            /**
             * The price is kept as text, so a caller must parse it, for example "0.5" to 0.5,
             * before doing any arithmetic with it.
             */
            private String price;

            public String getChargeType() {
                return chargeType;
            }

            public void setChargeType(String chargeType) {
                this.chargeType = chargeType;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
