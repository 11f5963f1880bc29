package com.draralix.CameraApp.GradientEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.h.s;
import androidx.i.a.c;

public class MySwipeRefreshLayout extends c {

    private View scrollingView;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean b() {
        return scrollingView != null && s.a(scrollingView);
    }

    public void setScrollingView(View scrollingView) {
        this.scrollingView = scrollingView;
    }
}
