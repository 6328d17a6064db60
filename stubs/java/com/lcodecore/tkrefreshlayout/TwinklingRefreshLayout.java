// Stand-in for the refresh layout library's TwinklingRefreshLayout: hosts one scrolling child;
// a pull down at its top refreshes (as does startRefresh()), a pull up at its end loads more,
// finishRefreshing() and finishLoadmore() end those states. The header view shows while
// refreshing.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final int TRIGGER_DP = 48;

    private View headerView;
    private RefreshListenerAdapter listener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(TRIGGER_DP), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * This stand-in has no over-scroll fling, so there is no over-scroll header to show or hide.
     */
    public void setOverScrollRefreshShow(boolean show) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Starts a refresh as a pull down does. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends the refresh. */
    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.setVisibility(GONE);
        }
    }

    /** Ends the load-more. */
    public void finishLoadmore() {
        // Only the flag clears here; the library also hides its footer view, which this stub
        // lacks.
        loadingMore = false;
    }

    private void loadMore() {
        if (loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View content = content();
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > 0 && !canScroll(-1)) || (dy < 0 && !canScroll(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy >= dp(TRIGGER_DP) && !canScroll(-1)) {
                startRefresh();
            } else if (dy <= -dp(TRIGGER_DP) && !canScroll(1)) {
                loadMore();
            }
        }
        return true;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
