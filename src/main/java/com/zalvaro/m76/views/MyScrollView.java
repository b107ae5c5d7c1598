/*
 * Extends the horizontal scroll view so that each change of scroll position is passed on, with the
 * new and old offsets, to at most one registered listener, after the base class has handled it.
 */
package com.zalvaro.m76.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll to its listener.
 */
public class MyScrollView extends HorizontalScrollView {

    public interface OnScrollViewListener {
        void onScrollChanged(MyScrollView v, int l, int t, int oldl, int oldt);
    }

    /**
     * Null until set; each call to the setter replaces the previous listener, and setting null
     * stops the callbacks.
     */
    private OnScrollViewListener mListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The null check lets the view scroll normally when nobody has registered.
        if (mListener != null) {
            mListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
