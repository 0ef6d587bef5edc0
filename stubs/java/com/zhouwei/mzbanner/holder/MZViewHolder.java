// Stand-in for MZBannerView (com.zhouwei.mzbanner.holder.MZViewHolder): builds and fills one banner page.
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    /** 创建页面的 View */
    View createView(Context context);

    /** 把第 position 条数据绑定到 createView 返回的 View 上 */
    void onBind(Context context, int position, T data);
}
