/*
 * Holds a book list under rows; the list stays null until set.
 */
package com.torlaro.bean;

import java.util.List;

public class BookRecomBean {

    private List<BookListDataBean> rows;

    public List<BookListDataBean> getRows() {
        return rows;
    }

    public void setRows(List<BookListDataBean> rows) {
        this.rows = rows;
    }
}
