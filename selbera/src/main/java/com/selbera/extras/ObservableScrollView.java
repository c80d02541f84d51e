package com.selbera.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selbera.callbacks.ScrollViewListener;

/**
 * ScrollView that reports every scroll change to its listener, and reports once more through
 * onScrollEnded when no change has come for SCROLL_END_DELAY ms.
 */
public class ObservableScrollView extends ScrollView {

	/**
	 * Milliseconds of quiet after the last change before onScrollEnded fires.
	 */
	private static final int SCROLL_END_DELAY = 100;

	private ScrollViewListener mScrollViewListener = null;
	/**
	 * True only during a restore call, so onScrollChanged skips it and the listener hears of it
	 * once, from onOverScrolled.
	 */
	private boolean mRestoring = false;
	/**
	 * Arguments of the last reported change, passed again to onScrollEnded.
	 */
	private int mLastX, mLastY, mLastOldX, mLastOldY;

	private final Runnable mScrollEnded = new Runnable() {
		@Override
		public void run() {
			if (mScrollViewListener != null) {
				mScrollViewListener.onScrollEnded(ObservableScrollView.this, mLastX, mLastY, mLastOldX, mLastOldY);
			}
		}
	};

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	/**
	 * Public so screens can restore a position by hand: x = -1 marks such a call. Then only the
	 * vertical offset is applied (it outlasts the first layout, which clamps it to the content) and
	 * the listener is told once, with x = -1, so it can tell a restore from a user scroll.
	 */
	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		if (scrollX != -1) {
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
			return;
		}
		int oldX = getScrollX();
		int oldY = getScrollY();
		mRestoring = true;
		// The current X is passed in place of -1, so the horizontal position stays put.
		super.onOverScrolled(oldX, scrollY, clampedX, clampedY);
		mRestoring = false;
		if (mScrollViewListener != null) {
			// A restore neither updates the last values nor schedules onScrollEnded.
			mScrollViewListener.onScrollChanged(this, -1, scrollY, oldX, oldY);
		}
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mRestoring || mScrollViewListener == null) {
			return;
		}
		mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		mLastX = x;
		mLastY = y;
		mLastOldX = oldx;
		mLastOldY = oldy;
		// Each change pushes the pending end callback back, so a fling ends with a single
		// onScrollEnded.
		removeCallbacks(mScrollEnded);
		postDelayed(mScrollEnded, SCROLL_END_DELAY);
	}
}
