// Stand-in for the refresh layout library's RefreshListenerAdapter: onRefresh is the pull-down
// refresh, onLoadMore the pull-up load-more; both do nothing until overridden.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
