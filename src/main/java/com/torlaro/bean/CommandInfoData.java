/*
 * Carries a list of server commands, each an id, an int command type and an article id, with no
 * logic beyond the accessors.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 服务端下发的指令，commandType 为 1 时清空全部缓存。
 */
public class CommandInfoData {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        private int id;
        private int commandType;
        /**
         * Held as a String here, while other beans in this package use int article ids, so
         * comparing the two needs a conversion such as Integer.parseInt.
         */
        private String articleId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCommandType() {
            return commandType;
        }

        public void setCommandType(int commandType) {
            this.commandType = commandType;
        }

        public String getArticleId() {
            return articleId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }
    }
}
