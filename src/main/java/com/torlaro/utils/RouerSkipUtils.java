/*
 * Turns a server-sent jump type and parameter into an activity launch from the given activity.
 * Types are compared as strings against the constants below. Only types 1 and 2 use param, as a
 * book id or a web address; the others open their screens with no extras.
 */
package com.torlaro.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torlaro.activity.BookDetailActivity;
import com.torlaro.activity.BookReadWebActivity;
import com.torlaro.activity.CheckInActivity;
import com.torlaro.activity.OpenVipActivity;
import com.torlaro.activity.RechargeShuDouActivity;
import com.torlaro.activity.WithdrawMoneyActivity;
import com.torlaro.activity.ZaiXianQiuShuActivity;
import com.torlaro.httputils.IntentConstant;

/**
 * 广告、消息、任务的跳转。跳转类型（服务器下发的 redirectType / jumpType / type）：
 * 0 不跳转，1 书籍详情（参数为书籍 id），2 网页（参数为网址），3 开通会员，4 书豆充值，
 * 5 签到，6 提现，7 在线求书。其它类型不处理。
 */
public class RouerSkipUtils {
    private static final String SKIP_NONE = "0";
    private static final String SKIP_BOOK_DETAIL = "1";
    private static final String SKIP_WEB = "2";
    private static final String SKIP_OPEN_VIP = "3";
    private static final String SKIP_RECHARGE = "4";
    private static final String SKIP_CHECK_IN = "5";
    private static final String SKIP_WITHDRAW = "6";
    private static final String SKIP_QIUSHU = "7";

    public static void goADSkipUtils(Activity activity, String type, String param) {
        // Null, empty or "0" means no jump.
        if (TextUtils.isEmpty(type) || SKIP_NONE.equals(type)) {
            return;
        }
        // equals is called on the constant, so a type such as " 1" or "01" matches nothing, and
        // any unknown type leaves intent null.
        Intent intent = null;
        if (SKIP_BOOK_DETAIL.equals(type)) {
            intent = new Intent(activity, BookDetailActivity.class);
            intent.putExtra(IntentConstant.BOOK_ID, param);
        } else if (SKIP_WEB.equals(type)) {
            intent = new Intent(activity, BookReadWebActivity.class);
            intent.putExtra(IntentConstant.WEB_URL, param);
        } else if (SKIP_OPEN_VIP.equals(type)) {
            intent = new Intent(activity, OpenVipActivity.class);
        } else if (SKIP_RECHARGE.equals(type)) {
            intent = new Intent(activity, RechargeShuDouActivity.class);
        } else if (SKIP_CHECK_IN.equals(type)) {
            intent = new Intent(activity, CheckInActivity.class);
        } else if (SKIP_WITHDRAW.equals(type)) {
            intent = new Intent(activity, WithdrawMoneyActivity.class);
        } else if (SKIP_QIUSHU.equals(type)) {
            intent = new Intent(activity, ZaiXianQiuShuActivity.class);
        }
        // A launch happens only when a branch matched; for example, type "2" with a web address
        // opens BookReadWebActivity at that address, while "9" does nothing.
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
