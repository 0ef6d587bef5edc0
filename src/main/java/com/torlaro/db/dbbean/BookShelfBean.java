package com.torlaro.db.dbbean;

/**
 * One book of the local shelf (BOOK_SHELF_BEAN), rebuilt from the server shelf list. id is the
 * database key; bookId is the article id as text. readeBookChapterNumber is the 1-based chapter
 * last read and readeBookChapterNumberIndex the page inside it. beizhu1 holds the "booself" flag.
 */
public class BookShelfBean {

    private Long id;
    private String bookId;
    private String bookName;
    private String bookImageUrl;
    private String bookSate;
    private int chapterNumber;
    private int readeBookChapterNumber;
    private int readeBookChapterNumberIndex;
    private String beizhu1;

    /**
     * Parameter order matches column order 0 to 8, as readEntity in the DAO passes them.
     */
    public BookShelfBean(Long id, String bookId, String bookName, String bookImageUrl,
            String bookSate, int chapterNumber, int readeBookChapterNumber,
            int readeBookChapterNumberIndex, String beizhu1) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookImageUrl = bookImageUrl;
        this.bookSate = bookSate;
        this.chapterNumber = chapterNumber;
        this.readeBookChapterNumber = readeBookChapterNumber;
        this.readeBookChapterNumberIndex = readeBookChapterNumberIndex;
        this.beizhu1 = beizhu1;
    }

    public BookShelfBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return this.bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookImageUrl() {
        return this.bookImageUrl;
    }

    public void setBookImageUrl(String bookImageUrl) {
        this.bookImageUrl = bookImageUrl;
    }

    public String getBookSate() {
        return this.bookSate;
    }

    public void setBookSate(String bookSate) {
        this.bookSate = bookSate;
    }

    public int getChapterNumber() {
        return this.chapterNumber;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public int getReadeBookChapterNumber() {
        return this.readeBookChapterNumber;
    }

    public void setReadeBookChapterNumber(int readeBookChapterNumber) {
        this.readeBookChapterNumber = readeBookChapterNumber;
    }

    public int getReadeBookChapterNumberIndex() {
        return this.readeBookChapterNumberIndex;
    }

    public void setReadeBookChapterNumberIndex(int readeBookChapterNumberIndex) {
        this.readeBookChapterNumberIndex = readeBookChapterNumberIndex;
    }

    public String getBeizhu1() {
        return this.beizhu1;
    }

    public void setBeizhu1(String beizhu1) {
        this.beizhu1 = beizhu1;
    }

}
