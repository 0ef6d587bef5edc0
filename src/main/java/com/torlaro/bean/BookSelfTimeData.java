/*
 * Wraps a single int duration in data, which reads 0 until set.
 */
package com.torlaro.bean;

/**
 * 今日阅读时长，单位秒。
 */
public class BookSelfTimeData {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
