/*
 * Turns notification button presses into player commands. Each action string from Config selects a
 * static PlayerService call, after which a refresh broadcast tells listeners to redraw either the
 * play/pause state or the whole player. Next and previous disable the notification buttons before
 * switching tracks, and close pauses playback and removes the notification.
 */
package com.mellevel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellevel.extras.Config;
import com.mellevel.extras.NotificationHandler;
import com.mellevel.services.PlayerService;

public class NotificationButtons extends BroadcastReceiver {
    /**
     * Track changes send this action, while play, pause and close send the play/pause one.
     */
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.mellevel.action.UPDATE_REPRO";
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.mellevel.action.UPDATE_PLAY_PAUSE";

    @Override
    public void onReceive(Context mContext, Intent intent) {

        // Actions matching no case are ignored; an intent without an action makes this String
        // switch throw NullPointerException.
        switch (intent.getAction()) {
            case Config.NOTIFICATION_PLAY:
                PlayerService.playSong();
                mContext.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_NEXT:
                NotificationHandler.disableButtons();
                PlayerService.next();
                mContext.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case Config.NOTIFICATION_PAUSE:
                PlayerService.pause();
                mContext.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_PREVIOUS:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                mContext.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case Config.NOTIFICATION_CLOSE:
                PlayerService.pause();
                NotificationHandler.delete();
                mContext.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
        }
    }
}
