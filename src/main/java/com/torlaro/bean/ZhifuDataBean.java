/*
 * Holds one order result: a success flag, a payment type, a thirdOrderData string, an h5Refer
 * string and an out trade number, each stored as given.
 */
package com.torlaro.bean;

/**
 * 下单结果。
 */
public class ZhifuDataBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        /**
         * Reads false until set, so isSuccess() is false on a fresh instance.
         */
        private boolean success;
        private String paymentType;
        private String thirdOrderData;
        private String h5Refer;
        /**
         * Kept as a String, so a value made of digits keeps its leading zeros and cannot overflow;
         * a 12-digit number would already exceed Integer.MAX_VALUE of 2147483647.
         */
        private String outTradeNo;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public String getThirdOrderData() {
            return thirdOrderData;
        }

        public void setThirdOrderData(String thirdOrderData) {
            this.thirdOrderData = thirdOrderData;
        }

        public String getH5Refer() {
            return h5Refer;
        }

        public void setH5Refer(String h5Refer) {
            this.h5Refer = h5Refer;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }
    }
}
