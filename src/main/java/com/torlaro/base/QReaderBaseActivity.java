/*
 * Base activity that registers itself with ActivityManagerUtils in onCreate and removes itself in
 * onDestroy. It offers helpers for the status bar, the network check and opening book pages. Its
 * permission flow spans two calls. checkPermission records the request type in mState and the
 * callback in mPermissionCallBack before asking the system. onRequestPermissionsResult reads both
 * back, clears the callback and reports success or failure. While mState is non-null, new
 * checkPermission calls return without calling back.
 */
package com.torlaro.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torlaro.activity.BookDetailActivity;
import com.torlaro.activity.ReaderLoadingActivity;
import com.torlaro.utils.ActivityManagerUtils;
import com.torlaro.utils.HReaderNetUtils;

import java.util.ArrayList;
import java.util.List;

public class QReaderBaseActivity extends AppCompatActivity {
    /**
     * onRequestPermissionsResult ignores result callbacks with any other request code.
     */
    private static final int REQUEST_CODE_PERMISSION = 1001;

    /**
     * 正在申请权限时为申请的类型，不为 null 时不再重复申请。
     * 类型 "1" 被拒绝后保持不变（页面每次 onResume 都会检查，避免反复弹出系统申请框），由页面处理完后置 null
     */
    protected Object mState;
    /**
     * Non-null only between a system request and its result; it is cleared before being invoked.
     */
    private OnGetDataCallBack mPermissionCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.removeOne(this);
    }

    /**
     * 状态栏设为 color，页面内容延伸到状态栏下面，不留状态栏高度的边距
     */
    public void setBarColorWithoutMargin(int color) {
        Window window = getWindow();
        // The translucent-status flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set because
        // otherwise setStatusBarColor has no visible effect; the two layout flags let content draw
        // under the bar while keeping the insets stable.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    public static boolean isNetSystemUsable(Context context) {
        return HReaderNetUtils.isConnectNet(context);
    }

    /**
     * 打开书籍详情
     */
    public void getBookDetailInfo(String bookId) {
        Intent intent = new Intent(this, BookDetailActivity.class);
        // The two helpers pass the id under different keys, "book_id" here and "bookId" below, so
        // each receiving page must read the key used for it.
        intent.putExtra("book_id", bookId);
        startActivity(intent);
    }

    /**
     * 书架里的书：经加载页直接进入阅读，type 为 "1"
     */
    public void getBookDetailselfInfo(String bookId, String type) {
        Intent intent = new Intent(this, ReaderLoadingActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isbookSelf", type);
        startActivity(intent);
    }

    public void checkPermission(OnGetDataCallBack callBack, String[] permissions) {
        // Uses type "0", so a denial clears mState and the next check can ask again.
        checkPermission(callBack, "0", permissions);
    }

    /**
     * 权限都已授予时直接 success，否则申请未授予的权限，结果在 onRequestPermissionsResult 里回调
     */
    public void checkPermission(OnGetDataCallBack callBack, String type, String[] permissions) {
        // Whether a request is still in flight or a type "1" denial has not yet been cleared by
        // the page, this returns without calling either callback method.
        if (mState != null) {
            return;
        }
        List<String> deniedList = new ArrayList<>();
        // Only permissions not yet granted are requested; for example, with CAMERA granted and
        // storage not, the system dialog asks only for storage.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
            }
        }
        // An empty permissions array also ends here with success.
        if (deniedList.isEmpty()) {
            callBack.success(null);
            return;
        }
        mState = type;
        mPermissionCallBack = callBack;
        ActivityCompat.requestPermissions(this, deniedList.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A null callback means no request from checkPermission is pending.
        if (requestCode != REQUEST_CODE_PERMISSION || mPermissionCallBack == null) {
            return;
        }
        // An empty result array, which the system gives when the request is cancelled, counts as
        // denied; one denied entry among several also fails the whole request.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        OnGetDataCallBack callBack = mPermissionCallBack;
        // The callback is cleared before it is called, and on success mState is reset first, so
        // the callback can start a new check straight away.
        mPermissionCallBack = null;
        if (granted) {
            mState = null;
            callBack.success(null);
        } else {
            // Only type "1" keeps mState after a denial, and that blocks every later
            // checkPermission call, whatever its type, until the page sets mState to null.
            if (!"1".equals(mState)) {
                mState = null;
            }
            callBack.failed("权限被拒绝");
        }
    }
}
