/*
 * Data holders for book-city channel sections: a list of DataDTO sections, each with a name, a
 * more button, a DisplayStyleDTO and book entries of type ItemsDTO. A section's book entries sit
 * in either items or data, depending on the response that filled it. Getters return the stored
 * objects themselves, and any field never set stays null or 0.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 书城频道的栏目列表。换一批接口直接返回一个栏目（DataDTO），书在它的 data 里。
 */
public class BookChanelBeanData {

    /**
     * Null until set; getData returns this same list, so edits through it change the bean.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        private int id;
        private String name;
        private String description;
        private String moreBtnName;
        private String moreBtnAction;
        private DisplayStyleDTO displayStyle;
        private List<ItemsDTO> items;
        /**
         * items and data hold the same entry type; code reading a section must use the list its
         * response fills, because the other stays null.
         */
        private List<ItemsDTO> data;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getMoreBtnName() {
            return moreBtnName;
        }

        public void setMoreBtnName(String moreBtnName) {
            this.moreBtnName = moreBtnName;
        }

        public String getMoreBtnAction() {
            return moreBtnAction;
        }

        public void setMoreBtnAction(String moreBtnAction) {
            this.moreBtnAction = moreBtnAction;
        }

        public DisplayStyleDTO getDisplayStyle() {
            return displayStyle;
        }

        public void setDisplayStyle(DisplayStyleDTO displayStyle) {
            this.displayStyle = displayStyle;
        }

        public List<ItemsDTO> getItems() {
            return items;
        }

        public void setItems(List<ItemsDTO> items) {
            this.items = items;
        }

        public List<ItemsDTO> getData() {
            return data;
        }

        public void setData(List<ItemsDTO> data) {
            this.data = data;
        }

        public static class DisplayStyleDTO {

            /**
             * styleCode is kept as a raw string; this class checks no style values.
             */
            private String styleCode;

            public String getStyleCode() {
                return styleCode;
            }

            public void setStyleCode(String styleCode) {
                this.styleCode = styleCode;
            }
        }

        public static class ItemsDTO {

            private int id;
            private String name;
            private String image;
            /**
             * A response without status leaves 0, which is neither 1 nor 3 and so reads as
             * finished.
             */
            private int status;//1 连载 3 停更 其他完结
            private String info;
            private String author;
            private String categoryName;
            /**
             * chapterNum is a separate int; nothing here keeps it in step with articles.
             */
            private int chapterNum;
            private int redirectType;
            /**
             * redirectParam is only meaningful together with redirectType; both are stored exactly
             * as given.
             */
            private String redirectParam;
            /**
             * Null when the entry carries no nested records; the getter returns the list itself.
             */
            private List<BookInFoDetailBean> articles;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public int getChapterNum() {
                return chapterNum;
            }

            public void setChapterNum(int chapterNum) {
                this.chapterNum = chapterNum;
            }

            public int getRedirectType() {
                return redirectType;
            }

            public void setRedirectType(int redirectType) {
                this.redirectType = redirectType;
            }

            public String getRedirectParam() {
                return redirectParam;
            }

            public void setRedirectParam(String redirectParam) {
                this.redirectParam = redirectParam;
            }

            public List<BookInFoDetailBean> getArticles() {
                return articles;
            }

            public void setArticles(List<BookInFoDetailBean> articles) {
                this.articles = articles;
            }
        }
    }
}
