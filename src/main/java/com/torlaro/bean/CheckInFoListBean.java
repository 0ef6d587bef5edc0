/*
 * Holds a list of ListBean entries, each a flat record of an int id plus String day, reward and
 * flag values. The outer list is stored in a field named data but reached only through getList and
 * setList. The nested class is static, so entries can be built without an outer instance. Nothing
 * here computes or checks a value.
 */
package com.torlaro.bean;

import java.util.List;

public class CheckInFoListBean {

    /**
     * The field name (data) differs from the accessor name (list). Code that maps by field name
     * sees data, while code that maps by bean property sees list. It is null until setList is
     * called.
     */
    private List<ListBean> data;

    public List<ListBean> getList() {
        return data;
    }

    public void setList(List<ListBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so a ListBean can be created and filled on its own and then put into the
     * outer list.
     */
    public static class ListBean {

        /**
         * id is the only int in the entry and defaults to 0. Every other field is a String that
         * defaults to null.
         */
        private int id;
        private String itemName;
        private String activityDay;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getActivityDay() {
            return activityDay;
        }

        public void setActivityDay(String activityDay) {
            this.activityDay = activityDay;
        }

        /**
         * Reward values come in three parallel groups (gold, bean, vip), each with a value, a Tip
         * and a Name field. All are Strings, so amounts are kept as text.
         */
        public String getRewardType() {
            return rewardType;
        }

        public void setRewardType(String rewardType) {
            this.rewardType = rewardType;
        }

        public String getRewardGold() {
            return rewardGold;
        }

        public void setRewardGold(String rewardGold) {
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

        public String getRewardGoldTip() {
            return rewardGoldTip;
        }

        public void setRewardGoldTip(String rewardGoldTip) {
            this.rewardGoldTip = rewardGoldTip;
        }

        public String getRewardGoldName() {
            return rewardGoldName;
        }

        public void setRewardGoldName(String rewardGoldName) {
            this.rewardGoldName = rewardGoldName;
        }

        public String getRewardBeanTip() {
            return rewardBeanTip;
        }

        public void setRewardBeanTip(String rewardBeanTip) {
            this.rewardBeanTip = rewardBeanTip;
        }

        public String getRewardBeanName() {
            return rewardBeanName;
        }

        public void setRewardBeanName(String rewardBeanName) {
            this.rewardBeanName = rewardBeanName;
        }

        public String getRewardVipTip() {
            return rewardVipTip;
        }

        public void setRewardVipTip(String rewardVipTip) {
            this.rewardVipTip = rewardVipTip;
        }

        public String getRewardVipName() {
            return rewardVipName;
        }

        public void setRewardVipName(String rewardVipName) {
            this.rewardVipName = rewardVipName;
        }

        /**
         * signedFlag is a String, not a boolean, so a caller checking it must compare text.
         */
        public String getSignedFlag() {
            return signedFlag;
        }

        public void setSignedFlag(String signedFlag) {
            this.signedFlag = signedFlag;
        }

        /**
         * These fields are declared after their accessors. Declaration order does not affect
         * behaviour.
         */
        private String rewardType;
        private String rewardGold;
        private String rewardBean;
        private String rewardVip;
        private String rewardGoldTip;
        private String rewardGoldName;
        private String rewardBeanTip;
        private String rewardBeanName;
        private String rewardVipTip;
        private String rewardVipName;
        private String signedFlag;
    }
}
