/*
 * One book entry shared by several list responses, plus an itemList of styled tags, each with
 * colours, a picture and text. Fields a response does not send stay null or 0.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 书籍列表的一项。推荐、书城更多用 name/image，搜索和分类用 title/coverImg。
 */
public class BookListDataBean {

    private int id;
    /**
     * Whichever name pair a response lacks stays null; a search row, for example, has title set
     * and name null, so display code must read the pair that matches its source.
     */
    private String name;
    private String title;
    private String image;
    private String coverImg;
    private int status;
    private String info;
    private String author;
    private int chapterNum;
    private String articleSecondaryTitle;
    /**
     * dbResultCount is a plain int, 0 when absent.
     */
    private int dbResultCount;
    /**
     * Null when the entry has no tags; getItemList returns the list itself, not a copy.
     */
    private List<ItemListDTO> itemList;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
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

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getArticleSecondaryTitle() {
        return articleSecondaryTitle;
    }

    public void setArticleSecondaryTitle(String articleSecondaryTitle) {
        this.articleSecondaryTitle = articleSecondaryTitle;
    }

    public int getDbResultCount() {
        return dbResultCount;
    }

    public void setDbResultCount(int dbResultCount) {
        this.dbResultCount = dbResultCount;
    }

    public List<ItemListDTO> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListDTO> itemList) {
        this.itemList = itemList;
    }

    public static class ItemListDTO {

        /**
         * Colours are kept as raw strings and are not checked here.
         */
        private String bgColor;
        private String pic;
        private String txt;
        private String fontColor;

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }
    }
}
