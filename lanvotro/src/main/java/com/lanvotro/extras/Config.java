/*
 * Holds app-wide constants and mutable static state. This covers endpoint URLs built from a base
 * that a system property can override, fragment tags, and broadcast action strings for the lock
 * screen, notification, widget and player service. It also holds the current playlist state, which
 * other classes such as NotificationHandler read. The non-final statics act as shared globals, so
 * every reader sees the last value any class wrote.
 */
package com.lanvotro.extras;

import android.content.Intent;

import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class Config {
    /**
     * Read once, when the class loads, from the api.url system property, with the default as
     * fallback. Every URL constant below is concatenated from it at that point, so setting the
     * property later does not change them.
     */
    private static final String BASE_URL = System.getProperty("api.url", "http://api.tunes-service.example/");
    // MAIN
    public static final String GENRES_URL = BASE_URL + "genres.json";
    public static final String ARTISTS_URL = BASE_URL + "artists.json";
    public static final String PLAYLIST_URL = BASE_URL + "playlist.json";
    public static final String TOP_URL = BASE_URL + "top.json";
    /**
     * Query-style URLs end with '=' so the caller appends the search term or id directly.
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
    public static final String SERVER = "tunes-service.example";
    public static final String DOMAIN = "http://www." + SERVER;
    /**
     * Can also be overridden through the cdn.url system property, which is read when the class
     * loads.
     */
    public static final String CDN_DOMAIN = System.getProperty("cdn.url", "http://cdn.tunes-service.example/artists/");
    // FRAGMENTATION
    public static final String HOME = "home";
    public static final String GENRE = "genre";
    public static final String ARTIST = "artist";
    public static final String ALBUM = "album";
    public static final String SONG = "song";
    public static final String PLAYLIST = "playlist";
    public static final String OTHER = "other";
    public static final String SONGS_ITEM = "songs";
    public static final String SONG_TOP_LIST = "songs_top_list";
    public static final String ARTIST_SONGS = "artist_songs";
    public static final String MYPLAYLIST = "my_playlist";
    public static final String SEARCH = "search";
    public static final String GENRE_LIST = "genre_list";
    public static final String ALBUM_LIST = "album_list";
    public static final String PLAYLIST_LIST = "playlist_list";
    public static final String APP_LIST = "app_list";
    public static final String SETTINGS = "settings";
    /**
     * Not final and given no initial value, so it stays null until code assigns it.
     */
    public static String CURRENT_FRAGMENT;
    //LOCKY PAUSE ACTION
    public static final String LOCKSCREEN_PAUSE = "com.lanvotro.action.PAUSE";
    //NOTIFICATION CONFIG
    public static final String NOTIFICATION_PLAY = "com.lanvotro.notification.PLAY";
    public static final String NOTIFICATION_PAUSE = "com.lanvotro.notification.PAUSE";
    public static final String NOTIFICATION_NEXT = "com.lanvotro.notification.NEXT";
    public static final String NOTIFICATION_PREVIOUS = "com.lanvotro.notification.PREVIOUS";
    public static final String NOTIFICATION_CLOSE = "com.lanvotro.notification.CLOSE";
    //WIDGET CONFIG
    public static final String WIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
    public static final String WIDGET_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
    public static final String WIDGET_NEXT = "com.lanvotro.widget.NEXT";
    public static final String WIDGET_PREVIOUS = "com.lanvotro.widget.PREVIOUS";
    public static final String WIDGET_PLAY = "com.lanvotro.widget.PLAY";
    public static final String WIDGET_PAUSE = "com.lanvotro.widget.PAUSE";
    //PLAYER SERVICE CONFIG
    public static final String PLAYER_SERVICE_UPDATE = "com.lanvotro.UPDATE_PLAYER";
    public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = "com.lanvotro.action.UPDATE_PLAY_PAUSE";
    public static final String PLAYER_SERVICE_REFRESH_REPRO = "com.lanvotro.action.UPDATE_REPRO";
    public static final String PLAYER_SERVICE_FINISH = "com.lanvotro.END_PLAYER";
    public static final String PLAYER_CURRENT_INDEX = "player_current_index";
    public static final String PLAYER_LIST = "player_list";
    public static final String PLAYER_BASE_SERVICE = "com.lanvotro.";
    /**
     * These flags start false and are plain statics, so they return to false whenever the process
     * restarts.
     */
    public static boolean isMainLayout = false;
    public static boolean playerServiceStarted = false;
    public static Intent serviceIntent;
    /**
     * Shared playlist. NotificationHandler reads mCurrentData.get(mCurrentPosition), so the
     * position must be a valid index into this list before a notification is created. With the
     * initial -1 and an empty list, that call would throw IndexOutOfBoundsException.
     */
    public static ArrayList<Song> mCurrentData = new ArrayList<Song>();
    public static int mCurrentPosition = -1;
    /**
     * Both start as empty strings rather than null.
     */
    public static String mCurrentId = "";
    public static String mCurrentTitle = "";
    public static boolean playerShuffleActive = false;
    /**
     * These keys are public but not final, so they can be reassigned at run time.
     */
    public static String CURRENT_DURATION = "currentDuration";
    public static String CURRENT_BUFFERING = "currentBuffering";
    public static String CURRENT_TOTAL_DURATION = "currentTotalDuration";
    public static String GAAd_Category = "MN_App_Ad";
    public static String SHOWBIGPLAYER = "showbigplayer";
    //EXTRA
    public static final int TOTAL_SONGS = 10;
    public static final int MinWidthDevice = 480;
    public static boolean ShowInterstitial = false;
    public static final int timeToLoadAd = 2500;
    public static String DEVICE_ID = "0919621C919F8C37E1AD352207BFF8C2";
    public static final String CacheName = "CacheWDG";
    public static final String CacheExpire = "CacheExpire";
    /**
     * These stay at the int default of 0 until code stores the device's display metrics.
     */
    public static int deviceHeight;
    public static int deviceWidth;
    public static int deviceDensityDpi;
    public static int imageToLoad = 1;
}
