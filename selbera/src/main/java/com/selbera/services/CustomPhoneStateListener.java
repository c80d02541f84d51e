package com.selbera.services;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.selbera.receiver.NotificationButtons;

/**
 * Pauses playback while a call rings or is active, and resumes it when the call ends only if the
 * call was what paused it.
 */
public class CustomPhoneStateListener extends PhoneStateListener {

	private final PlayerService mService;
	/**
	 * Survives RINGING followed by OFFHOOK: on the second state isPlaying is already false, so the
	 * flag stays set until IDLE.
	 */
	private boolean mPausedByCall = false;

	public CustomPhoneStateListener(PlayerService service) {
		// The service is used only to send broadcasts; playback commands go through
		// PlayerService's static methods.
		mService = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (PlayerService.isPlaying) {
					PlayerService.pause();
					mPausedByCall = true;
					mService.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (mPausedByCall) {
					mPausedByCall = false;
					PlayerService.playSong();
					mService.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
				}
				break;
			default:
				break;
		}
	}
}
