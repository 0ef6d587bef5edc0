/*
 * Shows a list of strings in a ListView, one platform simple_list_item_1 row per string. getView
 * inflates a row only when it gets no recycled view. It stores that row's TextView in the row's
 * tag, and on reuse reads it back instead of searching again. The adapter keeps the caller's list
 * itself, not a copy, so changes the caller makes appear after the ListView is told to refresh.
 */
package com.torlaro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索联想词列表，一行一个词
 */
public class AdapterAutoWord extends BaseAdapter {
    private Context mContext;
    private List<String> mList;

    public AdapterAutoWord(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row from this adapter always carries a ViewHolder tag, set below when it was
        // first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder();
            holder.tvWord = convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvWord.setText(mList.get(position));
        return convertView;
    }

    private static class ViewHolder {
        TextView tvWord;
    }
}
