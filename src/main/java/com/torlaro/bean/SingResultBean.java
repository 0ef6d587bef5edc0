/*
 * Holds a result made of an int code, a msg and a DataDTO of reward and day values, all through
 * plain accessors. Inside DataDTO, signDays can be reached through two accessor pairs, so those
 * names share one stored value. Numeric fields default to 0, canBackSign to false, and Strings to
 * null.
 */
package com.torlaro.bean;

public class SingResultBean {

    private int code;
    private String msg;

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

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Null until setData is called, so callers must check it before reading DataDTO values.
     */
    private DataDTO data;

    public static class DataDTO {
        /**
         * rewardGold is a double, while rewardBean and rewardVip are Strings, so the three reward
         * values need different handling.
         */
        private double rewardGold;

        public double getRewardGold() {
            return rewardGold;
        }

        public void setRewardGold(double rewardGold) {
            this.rewardGold = rewardGold;
        }

        public String getRewardBean() {
            return rewardBean;
        }

        public void setRewardBean(String rewardBean) {
            this.rewardBean = rewardBean;
        }

        public String getRewardVip() {
            return rewardVip;
        }

        public void setRewardVip(String rewardVip) {
            this.rewardVip = rewardVip;
        }

        private String rewardBean;
        private String rewardVip;



        /**
         * skipDayIndex is an int and reads 0 until set.
         */
        private int skipDayIndex;
        /**
         * Exposed through isCanBackSign. It is false until setCanBackSign(true) is called.
         */
        private boolean canBackSign;
        /**
         * Both getSignDays/setSignDays and getSerialDays/setSerialDays read and write this one
         * field. For example, after setSerialDays("5"), getSignDays() returns "5". Whichever
         * setter runs last wins.
         */
        private String signDays;
        private String todaySignedFlag;
        /**
         * backSignGold is a String, unlike rewardGold, which is a double.
         */
        private String backSignGold;
        private int rewardType;




        public int getRewardType() {
            return rewardType;
        }

        public void setRewardType(int rewardType) {
            this.rewardType = rewardType;
        }

        /**
         * This is an alias over signDays, not a separate serial-day value.
         */
        public String getSerialDays() {
            return signDays;
        }

        public void setSerialDays(String serialDays) {
            this.signDays = serialDays;
        }

        public int getSkipDayIndex() {
            return skipDayIndex;
        }

        public void setSkipDayIndex(int skipDayIndex) {
            this.skipDayIndex = skipDayIndex;
        }

        public String getBackSignGold() {
            return backSignGold;
        }

        public void setBackSignGold(String backSignGold) {
            this.backSignGold = backSignGold;
        }

        public String getSignDays() {
            return signDays;
        }

        public void setSignDays(String signDays) {
            this.signDays = signDays;
        }

        public String getTodaySignedFlag() {
            return todaySignedFlag;
        }

        public void setTodaySignedFlag(String todaySignedFlag) {
            this.todaySignedFlag = todaySignedFlag;
        }

        public boolean isCanBackSign() {
            return canBackSign;
        }

        public void setCanBackSign(boolean canBackSign) {
            this.canBackSign = canBackSign;
        }

    }
}
