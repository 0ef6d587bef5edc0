/*
 * Holds a list of notices, each with an id, a title, a description, a creation time, a cover image
 * and a jump type plus jump target pair. All values pass through unchanged; nothing here parses
 * the time or validates the jump fields.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 系统通知。
 */
public class NoMessageListBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        private int id;
        private String title;
        private String description;
        private String gmtCreate;
        private String coverImg;
        /**
         * jumpType and jumpTarget are both strings and both null when unset; since they are
         * separate fields, one can be set without the other, so a caller reading the pair has to
         * handle each null on its own.
         */
        private String jumpType;
        private String jumpTarget;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public String getJumpType() {
            return jumpType;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public String getJumpTarget() {
            return jumpTarget;
        }

        public void setJumpTarget(String jumpTarget) {
            this.jumpTarget = jumpTarget;
        }
    }
}
