/*
 * Holds process-wide constants and mutable shared state. The service URLs come from a base URL
 * that the api.url system property can replace. The notification strings name player actions. The
 * player and UI flags live in non-final statics that any class can read and change.
 */
package com.selbera.extras;

import android.content.Intent;

import com.selbera.pojo.Song;

import java.util.ArrayList;

public class Config {
	/**
	 * Ends in a slash, so the service URLs below append their paths without one.
	 */
	private static final String BASE_URL = System.getProperty("api.url", "http://api.tunelist.example/");
	// MAIN
	public static final String GENRES_URL = BASE_URL + "genres.json";
	public static final String ARTISTS_URL = BASE_URL + "artists.json";
	public static final String PLAYLIST_URL = BASE_URL + "playlist.json";
	public static final String TOP_URL = BASE_URL + "top.json";
	/**
	 * Takes the search text directly after "q=".
	 */
	public static final String SEARCH_ARTISTS_URL = BASE_URL + "artists-search.json?q=";
	public static final String SEARCH_SONGS_URL = BASE_URL + "search.json?q=";
	public static final String WDG_AdList = BASE_URL + "/ad-list.json";
	// DETAIL
	public static final String GENRE_ARTISTS_URL = BASE_URL + "genre-artists.json?genreid=";
	public static final String ARTISTS_DETAIL_URL = BASE_URL + "artist-songs.json?artistid=";
	public static final String ALBUMS_URL = BASE_URL + "albums.json?artistid=";
	public static final String ALBUMS_DETAIL_URL = BASE_URL + "album-songs.json?albumid=";
	public static final String PLAYLIST_DETAIL_URL = BASE_URL + "playlist-songs.json?playlistid=";
	public static final String SONG_DETAIL_URL = BASE_URL + "song-detail.json?id=";
	//DATA SERVER
	/**
	 * Share links append the song's own path, which starts with "/".
	 */
	public static final String DOMAIN = "http://www.songlinks.example";
	/**
	 * Read from the cdn.url system property, with a default when it is unset.
	 */
	public static final String CDN_DOMAIN = System.getProperty("cdn.url", "http://cdn.tunelist.example/artists/");
	/**
	 * Holds the tag of the fragment on screen, or null before any fragment is shown.
	 */
	public static String CURRENT_FRAGMENT;
	//NOTIFICATION CONFIG
	public static final String NOTIFICATION_PLAY = "com.selbera.notification.PLAY";
	public static final String NOTIFICATION_PAUSE = "com.selbera.notification.PAUSE";
	public static final String NOTIFICATION_NEXT = "com.selbera.notification.NEXT";
	public static final String NOTIFICATION_PREVIOUS = "com.selbera.notification.PREVIOUS";
	public static final String NOTIFICATION_CLOSE = "com.selbera.notification.CLOSE";
	//PLAYER SERVICE CONFIG
	public static boolean isMainLayout = false;
	public static boolean playerServiceStarted = false;
	public static Intent serviceIntent;
	public static ArrayList<Song> mCurrentData = new ArrayList<Song>();
	/**
	 * Starts at -1, which is never a valid index into mCurrentData.
	 */
	public static int mCurrentPosition = -1;
	public static String mCurrentId = "";
	public static String mCurrentTitle = "";
	public static boolean playerShuffleActive = false;
	/**
	 * These strings are used as names of values, not as the values themselves, and can be
	 * reassigned at runtime.
	 */
	public static String CURRENT_DURATION = "currentDuration";
	public static String CURRENT_BUFFERING = "currentBuffering";
	public static String CURRENT_TOTAL_DURATION = "currentTotalDuration";
	public static String GAAd_Category = "MN_App_Ad";
	public static String SHOWBIGPLAYER = "showbigplayer";
	//EXTRA
	public static boolean ShowInterstitial = false;
	public static String DEVICE_ID = "0919621C919F8C37E1AD352207BFF8C2";
	public static int imageToLoad = 1;
}
