/*
 * Shows a web page in a WebView whose header mirrors the page title and whose back icon steps back
 * through the page history before closing the screen. The URL comes from the "web_url" intent
 * extra and is loaded through loadUrl, which also records it in mUrl. A JavaScript bridge is
 * registered under the name AppJs. downloadImage and saveBitmap turn a base64 image string into a
 * PNG row in the device's image media store and report the outcome with a toast.
 */
package com.torlaro.activity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlaro.R;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.utils.AndroidJs;
import com.torlaro.utils.barutils.BarUtils;

import java.io.OutputStream;

public class BookReadWebActivity extends QReaderBaseActivity {
    private WebView webView;
    private String mUrl;
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_read_webview);
        webView = findViewById(R.id.webview);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        // From API 24 up the status bar is painted white and switched to light mode so its icons
        // draw dark on white; older releases get the translucent alpha style instead.
        if (Build.VERSION.SDK_INT > 23) {
            BarUtils.setStatusBarColor(this, Color.WHITE, 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }
        WebSettings webSettings = webView.getSettings();
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // JavaScript must be on for page scripts to reach the AppJs bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        // 隐藏缩放控制
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled by the line above; this only suppresses the on-screen zoom
        // buttons.
        webSettings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放。 大视图模式 设置webview推荐使用的窗口  将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); //设置webview加载的页面的模式  和setUseWideViewPort(true)一起解决网页自适应问题
        //设置JS  和安卓交互
        webView.addJavascriptInterface(new AndroidJs(this), "AppJs");
        // Every request reports the user agent as the literal string "android", replacing
        // WebView's default string.
        webSettings.setUserAgentString("android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, HTTP sub-resources on an HTTPS page are blocked outright.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 滚动条是否隐藏
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        loadUrl(getIntent().getStringExtra("web_url"));
        // The header text follows each title the page reports, so it changes as the user navigates
        // between pages.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 设置网页title
                tv_title.setText(title);
            }
        });
        // Each override only defers to the default WebViewClient, whose shouldOverrideUrlLoading
        // result lets the WebView itself load followed links instead of handing them to another
        // app.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //页面开始加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * mUrl holds the last URL requested through this method; navigation inside the page does not
     * update it.
     */
    public void loadUrl(String url) {
        this.mUrl = url;
        webView.loadUrl(mUrl);
    }

    /**
     * Returns true when a history step was taken and false when the activity was finished instead;
     * the back icon ignores the result.
     */
    public boolean goBack() {
        //这里控制  返回自身 还是回退一页
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            finish();
            return false;
        }
    }

    /**
     * Expects a data-URL style string such as "data:image/png;base64,<payload>": the text after
     * the first comma is decoded, so input without a comma throws ArrayIndexOutOfBoundsException.
     * Bytes that BitmapFactory cannot decode give a null bitmap, which saveBitmap reports as a
     * failed save.
     */
    public void downloadImage(String base64Data) {
        byte[] bytes = Base64.decode(base64Data.split(",")[1], Base64.NO_WRAP);//图片保存到本地
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
        saveBitmap(bitmap);
    }

    /**
     * Inserts an empty row into external image storage to obtain a content URI, then writes the
     * bitmap there as PNG; the quality of 100 has no effect because PNG is lossless. A null or
     * empty URI, a null bitmap or a failed compress shows the failure toast, while an exception
     * from the resolver or stream is only printed, with no toast.
     */
    public void saveBitmap(Bitmap bitmap) {
        try {
            ContentValues values = new ContentValues();
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            OutputStream outputStream = getContentResolver().openOutputStream(uri);
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
            }
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
