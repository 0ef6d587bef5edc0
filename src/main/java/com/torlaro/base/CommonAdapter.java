/*
 * Recycler adapter in which every row uses one layout. onCreateViewHolder ignores viewType,
 * inflates mLayoutId and wires whole-row clicks once per holder through setListener.
 * onBindViewHolder hands the row's item from mDatas to convert.
 */
package com.torlaro.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torlaro.base.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的列表适配器，子类在 convert 里绑定每一条数据
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mLayoutId);
        // Listeners are attached at creation, not at bind, so a recycled holder keeps one listener
        // that reads its position when clicked.
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
