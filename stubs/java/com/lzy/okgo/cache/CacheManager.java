// Stand-in for OkGo 3 (com.lzy.okgo.cache.CacheManager): keeps the last response body per request
// (url + params + body) in memory, with the time it was saved, for CacheMode.IF_NONE_CACHE_REQUEST.
package com.lzy.okgo.cache;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    /** 缓存永不过期 */
    public static final long CACHE_NEVER_EXPIRE = -1;

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Entry> mCache = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * 取出未过期的缓存，过期的顺手删掉
     *
     * @param cacheTime 缓存有效时长(毫秒)，CACHE_NEVER_EXPIRE 表示不过期
     */
    public synchronized String get(String key, long cacheTime) {
        Entry entry = mCache.get(key);
        if (entry == null) {
            return null;
        }
        if (cacheTime != CACHE_NEVER_EXPIRE && entry.savedAt + cacheTime < System.currentTimeMillis()) {
            mCache.remove(key);
            return null;
        }
        return entry.data;
    }

    public synchronized void put(String key, String data) {
        mCache.put(key, new Entry(data, System.currentTimeMillis()));
    }

    public synchronized void clear() {
        mCache.clear();
    }

    private static class Entry {
        final String data;
        final long savedAt;

        Entry(String data, long savedAt) {
            this.data = data;
            this.savedAt = savedAt;
        }
    }
}
