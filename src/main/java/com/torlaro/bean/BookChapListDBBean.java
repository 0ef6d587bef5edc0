/*
 * Holds two separate lists of BookChapListDataBean, list and rows, each with its own getter and
 * setter and no logic. Setting one never changes the other.
 */
package com.torlaro.bean;

import com.torlaro.db.dbbean.BookChapListDataBean;

import java.util.List;

public class BookChapListDBBean {

    private List<BookChapListDataBean> list;

    public List<BookChapListDataBean> getRows() {
        return rows;
    }

    public void setRows(List<BookChapListDataBean> rows) {
        this.rows = rows;
    }

    /**
     * Stays null until setRows is called. It is kept apart from list even though both have the
     * same element type.
     */
    private List<BookChapListDataBean> rows;

    public List<BookChapListDataBean> getList() {
        return list;
    }

    public void setList(List<BookChapListDataBean> list) {
        this.list = list;
    }

}
