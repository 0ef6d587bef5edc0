/*
 * Base RecyclerView adapter that owns the item list and one click listener for whole rows.
 * Subclasses call setListener on each new holder. The attached handlers look up
 * mOnItemClickListener and the holder's position only when a click happens, so a listener set
 * later, or a row that has moved, is still handled. setDatas swaps the list reference and redraws
 * every row.
 */
package com.torlaro.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.base.base.ViewHolder;

import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据和条目点击监听，点击整条 item 时回调
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * 给新建的 ViewHolder 的整条 item 设置点击和长按
     */
    protected void setListener(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time; while the adapter is being updated it
                    // can be RecyclerView.NO_POSITION (-1), which is passed on unchanged.
                    int position = viewHolder.getAdapterPosition();
                    mOnItemClickListener.onItemClick(v, viewHolder, position);
                }
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = viewHolder.getAdapterPosition();
                    return mOnItemClickListener.onItemLongClick(v, viewHolder, position);
                }
                // With no listener the long click is not consumed, so the view's default
                // long-click handling goes on.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        // Returns the adapter's own list, not a copy; changes made through it need a notify call
        // before the rows update.
        return mDatas;
    }

    /**
     * 替换数据并刷新列表
     */
    public void setDatas(List<T> datas) {
        // The list is kept by reference, so later outside changes to it go unseen until another
        // notify.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
