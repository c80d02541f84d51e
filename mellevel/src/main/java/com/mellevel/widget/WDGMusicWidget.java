package com.mellevel.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.extras.Config;
import com.mellevel.extras.NotificationHandler;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Song;
import com.mellevel.services.PlayerService;

/**
 * Implementation of App Widget functionality.
 */
public class WDGMusicWidget extends AppWidgetProvider {

    /**
     * Same string as the framework's update action, kept as a compile-time constant so onReceive
     * can use it as a switch case label.
     */
    public static final String WIDGET_ACTION_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
    /**
     * Same string as the framework's enabled action; onReceive handles it by resetting the widget
     * to its empty state.
     */
    public static final String WIDGET_ACTION_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
    /**
     * The four custom actions are set on the explicit broadcasts that updateWidget attaches to the
     * buttons, so each press comes back to onReceive of this class.
     */
    public static final String WIDGET_ACTION_PLAY = "com.mellevel.widget.PLAY";
    public static final String WIDGET_ACTION_NEXT = "com.mellevel.widget.NEXT";
    public static final String WIDGET_ACTION_PREVIOUS = "com.mellevel.widget.PREVIOUS";
    public static final String WIDGET_ACTION_PAUSE = "com.mellevel.widget.PAUSE";
    /**
     * Broadcast after a play or pause press; the one below is sent after next or previous.
     */
    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.mellevel.action.UPDATE_PLAY_PAUSE";
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.mellevel.action.UPDATE_REPRO";


    /**
     * Only logs. The widget's content is set through onReceive and the static helpers below, not
     * here.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("Here", "Updated");
    }

    /**
     * The empty state from clear gives a newly added widget disabled controls and no song text
     * until a song is shown.
     */
    @Override
    public void onEnabled(Context context) {

        // cuando esta habilitado el widget actualizo lo datos a empty

        clear(context);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("Here", "Disabled");
    }

    /**
     * Because super.onReceive is never called, the base class does not dispatch to onUpdate,
     * onEnabled or onDisabled; the update and enabled actions are handled directly in this switch
     * instead.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            switch (intent.getAction()) {

                // setPlay must run after updateWidget, because updateWidget ends with loadSong,
                // which shows the loading indicator and hides pause; setPlay then hides loading
                // and shows pause.
                case WIDGET_ACTION_UPDATE:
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

                // Only the player is started and the play/pause broadcast sent; the widget's own
                // button visibility is not changed in this branch.
                case WIDGET_ACTION_PLAY:
                    PlayerService.playSong();
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    break;

                case WIDGET_ACTION_PAUSE:
                    PlayerService.pause();
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    break;

                // The notification's buttons are disabled before the skip, and the broadcast asks
                // for the playback display to be refreshed.
                case WIDGET_ACTION_NEXT:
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

    /**
     * Shows the current song with full click handling, replacing every instance of this widget,
     * then switches the buttons to the loading state.
     */
    public static void updateWidget(Context context) {

        // Expects the shared list to hold a song at the shared current position.
        Song mSong = Config.mCurrentData.get(Config.mCurrentPosition);

        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.wdgmusic_widget);

        // song name
        remoteViews.setTextViewText(R.id.widget_song, mSong.getSong());

        // artist and album
        String album = mSong.getAlbum();

        // For example, artist "A" with album "B" shows "A - B"; a null or empty album shows just
        // "A" with no dangling separator.
        if (album != null && album.length() != 0)
            album = " - " + album;
        else
            album = "";

        remoteViews.setTextViewText(R.id.widget_artist, mSong.getArtist() + album);

        // image
        remoteViews.setImageViewBitmap(R.id.widget_image, Utils.getBitmapFromUrl(
                context,
                mSong.getImage(), R.drawable.ic_default_img_1));

        //intent
        Intent intent = new Intent(context, ActivityMain.class);
        // The extra reaches ActivityMain. With CLEAR_TOP and SINGLE_TOP, an instance already at
        // the top of its task is reused and receives the intent rather than a second copy being
        // created.
        intent.putExtra(Config.SHOWBIGPLAYER, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 1 keeps this apart from the request-code-0 ActivityMain intent built in
        // clear, since extras and flags do not make pending intents distinct; FLAG_UPDATE_CURRENT
        // swaps in the new extras if one already exists.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        context,
                        1, // id del pending intent
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

        //botones
        remoteViews.setOnClickPendingIntent(R.id.widget_btn_play_normal, PendingIntent.getBroadcast(
                context,
                0,
                new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PLAY),
                0));

        // All four button intents share request code 0 and stay distinct pending intents only
        // because their actions differ.
        remoteViews.setOnClickPendingIntent(R.id.widget_btn_pause, PendingIntent.getBroadcast(
                context,
                0,
                new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PAUSE),
                0));

        remoteViews.setOnClickPendingIntent(R.id.widget_btn_next_normal, PendingIntent.getBroadcast(
                context,
                0,
                new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_NEXT),
                0));

        remoteViews.setOnClickPendingIntent(R.id.widget_btn_prev_normal, PendingIntent.getBroadcast(
                context,
                0,
                new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PREVIOUS),
                0));

        ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A full update: every instance of this provider gets exactly these views.
        manager.updateAppWidget(thisWidget, remoteViews);
        // loadSong then changes only the buttons of the views pushed above.
        loadSong(context);
    }

    /**
     * A partial update changes only the listed views and keeps the text, image and click handlers
     * already set. Play, pause and the disabled play are hidden while the loading indicator is
     * shown, and next and previous switch to their enabled forms.
     */
    public static void loadSong(Context context) {
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.wdgmusic_widget);

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_normal, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_disabled, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_normal, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.GONE);


        ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The partial update needs explicit widget ids, so they are looked up from this provider's
        // component.
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), remoteViews);
    }

    /**
     * Playing state: pause is shown and play and loading are hidden. The previous and next buttons
     * are left as they were.
     */
    public static void setPlay(Context context) {
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.wdgmusic_widget);

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.GONE);

        ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), remoteViews);
    }

    /**
     * Paused state, the mirror of setPlay: the enabled play button is shown and pause and loading
     * are hidden.
     */
    public static void setPause(Context context) {

        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.wdgmusic_widget);

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.GONE);

        ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), remoteViews);
    }

    /**
     * Puts every control in its disabled form through a partial update, the same button state as
     * clear but with the song text, image and click handlers left in place.
     */
    public static void startButtons(Context context) {
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.wdgmusic_widget);

        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);


        ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisWidget), remoteViews);
    }

    /**
     * Full reset for all instances. Because updateAppWidget replaces the views entirely, the
     * button click handlers set by updateWidget are not carried over; only the container, which
     * opens ActivityMain, stays clickable.
     */
    public static void clear(Context context) {

        Log.d("Here", "Entry");

        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.wdgmusic_widget);

        // song name
        remoteViews.setTextViewText(R.id.widget_song, "");

        // artist
        remoteViews.setTextViewText(R.id.widget_artist, "");

        // botones
        remoteViews.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_pause, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_loading_song, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
        remoteViews.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);

        // The default image used here is also the fallback image in updateWidget.
        remoteViews.setImageViewResource(R.id.widget_image, R.drawable.ic_default_img_1);

        // intent
        remoteViews.setOnClickPendingIntent(R.id.widget_container, PendingIntent.getActivity(
                context,
                0,
                new Intent(context, ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                0));

        // actualizo datos
        ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Unlike the button helpers, this uses a full update, so any text or image still set from
        // an earlier song is cleared.
        manager.updateAppWidget(thisWidget, remoteViews);
    }

}
