/*
 * Process-wide bitmap cache keyed by file path, reached through a lazily created singleton and
 * backed by the platform LruCache, which evicts the least recently used entries once the size
 * budget is exceeded.
 */
package com.torlaro.page.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按文件路径存取，最多占用可用内存的 1/8
 */
public class QReaderBitmapLruCache implements QReaderLruCache<Bitmap> {
    private static QReaderBitmapLruCache mInstance;
    private LruCache<String, Bitmap> mCache;

    private QReaderBitmapLruCache() {
        // Budget in KB is one eighth of the heap limit; for example, a 256 MB limit gives 32768
        // KB, and sizeOf also reports KB so the units match.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Because the method is synchronized, concurrent first calls still create only one instance.
     */
    public static synchronized QReaderBitmapLruCache getInstance() {
        if (mInstance == null) {
            mInstance = new QReaderBitmapLruCache();
        }
        return mInstance;
    }

    @Override
    public void put(String filePath, Bitmap bitmap) {
        mCache.put(filePath, bitmap);
    }

    @Override
    public Bitmap get(String filePath) {
        return mCache.get(filePath);
    }

    @Override
    public void remove(String filePath) {
        mCache.remove(filePath);
    }

    @Override
    public void recycle() {
        mCache.evictAll();
    }
}
