/*
 * Bridge object whose @JavascriptInterface methods page script can call to open app screens, read
 * a token, copy text and hand off an image download. All of them act through the activity given at
 * construction.
 */
package com.torlaro.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.torlaro.activity.BookReadWebActivity;
import com.torlaro.activity.MoneyRecordActivity;
import com.torlaro.activity.OpenVipActivity;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.IntentConstant;

import java.util.List;

/**
 * Javascript调用Android
 */
public class AndroidJs {
    Activity activity;

    public AndroidJs(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开新的webview
     */
    @JavascriptInterface
    public void openWebView(String url) {
        Intent intent = new Intent(activity, BookReadWebActivity.class);
        intent.putExtra(IntentConstant.WEB_URL, url);
        activity.startActivity(intent);
    }

    /**
     * 打开会员页面
     */
    @JavascriptInterface
    public void openVipPage() {
        Intent intent = new Intent(activity, OpenVipActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public String getToken() {
        return HttpClient.getWebViewToken(activity);
    }

    @JavascriptInterface
    public void openGoldRecord() {
        Intent intent = new Intent(activity, MoneyRecordActivity.class);
        // The title and type extras are fixed here, so this entry always opens the same record
        // view.
        intent.putExtra("title","金币记录");
        intent.putExtra("type", "03");
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void openWXKF(String value){
        // The messaging app is launched first. The copy below runs only when that app is
        // installed, so a missing app gives only the install prompt and leaves the clipboard
        // unchanged.
        if (isInstallWeixin(activity)) {
            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm"));
        }else{
            Toast.makeText(activity, "请安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        //获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        //复制内容到剪贴板
        ClipData clipData = ClipData.newPlainText("Label", value);
        // The value reaches the clipboard after the launch request, and the success toast follows.
        clipboard.setPrimaryClip(clipData);
        Toast.makeText(activity, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Works only when the bridge was built with a BookReadWebActivity; any other activity makes
     * this cast throw ClassCastException.
     */
    @JavascriptInterface
    public void saveImage(String url){
        ((BookReadWebActivity)activity).downloadImage(url);
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isInstallWeixin(Context context) {
        // Scans the installed package list in order for an exact package-name match and logs the
        // outcome either way; a null list counts as not installed.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    HReaderLOG.E("dalongTest", "isInstallWeixin:" + true);
                    return true;
                }
            }
        }
        HReaderLOG.E("dalongTest", "isInstallWeixin:" + false);
        return false;
    }
}
