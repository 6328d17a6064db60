// Stand-in for the refresh layout library's refresh listener, under the name the code calls:
// a is the pull-down refresh, b the pull-up load-more.
package com.lcodecore.tkrefreshlayout;

public interface f {
    void a(TwinklingRefreshLayout refreshLayout);

    void b(TwinklingRefreshLayout refreshLayout);
}
