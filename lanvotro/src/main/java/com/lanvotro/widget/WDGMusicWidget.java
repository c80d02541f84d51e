/*
 * Drives a home-screen music widget: it draws the current track and transport buttons through
 * RemoteViews and turns button taps into player commands. Each tap comes back to this provider as
 * a broadcast carrying one of the custom action strings, and onReceive maps it to a PlayerService
 * static call followed by a refresh broadcast. updateWidget pushes a full layout with text,
 * artwork and click targets. loadSong, setPlay, setPause and startButtons then send partial
 * updates that only switch which button variants are visible. clear pushes a full layout with
 * empty text and every control in its disabled form. State is read from Config.mCurrentData,
 * Config.mCurrentPosition and PlayerService.isPlaying.
 */
package com.lanvotro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.NotificationHandler;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Song;
import com.lanvotro.services.PlayerService;

public class WDGMusicWidget extends AppWidgetProvider {

    /**
     * Custom actions set on the broadcast intents built in updateWidget; onReceive matches them by
     * string, so a value must stay identical in both places.
     */
    public static final String WIDGET_ACTION_PLAY = "com.lanvotro.widget.PLAY";
    public static final String WIDGET_ACTION_PAUSE = "com.lanvotro.widget.PAUSE";
    public static final String WIDGET_ACTION_NEXT = "com.lanvotro.widget.NEXT";
    public static final String WIDGET_ACTION_PREVIOUS = "com.lanvotro.widget.PREVIOUS";
    /**
     * These two hold the platform's own AppWidgetManager action strings. Because onReceive does
     * not delegate to the superclass, enable and update broadcasts are handled by its switch
     * rather than through the base class dispatch.
     */
    public static final String WIDGET_ACTION_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
    public static final String WIDGET_ACTION_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
    /**
     * Sent after a play or pause command; the receivers are outside this class.
     */
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.lanvotro.action.UPDATE_PLAY_PAUSE";
    /**
     * Sent after a next or previous command, when the track itself changes rather than only the
     * play state.
     */
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.lanvotro.action.UPDATE_REPRO";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("Here", "Updated");
    }

    @Override
    public void onEnabled(Context context) {
        // Resets every instance to the empty, disabled layout before the superclass runs.
        clear(context);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("Here", "Disabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        // A string switch calls hashCode on its value, so a null action throws
        // NullPointerException here. An action matching no case is ignored.
        switch (intent.getAction()) {
            case WIDGET_ACTION_UPDATE:
                // While playing, the full layout is rebuilt and the pause button is shown;
                // otherwise the widget falls back to the empty state.
                if (PlayerService.isPlaying) {
                    updateWidget(context);
                    // Must come after updateWidget, because updateWidget ends in loadSong, which
                    // shows the loading spinner; setPlay hides it again.
                    setPlay(context);
                } else {
                    clear(context);
                }
                break;
            case WIDGET_ACTION_ENABLED:
                clear(context);
                break;
            case WIDGET_ACTION_PLAY:
                PlayerService.playSong();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case WIDGET_ACTION_PAUSE:
                PlayerService.pause();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case WIDGET_ACTION_NEXT:
                // Notification buttons are disabled before the track changes, so the skip cannot
                // be triggered twice from there while it runs.
                NotificationHandler.disableButtons();
                PlayerService.next();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case WIDGET_ACTION_PREVIOUS:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
        }
    }

    public static void updateWidget(Context context) {
        // Precondition: mCurrentPosition must be a valid index into mCurrentData, or get throws
        // IndexOutOfBoundsException.
        Song mSong = Config.mCurrentData.get(Config.mCurrentPosition);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
        remoteView.setTextViewText(R.id.widget_song, mSong.getSong());

        String album = mSong.getAlbum();
        // Builds the artist line. Artist "A" with album "B" gives "A - B"; a null or empty album
        // gives just "A".
        if (album == null || album.length() == 0) {
            album = "";
        } else {
            album = " - " + album;
        }
        remoteView.setTextViewText(R.id.widget_artist, mSong.getArtist() + album);

        remoteView.setImageViewBitmap(R.id.widget_image, Utils.getBitmapFromUrl(context, mSong.getImage(), R.drawable.ic_default_img_1));

        Intent intent = new Intent(context, ActivityMain.class);
        intent.putExtra(Config.SHOWBIGPLAYER, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 keeps this PendingIntent apart from the code-0 one in clear, which
        // targets the same activity. FLAG_UPDATE_CURRENT makes an existing match take the new
        // SHOWBIGPLAYER extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

        // All four button intents share request code 0 but carry different actions, so the system
        // treats them as distinct PendingIntents.
        remoteView.setOnClickPendingIntent(R.id.widget_btn_play_normal,
                PendingIntent
                        .getBroadcast(
                                context,
                                0,
                                new Intent(context, WDGMusicWidget.class)
                                        .setAction(WDGMusicWidget.WIDGET_ACTION_PLAY),
                                0));

        remoteView.setOnClickPendingIntent(R.id.widget_btn_pause,
                PendingIntent.getBroadcast(
                        context,
                        0,
                        new Intent(context, WDGMusicWidget.class)
                                .setAction(WDGMusicWidget.WIDGET_ACTION_PAUSE),
                        0));

        remoteView.setOnClickPendingIntent(R.id.widget_btn_next_normal,
                PendingIntent.getBroadcast(
                        context,
                        0,
                        new Intent(context, WDGMusicWidget.class)
                                .setAction(WDGMusicWidget.WIDGET_ACTION_NEXT),
                        0));

        remoteView.setOnClickPendingIntent(R.id.widget_btn_prev_normal,
                PendingIntent.getBroadcast(
                        context,
                        0,
                        new Intent(context, WDGMusicWidget.class)
                                .setAction(WDGMusicWidget.WIDGET_ACTION_PREVIOUS),
                        0));

        // updateAppWidget with a ComponentName replaces the whole RemoteViews of every instance of
        // this provider.
        ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widget, remoteView);

        // This push replaces the whole view; loadSong then changes only the buttons, so the widget
        // shows the loading state until setPlay or setPause is called.
        loadSong(context);
    }

    /**
     * Shows the loading spinner in place of play and pause, and turns next and previous on.
     */
    public static void loadSong(Context context) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteView.setViewVisibility(R.id.widget_loading_song, View.VISIBLE);

        remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.GONE);

        ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A partial update merges only these visibility changes into each instance, so text,
        // artwork and click intents from the last full update stay.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widget), remoteView);

    }

    /**
     * Playing state: pause is shown, and both play variants and the spinner are hidden.
     */
    public static void setPlay(Context context) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_pause, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);

        ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widget), remoteView);
    }

    /**
     * Paused state: the enabled play button is shown instead of pause.
     */
    public static void setPause(Context context) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);

        ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widget), remoteView);
    }

    /**
     * Gives the button layout of clear (play, next and previous all disabled) but leaves text,
     * artwork and click targets untouched.
     */
    public static void startButtons(Context context) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);

        remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);

        ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(widget), remoteView);
    }

    /**
     * Pushes a full layout, replacing everything an earlier updateWidget set, including its click
     * targets.
     */
    public static void clear(Context context) {
        Log.d("Here", "Entry");
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
        remoteView.setTextViewText(R.id.widget_song, "");
        remoteView.setTextViewText(R.id.widget_artist, "");

        remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);

        remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
        remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
        remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);

        // Restores the placeholder artwork, since a full update would otherwise show whatever the
        // layout file defines.
        remoteView.setImageViewResource(R.id.widget_image, R.drawable.ic_default_img_1);

        Intent intentActivity = new Intent(context, ActivityMain.class);
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This tap opens the main activity without the SHOWBIGPLAYER extra, unlike the container
        // intent in updateWidget.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentActivity, 0);
        remoteView.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

        ComponentName widget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(widget, remoteView);
    }

}
