/*
 * Holds an unpurchased chapter's data without change: the constructor sets all five strings and
 * only getters follow.
 */
package com.torlaro.page.bean;

/**
 * 未购买章节的信息，以 json 存在 BOOK_CACHE_PATH_NOPAY 下，阅读器把 chapter_text（试读内容）当正文显示。
 */
public class PayInfo {

    private String title;
    private String chapter_id;
    private String chapter_text;
    private String charge_type;
    /**
     * Price and charge type stay raw strings; nothing here parses or checks them.
     */
    private String price;

    public PayInfo(String title, String chapter_id, String chapter_text, String charge_type, String price) {
        this.title = title;
        this.chapter_id = chapter_id;
        this.chapter_text = chapter_text;
        this.charge_type = charge_type;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_text() {
        return chapter_text;
    }

    public String getCharge_type() {
        return charge_type;
    }

    public String getPrice() {
        return price;
    }
}
