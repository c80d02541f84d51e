/*
 * Holds the app's shared constants and its mutable static state. This covers broadcast action
 * names, fragment and list tags, service endpoint URLs, cache keys, screen metrics and the
 * now-playing list with its position. Other classes read and write these plain static fields
 * directly, with no accessors. NotificationHandler, for example, reads the current song from
 * mCurrentData at mCurrentPosition. The endpoint URLs are concatenated once, when the class loads,
 * so the api.url and cdn.url system properties only take effect if they are set before Config is
 * first used.
 */
package com.mellevel.extras;

import android.content.Intent;

import com.mellevel.pojo.Song;

import java.util.ArrayList;

/**
 * All configs will be located here, URL's to service
 * CONSTANTS for tags for always be located here also
 */
public class Config {
	//CONSTANTS (USe ALWAYS CAPS)
	public static final String WIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * The two WIDGET_* actions with the android.appwidget prefix are framework app-widget
	 * broadcast actions; the other WIDGET_* actions are app-defined.
	 */
	public static final String WIDGET_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
	/**
	 * NotificationHandler sets these NOTIFICATION_* actions on the broadcasts that the
	 * notification buttons send to the NotificationButtons receiver.
	 */
	public static final String NOTIFICATION_CLOSE = "com.mellevel.notification.CLOSE";
	public static final String NOTIFICATION_PAUSE = "com.mellevel.notification.PAUSE";
	public static final String NOTIFICATION_PLAY = "com.mellevel.notification.PLAY";
	public static final String NOTIFICATION_NEXT = "com.mellevel.notification.NEXT";
	public static final String NOTIFICATION_PREVIOUS = "com.mellevel.notification.PREVIOUS";
	public static final String WIDGET_PAUSE = "com.mellevel.widget.PAUSE";
	public static final String WIDGET_PLAY = "com.mellevel.widget.PLAY";
	public static final String WIDGET_NEXT = "com.mellevel.widget.NEXT";
	public static final String WIDGET_PREVIOUS = "com.mellevel.widget.PREVIOUS";
	/**
	 * Shared prefix of the app's own action strings; the PLAYER_SERVICE_* actions below spell out
	 * their full names instead of concatenating it.
	 */
	public static final String PLAYER_BASE_SERVICE = "com.mellevel.";
	public static final String PLAYER_SERVICE_UPDATE = "com.mellevel.UPDATE_PLAYER";
	public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = "com.mellevel.action.UPDATE_PLAY_PAUSE";
	public static final String PLAYER_SERVICE_REFRESH_REPRO = "com.mellevel.action.UPDATE_REPRO";
	public static final String PLAYER_SERVICE_FINISH = "com.mellevel.END_PLAYER";
	public static final String LOCKSCREEN_PAUSE = "com.mellevel.action.PAUSE";
	/**
	 * Process-wide flags and the service intent, changed at runtime by other classes; they start
	 * false and null.
	 */
	public static boolean isMainLayout = false;
	public static boolean playerServiceStarted = false;
	public static Intent serviceIntent;

	/**
	 * Plain string tags used to name screens, list types and bundle keys; their values must stay
	 * unique among the keys they share.
	 */
	public static final String HOME = "home";
	public static final String SONG = "song";
	public static final String SEARCH = "search";
	public static final String SETTINGS = "settings";
	public static final String GENRE = "genre";
	public static final String ARTIST = "artist";
	public static final String ALBUM = "album";
	public static final String PLAYLIST = "playlist";
	public static final String OTHER = "other";
	public static final String GENRE_LIST = "genre_list";
	public static final String ALBUM_LIST = "album_list";
	public static final String PLAYLIST_LIST = "playlist_list";
	public static final String APP_LIST = "app_list";
	public static final String SONGS_ITEM = "songs";
	public static final String ARTIST_SONGS = "artist_songs";
	public static final String PLAYER_LIST = "player_list";
	public static final String PLAYER_CURRENT_INDEX = "player_current_index";
	
	/**
	 * Falls back to the default when the "api.url" property is unset. The default ends in "/", so
	 * names such as "genres.json" append straight onto it.
	 */
	private static final String BASE_URL = System.getProperty("api.url", "http://api.melodyhub.example/");
	public static final String DOMAIN = "http://www.melodyhub.example";
	/**
	 * Like BASE_URL, this is read from the "cdn.url" property with a fallback, and is fixed once
	 * the class loads.
	 */
	public static final String CDN_DOMAIN = System.getProperty("cdn.url", "http://cdn.melodyhub.example/artists/");
	
	public static final String MYPLAYLIST = "my_playlist";
	public static final String SONG_TOP_LIST = "songs_top_list";

    /**
     * Null until some screen assigns it.
     */
    public static String CURRENT_FRAGMENT;

	//services 
	public static final String WDG_AdList = BASE_URL +"/ad-list.json";
	/**
	 * Each URL is built at class load. Those ending in "=" expect the caller to append a value,
	 * for example SONG_DETAIL_URL + "42" ends in "song-detail.json?id=42".
	 */
	public static final String GENRES_URL = BASE_URL + "genres.json";
	public static final String TOP_URL = BASE_URL + "top.json";
	public static final String ARTISTS_URL = BASE_URL + "artists.json";
	public static final String SEARCH_SONGS_URL = BASE_URL + "search.json?q=";
	public static final String SEARCH_ARTISTS_URL = BASE_URL + "artists-search.json?q=";
	public static final String ALBUMS_DETAIL_URL = BASE_URL + "album-songs.json?albumid=";
	public static final String ALBUMS_URL = BASE_URL + "albums.json?artistid=";
	public static final String SONG_DETAIL_URL = BASE_URL + "song-detail.json?id=";
	public static final String GENRE_ARTISTS_URL = BASE_URL + "genre-artists.json?genreid=";
	public static final String PLAYLIST_DETAIL_URL = BASE_URL + "playlist-songs.json?playlistid=";
	public static final String ARTISTS_DETAIL_URL = BASE_URL + "artist-songs.json?artistid=";
	public static final String PLAYLIST_URL = BASE_URL + "playlist.json";

    /**
     * Fixed count of songs, exposed as a shared constant.
     */
    public static final int TOTAL_SONGS = 10;
	// CACHE
	public static final String CacheName = "mellevel.com_CacheWDG";
	/**
	 * Key name paired with CacheName; cacheDuration below is a bare number whose unit is set by
	 * whichever code uses it.
	 */
	public static final String CacheExpire = "mellevel.com_CacheExpire";
	public static final String SERVER = "melodyhub.example"; 
	public static final int cacheDuration = 30;
	
	//support screen
	public static final int MinWidthDevice = 480;
	/**
	 * Screen metrics stay 0 until code elsewhere measures the device and assigns them.
	 */
	public static int deviceHeight;
	public static int deviceWidth;
	public static int imageToLoad = 1;
	public static int deviceDensityDpi;

	//Ads
	public static final int timeToLoadAd = 2500;
	
	//player
	public static boolean playerShuffleActive = false;
	/**
	 * Key names for playback progress values, not the values themselves.
	 */
	public static String CURRENT_DURATION = "currentDuration";
	public static String CURRENT_BUFFERING = "currentBuffering";
	public static String CURRENT_TOTAL_DURATION = "currentTotalDuration";
	// Now playing list and state
	public static ArrayList<Song> mCurrentData = new ArrayList<Song>();
	/**
	 * -1 means no song is selected. Before NotificationHandler.create runs, this must index an
	 * element of mCurrentData, because get(-1) throws IndexOutOfBoundsException.
	 */
	public static int mCurrentPosition = -1;
	public static String mCurrentId = "";
	public static String mCurrentTitle = "";
	
	//Analytics, Google 
	public static String GAAd_Category = "MN_App_Ad";
	
	//Intent extra to open the big player
	public static String SHOWBIGPLAYER = "showbigplayer";
	
	/**
	 * Mutable flag, false at start, for other classes to read and set.
	 */
	public static boolean ShowInterstitial = false;
	public static String DEVICE_ID = "0919621C919F8C37E1AD352207BFF8C2";
}
