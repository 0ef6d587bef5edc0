/*
 * Contract for a path-keyed cache with single removal and bulk recycling.
 */
package com.torlaro.page.utils;

public interface QReaderLruCache<T> {

    public void put(String filePath, T t);

    public T get(String filePath);

    public void remove(String filePath);

    public void recycle();
}
