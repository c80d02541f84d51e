/*
 * Renders the music player's state into home-screen widgets and turns widget button taps into
 * player commands. Broadcasts arrive in onReceive. That method either repaints the widgets from
 * the static playing flag, or forwards play, pause, next and previous to PlayerService and then
 * broadcasts a refresh action. The public static helpers send their views to every instance.
 * updateWidget and clear send a complete RemoteViews that replaces what is shown, while loadSong,
 * setPlay, setPause and startButtons send partial updates that only toggle button visibility. A
 * partial update therefore relies on a full update having already set the song text, image and
 * click handlers.
 */
package com.selbera.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.extras.Config;
import com.selbera.extras.NotificationHandler;
import com.selbera.extras.Utils;
import com.selbera.pojo.Song;
import com.selbera.services.PlayerService;

/**
 * App widget provider that draws the player's state into every instance of this widget and turns
 * button taps into PlayerService calls. Each helper builds a new RemoteViews and pushes it to all
 * instances of this provider at once: updateWidget and clear replace the whole views, the button
 * states change only their buttons.
 */
public class WDGMusicWidget extends AppWidgetProvider {

    /**
     * These two values equal the framework's AppWidgetManager.ACTION_APPWIDGET_ENABLED and
     * ACTION_APPWIDGET_UPDATE strings, so the switch in onReceive can match those system
     * broadcasts by constant.
     */
    public static final String WIDGET_ACTION_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
    public static final String WIDGET_ACTION_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";

    /**
     * Actions carried by the button PendingIntents built in updateWidget; each is addressed to
     * this same provider class and so comes back through onReceive.
     */
    public static final String WIDGET_ACTION_PLAY = "com.selbera.widget.PLAY";
    public static final String WIDGET_ACTION_PAUSE = "com.selbera.widget.PAUSE";
    public static final String WIDGET_ACTION_NEXT = "com.selbera.widget.NEXT";
    public static final String WIDGET_ACTION_PREVIOUS = "com.selbera.widget.PREVIOUS";

    /**
     * Sent after a widget command as an implicit broadcast with no extras, telling any registered
     * receiver that the play/pause state (first) or the current track (second) changed.
     */
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.selbera.action.UPDATE_PLAY_PAUSE";
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.selbera.action.UPDATE_REPRO";

    /**
     * Only logs; repainting for the update broadcast is done in onReceive instead.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("Here", "Updated");
    }

    @Override
    public void onEnabled(Context context) {
        clear(context);
        super.onEnabled(context);
    }

    /**
     * Only logs; the widget views are not reset here.
     */
    @Override
    public void onDisabled(Context context) {
        Log.d("Here", "Disabled");
    }

    /**
     * This override does not call super.onReceive, so AppWidgetProvider's own dispatch to
     * onUpdate, onEnabled and onDisabled does not run from here; the ENABLED and UPDATE actions
     * are handled directly in the switch.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {

            switch (intent.getAction()) {

                case WIDGET_ACTION_UPDATE:
                    // When playing, the full song views are sent, and setPlay then replaces
                    // loadSong's loading indicator with the pause button; otherwise every instance
                    // is reset to the empty, disabled look.
                    if (PlayerService.isPlaying) {
                        updateWidget(context);
                        setPlay(context);
                    } else {
                        clear(context);
                    }
                    break;

                case WIDGET_ACTION_ENABLED:
                    clear(context);
                    break;

                // Play and pause call PlayerService directly, then broadcast REFRESH_PLAY_PAUSE;
                // the widget's own buttons are not repainted in these branches.
                case WIDGET_ACTION_PLAY:
                    PlayerService.playSong();
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    break;

                case WIDGET_ACTION_PAUSE:
                    PlayerService.pause();
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    break;

                case WIDGET_ACTION_NEXT:
                    // The notification's buttons are disabled before the track changes, and
                    // REFRESH_REPRO is broadcast rather than REFRESH_PLAY_PAUSE because the
                    // current song changes.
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

    }

    public static void updateWidget(Context context) {

        // Requires Config.mCurrentPosition to index an entry of Config.mCurrentData; the song
        // found there supplies the title, the artist line and the cover.
        Song mSong = Config.mCurrentData.get(Config.mCurrentPosition);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteViews.setTextViewText(R.id.widget_song, mSong.getSong());
        String album = mSong.getAlbum();
        // The album is appended only when non-empty: artist "X" with album "Y" shows "X - Y",
        // while a null or empty album shows just "X".
        if (album != null && album.length() != 0) {
            album = " - " + album;
        } else {
            album = "";
        }
        remoteViews.setTextViewText(R.id.widget_artist, mSong.getArtist() + album);

        // ic_default_img_1 is passed as the fallback resource, the same image clear shows.
        remoteViews.setImageViewBitmap(R.id.widget_image, Utils.getBitmapFromUrl(context, mSong.getImage(), R.drawable.ic_default_img_1));

        Intent mIntent = new Intent(context, ActivityMain.class);
        mIntent.putExtra(Config.SHOWBIGPLAYER, true);
        // SINGLE_TOP with CLEAR_TOP brings an existing ActivityMain to the top instead of stacking
        // another copy, and FLAG_UPDATE_CURRENT refreshes the extras of an earlier PendingIntent
        // with request code 1.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

        // All four broadcasts share request code 0 but differ in action, and PendingIntent
        // matching compares actions, so each button gets its own PendingIntent rather than
        // overwriting another.
        remoteViews.setOnClickPendingIntent(R.id.widget_btn_play_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PLAY), 0));
        remoteViews.setOnClickPendingIntent(R.id.widget_btn_pause, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PAUSE), 0));
        remoteViews.setOnClickPendingIntent(R.id.widget_btn_next_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_NEXT), 0));
        remoteViews.setOnClickPendingIntent(R.id.widget_btn_prev_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PREVIOUS), 0));

        // updateAppWidget with a ComponentName replaces the views of every instance of this
        // provider, dropping any partial changes sent earlier.
        ComponentName componentName = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(componentName, remoteViews);
        // loadSong then changes only the buttons of the views sent above.
        loadSong(context);

    }

    /**
     * Shows the loading indicator in the play slot and enables next and previous. The play slot is
     * four overlapping views (play_disabled, play_normal, pause, loading_song), and each helper
     * here leaves exactly one of them visible.
     */
    public static void loadSong(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.VISIBLE);

        remoteViews.setViewVisibility(R.id.widget_btn_next_normal, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_disabled, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_normal, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.GONE);

        ComponentName componentName = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // partiallyUpdateAppWidget merges these visibility changes into the views each instance
        // already has, so the text, image and click handlers set by updateWidget remain.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * Shows the pause button for running playback; next and previous keep whatever state they had.
     */
    public static void setPlay(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.GONE);

        ComponentName componentName = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * Shows the enabled play button; next and previous keep whatever state they had.
     */
    public static void setPause(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.GONE);

        ComponentName componentName = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * Disables play, next and previous as clear does, but as a partial update it keeps the song
     * text, image and click targets.
     */
    public static void startButtons(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.GONE);

        remoteViews.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);

        ComponentName componentName = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
    }

    /**
     * Resets every instance to the idle look: empty text, default image and all controls disabled.
     */
    public static void clear(Context context) {
        Log.d("Here", "Entry");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

        remoteViews.setTextViewText(R.id.widget_song, "");
        remoteViews.setTextViewText(R.id.widget_artist, "");

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.GONE);

        remoteViews.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);

        remoteViews.setImageViewResource(R.id.widget_image, R.drawable.ic_default_img_1);

        // As a full update, this drops the button handlers set by updateWidget, so only the
        // container is clickable; it opens ActivityMain without the SHOWBIGPLAYER extra, and its
        // request code 0 keeps it separate from updateWidget's request code 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
        remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

        ComponentName componentName = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(componentName, remoteViews);

    }


}
