/*
 * Sets up process-wide state when the app starts. It publishes itself and the application context
 * through static fields, opens two private preference files and builds a greenDAO session over the
 * database file. The static fields and the session stay null until onCreate has run, so code that
 * runs earlier in process start, such as a content provider's onCreate, cannot use them.
 */
package com.torlaro.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.torlaro.db.green.DaoMaster;
import com.torlaro.db.green.DaoSession;

import org.greenrobot.greendao.database.Database;

public class QReaderApplication extends Application {
    private static final String DB_NAME = "hreader.db";

    public static QReaderApplication qReaderApplication;
    public static Context mContext;
    /**
     * 普通配置
     */
    public static SharedPreferences mDefaultPref;
    /**
     * 阅读样式、用户信息等
     */
    public static SharedPreferences mReaderStylePref;

    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        qReaderApplication = this;
        mContext = getApplicationContext();
        mDefaultPref = getSharedPreferences("hreader_config", Context.MODE_PRIVATE);
        mReaderStylePref = getSharedPreferences("hreader_read_style", Context.MODE_PRIVATE);
        // The database is opened with getWritableDb here, on the main thread, so startup waits for
        // it.
        initGreenDao();
    }

    private void initGreenDao() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        // One session is created per process and shared through getDaoSession.
        mDaoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
