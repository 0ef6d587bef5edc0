/*
 * Book detail holder: one DataDTO with title, author, counts, cover, shelf flag, and the first and
 * last chapters as ChapterDTO objects.
 */
package com.torlaro.bean;

/**
 * 书籍详情。
 */
public class BookDetailBean {

    /**
     * Null when never set, so callers check getData() before reading fields.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {

        private int id;
        private String title;
        private String author;
        private String categoryName;
        /**
         * status is a raw int; this class gives it no meaning.
         */
        private int status;
        /**
         * wordNum is an int, so it cannot hold counts above 2147483647.
         */
        private int wordNum;
        private String coverImg;
        /**
         * Left unset, shelfFlag is 0, so the book reads as not on the shelf.
         */
        private int shelfFlag;//1 在书架
        /**
         * chapterNum is stored apart from the two chapter objects; nothing here keeps them in
         * step.
         */
        private int chapterNum;
        /**
         * lastChapter and firstChapter are separate ChapterDTO objects, and either is null when
         * the response leaves it out.
         */
        private ChapterDTO lastChapter;
        private ChapterDTO firstChapter;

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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getWordNum() {
            return wordNum;
        }

        public void setWordNum(int wordNum) {
            this.wordNum = wordNum;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public void setCoverImg(String coverImg) {
            this.coverImg = coverImg;
        }

        public int getShelfFlag() {
            return shelfFlag;
        }

        public void setShelfFlag(int shelfFlag) {
            this.shelfFlag = shelfFlag;
        }

        public int getChapterNum() {
            return chapterNum;
        }

        public void setChapterNum(int chapterNum) {
            this.chapterNum = chapterNum;
        }

        public ChapterDTO getLastChapter() {
            return lastChapter;
        }

        public void setLastChapter(ChapterDTO lastChapter) {
            this.lastChapter = lastChapter;
        }

        public ChapterDTO getFirstChapter() {
            return firstChapter;
        }

        public void setFirstChapter(ChapterDTO firstChapter) {
            this.firstChapter = firstChapter;
        }

        public static class ChapterDTO {

            private String name;
            /**
             * content holds the chapter text as one string, null when absent.
             */
            private String content;
            /**
             * Kept as text, so code that compares times must parse it in the noted pattern first.
             */
            private String gmtModified;//yyyy-MM-dd HH:mm:ss

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getGmtModified() {
                return gmtModified;
            }

            public void setGmtModified(String gmtModified) {
                this.gmtModified = gmtModified;
            }
        }
    }
}
