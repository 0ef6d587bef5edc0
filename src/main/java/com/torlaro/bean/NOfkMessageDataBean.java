/*
 * Holds a list of feedback threads: each DataDTO has an id, the opening content, a creation time,
 * an int flag and a nested list of ItemListDTO replies, and each reply has an int direction and
 * its text. Screens walk data, then each itemList, to build a thread.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 我的反馈。
 */
public class NOfkMessageDataBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        private int id;
        private String content;
        private String gmtCreate;
        private int fillFlag;
        /**
         * Null when no replies were set; check it before iterating, since a for-each loop over
         * null throws NullPointerException.
         */
        private List<ItemListDTO> itemList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public int getFillFlag() {
            return fillFlag;
        }

        public void setFillFlag(int fillFlag) {
            this.fillFlag = fillFlag;
        }

        public List<ItemListDTO> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListDTO> itemList) {
            this.itemList = itemList;
        }

        public static class ItemListDTO {

            /**
             * Reads 0 when unset, which matches no nonzero direction code.
             */
            private int dir;//2 是用户的回复
            private String content;

            public int getDir() {
                return dir;
            }

            public void setDir(int dir) {
                this.dir = dir;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
