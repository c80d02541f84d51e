package com.selbera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.selbera.services.PlayerService;

/**
 * Receives media-button key events (lock screen, headset) and forwards them to the static
 * PlayerService methods, then broadcasts the same refreshes as NotificationButtons.
 */
public class LockScreenMusic extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Only the press acts; the matching release is ignored.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			return;
		}

		switch (event.getKeyCode()) {

			// A headset's single button acts as play/pause and toggles.
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				PlayerService.togglePlayPause();
				context.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
				break;

			// PLAY and PAUSE set a fixed state rather than toggling, so a repeated key never
			// reverses the previous one.
			case KeyEvent.KEYCODE_MEDIA_PLAY:
				PlayerService.playSong();
				context.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
				break;

			case KeyEvent.KEYCODE_MEDIA_PAUSE:
				PlayerService.pause();
				context.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
				break;

			case KeyEvent.KEYCODE_MEDIA_NEXT:
				PlayerService.next();
				context.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_REPRO));
				break;

			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				PlayerService.previous();
				context.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_REPRO));
				break;

			// Other keys, such as stop or fast-forward, are ignored.
			default:
				break;
		}
	}
}
