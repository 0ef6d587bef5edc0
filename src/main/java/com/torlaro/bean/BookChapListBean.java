/*
 * Chapter list holder: rows of RowsDTO, each with an id, a title, a modification time and a charge
 * flag.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 章节目录。离线时由数据库里的 BookChapListDataBean 转过来，所以字段名和它保持一致。
 */
public class BookChapListBean {

    /**
     * Stays null when never set, which callers can tell apart from an empty catalogue only by
     * checking for null.
     */
    private List<RowsDTO> rows;

    public List<RowsDTO> getRows() {
        return rows;
    }

    public void setRows(List<RowsDTO> rows) {
        this.rows = rows;
    }

    public static class RowsDTO {

        private int id;
        private String title;
        /**
         * The time is kept as the string received; nothing here parses it.
         */
        private String gmtModified;
        /**
         * A row without chargeFlag keeps 0 and so reads as free.
         */
        private int chargeFlag;//0 免费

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

        public String getGmtModified() {
            return gmtModified;
        }

        public void setGmtModified(String gmtModified) {
            this.gmtModified = gmtModified;
        }

        public int getChargeFlag() {
            return chargeFlag;
        }

        public void setChargeFlag(int chargeFlag) {
            this.chargeFlag = chargeFlag;
        }
    }
}
