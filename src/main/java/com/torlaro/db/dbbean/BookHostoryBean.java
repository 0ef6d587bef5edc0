/*
 * Mutable holder for one history row: a Long key, the book's name, description, id, label and
 * author, an int chapter number, a chapter id string and eight beizhu text slots. A row is built
 * either all at once through the full constructor, or empty through the no-argument constructor
 * and then filled with setters. No method checks, converts or rejects any value.
 */
package com.torlaro.db.dbbean;

/**
 * One row of BOOK_HOSTORY_BEAN. id is the database key and stays null until the row is inserted.
 */
public class BookHostoryBean {

    /**
     * Boxed Long so it can be null; every other field except ChapterNumber can be null as well.
     */
    private Long id;
    private String bookName;
    private String bookdesc;
    private String bookId;
    private String bookLable;
    private String bookAuthor;
    /**
     * Primitive int, so it is 0 on a new object and cannot hold an absent value the way the String
     * fields can.
     */
    private int ChapterNumber;
    /**
     * Kept as text beside the numeric ChapterNumber; nothing in this class keeps the two
     * consistent.
     */
    private String Chapterid;
    /**
     * beizhu1 to beizhu8 are eight free text slots with identical plain accessors; this class
     * never reads or interprets them.
     */
    private String beizhu1;
    private String beizhu2;
    private String beizhu3;
    private String beizhu4;
    private String beizhu5;
    private String beizhu6;
    private String beizhu7;
    private String beizhu8;

    /**
     * Parameter order matches column order 0 to 15, as readEntity in the DAO passes them.
     */
    public BookHostoryBean(Long id, String bookName, String bookdesc, String bookId,
            String bookLable, String bookAuthor, int ChapterNumber, String Chapterid,
            String beizhu1, String beizhu2, String beizhu3, String beizhu4, String beizhu5,
            String beizhu6, String beizhu7, String beizhu8) {
        // Each argument is stored as given, with no null checks, so a null passed for a nullable
        // column stays null here.
        this.id = id;
        this.bookName = bookName;
        this.bookdesc = bookdesc;
        this.bookId = bookId;
        this.bookLable = bookLable;
        this.bookAuthor = bookAuthor;
        this.ChapterNumber = ChapterNumber;
        this.Chapterid = Chapterid;
        this.beizhu1 = beizhu1;
        this.beizhu2 = beizhu2;
        this.beizhu3 = beizhu3;
        this.beizhu4 = beizhu4;
        this.beizhu5 = beizhu5;
        this.beizhu6 = beizhu6;
        this.beizhu7 = beizhu7;
        this.beizhu8 = beizhu8;
    }

    /**
     * Leaves id and every String field null and ChapterNumber 0 until setters fill them.
     */
    public BookHostoryBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookName() {
        return this.bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookdesc() {
        return this.bookdesc;
    }

    public void setBookdesc(String bookdesc) {
        this.bookdesc = bookdesc;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookLable() {
        return this.bookLable;
    }

    public void setBookLable(String bookLable) {
        this.bookLable = bookLable;
    }

    public String getBookAuthor() {
        return this.bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    /**
     * Returns 0 for a row whose chapter number was never set.
     */
    public int getChapterNumber() {
        return this.ChapterNumber;
    }

    public void setChapterNumber(int ChapterNumber) {
        this.ChapterNumber = ChapterNumber;
    }

    public String getChapterid() {
        return this.Chapterid;
    }

    public void setChapterid(String Chapterid) {
        this.Chapterid = Chapterid;
    }

    public String getBeizhu1() {
        return this.beizhu1;
    }

    public void setBeizhu1(String beizhu1) {
        this.beizhu1 = beizhu1;
    }

    public String getBeizhu2() {
        return this.beizhu2;
    }

    public void setBeizhu2(String beizhu2) {
        this.beizhu2 = beizhu2;
    }

    public String getBeizhu3() {
        return this.beizhu3;
    }

    public void setBeizhu3(String beizhu3) {
        this.beizhu3 = beizhu3;
    }

    public String getBeizhu4() {
        return this.beizhu4;
    }

    public void setBeizhu4(String beizhu4) {
        this.beizhu4 = beizhu4;
    }

    public String getBeizhu5() {
        return this.beizhu5;
    }

    public void setBeizhu5(String beizhu5) {
        this.beizhu5 = beizhu5;
    }

    public String getBeizhu6() {
        return this.beizhu6;
    }

    public void setBeizhu6(String beizhu6) {
        this.beizhu6 = beizhu6;
    }

    public String getBeizhu7() {
        return this.beizhu7;
    }

    public void setBeizhu7(String beizhu7) {
        this.beizhu7 = beizhu7;
    }

    public String getBeizhu8() {
        return this.beizhu8;
    }

    public void setBeizhu8(String beizhu8) {
        this.beizhu8 = beizhu8;
    }

}
