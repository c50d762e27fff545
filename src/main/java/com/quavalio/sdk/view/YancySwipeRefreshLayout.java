/*
 * A SwipeRefreshLayout that swallows all touch input while a refresh is running.
 */
package com.quavalio.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class YancySwipeRefreshLayout extends SwipeRefreshLayout {
    public YancySwipeRefreshLayout(Context context) {
        super(context);
    }

    public YancySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 在刷新的时候拦截触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While refreshing it returns true without calling super, so no child sees taps or scrolls
        // until refreshing stops.
        return isRefreshing() || super.dispatchTouchEvent(ev);
    }
}
