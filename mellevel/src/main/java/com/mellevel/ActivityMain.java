/*
 * Runs the app's main screen: a navigation drawer that swaps content fragments, a sliding-up
 * player with a small bar and a big player, and overlay panels for the current queue, the user's
 * saved playlists and song lyrics. Choosing a song goes through the static setSmallPlayer. It
 * stores the list and position in Config, redraws both players and posts iniPlaySong after a
 * delay. iniPlaySong either shows an interstitial, with playback resumed in onAdClosed, or starts
 * PlayerService through startPlaying. The service reports back through update, finish, refresh and
 * play/pause broadcasts, which these receivers turn into view changes. Views sit in static fields
 * so fragments and adapters can call the static helpers, and those helpers work only after
 * onCreate has run its init methods.
 */
package com.mellevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.mellevel.adapters.AdapterMyPlaylistRow;
import com.mellevel.adapters.AdapterPlayerPlaylistItem;
import com.mellevel.anim.SlidingUpPanelResizeAnimation;
import com.mellevel.callbacks.NavigationDrawerCallbacks;
import com.mellevel.extras.Config;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.NetworkStateChanged;
import com.mellevel.extras.NetworkStateReceiver;
import com.mellevel.extras.NotificationHandler;
import com.mellevel.extras.SlidingPanel;
import com.mellevel.extras.Utils;
import com.mellevel.fragments.FragmentApps;
import com.mellevel.fragments.FragmentDrawer;
import com.mellevel.fragments.FragmentGenreList;
import com.mellevel.fragments.FragmentHome;
import com.mellevel.fragments.FragmentMyPlaylist;
import com.mellevel.fragments.FragmentNoInternet;
import com.mellevel.fragments.FragmentPlaylistList;
import com.mellevel.fragments.FragmentSearch;
import com.mellevel.model.Playlist;
import com.mellevel.pojo.Song;
import com.mellevel.services.PlayerService;
import com.mellevel.widget.WDGMusicWidget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NavigationDrawerCallbacks so that taps in FragmentDrawer arrive in
 * onNavigationDrawerItemSelected as a position index.
 */
public class ActivityMain extends ActionBarActivity implements NavigationDrawerCallbacks {

    private FragmentDrawer mFragmentDrawer;
    private NetworkStateReceiver mNetworkReceiver;

    /**
     * Set at the start of onCreate. Every static helper below uses it for context, resources,
     * findViewById and finish, so none of them may run before onCreate.
     */
    private static Activity mActivity;
    /**
     * Assigned in onCreateOptionsMenu and null until then, which is why changeSearchIcon checks
     * it.
     */
    private static Menu menuToolbar;

    private static SlidingPanel mPanelPlayerPlaylist;
    private static ImageView mPlayerPlaylistClose;
    private static RecyclerView mPlayerPlaylistView;

    private static RecyclerView mMyPlayListView;
    private static SlidingPanel mPanelMyPlaylist;
    private ImageView mMyPlaylistClose;
    private static TextView mMessageEmpty;

    private static EditText mSearchField;

    private static TextView mSongName;
    private static TextView mArtistName;
    private static NetworkImageView mPlayerImage;
    private static ProgressBar mLoadingSong;
    private static ImageView mPauseSong;
    private static TextView mPlayerDuration;
    /**
     * Song last passed to showMyPlaylist. The "add playlist" dialog attaches this song to the
     * playlist it creates.
     */
    private static Song mCurrentSong;

    private static NetworkImageView mBigPlayerImage;
    private static ProgressBar mBigPlayerLoading;
    private static SeekBar mBigPlayerProgress;
    private static TextView mBigPlayerTitle;
    private static TextView mBigPlayerSong;
    private static TextView mBigPlayerArtist;
    private static TextView mBigPlayerCurrentTime;
    private static TextView mBigPlayerTotalTime;
    private static ImageView mBigPlayerPause;

    private static SlidingPanel mPanelLyrics;
    private ImageView mLyricsClose;

    public static InterstitialAd mInterstitialAd;
    private static ProgressDialog mProgressDialog;
    private static ImageView mBackgroundPlayer;

    private ImageView mBigPlayerShuffle;
    public static LinearLayout mSmallPlayer;
    public static SlidingUpPanelLayout mSlidingLayout;

    /**
     * True between onResume and onPause, so the update and finish receivers are unregistered only
     * if they were registered.
     */
    private boolean mBroadcastIsRegistered;

    /**
     * Song at Config.mCurrentPosition as of the last setupUISmallPlayer call. The big-player
     * buttons use it, and so does the blurred background when the panel expands.
     */
    private static Song mSong;

    private static Animation animShow, animHide;

    /**
     * One handler holds both delayed runnables, so setSmallPlayer and onDestroy can cancel them
     * with removeCallbacks.
     */
    private static final Handler mHandler = new Handler();
    /**
     * True from a song choice until startPlaying runs, or cleared at once if the same song is
     * chosen again. While it is true, the update receiver keeps the loading spinners visible, so
     * progress from the previous track does not hide them.
     */
    private static boolean isSelectSong = false;

    /**
     * Shows the blocking loading dialog. It is posted 1250 ms after a song choice, and only when
     * an interstitial is due.
     */
    private static Runnable iniLoadSong = new Runnable() {
        @Override
        public void run() {
            mProgressDialog.show();
        }
    };

    /**
     * Runs Config.timeToLoadAd ms after a choice. If an ad is loaded and due, it pauses the
     * current playback, shows the ad and clears the flag, and playback then starts from
     * onAdClosed. In every other case, including when the ad has not finished loading, the song
     * starts now.
     */
    private static Runnable iniPlaySong = new Runnable() {
        @Override
        public void run() {
            mProgressDialog.dismiss();
            if(mInterstitialAd != null && mInterstitialAd.isLoaded() && Config.ShowInterstitial) {
                PlayerService.pause();
                mInterstitialAd.show();
                Config.ShowInterstitial = false;
            }else {
                startPlaying();
            }
        }
    };

    /**
     * Progress ticks from the service, ignored unless PlayerService.isPlaying. currentDuration
     * goes through Utils.toSeconds before it is shown or put on the seek bar. totalDuration and
     * buffering are used as they arrive, so those values must be on the same scale as the
     * converted position.
     */
    private BroadcastReceiver broadcastUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                if(PlayerService.isPlaying) {
                    int currentDuration = intent.getIntExtra(Config.CURRENT_DURATION, 0);
                    int totalDuration = intent.getIntExtra(Config.CURRENT_TOTAL_DURATION, 0);
                    int currentBuffering = intent.getIntExtra(Config.CURRENT_BUFFERING, 0);
                    // A position past 1000, the raw value before conversion, is taken as "playback
                    // has started". Only then are the spinners replaced with pause icons, and
                    // never while a new selection is pending.
                    if (currentDuration > 1000) {
                        if(mLoadingSong.getVisibility() == View.VISIBLE && !isSelectSong){
                            mLoadingSong.setVisibility(View.GONE);
                            mBigPlayerLoading.setVisibility(View.GONE);
                            mPauseSong.setImageResource(R.drawable.ic_player_pause);
                            mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
                            mPauseSong.setVisibility(View.VISIBLE);
                        }
                    }
                    // Small player shows "current - total". The big player gets the same two
                    // values on its own labels, and the seek bar gets max, progress and buffered
                    // (secondary) progress.
                    mPlayerDuration.setText(Utils.getTotalDuration(Utils.toSeconds(currentDuration)) + " - " + Utils.getTotalDuration(totalDuration));
                    mBigPlayerProgress.setMax(totalDuration);
                    mBigPlayerProgress.setProgress(Utils.toSeconds(currentDuration));
                    mBigPlayerProgress.setSecondaryProgress(currentBuffering);
                    mBigPlayerCurrentTime.setText(Utils.getTotalDuration(Utils.toSeconds(currentDuration)));
                    mBigPlayerTotalTime.setText(Utils.getTotalDuration(totalDuration));
                }
            }
        }
    };

    /**
     * Sent when the service finishes a track. Any open lyrics belong to the old song, so they are
     * closed by simulating the close tap. Spinners are shown until the next progress tick passes
     * the start threshold, and the players are redrawn from the current Config position.
     */
    private BroadcastReceiver broadcastFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                if(mPanelLyrics.getVisibility() == View.VISIBLE){
                    mLyricsClose.performClick();
                }
                mLoadingSong.setVisibility(View.VISIBLE);
                mBigPlayerLoading.setVisibility(View.VISIBLE);
                setupUISmallPlayer();
            }
        }
    };

    /**
     * Registered in onCreate rather than onResume, so a redraw request from the service still
     * reaches the views while the activity is paused.
     */
    private BroadcastReceiver broadcastRefreshReproReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupUISmallPlayer();
        }
    };

    /**
     * Also registered in onCreate, so the play/pause icons follow the service even while paused.
     * Both this receiver and the one above are unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastRefreshPlayPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            toggleImagePlayPause(intent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come first: the progress dialog below and every static helper read mActivity.
        mActivity = this;

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        // The drawer fragment is declared in the layout. setup links it to the DrawerLayout so it
        // can open and close that drawer.
        mFragmentDrawer = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        mFragmentDrawer.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer));

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Fragment fragment = new FragmentHome();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Home is added only when online. Offline, main_layout starts empty, and back or menu
        // actions close the app through Utils.CloseApp.
        if(Utils.isConnectedToInternet(mActivity)){
            fragmentManager.beginTransaction().add(R.id.main_layout, fragment).commit();
        }

        animShow = AnimationUtils.loadAnimation(this, R.anim.panel_up);
        animHide = AnimationUtils.loadAnimation(this, R.anim.panel_down);

        mSearchField = (EditText) findViewById(R.id.et_search_field);
        mSearchField.setHintTextColor(getResources().getColor(R.color.color_200));
        mBackgroundPlayer = (ImageView) findViewById(R.id.iv_background_player);
        mSmallPlayer = (LinearLayout) findViewById(R.id.ly_small_player);

        mSlidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mSlidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            public void onPanelSlide(View panel, float slideOffset) {
                // Once the panel is more than half open the small bar is hidden, and below half it
                // returns, so the bar and big player never overlap fully.
                if(slideOffset > 0.5){
                    mSmallPlayer.setVisibility(View.GONE);
                }else{
                    mSmallPlayer.setVisibility(View.VISIBLE);
                }
            }

            // Builds the blurred background here if setupUISmallPlayer found no cached bitmap
            // earlier, since the image may have loaded since then. mSong must already be set, so
            // this relies on a song having been chosen before the panel can expand.
            public void onPanelExpanded(View panel) {
                if(mSmallPlayer.getVisibility() == View.VISIBLE) {
                    mSmallPlayer.setVisibility(View.GONE);
                }
                if(mBackgroundPlayer.getVisibility() == View.GONE){
                    Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity, mSong.getImage());
                    if(cache_bitmap != null) {
                        mBackgroundPlayer.setVisibility(View.VISIBLE);
                        mBackgroundPlayer.setImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap, 15.0f));
                    }
                }
            }

            public void onPanelCollapsed(View panel) {
                if(mSmallPlayer.getVisibility() == View.GONE) {
                    mSmallPlayer.setVisibility(View.VISIBLE);
                }
            }

            public void onPanelAnchored(View panel) {
                Log.i("LOG", "onPanelAnchored");
            }

            public void onPanelHidden(View panel) {
                Log.i("LOG", "onPanelHidden");
            }
        });

        //Inicia Menu Deslizante
        initSmallPlayer();
        // Each init method finds its views and keeps them in static fields. The receivers,
        // setupUISmallPlayer and the static helpers read those fields, so all four must run before
        // onResume.
        initBigPlayer();
        initMyPlaylistLayout();
        initPlayerPlaylist();

        //Oculta el mSmallPlayer por default
        hideSmallPlayer();

        // Created once here, registered in onResume and unregistered in onPause. Its connectivity
        // changes reach onEventMainThread through EventBus.
        mNetworkReceiver = new NetworkStateReceiver();

        // Two of the four player receivers are registered for the activity's whole lifetime. The
        // update and finish receivers follow onResume/onPause instead.
        this.registerReceiver(broadcastRefreshReproReceiver, new IntentFilter(Config.PLAYER_SERVICE_REFRESH_REPRO));
        this.registerReceiver(broadcastRefreshPlayPauseReceiver, new IntentFilter(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE));

        // The interstitial is only created when online at start. The song choice checks
        // mInterstitialAd for null, so without it the song just plays.
        if(Utils.isConnectedToInternet(mActivity)) {
            mInterstitialAd = new InterstitialAd(mActivity);
            mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));
            requestNewInterstitial();
            // Closing the ad requests the next one and starts the song whose start iniPlaySong
            // held back, so playback resumes only after the user dismisses the ad.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    startPlaying();
                }
            });
        }
    }

    /**
     * Loads a fresh interstitial into mInterstitialAd, which must not be null. onCreate calls it
     * right after creating the ad, and setSmallPlayer checks for null before calling it.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = Utils.newAdRequest();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Panel listing the queue now playing. It starts hidden and is filled from Config each time it
     * is opened.
     */
    private void initPlayerPlaylist() {
        mPanelPlayerPlaylist = (SlidingPanel) findViewById(R.id.sp_player_playlist);
        mPanelPlayerPlaylist.setVisibility(View.GONE);
        mPlayerPlaylistView = (RecyclerView) findViewById(R.id.rv_player_playlist_list);
        mPlayerPlaylistView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The list's own size does not depend on its contents, so adapter changes do not trigger a
        // re-layout of the RecyclerView.
        mPlayerPlaylistView.setHasFixedSize(true);

        final TextView mPlayerPlaylistTitle = (TextView) findViewById(R.id.tv_player_playlist_title);
        mPlayerPlaylistClose = (ImageView) findViewById(R.id.ib_player_playlist_close);
        mPlayerPlaylistClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlayerPlaylist();
            }
        });

        ImageView mShowPlaylist = (ImageView) findViewById(R.id.iv_show_playlist);
        mShowPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPanelPlayerPlaylist.setVisibility(View.VISIBLE);
                mPanelPlayerPlaylist.startAnimation(animShow);
               // A new adapter is built only for a non-empty queue. With a null or empty queue the
               // panel still opens, but keeps the title and items from the last time it was
               // filled.
               if(Config.mCurrentData != null && Config.mCurrentData.size() > 0) {
                   mPlayerPlaylistTitle.setText(Config.mCurrentTitle);
                   AdapterPlayerPlaylistItem adapter = new AdapterPlayerPlaylistItem(mActivity, Config.mCurrentData, Config.mCurrentPosition);
                   mPlayerPlaylistView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Starts the hide animation, then sets GONE. The close button and, through that button,
     * onBackPressed both end here.
     */
    public static void hidePlayerPlaylist(){
        mPanelPlayerPlaylist.startAnimation(animHide);
        mPanelPlayerPlaylist.setVisibility(View.GONE);
    }

    /**
     * Panel that lists saved playlists so the chosen song can be added to one, or to a new one
     * made by the add dialog.
     */
    private void initMyPlaylistLayout() {
        mPanelMyPlaylist = (SlidingPanel) findViewById(R.id.sp_myplaylist);
        mPanelMyPlaylist.setVisibility(View.GONE);

        mMyPlaylistClose = (ImageView) findViewById(R.id.ib_myplaylist_close);
        mMyPlaylistClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMyPlayList();
            }
        });

        ImageView mMyPlaylistAdd = (ImageView) findViewById(R.id.iv_myplaylist_add);
        // Asks for a name. An empty name does nothing. Otherwise a new Playlist row is saved,
        // mCurrentSong is added to it through Utils.AddSongToPlaylist, and the panel is closed.
        // The code here does not check for duplicate names.
        mMyPlaylistAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                alert.setTitle(getString(R.string.app_name));
                alert.setMessage(getString(R.string.message_add_playlist_2));
                final EditText input = new EditText(mActivity);
                alert.setView(input);
                alert.setPositiveButton(mActivity.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        if (!value.equals("")) {
                            Playlist model = new Playlist();
                            model.name = value;
                            model.save();
                            Utils.AddSongToPlaylist(mActivity, model, mCurrentSong);
                            mMyPlaylistClose.performClick();
                        }
                    }
                });

                // Cancel only dismisses the dialog; nothing is saved.
                alert.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                alert.show();
            }
        });

        mMyPlayListView = (RecyclerView) findViewById(R.id.rv_myplaylist);
        mMyPlayListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mMyPlayListView.setHasFixedSize(true);

        // Empty-state text for the list, toggled in showMyPlaylist.
        mMessageEmpty = (TextView) findViewById(R.id.tv_message_empty);
    }

    public static void hideMyPlayList(){
        mPanelMyPlaylist.startAnimation(animHide);
        mPanelMyPlaylist.setVisibility(View.GONE);
    }

    /**
     * Opens the playlist picker for a song. The empty message is shown first, then hidden if the
     * query finds at least one playlist, so an empty table leaves only the message visible.
     */
    public static void showMyPlaylist(Song song){
        mCurrentSong = song;
        mPanelMyPlaylist.setVisibility(View.VISIBLE);
        mPanelMyPlaylist.startAnimation(animShow);

        mMessageEmpty.setVisibility(View.VISIBLE);

        // Reads every Playlist row through ActiveAndroid on each opening, so a playlist created
        // elsewhere appears the next time the panel opens.
        ArrayList<Playlist> mPlaylistData = new Select().from(Playlist.class).execute();
        AdapterMyPlaylistRow mAdapter = new AdapterMyPlaylistRow(mActivity, mPlaylistData, 1, mCurrentSong);
        mMyPlayListView.setAdapter(mAdapter);

        if(mPlaylistData.size() > 0) {
            mMessageEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Small bar at the bottom of the sliding layout. Its play/pause button acts only when
     * PlayerService.checkSongsList() passes.
     */
    private void initSmallPlayer(){
        mSongName = (TextView) findViewById(R.id.tv_player_small_song);
        mArtistName = (TextView) findViewById(R.id.tv_player_small_artist);
        mPlayerImage = (NetworkImageView) findViewById(R.id.iv_player_small_image);
        mLoadingSong = (ProgressBar) findViewById(R.id.pb_loading_song);
        mPauseSong = (ImageView) findViewById(R.id.iv_pause_song);
        mPlayerDuration = (TextView) findViewById(R.id.tv_player_duration);

        // Both players' icons are switched before the service call, so the two controls match at
        // once without waiting for a broadcast.
        mPauseSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlayerService.checkSongsList()) {
                    if (PlayerService.isPlaying) {
                        mPauseSong.setImageResource(R.drawable.ic_player_play);
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_play);
                        PlayerService.pause();
                    } else {
                        mPauseSong.setImageResource(R.drawable.ic_player_pause);
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
                        PlayerService.playSong();
                    }
                }
            }
        });
    }

    /**
     * Full player controls: play/pause, next, previous, shuffle, add to playlist, song menu, and
     * the lyrics panel that lives beside the big player.
     */
    private void initBigPlayer(){
        mBigPlayerLoading = (ProgressBar) findViewById(R.id.pb_big_player_loading);
        mBigPlayerImage = (NetworkImageView) findViewById(R.id.iv_big_player_image);
        mBigPlayerProgress = (SeekBar) findViewById(R.id.sb_big_player_progress);
        mBigPlayerTitle = (TextView) findViewById(R.id.tv_big_player_title);
        mBigPlayerSong = (TextView) findViewById(R.id.tv_big_player_song);
        mBigPlayerArtist = (TextView) findViewById(R.id.tv_big_player_artist);
        mBigPlayerCurrentTime = (TextView) findViewById(R.id.tv_big_player_current_time);
        mBigPlayerTotalTime = (TextView) findViewById(R.id.tv_big_player_total_time);
        mBigPlayerPause = (ImageView) findViewById(R.id.iv_big_player_pause);

        //Funcionalidad Controles Big Player
        mBigPlayerPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlayerService.checkSongsList()) {
                    if (PlayerService.isPlaying) {
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_play);
                        mPauseSong.setImageResource(R.drawable.ic_player_play);
                        PlayerService.pause();
                    } else {
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
                        mPauseSong.setImageResource(R.drawable.ic_player_pause);
                        PlayerService.playSong();
                    }
                }
            }
        });

        ImageView mBigPlayerNext = (ImageView) findViewById(R.id.iv_big_player_next);
        // Shows the spinners, asks the service for the next track, then redraws from
        // Config.mCurrentPosition. The redraw therefore shows whatever position the service has
        // left there by the time next() returns.
        mBigPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlayerService.checkSongsList()) {
                    mBigPlayerLoading.setVisibility(View.VISIBLE);
                    mLoadingSong.setVisibility(View.VISIBLE);
                    PlayerService.next();
                    setupUISmallPlayer();
                }
            }
        });

        ImageView mBigPlayerPrevious = (ImageView) findViewById(R.id.iv_big_player_previus);
        // Same flow as next, using PlayerService.previous().
        mBigPlayerPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlayerService.checkSongsList()) {
                    mBigPlayerLoading.setVisibility(View.VISIBLE);
                    mLoadingSong.setVisibility(View.VISIBLE);
                    PlayerService.previous();
                    setupUISmallPlayer();
                }
            }
        });

        // Lyrics panel, filled by showLyrics. It starts hidden.
        mPanelLyrics = (SlidingPanel) findViewById(R.id.sp_lyrics);
        mPanelLyrics.setVisibility(View.GONE);

        mLyricsClose = (ImageView) findViewById(R.id.iv_lyrics_close);
        mLyricsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPanelLyrics.startAnimation(animHide);
                mPanelLyrics.setVisibility(View.GONE);
            }
        });

        //Shuffle Big Player
        mBigPlayerShuffle = (ImageView) findViewById(R.id.iv_big_player_shuffle);
        // Toggles the shared Config.playerShuffleActive flag with a matching icon and a toast. The
        // flag lives in Config, so it keeps its value across songs and screens.
        mBigPlayerShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg;
                if (!Config.playerShuffleActive) {
                    mBigPlayerShuffle.setImageResource(R.drawable.ic_shuffle_white_on);
                    Config.playerShuffleActive = true;
                    msg = mActivity.getResources().getString(R.string.shuffle_on);
                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                } else {
                    mBigPlayerShuffle.setImageResource(R.drawable.ic_shuffle_white_off);
                    Config.playerShuffleActive = false;
                    msg = mActivity.getResources().getString(R.string.shuffle_off);
                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        //Boton agregar song a playlist
        ImageView mAddToMyPlaylist = (ImageView) findViewById(R.id.iv_add_to_myplaylist);
        // Passes mSong, the song the players show now, to the playlist picker.
        mAddToMyPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyPlaylist(mSong);
            }
        });

        //Menu de opciones
        ImageView mMenuSong = (ImageView) findViewById(R.id.iv_player_menu_song);
        mMenuSong.setOnClickListener(new View.OnClickListener() {
        @Override
            public void onClick(View v) {
                // The menu is built for mSong. The last argument is false here, and other callers
                // may pass a different value.
                Utils.showMenuOptionsSong(mActivity, v, mSong, false);
            }
        });
    }

    /**
     * Each call loads a banner ad. The id in the hidden mLyricsSongId view works as a one-entry
     * cache: the same song reopens the panel with no request. Otherwise the id is stored first,
     * the song detail JSON is fetched with Volley, and the first entry of "songs" gives the
     * lyrics. On a network error the id is cleared so the next open tries again, and the panel
     * stays closed.
     */
    public static void showLyrics(Song song){
        AdView mAdView = (AdView) mActivity.findViewById(R.id.lyrics_admob_banner_1);
        AdRequest adRequest = Utils.newAdRequest();
        mAdView.loadAd(adRequest);

        final TextView mLyrics = (TextView) mActivity.findViewById(R.id.tv_lyrics);
        final TextView mLyricsArtist = (TextView) mActivity.findViewById(R.id.tv_lyrics_artist);
        final TextView mLyricsSong = (TextView) mActivity.findViewById(R.id.tv_lyrics_song);
        final TextView mLyricsSongId = (TextView) mActivity.findViewById(R.id.tv_lyrics_song_id);

        if(!mLyricsSongId.getText().equals(song.getId())) {
            mProgressDialog.show();
            mLyricsArtist.setText(song.getArtist());
            mLyricsSong.setText("\"" + song.getSong() + "\"");
            mLyricsSongId.setText(song.getId());
            String urlRequest = Config.SONG_DETAIL_URL + song.getId();
            RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, urlRequest, (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts empty so a parse failure falls through to the "no lyrics" text.
                        // The literal "null" covers a JSON null field, which getString returns as
                        // that text.
                        String lyricsContent = "";
                        try {
                            // Carriage returns become newlines for the TextView, so a lyric "a\rb"
                            // shows as two lines "a" and "b".
                            lyricsContent = ((JSONObject) response.getJSONArray("songs").get(0)).getString("lyrics").replace("\r", "\n");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (lyricsContent.equals("null") || lyricsContent.length() == 0) {
                            lyricsContent = mActivity.getString(R.string.no_lyric);
                        }
                        mLyrics.setText(lyricsContent);
                        mPanelLyrics.setVisibility(View.VISIBLE);
                        mPanelLyrics.startAnimation(animShow);
                        mProgressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLyrics.setText(mActivity.getString(R.string.no_lyric));
                    mLyricsSongId.setText("");
                    mProgressDialog.dismiss();
                }
            });
            rq.add(jsonReq);
        }else{
            mPanelLyrics.setVisibility(View.VISIBLE);
            mPanelLyrics.startAnimation(animShow);
        }
    }

    /**
     * Entry point when a new list is chosen: it reveals the small bar, replaces the queue in
     * Config, then runs the position overload.
     */
    public static void setSmallPlayer(ArrayList<Song> mArrayList, int position){
        showSmallPlayer();
        Config.mCurrentData = mArrayList;
        setSmallPlayer(position);
    }

    /**
     * Position must be a valid index into Config.mCurrentData, and Config.mCurrentId must be
     * non-null. Removing both pending runnables means quick repeated taps play only the last
     * choice. If the chosen song's id equals Config.mCurrentId, nothing reloads and only the views
     * are redrawn. Otherwise spinners show, and with an ad due the dialog appears at 1250 ms. At
     * Config.timeToLoadAd ms iniPlaySong then shows the ad or starts the song.
     */
    public static void setSmallPlayer(int position){
        isSelectSong = true;
        Config.mCurrentPosition = position;
        setupUISmallPlayer();

        mHandler.removeCallbacks(iniLoadSong);
        mHandler.removeCallbacks(iniPlaySong);

        if(!Config.mCurrentId.equals(Config.mCurrentData.get(position).getId())){
            // Runs before Config.ShowInterstitial is read below.
            Utils.getExpireInterstitialAd(mActivity);
            mPauseSong.setVisibility(View.GONE);
            mLoadingSong.setVisibility(View.VISIBLE);
            mBigPlayerLoading.setVisibility(View.VISIBLE);
            if(Config.ShowInterstitial){
                // If the ad has not loaded yet, another load is started so it may be ready when
                // iniPlaySong checks isLoaded().
                if(mInterstitialAd != null && !mInterstitialAd.isLoaded()){
                    requestNewInterstitial();
                }
                mHandler.postDelayed(iniLoadSong, 1250);
            }
            mHandler.postDelayed(iniPlaySong, Config.timeToLoadAd);
        }else{
            isSelectSong = false;
        }
    }

    /**
     * Clears and hides the field. Hiding the keyboard is wrapped in try so a failure there is only
     * logged and the field still hides.
     */
    public static void hideSearchField(){
        mSearchField.setText("");
        mSearchField.setVisibility(View.GONE);
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Focus is requested before showSoftInput so the keyboard attaches to this field.
     */
    public static void showSearchField(){
        mSearchField.setVisibility(View.VISIBLE);
        mSearchField.requestFocus();
        try{
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchField, InputMethodManager.SHOW_IMPLICIT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A panel height of 0 hides even the collapsed bar. showSmallPlayer reads that height to tell
     * whether the bar is hidden.
     */
    public static void hideSmallPlayer(){
        mSlidingLayout.setPanelHeight(0);
    }

    /**
     * Animates the bar up to min_small_player_height over 250 ms, only when it is hidden, so
     * calling it again for every song does not restart the animation.
     */
    public static void showSmallPlayer(){
        if(mSlidingLayout.getPanelHeight() <= 0) {
            final int endHeight = (int) mActivity.getResources().getDimension(R.dimen.min_small_player_height);
            final int duration = 250;
            SlidingUpPanelResizeAnimation anim =
                    new SlidingUpPanelResizeAnimation(mSlidingLayout, endHeight, duration);
            mSlidingLayout.startAnimation(anim);
        }
    }

    /**
     * Opens the full player, which in turn hides the small bar through the slide listener.
     */
    public static void showBigPlayer(){
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Does nothing on an empty queue. Otherwise Config.mCurrentPosition must be a valid index.
     * Both players show the song's text and image and are reset to 00:00 and zero progress until
     * the next update broadcast. The seek bar max comes from the song's duration text: "215" gives
     * 215. Text that is not a number is logged, and the max keeps its earlier value.
     */
    private static void setupUISmallPlayer(){
        if(Config.mCurrentData.size() > 0) {
            mSong = Config.mCurrentData.get(Config.mCurrentPosition);
            //Small player
            mSongName.setText(mSong.getSong());
            mArtistName.setText(mSong.getArtist());
            mPlayerImage.setDefaultImageResId(R.drawable.ic_default_img_1);
            mPlayerImage.setImageUrl(mSong.getImage(), ImageCacheManager.getInstance().getImageLoader());
            mPlayerDuration.setText("00:00 - 00:00");

            //Big player
            mBigPlayerImage.setDefaultImageResId(R.drawable.ic_default_img);
            mBigPlayerImage.setImageUrl(mSong.getImage(), ImageCacheManager.getInstance().getImageLoader());
            mBigPlayerTitle.setText(Config.mCurrentTitle);
            mBigPlayerSong.setText(mSong.getSong());
            mBigPlayerArtist.setText(mSong.getArtist());

            mBigPlayerProgress.setProgress(0);
            try {
                mBigPlayerProgress.setMax(Integer.parseInt(mSong.getDuration()));
            } catch (Exception e){
                e.printStackTrace();
            }
            mBigPlayerProgress.setSecondaryProgress(0);

            mBigPlayerCurrentTime.setText("00:00");
            mBigPlayerTotalTime.setText("00:00");

            //Carga imagen en el fondo
            Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity, mSong.getImage());
            if(cache_bitmap != null) {
                mBackgroundPlayer.setVisibility(View.VISIBLE);
                mBackgroundPlayer.setImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap, 15.0f));
            }else{
                mBackgroundPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh intent carrying the index and the whole queue, keeps it in
     * Config.serviceIntent, and starts the service. startService also delivers the intent to a
     * running service. Clearing isSelectSong lets the update receiver hide the spinners again.
     */
    public static void startPlaying(){
        //Inicia el servicio de Reproduccion de Musica
        Config.serviceIntent = null;
        Config.serviceIntent = new Intent(mActivity.getApplicationContext(), PlayerService.class);
        Config.serviceIntent.putExtra(Config.PLAYER_CURRENT_INDEX, Config.mCurrentPosition);
        Config.serviceIntent.putExtra(Config.PLAYER_LIST, Config.mCurrentData);
        mActivity.startService(Config.serviceIntent);
        isSelectSong = false;
    }

    /**
     * Pause icons are shown only when there is an intent and the service is playing. Every other
     * case, including a null intent, shows play icons.
     */
    private static void toggleImagePlayPause(Intent intent){
        if(intent != null && PlayerService.isPlaying){
            mPauseSong.setImageResource(R.drawable.ic_player_pause);
            mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
        }else{
            mPauseSong.setImageResource(R.drawable.ic_player_play);
            mBigPlayerPause.setImageResource(R.drawable.ic_big_player_play);
        }
    }

    /**
     * Stores the new intent so onResume reads its extras, such as SHOWBIGPLAYER, instead of the
     * launch intent's.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Icons are set from the service state before anything else. Then the update, finish and
     * network receivers are registered, the players are redrawn from Config, and the big player
     * opens if the intent asks for it.
     */
    @Override
    protected void onResume() {
        toggleImagePlayPause(getIntent());

        super.onResume();
        this.registerReceiver(broadcastUpdateReceiver, new IntentFilter(Config.PLAYER_SERVICE_UPDATE));
        this.registerReceiver(broadcastFinishReceiver, new IntentFilter(Config.PLAYER_SERVICE_FINISH));
        this.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mBroadcastIsRegistered = true;

        Intent currentIntent = getIntent();
        boolean shouldShowBigPlayer = currentIntent != null &&
                currentIntent.getBooleanExtra(Config.SHOWBIGPLAYER, false);

        setupUISmallPlayer();

        if (shouldShowBigPlayer) {
            showBigPlayer();
        }
    }

    /**
     * Undoes the registrations made in onResume. The dialog is dismissed so it is not left showing
     * behind another screen.
     */
    @Override
    protected void onPause() {
        if(mBroadcastIsRegistered) {
            this.unregisterReceiver(broadcastUpdateReceiver);
            this.unregisterReceiver(broadcastFinishReceiver);
            mBroadcastIsRegistered = false;
        }
        this.unregisterReceiver(mNetworkReceiver);
        mProgressDialog.dismiss();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        menuToolbar = menu;
        return true;
    }

    /**
     * Changes the icon of menu item 0. It does nothing before the menu has been created.
     */
    public static void changeSearchIcon(int icon){
        if(menuToolbar != null) {
            menuToolbar.getItem(0).setIcon(mActivity.getResources().getDrawable(icon));
        }
    }

    /**
     * On the main layout every item except search opens the drawer. Off it, being offline closes
     * the app. Search with a visible field and text opens results, for example "abc" gives
     * FragmentSearch("abc"). A visible empty field only shows a toast. A hidden field opens an
     * empty search screen. Any other item acts as back. The framework's result is returned only on
     * the online branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;
        int id = item.getItemId();

        if(Config.isMainLayout && id != R.id.item_search) {
            mFragmentDrawer.openDrawer();
        }else{
            Fragment fragment = null;
            if (!Utils.isConnectedToInternet(mActivity)) {
                Utils.CloseApp(mActivity);
            }else {
                switch (id) {
                    case R.id.item_search:
                        String query = mSearchField.getText().toString();
                        if (!query.equals("") && mSearchField.getVisibility() == View.VISIBLE) {
                            fragment = FragmentSearch.newInstance(query);
                        } else {
                            fragment = FragmentSearch.newInstance("");
                        }
                        if (query.equals("") && mSearchField.getVisibility() == View.VISIBLE) {
                            Toast.makeText(mActivity, "Ingresa un Artista o una Cancion para buscar.", Toast.LENGTH_SHORT).show();
                            fragment = null;
                        }
                        if (fragment != null) {
                            FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.main_layout, fragment);
                            transaction.commit();
                        }
                        break;
                    default:
                        onBackPressed();
                        break;

                }
                response = super.onOptionsItemSelected(item);
            }
        }
        return response;
    }

    /**
     * Positions 0 to 5 map to screens and 6 closes the app. Any other position leaves fragment
     * null and changes nothing. The search field is hidden for every position.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        mSearchField.setVisibility(View.GONE);
        Fragment fragment = null;
        switch (position){
            case 0:
                fragment = FragmentSearch.newInstance("");
                break;
            case 1:
                fragment = new FragmentHome();
                break;
            case 2:
                fragment = new FragmentMyPlaylist();
                break;
            case 3:
                fragment = new FragmentGenreList();
                break;
            case 4:
                fragment = new FragmentPlaylistList();
                break;
            case 5:
                fragment = FragmentApps.newInstance();
                break;
            case 6:
                Utils.CloseApp(mActivity);
                break;
        }

        // An open player is collapsed first so the new screen is visible. Offline, the no-internet
        // screen is shown instead of the chosen one.
        if(fragment != null){
            FragmentManager fragmentManager = getSupportFragmentManager();
            if(Utils.isConnectedToInternet(mActivity)){
                if(mSlidingLayout != null &&
                       (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                        mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)){
                    mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                fragmentManager.beginTransaction().replace(R.id.main_layout, fragment).commit();
            }else{
                fragmentManager.beginTransaction().replace(R.id.main_layout, new FragmentNoInternet()).commit();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Back closes the first thing open, in this order: drawer, queue panel, playlist panel,
     * lyrics, expanded player. Only then does it navigate. Off the main layout it uses normal
     * back. On the main layout it closes the app from Home, or returns to Home from any other
     * screen. Offline, it closes the app at once.
     */
    @Override
    public void onBackPressed() {
        if (!Utils.isConnectedToInternet(mActivity)) {
            Utils.CloseApp(mActivity);
        }else if (mFragmentDrawer.isDrawerOpen()) {
            mFragmentDrawer.closeDrawer();
        }else if(mPanelPlayerPlaylist != null && mPanelPlayerPlaylist.getVisibility() == View.VISIBLE){
            mPlayerPlaylistClose.performClick();
        }else if(mPanelMyPlaylist != null && mPanelMyPlaylist.getVisibility() == View.VISIBLE){
            mMyPlaylistClose.performClick();
        }else if(mPanelLyrics != null && mPanelLyrics.getVisibility() == View.VISIBLE){
            mLyricsClose.performClick();
        }else if (mSlidingLayout != null &&
                (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED ||
                mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            //Collapses the sliding panel if open when the back button is pressed
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            // Collapsing the player while Home is the current screen restores the main-layout
            // flag, so the next back press can close the app.
            if(Config.CURRENT_FRAGMENT.equals(Config.HOME)){
                Config.isMainLayout = true;
            }
        }else if (!Config.isMainLayout) {
            super.onBackPressed();
        } else {
            if(Config.CURRENT_FRAGMENT.equals(Config.HOME)){
                Utils.CloseApp(mActivity);
            }else {
                Fragment fragment = new FragmentHome();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_layout, fragment).commit();
            }
        }
    }

    /**
     * Hides the bar before finishing so the static sliding layout is left at zero height.
     */
    public static void CloseActivity(){
        hideSmallPlayer();
        mActivity.finish();
    }

    /**
     * EventBus delivers this on the main thread, and only between onStart and onStop. Only a lost
     * connection swaps in the no-internet screen; when the connection returns, that screen stays.
     */
    public void onEventMainThread(NetworkStateChanged event) {
        if (!event.isInternetConnected()) {
            Fragment fragment = new FragmentNoInternet();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_layout, fragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so connectivity events are handled only while the
        // activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy(){
        // These are the receivers registered in onCreate. A pending loading dialog is dropped, and
        // the notification and widget are cleared as the activity goes away.
        this.unregisterReceiver(broadcastRefreshReproReceiver);
        this.unregisterReceiver(broadcastRefreshPlayPauseReceiver);
        // Cancels the pending dialog runnable so it cannot show a dialog for a destroyed activity.
        mHandler.removeCallbacks(iniLoadSong);
        NotificationHandler.delete();
        WDGMusicWidget.clear(mActivity.getApplicationContext());
        super.onDestroy();
    }
}
