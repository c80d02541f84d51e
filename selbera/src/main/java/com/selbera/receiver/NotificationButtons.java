/*
 * Forwards the notification's close, play, pause, next and previous button intents to the static
 * controls of PlayerService, then broadcasts a refresh action so listening screens can redraw.
 * Close, play and pause send the play/pause refresh. Next and previous disable the notification
 * buttons before the skip and send the playback refresh instead.
 */
package com.selbera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selbera.extras.Config;
import com.selbera.extras.NotificationHandler;
import com.selbera.services.PlayerService;

public class NotificationButtons extends BroadcastReceiver {

    /**
     * Sent after a play, pause or close; PlayerService also sends it when a change in audio focus
     * pauses or resumes playback.
     */
    public final static String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.selbera.action.UPDATE_PLAY_PAUSE";
    /**
     * Sent after a skip, because the song shown has changed and not only the play state.
     */
    public final static String BROADCAST_ACTION_REFRESH_REPRO = "com.selbera.action.UPDATE_REPRO";

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            // Pausing comes before deleting the notification, so the player stops while the
            // notification goes away.
            case Config.NOTIFICATION_CLOSE:
                PlayerService.pause();
                NotificationHandler.delete();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_PLAY:
                PlayerService.playSong();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_PAUSE:
                PlayerService.pause();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_NEXT:
                NotificationHandler.disableButtons();
                PlayerService.next();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case Config.NOTIFICATION_PREVIOUS:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
        }
    }

}
