/*
 * Holds a list of money records, each describing one entry with a title, a type string, an int
 * direction, three amounts, a product name, a creation time and a payment type name. The amounts
 * and times are all text, so display code can show them directly, but any sum or sort needs
 * parsing first.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 消费、充值记录。
 */
public class MoneyRecordBean {

    private List<MoneyRecordData> data;

    public List<MoneyRecordData> getData() {
        return data;
    }

    public void setData(List<MoneyRecordData> data) {
        this.data = data;
    }

    public static class MoneyRecordData {

        private String title;
        private String recordType;
        /**
         * The only int in a row, and it reads 0 when unset.
         */
        private int recordDir;
        /**
         * Three amount strings are kept apart, assetAmount here and orderAmount and oriPrice
         * below; comparing two of them, such as "6.00" against "8.00", needs both parsed to
         * numbers first, because string order differs from numeric order ("10.00" sorts before
         * "8.00").
         */
        private String assetAmount;
        private String productName;
        /**
         * The creation time is text, so sorting by it is only correct if every value shares one
         * fixed-width format.
         */
        private String gmtCreate;
        private String paymentTypeName;
        private String orderAmount;
        private String oriPrice;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRecordType() {
            return recordType;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public int getRecordDir() {
            return recordDir;
        }

        public void setRecordDir(int recordDir) {
            this.recordDir = recordDir;
        }

        public String getAssetAmount() {
            return assetAmount;
        }

        public void setAssetAmount(String assetAmount) {
            this.assetAmount = assetAmount;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getPaymentTypeName() {
            return paymentTypeName;
        }

        public void setPaymentTypeName(String paymentTypeName) {
            this.paymentTypeName = paymentTypeName;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
        }
    }
}
