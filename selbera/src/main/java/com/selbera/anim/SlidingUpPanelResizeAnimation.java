/*
 * Animates the collapsed height of a SlidingUpPanelLayout linearly from its height at construction
 * to a target height.
 */
package com.selbera.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Grows (or shrinks) the collapsed panel height from its value at construction to endHeight.
 */
public class SlidingUpPanelResizeAnimation extends Animation {

	private final SlidingUpPanelLayout mLayout;
	private final int mStartHeight;
	private final int mEndHeight;

	public SlidingUpPanelResizeAnimation(SlidingUpPanelLayout layout, int endHeight, int durationMs) {
		mLayout = layout;
		// The height is read at construction, not when the animation starts, so a change made in
		// between is overwritten.
		mStartHeight = layout.getPanelHeight();
		mEndHeight = endHeight;
		setDuration(durationMs);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Start 100, end 300 and interpolatedTime 0.5 give 100 + 200 * 0.5 = 200.
		mLayout.setPanelHeight((int) (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime));
	}

	@Override
	public boolean willChangeBounds() {
		// Tells the animation system that each frame resizes the panel.
		return true;
	}
}
