/*
 * Caches and loads bitmaps by path. getBitmapFromLocal checks the shared LRU cache first, then
 * decodes from the filesystem or the assets folder, and stores any usable result back in the
 * cache. getBitmap adds an asynchronous fallback: a worker thread runs getBitmapFromNet, reloads
 * the returned path through getBitmapFromLocal and reports back on the activity's UI thread.
 * DownloadImage holds the paths whose fallback is in flight, so a second request for the same path
 * gets null instead of a second thread.
 */
package com.torlaro.page.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.text.TextUtils;

import com.torlaro.application.QReaderApplication;
import com.torlaro.utils.HReaderFileUtils;
import com.torlaro.utils.HReaderLOG;
import com.torlaro.utils.HReaderNetUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;

public class QReaderBitmapManager {

    public static final String suff = "/res/raw/";
    public static final String assets_suff = "/assets/";
    /**
     * Paths with a background fetch in flight; each is added before its worker starts and removed
     * on the UI thread just before that worker's callback.
     */
    public static HashSet<String> DownloadImage = new HashSet<String>();


    public static void putBitmapToCache(String filePath, Bitmap bitmap) {
        QReaderBitmapLruCache.getInstance().put(filePath, bitmap);
    }

    public static Bitmap getBitmapFromCache(String filePath) {
        return QReaderBitmapLruCache.getInstance().get(filePath);
    }

    public static Bitmap getBitmapFromRes(int res) {
        Bitmap bitmap = null;
        try {
            Resources r = QReaderApplication.mContext.getResources();
            bitmap = BitmapFactory.decodeResource(r, res, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromLocal(String filePath) {
        HReaderLOG.E("dalongTest", "getBitmapFromLocal filaPath---:" + filePath);
        // Empty or null paths return before any cache lookup or decode.
        if (TextUtils.isEmpty(filePath))
            return null;
        Bitmap bitmap = getBitmapFromCache(filePath);
        // A cached bitmap that was recycled elsewhere counts as a miss, so it is decoded again and
        // the fresh copy replaces it in the cache.
        if (bitmap != null && !bitmap.isRecycled())
            return bitmap;
        else {
            bitmap = decodeBitmapFromLocal(filePath, null);
            if (bitmap != null && !bitmap.isRecycled()) {
                putBitmapToCache(filePath, bitmap);
            }
            return bitmap;
        }
    }

    /**
     * Answers through the callback when one is given, keyed by coverUrl. It answers at once on a
     * cache or disk hit, with no network, or when the path is already pending, and otherwise later
     * on the UI thread. A null bitmap means nothing was loaded.
     */
    public static void getBitmap(final Activity activity, final String filePath, final String coverUrl, final BitmapCallBack bitmapCallBack) {
        Bitmap bitmap = getBitmapFromLocal(filePath);
        if (bitmap == null || bitmap.isRecycled()) {
            boolean hasNet = HReaderNetUtils.isConnectNet(QReaderApplication.mContext);
            boolean contain = DownloadImage.contains(filePath);
            if (!hasNet || contain) {
                if (bitmapCallBack != null)
                    bitmapCallBack.result(coverUrl, null);
            } else {
                DownloadImage.add(filePath);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String netFilePath = getBitmapFromNet(filePath, coverUrl);
                        final Bitmap netBitmap = getBitmapFromLocal(netFilePath);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removing the path before the callback lets a retry made from
                                // inside the callback start a new worker.
                                DownloadImage.remove(filePath);
                                if (bitmapCallBack != null)
                                    bitmapCallBack.result(coverUrl, netBitmap);
                            }
                        });
                    }
                });
                thread.setName("thread_getbitmap");
                thread.start();
            }
        } else {
            if (bitmapCallBack != null)
                bitmapCallBack.result(coverUrl, bitmap);
        }
    }

    public static String getBitmapFromNet(String filePath, String coverUrl) {
        return "";
    }

    /**
     * Uses a real file when one exists at filePath. Otherwise a path starting with "/assets/" is
     * opened from the app assets with that prefix cut, so "/assets/covers/a.png" reads
     * "covers/a.png". Any other missing path, exception or OutOfMemoryError yields null.
     */
    private static Bitmap decodeBitmapFromLocal(String filePath, Options options) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            if (!TextUtils.isEmpty(filePath) && HReaderFileUtils.isExist(filePath)) {
                return decodeFile(filePath, options);
            } else {
                if (filePath.startsWith(assets_suff))
                    is = QReaderApplication.mContext.getAssets().open(filePath.substring(assets_suff.length()));
                if (is != null)
                    bitmap = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError er) {
            er.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Decodes with the given options (null for defaults), returns null if the file cannot be
     * opened or decoded, and closes the stream on every path.
     */
    public static Bitmap decodeFile(String filePath, Options options) {
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    public interface BitmapCallBack {
        public void result(String url, Bitmap bitmap);
    }
}
