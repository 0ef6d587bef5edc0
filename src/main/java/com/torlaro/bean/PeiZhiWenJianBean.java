/*
 * Holds a flat set of String settings: several URLs, an app id, two BAIDU_TTS key fields, display
 * texts and display flags. Each has a getter and setter and there is no logic. Every field is a
 * String, so even flags such as showyqm and showyqhy and quantities such as order_quantity carry
 * text that the caller must parse or compare itself. Unset fields stay null. Accessor names copy
 * each field's spelling exactly, underscores and capitals included, so renaming a field means
 * renaming its accessor pair too.
 */
package com.torlaro.bean;

public class PeiZhiWenJianBean {
    /**
     * One of several address fields, along with api_url and pay_url. Nothing here checks their
     * format or whether they are present.
     */
    private String web_url;//网址

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * appId is a String like every other field, so its value is passed through unchanged.
     */
    private String appId;

    public String getApi_url() {
        return api_url;
    }

    public void setApi_url(String api_url) {
        this.api_url = api_url;
    }

    private String api_url;
    public String getWeb_url() {
        return web_url;
    }
    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getInvite_earn_cash() {
        return invite_earn_cash;
    }

    public void setInvite_earn_cash(String invite_earn_cash) {
        this.invite_earn_cash = invite_earn_cash;
    }

    public String getGold_exchange() {
        return gold_exchange;
    }

    public void setGold_exchange(String gold_exchange) {
        this.gold_exchange = gold_exchange;
    }

    public String getInvite_friend() {
        return invite_friend;
    }

    public void setInvite_friend(String invite_friend) {
        this.invite_friend = invite_friend;
    }

    public String getPlus_vip() {
        return plus_vip;
    }

    public void setPlus_vip(String plus_vip) {
        this.plus_vip = plus_vip;
    }

    public String getActivity_turntable() {
        return activity_turntable;
    }

    public void setActivity_turntable(String activity_turntable) {
        this.activity_turntable = activity_turntable;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    /**
     * The two BAIDU_TTS key values are held as plain Strings and returned exactly as stored, just
     * like the other fields.
     */
    public String getBAIDU_TTS_API_Key() {
        return BAIDU_TTS_API_Key;
    }

    public void setBAIDU_TTS_API_Key(String BAIDU_TTS_API_Key) {
        this.BAIDU_TTS_API_Key = BAIDU_TTS_API_Key;
    }

    public String getBAIDU_TTS_Secret_Key() {
        return BAIDU_TTS_Secret_Key;
    }

    public void setBAIDU_TTS_Secret_Key(String BAIDU_TTS_Secret_Key) {
        this.BAIDU_TTS_Secret_Key = BAIDU_TTS_Secret_Key;
    }

    public String getVip_intro() {
        return vip_intro;
    }

    public void setVip_intro(String vip_intro) {
        this.vip_intro = vip_intro;
    }

    public String getSearch_replace() {
        return search_replace;
    }

    public void setSearch_replace(String search_replace) {
        this.search_replace = search_replace;
    }

    public String getRead_gold_intro() {
        return read_gold_intro;
    }

    public void setRead_gold_intro(String read_gold_intro) {
        this.read_gold_intro = read_gold_intro;
    }

    public String getSearch_filter() {
        return search_filter;
    }

    public void setSearch_filter(String search_filter) {
        this.search_filter = search_filter;
    }

    /**
     * payType is text, not an enum, so any choice based on it rests on string comparison by the
     * caller.
     */
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getInvite_friend_desc() {
        return invite_friend_desc;
    }

    public void setInvite_friend_desc(String invite_friend_desc) {
        this.invite_friend_desc = invite_friend_desc;
    }

    /**
     * order_quantity is a String, so it must be parsed before any arithmetic, and a non-numeric
     * value would fail at that point.
     */
    public String getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getKfwork_time() {
        return kfwork_time;
    }

    public void setKfwork_time(String kfwork_time) {
        this.kfwork_time = kfwork_time;
    }

    public String getKfAdress() {
        return kfAdress;
    }

    public void setKfAdress(String kfAdress) {
        this.kfAdress = kfAdress;
    }

    public String getSearch_tip() {
        return search_tip;
    }

    public void setSearch_tip(String search_tip) {
        this.search_tip = search_tip;
    }

    public String getSearch_to_qiushu() {
        return search_to_qiushu;
    }

    public void setSearch_to_qiushu(String search_to_qiushu) {
        this.search_to_qiushu = search_to_qiushu;
    }

    public String getQiushu_desc() {
        return qiushu_desc;
    }

    public void setQiushu_desc(String qiushu_desc) {
        this.qiushu_desc = qiushu_desc;
    }

    public String getInvite_code_desc() {
        return invite_code_desc;
    }

    public void setInvite_code_desc(String invite_code_desc) {
        this.invite_code_desc = invite_code_desc;
    }

    /**
     * Fields are grouped after their accessors. Where a field is declared has no effect on
     * behaviour.
     */
    private String invite_earn_cash;
    private String gold_exchange;
    private String invite_friend;
    private String plus_vip;
    private String activity_turntable;
    private String pay_url;
    private String BAIDU_TTS_API_Key;
    private String BAIDU_TTS_Secret_Key;
    private String vip_intro;
    private String search_replace;
    private String read_gold_intro;
    private String search_filter;
    private String payType;
    private String invite_friend_desc;
    private  String order_quantity;
    private String kfwork_time;
    private String kfAdress;


    /**
     * showyqm holds a flag as text. A caller testing it has to compare strings rather than read a
     * boolean.
     */
    public String getShowyqm() {
        return showyqm;
    }

    public void setShowyqm(String showyqm) {
        this.showyqm = showyqm;
    }

    private String showyqm;

    public String getShowyqhy() {
        return showyqhy;
    }

    public void setShowyqhy(String showyqhy) {
        this.showyqhy = showyqhy;
    }

    /**
     * showyqhy is also a text flag, read and written independently of showyqm.
     */
    private String showyqhy;

    /**
     * The last four fields are declared after every accessor and are plain Strings that default to
     * null.
     */
    private String search_tip;
    private String search_to_qiushu;
    private String qiushu_desc;
    private String invite_code_desc;
}
