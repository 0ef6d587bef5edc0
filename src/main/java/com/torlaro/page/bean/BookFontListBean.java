/*
 * Wraps a list of font entries. Each entry pairs fixed download details, set once in its
 * constructor, with two mutable fields: the download status and the checked flag. These two have
 * setters, so list UI state can change in place.
 */
package com.torlaro.page.bean;

import java.util.List;

/**
 * 字体列表。fontDownloadStatus 和 checked 是本地状态：0 系统字体，1 已下载，-1 未下载，2 下载中。
 */
public class BookFontListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int id;
        private String light;//预览图
        private long size;//文件大小
        private String link;//下载地址
        private String saveFileName;
        /**
         * The status is stored as a String, so compare codes as strings such as "-1", not as ints.
         */
        private String fontDownloadStatus;
        /**
         * Starts false. Nothing in this class keeps the flag exclusive across entries, so a caller
         * that wants a single selected font must clear the others itself.
         */
        private boolean checked;

        public ListBean(int id, String light, long size, String link, String saveFileName, String fontDownloadStatus) {
            this.id = id;
            this.light = light;
            this.size = size;
            this.link = link;
            this.saveFileName = saveFileName;
            this.fontDownloadStatus = fontDownloadStatus;
        }

        public int getId() {
            return id;
        }

        public String getLight() {
            return light;
        }

        public long getSize() {
            return size;
        }

        public String getLink() {
            return link;
        }

        public String getSaveFileName() {
            return saveFileName;
        }

        public String getFontDownloadStatus() {
            return fontDownloadStatus;
        }

        public void setFontDownloadStatus(String fontDownloadStatus) {
            this.fontDownloadStatus = fontDownloadStatus;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
