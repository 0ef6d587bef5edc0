/*
 * Holds one row of the chapter-list table as eight fields with getters and setters.
 * BookChapListDataBeanDao copies these fields to and from the table's columns in the order of the
 * full constructor.
 */
package com.torlaro.db.dbbean;

public class BookChapListDataBean {

    /**
     * Row key, which stays null until the DAO writes the SQLite row id back after an insert; the
     * DAO's hasKey reports false while it is null.
     */
    private Long idindex;
    /**
     * Separate from idindex and stored in its own NOT NULL column; it is 0 after the no-argument
     * constructor.
     */
    private int id;
    private int sortNo;
    private int bookId;
    private int wordNum;
    /**
     * May be null, and the DAO then stores SQL NULL.
     */
    private String title;
    private int chargeFlag;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String gmtModified;

    /**
     * Parameter order matches column order 0 to 7. readEntity in the DAO passes cursor columns in
     * this order.
     */
    public BookChapListDataBean(Long idindex, int id, int sortNo, int bookId, int wordNum, String title,
            int chargeFlag, String gmtModified) {
        this.idindex = idindex;
        this.id = id;
        this.sortNo = sortNo;
        this.bookId = bookId;
        this.wordNum = wordNum;
        this.title = title;
        this.chargeFlag = chargeFlag;
        this.gmtModified = gmtModified;
    }

    /**
     * Leaves the int fields at 0 and idindex, title and gmtModified null.
     */
    public BookChapListDataBean() {
    }

    public Long getIdindex() {
        return this.idindex;
    }

    public void setIdindex(Long idindex) {
        this.idindex = idindex;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getBookId() {
        return this.bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public int getWordNum() {
        return this.wordNum;
    }

    public void setWordNum(int wordNum) {
        this.wordNum = wordNum;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getChargeFlag() {
        return this.chargeFlag;
    }

    public void setChargeFlag(int chargeFlag) {
        this.chargeFlag = chargeFlag;
    }

    public String getGmtModified() {
        return this.gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

}
