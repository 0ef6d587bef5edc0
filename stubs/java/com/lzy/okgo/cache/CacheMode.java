// Stand-in for OkGo 3 (com.lzy.okgo.cache.CacheMode): the cache modes the app's requests choose.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** 不使用缓存 */
    NO_CACHE,
    /** 如果缓存不存在(或已过期)才请求网络，否则直接使用缓存 */
    IF_NONE_CACHE_REQUEST
}
