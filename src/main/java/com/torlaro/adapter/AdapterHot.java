/*
 * Reuses AdapterAutoWord unchanged, so hot words render as the same one-line text rows.
 */
package com.torlaro.adapter;

import android.content.Context;

import java.util.List;

/**
 * 热门搜索词列表，一行一个词
 */
public class AdapterHot extends AdapterAutoWord {

    public AdapterHot(Context context, List<String> list) {
        super(context, list);
    }
}
