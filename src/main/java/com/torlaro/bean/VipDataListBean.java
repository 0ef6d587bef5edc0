/*
 * Wraps a list of DataDTO product entries together with an int code and a msg. Each DataDTO stores
 * price and oriPrice as doubles but returns them as Strings, dropping the fraction when the value
 * is whole. isChecked is a flag held alongside the product values. The remaining members are plain
 * accessors.
 */
package com.torlaro.bean;

import java.util.List;

public class VipDataListBean {

    private int code;
    private String msg;
    /**
     * Null until setData is called. Entries are returned in the order they were set.
     */
    private List<DataDTO> data;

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

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        private String id;
        private String productName;
        private int assetType;
        private int assetAmount;
        private double price;
        private double oriPrice;
        private String addDays;
        private int recommendType;
        private String tipStr;
        private int giveType;
        private double giveAmount;
        private String giveTipStr;
        private String description;
        /**
         * Defaults to false. It is written by setChecked and read by isChecked, independently of
         * any other product field.
         */
        private boolean isChecked;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getAssetType() {
            return assetType;
        }

        public void setAssetType(int assetType) {
            this.assetType = assetType;
        }

        /**
         * Truncates price to int and subtracts. A zero difference returns only the integer digits;
         * otherwise the double's own text is returned. For example, 30.0 returns "30", and 29.9
         * gives (int) 29, so 29 - 29.9 is not 0 and the result is "29.9". Above the int range the
         * cast clamps to Integer.MAX_VALUE, so the difference is nonzero and the double text is
         * used, for example "3.0E9".
         */
        public String getPrice() {
            if ((int)price-price==0){
                return ""+(int)price;
            }else {
                return price+"";
            }
        }

        /**
         * Takes a double, but getPrice returns a String, so the raw number cannot be read back
         * through any getter.
         */
        public void setPrice(double price) {
            this.price = price;
        }

        public int getAssetAmount() {
            return assetAmount;
        }

        public void setAssetAmount(int assetAmount) {
            this.assetAmount = assetAmount;
        }

        /**
         * Applies the same rule as getPrice to oriPrice: 49.0 returns "49", and 49.5 returns
         * "49.5".
         */
        public String getOriPrice() {
            if ((int)oriPrice-oriPrice==0){
                return ""+(int)oriPrice;
            }else {
                return oriPrice+"";
            }
        }

        public void setOriPrice(double oriPrice) {
            this.oriPrice = oriPrice;
        }

        public String getAddDays() {
            return addDays;
        }

        public void setAddDays(String addDays) {
            this.addDays = addDays;
        }

        public int getRecommendType() {
            return recommendType;
        }

        public void setRecommendType(int recommendType) {
            this.recommendType = recommendType;
        }

        public String getTipStr() {
            return tipStr;
        }

        public void setTipStr(String tipStr) {
            this.tipStr = tipStr;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getGiveType() {
            return giveType;
        }

        public void setGiveType(int giveType) {
            this.giveType = giveType;
        }

        /**
         * Unlike price and oriPrice, giveAmount is returned as the raw double, so a whole value
         * prints with ".0".
         */
        public double getGiveAmount() {
            return giveAmount;
        }

        public void setGiveAmount(double giveAmount) {
            this.giveAmount = giveAmount;
        }

        public String getGiveTipStr() {
            return giveTipStr;
        }

        public void setGiveTipStr(String giveTipStr) {
            this.giveTipStr = giveTipStr;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Assigns the isChecked field directly, so the next isChecked() call returns this value.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
