/*
 * Holds book lists for two kinds of response, and a reply of one kind leaves the other's fields
 * unset; for example, a more-list reply has rows null and total 0.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 书城更多（data）和分类书单（rows + total）共用。
 */
public class BookMallfRecomBean {

    private List<BookListDataBean> data;
    private List<BookListDataBean> rows;
    private int total;

    public List<BookListDataBean> getData() {
        return data;
    }

    public void setData(List<BookListDataBean> data) {
        this.data = data;
    }

    public List<BookListDataBean> getRows() {
        return rows;
    }

    public void setRows(List<BookListDataBean> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
