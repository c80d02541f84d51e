/*
 * Maps each notification action received as a broadcast to a static call on PlayerService, then
 * broadcasts a refresh action so other receivers can redraw their controls. Close, play and pause
 * send the play/pause refresh. Previous and next first call NotificationHandler.disableButtons and
 * then send the playback refresh instead.
 */
package com.lanvotro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvotro.extras.Config;
import com.lanvotro.extras.NotificationHandler;
import com.lanvotro.services.PlayerService;

public class NotificationButtons extends BroadcastReceiver {

    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.lanvotro.action.UPDATE_PLAY_PAUSE";
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.lanvotro.action.UPDATE_REPRO";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Actions that match none of the five cases skip the switch and do nothing.
        switch (intent.getAction()) {

            // Close pauses before NotificationHandler.delete, so playback stops along with the
            // notification removal; the service itself is not stopped here.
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

            case Config.NOTIFICATION_PREVIOUS:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;

            case Config.NOTIFICATION_NEXT:
                NotificationHandler.disableButtons();
                PlayerService.next();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;

        }

    }

}
