/*
 * Holds a list of name and money pairs, both strings passed through as given; money is never
 * parsed, so "1.50" and "1.5" stay distinct values.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 提现播报。
 */
public class WithdrawBroadcastBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String name;
        private String money;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
