/*
 * Callbacks for an ObservableScrollView: one as its scroll position changes and one when scrolling
 * ends, each given the new and old coordinates.
 */
package com.lanvotro.callbacks;

import com.lanvotro.extras.ObservableScrollView;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

}
