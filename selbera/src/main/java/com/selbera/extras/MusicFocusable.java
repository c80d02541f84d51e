/*
 * AudioFocusHelper calls these methods.
 */
package com.selbera.extras;

public interface MusicFocusable {
	public void onGainedAudioFocus();
	/**
	 * canDuck is true only for a transient loss where ducking is allowed.
	 */
	public void onLostAudioFocus(boolean canDuck);
}
