/*
 * Holds the parsed reply of the version check: one nullable data object saying whether the update
 * is forced, the description shown to the user and the address the package is downloaded from. All
 * fields are plain getter and setter pairs, and updateFilePath can be replaced after parsing.
 */
package com.torlaro.utils.version;

/**
 * 版本更新接口返回。没有新版本时 data 为 null
 */
public class CheckVersion {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        /**
         * 1 为强制更新，弹窗不能取消
         */
        private int forceUpdate;
        private String updateDescription;
        private String updateFilePath;

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getUpdateDescription() {
            return updateDescription;
        }

        public void setUpdateDescription(String updateDescription) {
            this.updateDescription = updateDescription;
        }

        public String getUpdateFilePath() {
            return updateFilePath;
        }

        public void setUpdateFilePath(String updateFilePath) {
            this.updateFilePath = updateFilePath;
        }
    }
}
