/*
 * Wraps a response made of an int code, a msg, a traceId and a DataDTO of message counts, all
 * through plain accessors. Callers read code and msg and then data, which is null if never set.
 * Inside DataDTO every count is an int that defaults to 0, so an absent count reads as 0. The
 * single text value, unReadMessageCountTxt, defaults to null.
 */
package com.torlaro.bean;

public class NoMessageCount {

    private int code;
    private String msg;
    private String traceId;
    /**
     * Null until setData is called, so getData().get... calls need a null check first.
     */
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created and filled independently of the outer response object.
     */
    public static class DataDTO {

        private int notifyCount;
        private int recommendCount;
        private int unReadNotifyCount;
        private int unReadRecommendCount;
        private int articleDemandCount;
        private int suggestionCount;
        /**
         * totalUnreadCount is stored, not summed from the per-kind unread counts. Setting
         * unReadNotifyCount or the others leaves it unchanged.
         */
        private int totalUnreadCount;
        private int unReadSuggestionCount;
        /**
         * A text form of the unread count, kept separately from totalUnreadCount. No code here
         * keeps the two in step.
         */
        private String unReadMessageCountTxt;
        /**
         * This is its own field, separate from articleDemandCount, and each is set and read on its
         * own.
         */
        private int unReadArticleDemandUnReadCount;
        public int getNotifyCount() {
            return notifyCount;
        }

        public void setNotifyCount(int notifyCount) {
            this.notifyCount = notifyCount;
        }

        public int getRecommendCount() {
            return recommendCount;
        }

        public void setRecommendCount(int recommendCount) {
            this.recommendCount = recommendCount;
        }

        public int getUnReadNotifyCount() {
            return unReadNotifyCount;
        }

        public void setUnReadNotifyCount(int unReadNotifyCount) {
            this.unReadNotifyCount = unReadNotifyCount;
        }

        public int getUnReadRecommendCount() {
            return unReadRecommendCount;
        }

        public void setUnReadRecommendCount(int unReadRecommendCount) {
            this.unReadRecommendCount = unReadRecommendCount;
        }

        public int getArticleDemandCount() {
            return articleDemandCount;
        }

        public void setArticleDemandCount(int articleDemandCount) {
            this.articleDemandCount = articleDemandCount;
        }

        public int getSuggestionCount() {
            return suggestionCount;
        }

        public void setSuggestionCount(int suggestionCount) {
            this.suggestionCount = suggestionCount;
        }

        public int getTotalUnreadCount() {
            return totalUnreadCount;
        }

        public void setTotalUnreadCount(int totalUnreadCount) {
            this.totalUnreadCount = totalUnreadCount;
        }

        public int getUnReadSuggestionCount() {
            return unReadSuggestionCount;
        }

        public void setUnReadSuggestionCount(int unReadSuggestionCount) {
            this.unReadSuggestionCount = unReadSuggestionCount;
        }

        public String getUnReadMessageCountTxt() {
            return unReadMessageCountTxt;
        }

        public void setUnReadMessageCountTxt(String unReadMessageCountTxt) {
            this.unReadMessageCountTxt = unReadMessageCountTxt;
        }

        public int getUnReadArticleDemandUnReadCount() {
            return unReadArticleDemandUnReadCount;
        }

        public void setUnReadArticleDemandUnReadCount(int unReadArticleDemandUnReadCount) {
            this.unReadArticleDemandUnReadCount = unReadArticleDemandUnReadCount;
        }
    }
}
