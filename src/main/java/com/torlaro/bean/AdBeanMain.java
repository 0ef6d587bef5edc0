/*
 * Data holder for the home popup ad, with plain getters and setters.
 */
package com.torlaro.bean;

/**
 * 首页广告弹窗，字段在最外层，没有 data 包一层。
 */
public class AdBeanMain {

    /**
     * If the response leaves is_show out, the field keeps the int default 0, so the ad counts as
     * not shown.
     */
    private int is_show;//1 显示
    private String link;//图片地址
    private int type;
    private String content;

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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
