/*
 * Builds and keeps one ongoing player notification for the song at Config.mCurrentPosition. It has
 * a compact RemoteViews and, from Jelly Bean on, an expanded one, and their buttons broadcast
 * actions to NotificationButtons. create must run first: it stores the context, builds both views,
 * then builds and posts the notification. setPlay, setPause and disableButtons change button
 * visibility on those same static views and repost them, and delete cancels the notification. All
 * state is static, so the process has one such notification.
 */
package com.selbera.extras;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.pojo.Song;
import com.selbera.receiver.NotificationButtons;

public class NotificationHandler {
	/**
	 * Every notify and cancel uses this id, so each repost replaces the one notification instead
	 * of adding another.
	 */
	public static final Integer NOTIFICATION_ID = 0;
	/**
	 * Set only by create; delete checks it for null to tell whether create has run.
	 */
	private static Context nContext;
	/**
	 * Null until create runs, so setPlay, setPause and disableButtons need create first.
	 */
	public static NotificationManager nNotificationManager;
	public static Notification nNotification;

	private static RemoteViews nSmallRemoteViews;
	/**
	 * Stays null below Jelly Bean; every use of it sits behind the same SDK check.
	 */
	private static RemoteViews nBigRemoteViews;

	/**
	 * Order matters: nContext is set first because both helpers read it, and the views are built
	 * before the notification because the builder passes nSmallRemoteViews as its content. A
	 * second call rebuilds everything for the current song and reposts under the same id,
	 * replacing what is shown.
	 */
	public static void create(Context context){
		nContext = context;
		nNotificationManager = (NotificationManager) nContext.getSystemService(Context.NOTIFICATION_SERVICE);
		initRemoteViews();
		nNotification = createNotificationBuilder();
		//Notification permanent
		nNotification.flags |= Notification.FLAG_NO_CLEAR;
		//Expand Notification
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			nNotification.bigContentView = nBigRemoteViews;

		nNotificationManager.notify(NOTIFICATION_ID, nNotification);
	}

	/**
	 * All button PendingIntents use request code 0 and still stay distinct, because their actions
	 * differ and Intent matching compares actions. The compact view wires close, play, pause and
	 * next; previous is wired only in the expanded view.
	 */
	private static void initRemoteViews(){
		//Create small RemoteViews, use first XML
		nSmallRemoteViews = new RemoteViews(nContext.getPackageName(), R.layout.notification_small_player);

		//Stop Playing
		//Push the close button event to our receiver.
		nSmallRemoteViews.setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_CLOSE), 0));

		//Play
		nSmallRemoteViews.setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PLAY), 0));

		//Pause
		nSmallRemoteViews.setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PAUSE), 0));

		//Next Song
		nSmallRemoteViews.setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_NEXT), 0));

		// Starts in the loading state: spinner visible, play and pause hidden until setPlay or
		// setPause picks one.
		nSmallRemoteViews.setViewVisibility(R.id.not_loading_song, View.VISIBLE);
		nSmallRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
		nSmallRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
		nSmallRemoteViews.setViewVisibility(R.id.not_prev, View.VISIBLE);
		nSmallRemoteViews.setViewVisibility(R.id.not_prev_disabled, View.GONE);

		setupUIPlayer(nSmallRemoteViews);

		//Create expanded RemoteViews, use second XML
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			nBigRemoteViews = new RemoteViews(nContext.getPackageName(), R.layout.notification_big_player);

			//Stop Playing
			//Push the close button event to our receiver.
			nBigRemoteViews.setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_CLOSE), 0));

			//Play
			nBigRemoteViews.setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PLAY), 0));

			//Pause
			nBigRemoteViews.setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PAUSE), 0));

			//Next Song
			nBigRemoteViews.setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_NEXT), 0));

			//Previous
			nBigRemoteViews.setOnClickPendingIntent(R.id.not_prev, PendingIntent.getBroadcast(nContext, 0, new Intent(nContext, NotificationButtons.class).setAction(Config.NOTIFICATION_PREVIOUS), 0));

			nBigRemoteViews.setViewVisibility(R.id.not_loading_song, View.VISIBLE);
			nBigRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
			nBigRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
			// Next and previous start enabled; disableButtons swaps them for their disabled
			// variants.
			nBigRemoteViews.setViewVisibility(R.id.not_next, View.VISIBLE);
			nBigRemoteViews.setViewVisibility(R.id.not_next_disabled, View.GONE);
			nBigRemoteViews.setViewVisibility(R.id.not_prev, View.VISIBLE);
			nBigRemoteViews.setViewVisibility(R.id.not_prev_disabled, View.GONE);

			setupUIPlayer(nBigRemoteViews);
		}
	}

	/**
	 * Precondition: Config.mCurrentPosition is a valid index into Config.mCurrentData. That song's
	 * title, album, artist and thumbnail fill the given view.
	 */
	private static void setupUIPlayer(RemoteViews remoteView){
		//Get the info about the song
		Song song = Config.mCurrentData.get(Config.mCurrentPosition);

		//Song Title
		remoteView.setTextViewText(R.id.not_song, song.getSong());

		String album = song.getAlbum();
		//Song Album
		if(album != null && album.length() != 0){
			remoteView.setViewVisibility(R.id.not_album, View.VISIBLE);
			remoteView.setTextViewText(R.id.not_album, song.getAlbum());
		}
		else{
			remoteView.setViewVisibility(R.id.not_album, View.GONE);
			remoteView.setTextViewText(R.id.not_album, "");
		}

		//Song Artist
		remoteView.setTextViewText(R.id.not_artist, song.getArtist());

		//Song Thumbnail
		remoteView.setImageViewBitmap(R.id.not_image, Utils.getBitmapFromUrl(nContext, song.getImage(), R.drawable.ic_default_img_1));
	}

	//Reads the image from the Volley cache, falls back to the default image
	private static Bitmap getBitmapFromUrl(String url, int defaultImage){
		RequestQueue mQueue = ImageCacheManager.getInstance().getRequestQueue();
		Cache cache = mQueue.getCache();
		// The URL is the cache key. A miss or a decoding exception gives the default drawable.
		// decodeByteArray returns null, without throwing, for bytes it cannot decode, so the
		// result can still be null.
		Cache.Entry entry = cache.get(url);
		Bitmap image = null;
		if (entry != null) {
			try {
				image = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);

			} catch (Exception e) {
				image = BitmapFactory.decodeResource(nContext.getResources(), defaultImage);
			}
		}else{
			image = BitmapFactory.decodeResource(nContext.getResources(), defaultImage);
		}

		return image;
	}


	private static Notification createNotificationBuilder(){
		//Get the info about the song
		Song song = Config.mCurrentData.get(Config.mCurrentPosition);
		getBitmapFromUrl(song.getImage(), R.drawable.ic_default_img_1);

		// Tapping the notification body opens ActivityMain with SHOWBIGPLAYER set. With CLEAR_TOP
		// and SINGLE_TOP, an instance already in the task is reused, the activities above it are
		// cleared, and the intent goes to it instead of to a new instance.
		Intent intent = new Intent(nContext, ActivityMain.class);
		intent.putExtra(Config.SHOWBIGPLAYER, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 1 with FLAG_UPDATE_CURRENT: a later build keeps the same PendingIntent and
		// replaces its extras.
		PendingIntent pi = PendingIntent.getActivity(nContext, 1,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Title, text and ticker are all "song - artist", e.g. "Hola - Ana". setOngoing(true) and
		// setAutoCancel(false) keep the notification up after a tap.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(nContext)
				.setWhen(NOTIFICATION_ID)
				.setContent(nSmallRemoteViews)
				.setContentText(song.getSong() + " - " + song.getArtist())
				.setContentTitle(song.getSong() + " - " + song.getArtist())
				.setSmallIcon(R.drawable.icn_notification)
				.setAutoCancel(false)
				.setOngoing(true)
				.setTicker(song.getSong() + " - " + song.getArtist())
				.setContentIntent(pi);

		return mBuilder.build();
	}

	/**
	 * Does nothing if create never ran (nContext null). It fetches the manager anew instead of
	 * using the static field, and exceptions are only printed.
	 */
	public static void delete(){

		try{
			if(nContext != null){
				NotificationManager nm = (NotificationManager) nContext.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancel(NOTIFICATION_ID);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paused state: play shown, pause and spinner hidden in both views, then reposted.
	 * FLAG_NO_CLEAR is a bit flag, so OR-ing it in again changes nothing if it is already set.
	 */
	public static void setPause(){
		//Permanent
		nNotification.flags |= Notification.FLAG_NO_CLEAR;

		//Update small RemoteViews
		nSmallRemoteViews.setViewVisibility(R.id.not_play, View.VISIBLE);
		nSmallRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
		nSmallRemoteViews.setViewVisibility(R.id.not_loading_song, View.GONE);

		//Update big REmoteViews
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			nBigRemoteViews.setViewVisibility(R.id.not_play, View.VISIBLE);
			nBigRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);
			nBigRemoteViews.setViewVisibility(R.id.not_loading_song, View.GONE);
			nNotification.bigContentView = nBigRemoteViews;
		}

		nNotificationManager.notify(NOTIFICATION_ID, nNotification);
	}

	/**
	 * Playing state, the mirror of setPause: pause shown, play and spinner hidden.
	 */
	public static void setPlay(){
		//Permanent
		nNotification.flags |= Notification.FLAG_NO_CLEAR;

		//Update small RemoteViews
		nSmallRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
		nSmallRemoteViews.setViewVisibility(R.id.not_pause, View.VISIBLE);
		nSmallRemoteViews.setViewVisibility(R.id.not_loading_song, View.GONE);

		//Update big REmoteViews
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			nBigRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
			nBigRemoteViews.setViewVisibility(R.id.not_pause, View.VISIBLE);
			nBigRemoteViews.setViewVisibility(R.id.not_loading_song, View.GONE);
			nNotification.bigContentView = nBigRemoteViews;
		}

		nNotificationManager.notify(NOTIFICATION_ID, nNotification);
	}
	/**
	 * Loading state while the song changes: spinner shown, play and pause hidden. The compact view
	 * hides both previous variants, and the expanded view shows the disabled next and previous in
	 * place of the live ones. setPlay and setPause leave next and previous as they are; only
	 * create rebuilds them.
	 */
	public static void disableButtons(){
		//Permanent
		nNotification.flags |= Notification.FLAG_NO_CLEAR;

		//Update small RemoteViews
		nSmallRemoteViews.setViewVisibility(R.id.not_prev, View.GONE);
		nSmallRemoteViews.setViewVisibility(R.id.not_prev_disabled, View.GONE);

		nSmallRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
		nSmallRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);

		nSmallRemoteViews.setViewVisibility(R.id.not_loading_song, View.VISIBLE);

		//Update big REmoteViews
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
			nBigRemoteViews.setViewVisibility(R.id.not_next, View.GONE);
			nBigRemoteViews.setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
			nBigRemoteViews.setViewVisibility(R.id.not_prev, View.GONE);
			nBigRemoteViews.setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);

			nBigRemoteViews.setViewVisibility(R.id.not_play, View.GONE);
			nBigRemoteViews.setViewVisibility(R.id.not_pause, View.GONE);

			nBigRemoteViews.setViewVisibility(R.id.not_loading_song, View.VISIBLE);
			nNotification.bigContentView = nBigRemoteViews;
		}

		nNotificationManager.notify(NOTIFICATION_ID, nNotification);
	}

}
