/*
 * Callback that receives the scrolling view plus the new and previous horizontal and vertical
 * offsets.
 */
package com.normevik.layout;

public interface ScrollViewListener {
    void onScrollChanged(HorizontalObservableScrollView observableScrollView, int l, int t, int oldl, int oldt);

}
