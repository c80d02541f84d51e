package com.selbera.extras;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver (LockScreenMusic) that gets the media-button key events.
 */
public class MediaButtonHelper {

	public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
		// Hands the component straight to AudioManager, with no version check and no matching
		// unregister here.
		audioManager.registerMediaButtonEventReceiver(receiver);
	}
}
