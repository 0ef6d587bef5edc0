/*
 * Opens the in-app web page activity on the address held in Constant.kfAdress, passed under the
 * WEB_URL extra.
 */
package com.torlaro.utils;

import android.app.Activity;
import android.content.Intent;

import com.torlaro.activity.BookReadWebActivity;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.IntentConstant;

/**
 * 联系客服
 */
public class QQUtil {

    /**
     * 打开在线客服页面（地址来自配置文件 kfAdress）
     */
    public static void openQQ(Activity activity) {
        Intent intent = new Intent(activity, BookReadWebActivity.class);
        intent.putExtra(IntentConstant.WEB_URL, Constant.kfAdress);
        activity.startActivity(intent);
    }
}
