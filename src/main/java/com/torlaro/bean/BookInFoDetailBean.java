/*
 * Carries the values of one book's detail as plain fields, each with a getter and setter and no
 * logic between them. Most values are Strings, so numeric-looking ones such as word_num, score and
 * hot_num are kept exactly as given and never checked or parsed here. Only chapter_num and status
 * are ints.
 */
package com.torlaro.bean;

public class BookInFoDetailBean {

    /**
     * String fields start as null and stay null until their setter runs, so callers reading them
     * must handle null.
     */
    private String name;
    private String image;
    private String author;
    private String category_name;
    private String word_num;
    private String score;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getIs_bookshelf() {
        return is_bookshelf;
    }

    public void setIs_bookshelf(String is_bookshelf) {
        this.is_bookshelf = is_bookshelf;
    }
    /**
     * is_bookshelf is a String rather than a boolean, so any test of it compares text.
     */
    private String is_bookshelf;

    private String hot_num;
    private String info;
    private String use_score;

    public String getNext_chapter_id() {
        return next_chapter_id;
    }

    public void setNext_chapter_id(String next_chapter_id) {
        this.next_chapter_id = next_chapter_id;
    }

    /**
     * next_chapter_id is a String like id, so no numeric range applies to it.
     */
    private String next_chapter_id;

    public int getChapter_num() {
        return chapter_num;
    }

    public void setChapter_num(int chapter_num) {
        this.chapter_num = chapter_num;
    }

    /**
     * As an int, chapter_num reads 0 until set, so a real count of 0 and a missing value look the
     * same.
     */
    private int chapter_num;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * status also defaults to 0 when never set, which gives the same ambiguity as chapter_num.
     */
    private int status;

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getWord_num() {
        return word_num;
    }

    public void setWord_num(String word_num) {
        this.word_num = word_num;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getHot_num() {
        return hot_num;
    }

    public void setHot_num(String hot_num) {
        this.hot_num = hot_num;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUse_score() {
        return use_score;
    }

    public void setUse_score(String use_score) {
        this.use_score = use_score;
    }
}
