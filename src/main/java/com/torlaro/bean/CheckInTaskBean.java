/*
 * Holds the task list for a check-in page as a list of ListBean rows, each with an id, display
 * text, two int flags, a type and free content. The types only store values; nothing here checks
 * or derives them.
 */
package com.torlaro.bean;

import java.util.List;

/**
 * 签到页的任务列表。
 */
public class CheckInTaskBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int id;
        private String name;
        private String tip;
        /**
         * The snake-case names are kept as they are, so the accessors read getIs_seniority and
         * getIs_receive rather than camel case.
         */
        private int is_seniority;
        /**
         * Defaults to 0 on a new row, so only an explicit set gives it a nonzero value.
         */
        private int is_receive;//1 已领取
        private int type;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getIs_seniority() {
            return is_seniority;
        }

        public void setIs_seniority(int is_seniority) {
            this.is_seniority = is_seniority;
        }

        public int getIs_receive() {
            return is_receive;
        }

        public void setIs_receive(int is_receive) {
            this.is_receive = is_receive;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
