/*
 * Builds and updates one ongoing media-player notification for the song at Config.mCurrentPosition
 * in Config.mCurrentData. create must run first. It stores the context, builds a small RemoteViews
 * layout (plus a big one on Jelly Bean and newer), wires their buttons to broadcasts handled by
 * NotificationButtons, and posts the notification. setPlay, setPause and disableButtons then
 * change button visibility on those same static views and re-post under the same id, while delete
 * cancels it. All state is static, so the process has one such notification.
 */
package com.lanvotro.extras;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.pojo.Song;
import com.lanvotro.receiver.NotificationButtons;

public class NotificationHandler {

    /**
     * Used for every notify and cancel, so each re-post replaces the same notification. It is also
     * passed to setWhen, which gives the notification a timestamp of 0.
     */
    public final static Integer NOTIFICATION_ID = 0;
    /**
     * Set by create and reused by every update method, so calling setPause, setPlay or
     * disableButtons before create throws NullPointerException.
     */
    public static Notification nNotification;
    public static NotificationManager nNotificationManager;
    private static Context nContext;
    private static RemoteViews nSmallRemoteViews;
    private static RemoteViews nBigRemoteViews;
    private static int PRIORITY_HIGH = 1;

    /**
     * The order matters. The context must be stored before the views and the builder use it, and
     * initRemoteViews must run before createNotificationBuilder because the builder uses
     * nSmallRemoteViews as its content.
     */
    public static void create(Context context) {
        nContext = context;
        nNotificationManager = (NotificationManager) nContext.getSystemService(Context.NOTIFICATION_SERVICE);
        initRemoteViews();
        nNotification = createNotificationBuilder();
        // FLAG_NO_CLEAR stops the user's clear-all action from removing the notification.
        nNotification.flags |= Notification.FLAG_NO_CLEAR;
        // bigContentView is only available from API 16, which matches the guard that builds
        // nBigRemoteViews.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nNotification.bigContentView = nBigRemoteViews;
        }
        nNotificationManager.notify(NOTIFICATION_ID, nNotification);
    }

    /**
     * Every button PendingIntent uses request code 0 and targets the same receiver. They stay
     * distinct because their actions differ, and Intent matching compares actions. Both layouts
     * start in a loading state, with the spinner shown and play and pause hidden, until setPlay or
     * setPause runs.
     */
    private static void initRemoteViews() {
        nSmallRemoteViews = new RemoteViews(nContext.getPackageName(), R.layout.notification_small_player);
        nSmallRemoteViews.setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_CLOSE), 0));
        nSmallRemoteViews.setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PLAY), 0));
        nSmallRemoteViews.setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PAUSE), 0));
        nSmallRemoteViews.setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_NEXT), 0));
        nSmallRemoteViews.setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        nSmallRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
        nSmallRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
        nSmallRemoteViews.setViewVisibility(R.id.not_prev, View.VISIBLE);
        nSmallRemoteViews.setViewVisibility(R.id.not_prev_disabled, View.GONE);
        setupUIPlayer(nSmallRemoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nBigRemoteViews = new RemoteViews(nContext.getPackageName(), R.layout.notification_big_player);
            nBigRemoteViews.setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_CLOSE), 0));
            nBigRemoteViews.setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PLAY), 0));
            nBigRemoteViews.setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PAUSE), 0));
            nBigRemoteViews.setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_NEXT), 0));
            nBigRemoteViews.setOnClickPendingIntent(R.id.not_prev, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PREVIOUS), 0));
            nBigRemoteViews.setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            nBigRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_next, View.VISIBLE);
            nBigRemoteViews.setViewVisibility(R.id.not_next_disabled, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_prev, View.VISIBLE);
            nBigRemoteViews.setViewVisibility(R.id.not_prev_disabled, View.GONE);
            setupUIPlayer(nBigRemoteViews);
        }
    }

    /**
     * Fills the song, album, artist and image views from the current song. A null or empty album
     * hides its view and clears the text, so a later song without an album shows no leftover text.
     */
    private static void setupUIPlayer(final RemoteViews remoteView) {
        Song mSong = Config.mCurrentData.get(Config.mCurrentPosition);
        remoteView.setTextViewText(R.id.not_song, mSong.getSong());
        String album = mSong.getAlbum();
        if (album == null || album.length() == 0) {
            remoteView.setViewVisibility(R.id.not_album, View.GONE);
            remoteView.setTextViewText(R.id.not_album, "");
        } else {
            remoteView.setViewVisibility(R.id.not_album, View.VISIBLE);
            remoteView.setTextViewText(R.id.not_album, mSong.getAlbum());
        }
        remoteView.setTextViewText(R.id.not_artist, mSong.getArtist());
        remoteView.setImageViewBitmap(R.id.not_image, Utils.getBitmapFromUrl(nContext, mSong.getImage(), R.drawable.ic_default_img_1));
    }

    /**
     * Looks up the URL in the Volley request queue's cache and decodes the cached bytes; it never
     * goes to the network. If there is no entry, or decoding throws, it falls back to the given
     * drawable resource.
     */
    private static Bitmap getBitmapFromUrl(final String url, final int resource) {
        final RequestQueue requestQueue = ImageCacheManager.getInstance().getRequestQueue();
        Bitmap bitmap;
        Cache.Entry entry = requestQueue.getCache().get(url);
        if (entry != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(nContext.getResources(), resource);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(nContext.getResources(), resource);
        }
        return bitmap;
    }

    private static Notification createNotificationBuilder() {
        Song mSong = Config.mCurrentData.get(Config.mCurrentPosition);
        getBitmapFromUrl(mSong.getImage(), R.drawable.ic_default_img_1);
        // Tapping the notification opens ActivityMain with SHOWBIGPLAYER set to true. CLEAR_TOP
        // together with SINGLE_TOP brings an existing instance to the front instead of stacking a
        // new one.
        Intent resultIntent = new Intent(nContext, ActivityMain.class);
        resultIntent.putExtra(Config.SHOWBIGPLAYER, true);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Because of request code 1 and FLAG_UPDATE_CURRENT, a later create reuses this
        // PendingIntent but replaces its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(nContext, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Title, text and ticker are all "song - artist". setOngoing(true) and
        // setAutoCancel(false) keep the notification from being dismissed by a swipe or a tap.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(nContext).setWhen(NOTIFICATION_ID).setContent(nSmallRemoteViews).setContentText(mSong.getSong() + " - " + mSong.getArtist()).setContentTitle(mSong.getSong() + " - " + mSong.getArtist()).setSmallIcon(R.drawable.icn_notification).setAutoCancel(false).setOngoing(true).setTicker(mSong.getSong() + " - " + mSong.getArtist()).setContentIntent(resultPendingIntent);
        return notificationBuilder.build();
    }

    /**
     * Cancels through a fresh NotificationManager lookup. It does nothing if create never ran, and
     * the static fields keep their values afterward.
     */
    public static void delete() {
        try {
            if (nContext != null) {
                NotificationManager notificationManager = (NotificationManager) nContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(NotificationHandler.NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Paused state: shows the play button so the user can resume, and hides pause and the loading
     * spinner. The RemoteViews are changed in place, so notify must be called again for the system
     * to redraw them.
     */
    public static void setPause() {
        nNotification.flags |= Notification.FLAG_NO_CLEAR;
        nSmallRemoteViews.setViewVisibility(R.id.not_play, View.VISIBLE);
        nSmallRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
        nSmallRemoteViews.setViewVisibility(R.id.not_loading_song, View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nBigRemoteViews.setViewVisibility(R.id.not_play, View.VISIBLE);
            nBigRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_loading_song, View.GONE);
            // Reassigning the big view before notify sends the updated big layout along with the
            // small one.
            nNotification.bigContentView = nBigRemoteViews;
        }
        nNotificationManager.notify(NotificationHandler.NOTIFICATION_ID, nNotification);
    }

    /**
     * Mirror of setPause for the playing state: pause is shown, while play and loading are hidden.
     */
    public static void setPlay() {
        nNotification.flags |= Notification.FLAG_NO_CLEAR;
        nSmallRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
        nSmallRemoteViews.setViewVisibility(R.id.not_pause, View.VISIBLE);
        nSmallRemoteViews.setViewVisibility(R.id.not_loading_song, View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nBigRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_pause, View.VISIBLE);
            nBigRemoteViews.setViewVisibility(R.id.not_loading_song, View.GONE);
            nNotification.bigContentView = nBigRemoteViews;
        }
        nNotificationManager.notify(NotificationHandler.NOTIFICATION_ID, nNotification);
    }

    /**
     * Loading state for a track change: hides play, pause and previous, and shows the spinner. The
     * small layout hides both previous variants, while the big layout swaps next and previous for
     * their disabled versions.
     */
    public static void disableButtons() {
        nNotification.flags |= Notification.FLAG_NO_CLEAR;
        nSmallRemoteViews.setViewVisibility(R.id.not_prev, View.GONE);
        nSmallRemoteViews.setViewVisibility(R.id.not_prev_disabled, View.GONE);
        nSmallRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
        nSmallRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
        nSmallRemoteViews.setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nBigRemoteViews.setViewVisibility(R.id.not_next, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
            nBigRemoteViews.setViewVisibility(R.id.not_prev, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
            nBigRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
            nBigRemoteViews.setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            nNotification.bigContentView = nBigRemoteViews;
        }
        nNotificationManager.notify(NotificationHandler.NOTIFICATION_ID, nNotification);
    }

}
