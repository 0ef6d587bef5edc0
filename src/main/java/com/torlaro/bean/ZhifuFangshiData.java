/*
 * Holds a list of payment options, each with a type code, a type name, a cover URL string and a
 * selection flag.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 支付方式，checked 是本地选中状态。
 */
public class ZhifuFangshiData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Compare typeCode with equals, since == on two String objects tests identity, not
         * content.
         */
        private String typeCode;
        private String typeName;
        private String typeCoverUrl;
        /**
         * False on every new option; nothing here keeps only one option checked, so the caller has
         * to clear the rest.
         */
        private boolean checked;

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeCoverUrl() {
            return typeCoverUrl;
        }

        public void setTypeCoverUrl(String typeCoverUrl) {
            this.typeCoverUrl = typeCoverUrl;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
