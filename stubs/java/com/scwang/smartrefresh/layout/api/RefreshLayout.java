// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the layout as
// the refresh / load-more listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** 结束加载更多 */
    RefreshLayout finishLoadMore();

    /** 结束加载更多，并标记没有更多数据(再上拉不会触发加载，下次刷新时恢复) */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
