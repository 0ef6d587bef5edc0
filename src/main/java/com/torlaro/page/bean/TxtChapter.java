/*
 * Plain chapter record with public fields, so the getters and direct field access return the same
 * values. All four fields start null.
 */
package com.torlaro.page.bean;

/**
 * 阅读器里的一章。章节缓存文件名是 title + time + ".nb"，放在 bookId 目录下。
 */
public class TxtChapter {

    public String bookId;
    public String chapterId;
    public String title;
    //章节修改时间
    public String time;

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
