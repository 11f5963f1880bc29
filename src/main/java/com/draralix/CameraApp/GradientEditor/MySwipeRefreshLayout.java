/*
 * Swipe-to-refresh layout where the pull gesture is held back only while the view set through
 * setScrollingView can still scroll up; with no view set, canChildScrollUp returns false.
 */
package com.draralix.CameraApp.GradientEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private View scrollingView;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        return scrollingView != null && scrollingView.canScrollVertically(-1);
    }

    public void setScrollingView(View scrollingView) {
        this.scrollingView = scrollingView;
    }
}
