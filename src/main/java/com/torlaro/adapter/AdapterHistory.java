/*
 * Reuses AdapterAutoWord unchanged, so history entries render as the same one-line text rows.
 */
package com.torlaro.adapter;

import android.content.Context;

import java.util.List;

/**
 * 搜索历史列表，一行一条
 */
public class AdapterHistory extends AdapterAutoWord {

    public AdapterHistory(Context context, List<String> list) {
        super(context, list);
    }
}
