/*
 * Settings screen with two preference switches, a cache size display and cleanup, the app version,
 * and links to profile editing and the update check. Each switch writes its state to preferences
 * from its change listener and then redraws through showNightMode or showAutoBuyMode, which set
 * the switch and label from a field loaded in onCreate. Clearing the cache asks for confirmation,
 * deletes directory contents on a background thread and reports back on the UI thread through
 * CleanCacheCallback.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.torlaro.R;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.config.HReaderPATH;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.page.utils.HReaderStylePf;
import com.torlaro.utils.HReaderFileUtils;
import com.torlaro.utils.ToastUtils;
import com.torlaro.utils.barutils.BarUtils;
import com.torlaro.utils.version.CheckVersion;
import com.torlaro.utils.version.VersionUpdateUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 系统设置界面
 */
 public class SystemSettingActivity extends QReaderBaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_app_cache;
    private TextView tv_buy_chapter_mode;
    private TextView tv_app_version;

    private TextView tv_light_mode;
    private SwitchCompat switch_light_mode;
    private SwitchCompat switch_buy_chapter_mode;

    /**
     * Night mode state read from HReaderStylePf in onCreate and kept in step with the switch by
     * its listener.
     */
    private boolean mIsNightModel;
    /**
     * Stored auto_buy_chapter_content value, "0" by default. showAutoBuyMode treats only "1" as
     * on.
     */
    String autoBuyChapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);

        // Moves the root layout below the status bar. Above API 23 the bar is white and in light
        // mode; otherwise setStatusBarAlpha is used.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            BarUtils.setStatusBarColor(this, Color.WHITE, 0);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarAlpha(this);
        }

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText("设置");


        /**
         * 清理缓存
         */
        tv_app_cache = findViewById(R.id.tv_app_cache);


        /**
         * 买书方式
         */
        tv_buy_chapter_mode = findViewById(R.id.tv_buy_chapter_mode);

        tv_light_mode = findViewById(R.id.tv_light_mode);
        switch_light_mode = findViewById(R.id.switch_light_mode);
        mIsNightModel = HReaderStylePf.getReadNightMode();
        // Registered before the first showNightMode call, so that call's setChecked can fire this
        // listener and write the same value back. A setChecked that matches the current state
        // fires nothing, so calling showNightMode from inside the listener does not loop.
        switch_light_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HReaderStylePf.setReadNightMode(isChecked);
                mIsNightModel = isChecked;
                showNightMode();
            }
        });
        showNightMode();


        // Read before the listener is set. showAutoBuyMode at the end of this block then sets the
        // switch from it.
        autoBuyChapter = QReaderPrefHelper.getString("auto_buy_chapter_content", "0");

        switch_buy_chapter_mode = findViewById(R.id.switch_buy_chapter_mode);
        switch_buy_chapter_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is written, read back into autoBuyChapter and then shown, so the label
                // reflects what preferences hold.
                if (isChecked) {
                    QReaderPrefHelper.setString("auto_buy_chapter_content", "1");
                } else {
                    QReaderPrefHelper.setString("auto_buy_chapter_content", "0");
                }
                autoBuyChapter = QReaderPrefHelper.getString("auto_buy_chapter_content", "0");
                showAutoBuyMode();
            }
        });
        // As with night mode, this call runs after the listener is registered, so setting the
        // switch here can write the value just read straight back.
        showAutoBuyMode();
        // The displayed size covers only the book directory and the book cache path, while
        // cleanCache also empties the cover and cache directories.
        File file = new File(HReaderPATH.getBookDir());
        File bookcachefile = new File(Constant.BOOK_CACHE_PATH);
        Long size = FileUtils.getDirSize(file) + FileUtils.getDirSize(bookcachefile);
        tv_app_cache.setText(getFormatSize(size));
        findViewById(R.id.rl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onSureClick2 clears the cache; onSureClick1 does nothing.
                CommonDialog.showWenXinTiShiDialog(SystemSettingActivity.this, new CommonDialog.OnShowFXClickListener() {
                    @Override
                    public void onSureClick1() {

                    }

                    @Override
                    public void onSureClick2() {
                        cleanCache(new CleanCacheCallback() {
                            @Override
                            public void callback() {
                                Toast.makeText(SystemSettingActivity.this, "缓存清理成功", Toast.LENGTH_LONG).show();
                                // The label is set to a fixed zero text instead of measuring the
                                // directories again.
                                tv_app_cache.setText("0Kb");
                            }
                        });
                    }
                }, "温馨提示", "您确定要删除缓存文件吗?", "1", "取消", "确定");

            }
        });


        /**
         * APP版本号
         */
        tv_app_version = findViewById(R.id.tv_app_version);
        // If the package lookup fails, the version label keeps its layout text and the error is
        // only printed.
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            tv_app_version.setText("当前版本" + packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        findViewById(R.id.rl_edit_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SystemSettingActivity.this, PersonalInfoSettingActivity.class));
            }
        });

        findViewById(R.id.rl_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersionUpdate();
            }
        });

    }

    /**
     * 版本更新
     */
    public void checkVersionUpdate() {
        // Sends a fixed version value of 3. If parsing the response or showDownloadApkDialog
        // throws any exception, the user sees the already-latest message. Network errors show
        // nothing.
        Map<String, Object> params = new HashMap<>();
        params.put("version", 3);
        HttpClient.getNoLoadingData(this, Constant.appUpdateInFo, params, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    CheckVersion version = JSONUtils.parserObject(data, CheckVersion.class);
                    VersionUpdateUtil.showDownloadApkDialog(version, SystemSettingActivity.this);
                } catch (Exception e) {
                    ToastUtils.show("当前版本已经是最新版本");
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }


    /**
     * Formats a byte count for the cache label. Zero, negative values and values of 1 GiB or more
     * give "0". Below 1000 the unit is B, below 1024*1000 it is K, below 1024*1024*1000 it is M,
     * and above that G, each with two decimals. For example, 1500 gives 1500/1024 = 1.46K, and
     * 1000 gives 0.98K because the B cutoff is 1000, not 1024.
     */
    private String getFormatSize(long size) {
        if(size>0&&size<1024*1024*1024) {
            double kiloByte = size;
            if (size < 1024) {
                if (size < 1000) {
                    return String.valueOf(size + "B");
                } else {
                    return String.format("%.2f", kiloByte / 1024) + "K";
                }
            }
            if (size < 1024 * 1024) {
                if (size < 1024 * 1000) {
                    return String.format("%.2f", kiloByte / 1024) + "K";
                } else {
                    return String.format("%.2f", kiloByte / 1024 / 1024) + "M";
                }
            }
            if (size < 1024 * 1024 * 1000) {
                return String.format("%.2f", kiloByte / 1024 / 1024) + "M";
            } else {
                return String.format("%.2f", kiloByte / 1024 / 1024 / 1024) + "G";
            }
        }else{
            return "0";
        }
    }

    /**
     * Empties four locations on a named background thread: the book cache path, book dir, cover
     * dir and cache dir. Each is passed to deleteChildDir only if it exists and is a directory.
     * One try block covers all four, so an exception skips the remaining ones, but the callback
     * still runs on the UI thread afterwards.
     */
    private void cleanCache(final CleanCacheCallback callback) {
        Thread cleanCacheThread = new Thread(new Runnable() {
            public void run() {

                try {
                    //删除缓存文件
                    String webcachePath = Constant.BOOK_CACHE_PATH;
                    File webcachefile = new File(webcachePath);
                    if (webcachefile.exists() && webcachefile.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(webcachefile, null);
                    }

                    //删除小说文件
                    String fileBookDir = HReaderPATH.getBookDir();
                    File fileBook = new File(fileBookDir);
                    if (fileBook.exists() && fileBook.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(fileBook, null);
                    }

                    //删除封面文件
                    String coverBookDir = HReaderPATH.getCoverDir();
                    File coverBook = new File(coverBookDir);
                    if (coverBook.exists() && coverBook.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(coverBook, null);
                    }

                    //删除缓存目录
                    String imageBookDir = HReaderPATH.getCacheDir();
                    File imageBook = new File(imageBookDir);
                    if (imageBook.exists() && imageBook.isDirectory()) {
                        HReaderFileUtils.deleteChildDir(imageBook, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback();
                        }
                    }
                });
            }
        });
        cleanCacheThread.setName("cleanCacheThread");
        cleanCacheThread.start();
    }

    /**
     * Sets the switch and label from autoBuyChapter. When called from the switch listener,
     * setChecked matches the current state and so fires no further change.
     */
    public void showAutoBuyMode() {
        if ("1".equals(autoBuyChapter)) {
            switch_buy_chapter_mode.setChecked(true);
            tv_buy_chapter_mode.setText("当前开启");
        } else {
            switch_buy_chapter_mode.setChecked(false);
            tv_buy_chapter_mode.setText("当前关闭");
        }
    }

    public void showNightMode() {
        // The label offers the action opposite to the current state.
        if (mIsNightModel) {
            switch_light_mode.setChecked(true);
            tv_light_mode.setText("关闭夜间模式");

        } else {
            switch_light_mode.setChecked(false);
            tv_light_mode.setText("开启夜间模式");
        }
    }

    /**
     * Invoked on the UI thread once cleanCache has finished its deletion attempts, whether or not
     * they succeeded.
     */
    public interface CleanCacheCallback {
        void callback();
    }






}
