/*
 * Robolectric tests for the in-app web page screen. They check the loaded address, the title taken
 * from the page, the JavaScript bridge registered as AppJs and what its calls start, the back
 * button walking WebView history before closing, and the mixed-content setting. Before each test
 * the splash screen is launched and left to move on, because the page addresses in Constant are
 * filled from the configuration it loads. page() fetches the served HTML directly to check which
 * bridge calls a page makes. The bridge methods themselves are called from Java, as Robolectric's
 * WebView runs no JavaScript.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;
import com.torlaro.utils.AndroidJs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class BookReadWebActivityTest extends BackendTestBase {

    /** The page addresses come from the configuration the splash screen loads. */
    @Before
    public void loadConfiguration() {
        Activity splash = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Allows up to 10 s for the splash screen to start its next screen; only the fact that one
        // starts is checked.
        assertNotNull(Host.nextStarted(splash, 10000));
    }

    private static BookReadWebActivity open(String url) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookReadWebActivity.class).putExtra("web_url", url));
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // With the \\A delimiter, next() returns the whole stream as one token; an empty page
            // would make it throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static Intent started(Activity a) {
        return Host.nextStarted(a, 1000);
    }

    @Test
    public void goldExchangePageCallsTheBridgeAndBackWalksThePageHistory() throws Exception {
        BookReadWebActivity a = open(Constant.webViewexchange);
        // ShadowWebView records the last loaded address, which must be the web_url extra resolved
        // against the test server's base URL.
        assertEquals(server.baseUrl() + "web/gold_exchange.html", shadowOf(web(a)).getLastLoadedUrl());
        String html = page(Constant.webViewexchange);
        assertTrue(html.contains("AppJs.openGoldRecord()") && html.contains("AppJs.openVipPage()") && html.contains("AppJs.getToken()"));
        // Calling onReceivedTitle directly checks that the activity copies the page title into its
        // header.
        shadowOf(web(a)).getWebChromeClient().onReceivedTitle(web(a), "金币兑换");
        assertEquals("金币兑换", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        AndroidJs js = (AndroidJs) shadowOf(web(a)).getJavascriptInterface("AppJs");
        js.openGoldRecord();
        Intent gold = started(a);
        assertEquals(MoneyRecordActivity.class.getName(), gold.getComponent().getClassName());
        // The gold record call opens the money record screen with type "03".
        assertEquals("03", gold.getStringExtra("type"));
        js.openVipPage();
        assertEquals(OpenVipActivity.class.getName(), started(a).getComponent().getClassName());
        // getToken returns a JSON string holding a non-empty token and deviceType "android".
        JsonObject token = JsonParser.parseString(js.getToken()).getAsJsonObject();
        assertFalse(token.get("token").getAsString().isEmpty());
        assertEquals("android", token.get("deviceType").getAsString());
        String invite = Constant.webViewexchange.replace("gold_exchange.html", "invite_friend.html");
        // openWebView starts a new screen carrying the given address instead of loading it in this
        // WebView.
        js.openWebView(invite);
        assertEquals(invite, started(a).getStringExtra("web_url"));

        // a link followed inside the page: the WebView's history grows by one entry
        shadowOf(web(a)).pushEntryToHistory(Constant.webViewexchange);
        shadowOf(web(a)).pushEntryToHistory(invite);
        // With two history entries, the first back press calls goBack once and keeps the activity
        // open; the second press finishes it.
        a.findViewById(R.id.iv_back).performClick();
        assertFalse(a.isFinishing());
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPageLoadsNoPlainHttpContentIntoASecurePage() {
        BookReadWebActivity a = open(Constant.webViewexchange);
        // MIXED_CONTENT_NEVER_ALLOW stops the WebView from loading http resources into an https
        // page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(a).getSettings().getMixedContentMode());
    }

    @Test
    public void inviteAndPlusPagesSaveThePosterCopyTheServiceIdAndOpenVip() throws Exception {
        BookReadWebActivity invite = open(Constant.webVieinviteFriend);
        String html = page(Constant.webVieinviteFriend);
        assertTrue(html.contains("AppJs.saveImage(") && html.contains("AppJs.openWXKF('shuyou_kf')"));
        AndroidJs js = (AndroidJs) shadowOf(web(invite)).getJavascriptInterface("AppJs");
        // A base64 data URL is passed as the image, and saving must report success by toast.
        js.saveImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        js.openWXKF("shuyou_kf");
        // With no activity registered for that package, openWXKF only shows an install prompt.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(invite.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the package makes the next call start it and copy
        // the service id to the clipboard.
        shadowOf(invite.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        js.openWXKF("shuyou_kf");
        assertEquals("com.tencent.mm", shadowOf(invite).getNextStartedActivity().getComponent().getPackageName());
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("shuyou_kf", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The plus page must load its own address, and its openVipPage bridge call must open the
        // VIP screen.
        BookReadWebActivity plus = open(Constant.webVieplus);
        assertEquals(server.baseUrl() + "web/plus_vip.html", shadowOf(web(plus)).getLastLoadedUrl());
        assertTrue(page(Constant.webVieplus).contains("AppJs.openVipPage()"));
        ((AndroidJs) shadowOf(web(plus)).getJavascriptInterface("AppJs")).openVipPage();
        assertEquals(OpenVipActivity.class.getName(), started(plus).getComponent().getClassName());
    }
}
