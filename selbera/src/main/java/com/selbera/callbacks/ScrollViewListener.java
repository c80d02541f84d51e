package com.selbera.callbacks;

import com.selbera.extras.ObservableScrollView;

/**
 * Implements this interface to receive scroll events from your own
 * implementation of a ScrollView.
 *
 */
public interface ScrollViewListener {

	/**
	 * Called when a ScrollView scrolls and exposes its current scroll position.
	 *
	 * @param scrollView
	 *            the ScrollView instance
	 * @param x
	 *            the CURRENT horizontal scroll origin of the scrollView
	 * @param y
	 *            the CURRENT vertical scroll origin of the scrollView
	 * @param oldX
	 *            the PREVIOUS horizontal scroll origin of the scrollView
	 * @param oldY
	 *            the PREVIOUS vertical scroll origin of the scrollView
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldX, int oldY);

	/**
	 * Called once scrolling stops, with the same position arguments as onScrollChanged.
	 */
	void onScrollEnded(ObservableScrollView scrollView, int x, int y,
			int oldX, int oldY);
}
