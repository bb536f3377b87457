/*
 * Horizontal scroll view that forwards each scroll change to one optional listener, passing itself
 * and the new and old offsets.
 */
package com.normevik.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalObservableScrollView extends HorizontalScrollView {
    private ScrollViewListener scrollViewListener = null;

    public HorizontalObservableScrollView(Context context) {
        super(context);
    }

    public HorizontalObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener, and null detaches it, because only one is held.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll state is already updated when the listener
        // sees it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(HorizontalObservableScrollView.this,l,t,oldl,oldt);
        }
    }
}
