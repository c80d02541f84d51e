package com.selbera.extras;

/**
 * EventBus event posted by NetworkStateReceiver when connectivity changes.
 */
public class NetworkStateChanged {

	/**
	 * Final and set once, so each event keeps the state seen when it was posted.
	 */
	private final boolean mIsInternetConnected;

	public NetworkStateChanged(boolean isInternetConnected) {
		mIsInternetConnected = isInternetConnected;
	}

	public boolean isInternetConnected() {
		return mIsInternetConnected;
	}
}
