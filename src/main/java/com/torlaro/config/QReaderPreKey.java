/*
 * Holds fixed string constants and nothing else: every member is a public static final String, so
 * the class has no state or behaviour. The value, not the constant's name, is what any code
 * compares or stores. Most values are the constant name in lower case, but several differ, as
 * noted below.
 */
package com.torlaro.config;

public class QReaderPreKey {

    /**
     * These two values lack the "pre_key_" prefix used by the block below.
     */
    public static final String RANK_JSON_STR = "rank_name_list";
    public static final String CHANNEL_JSON_STR = "channel_name_list";

    public static final String PRE_KEY_APP_CHECK_VERSION = "pre_key_app_check_version";
    public static final String PRE_KEY_FIRST_AUTO_BUY = "pre_key_first_auto_buy";
    public static final String PRE_KEY_DRAWER_OPEN = "pre_key_drawer_open";
    public static final String PRE_KEY_AUTO_BUY = "pre_key_auto_buy";
    public static final String PRE_KEY_LQJB_CLICK_TIME = "pre_key_lqjb_click_time";
    public static final String PRE_KEY_PAY_COIN_CLICK_TIME = "pre_key_pay_coin_click_time";
    public static final String PRE_KEY_KT_VIP_CLICK_TIME = "pre_key_kt_vip_click_time";
    public static final String PRE_KEY_USERCENTER_CLICK_TIME = "pre_key_usercenter_click_time";
    public static final String PRE_KEY_LQJB = "pre_key_lqjb";
    public static final String PRE_KEY_FIRST_SHOW_READ_HELP = "pre_key_first_show_read_help";
    public static final String PRE_KEY_FOLLOW_SETTING_LIGHT = "pre_key_follow_setting_light";
    public static final String PRE_KEY_DOWN_CHAPTER = "pre_key_down_chapter";
    public static final String PRE_KEY_DELETE_BOOK_RESOURCE = "pre_key_delete_book_resource";
    public static final String PRE_KEY_SCREEN_LIGHT = "pre_key_screen_light";


    /**
     * The value starts with "shared_read_" and does not match the constant name.
     */
    public static final String PROTECT_EYES = "shared_read_protect_eyes";
    public static final String FAVORITE_GENDER = "favorite_gender";
    /**
     * "local_gender" is a different string from FAVORITE_GENDER's "favorite_gender", so the two
     * constants name separate entries.
     */
    public static final String READ_FAVORITE_GENDER = "local_gender";
    /**
     * These two values are upper case, exactly like their names, and string keys compare
     * case-sensitively.
     */
    public static final String HOME_MESSAGE_BOOK = "HOME_MESSAGE_BOOK";
    public static final String HOME_MESSAGE_BOOK_RecommendArticle = "HOME_MESSAGE_BOOK_RecommendArticle";


    public static final String CONSUMER_SERVICE_QQ = "consumer_service_qq";
    public static final String CONSUMER_SERVICE_qrcode_url="consumer_qrcode_url";
    /**
     * This value has a different form from PRE_KEY_AUTO_BUY's "pre_key_auto_buy"; the two are
     * distinct keys.
     */
    public static final String CONSUMER_auto_buy_chapter = "auto_buy_chapter_content";

}
