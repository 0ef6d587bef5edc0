/*
 * Layout manager that keeps flexbox layout but turns any incoming LayoutParams into flexbox
 * LayoutParams. It picks the most specific copy constructor so margins survive the conversion.
 */
package com.torlaro.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * FlexboxLayoutManager 没有覆盖 generateLayoutParams(ViewGroup.LayoutParams)，
 * item 根布局换过 LayoutParams 后会生成 RecyclerView.LayoutParams，布局时强转出错；这里统一转成 Flexbox 的 LayoutParams
 */
public class MyFlexboxLayoutManager extends FlexboxLayoutManager {

    public MyFlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        super(context, flexDirection, flexWrap);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // RecyclerView.LayoutParams is tested before MarginLayoutParams because it is a subclass
        // of it, so swapping the order would send it to the margin-only copy.
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            // Plain params carry only width and height, so no margins are copied.
            return new LayoutParams(lp);
        }
    }
}
