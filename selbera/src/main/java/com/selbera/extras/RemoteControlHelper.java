package com.selbera.extras;

import android.media.AudioManager;

/**
 * Registers a RemoteControlClientCompat's framework client with the AudioManager.
 */
public class RemoteControlHelper {

	public static void registerRemoteControlClient(AudioManager audioManager, RemoteControlClientCompat remoteControlClient) {
		// Registers the framework object. The wrapper keeps no record of the registration.
		audioManager.registerRemoteControlClient(remoteControlClient.getActualRemoteControlClientObject());
	}
}
