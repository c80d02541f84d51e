/*
 * Hosts the app's screens in a main container and runs a music player interface: a bottom sliding
 * panel holding a small player that expands into a big player, plus overlay panels for the current
 * queue, the user's saved playlists and song lyrics. Picking a song goes through setSmallPlayer,
 * which stores the list and position in Config, refreshes both players, and schedules delayed
 * callbacks that may show an interstitial ad before startPlaying hands the list and index to
 * PlayerService. PlayerService answers with broadcasts that update progress, play/pause icons and
 * the displayed song. Most views are static fields so other classes can call the static methods
 * directly, which only works after onCreate has assigned them.
 */
package com.lanvotro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import com.lanvotro.adapters.AdapterMyPlaylistRow;
import com.lanvotro.adapters.AdapterPlayerPlaylistItem;
import com.lanvotro.anim.SlidingUpPanelResizeAnimation;
import com.lanvotro.callbacks.NavigationDrawerCallbacks;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.NetworkStateChanged;
import com.lanvotro.extras.NetworkStateReceiver;
import com.lanvotro.extras.NotificationHandler;
import com.lanvotro.extras.SlidingPanel;
import com.lanvotro.extras.Utils;
import com.lanvotro.fragments.FragmentApps;
import com.lanvotro.fragments.FragmentDrawer;
import com.lanvotro.fragments.FragmentGenreList;
import com.lanvotro.fragments.FragmentHome;
import com.lanvotro.fragments.FragmentMyPlaylist;
import com.lanvotro.fragments.FragmentNoInternet;
import com.lanvotro.fragments.FragmentPlaylistList;
import com.lanvotro.fragments.FragmentSearch;
import com.lanvotro.model.Playlist;
import com.lanvotro.pojo.Song;
import com.lanvotro.services.PlayerService;
import com.lanvotro.widget.WDGMusicWidget;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends ActionBarActivity implements NavigationDrawerCallbacks {
    /**
     * Sliding panel that holds both players; a panel height of 0 hides the small player entirely,
     * and its panel state decides whether the big player is expanded.
     */
    public static SlidingUpPanelLayout mSlidingLayout;
    /**
     * Compact player row, hidden once the panel is slid more than halfway open and shown again
     * when it collapses.
     */
    public static LinearLayout mSmallPlayer;

    // DRAWER
    private FragmentDrawer mFragmentDrawer;

    // VARIOS
    private static Activity mActivity;
    /**
     * Search input toggled by showSearchField and hideSearchField; onOptionsItemSelected reads
     * both its text and its visibility to decide what the search button does.
     */
    private static EditText mSearchField;
    /**
     * Blurred cover art behind the big player; set to GONE whenever no cached bitmap exists for
     * the current song's image.
     */
    private static ImageView mBackgroundPlayer;

    // MENU BUTTONS AND FIELDS
    private boolean mBroadcastIsRegistered;
    /**
     * Captured in onCreateOptionsMenu, so it stays null until the menu is first built;
     * changeSearchIcon checks for that.
     */
    private static Menu menuToolbar;
    /**
     * Shared slide-in and slide-out animations reused by the queue, playlist and lyrics panels.
     */
    private static Animation animShow, animHide;
    /**
     * Only created when the device is online during onCreate, so it can still be null when
     * iniPlaySong runs, which is why that code checks it.
     */
    public static InterstitialAd mInterstitialAd;

    // BROADCAST RECEIVERS
    private NetworkStateReceiver mNetworkReceiver;

    // OBJECTS PLAYER PLAYLIST
    private static SlidingPanel mPanelPlayerPlaylist;
    /**
     * Lists the current play queue; its adapter is rebuilt each time the queue panel is opened.
     */
    private static RecyclerView mPlayerPlaylistView;
    private static ImageView mPlayerPlaylistClose;

    // MY PLAYLISTS
    private static SlidingPanel mPanelMyPlaylist;
    /**
     * Lists the saved playlists so the song in mCurrentSong can be added to one of them.
     */
    private static RecyclerView mMyPlayListView;
    private static TextView mMessageEmpty;
    /**
     * Song handed to showMyPlaylist; the add-playlist dialog adds this song to the playlist it
     * creates.
     */
    private static Song mCurrentSong;
    private ImageView mMyPlaylistClose;

    // PLAYER OBJECTS
    private static TextView mArtistName, mSongName, mBigPlayerTitle, mBigPlayerSong, mBigPlayerArtist;
    private static TextView mPlayerDuration, mBigPlayerCurrentTime, mBigPlayerTotalTime;
    private static NetworkImageView mPlayerImage, mBigPlayerImage;
    private static ImageView mPauseSong, mBigPlayerPause;
    private ImageView mLyricsClose;
    private static SeekBar mBigPlayerProgress;
    /**
     * Loading spinners for both players; they stay visible until a progress broadcast reports more
     * than 1000 of playback with no pending selection.
     */
    private static ProgressBar mLoadingSong, mBigPlayerLoading;
    /**
     * One dialog shared by the ad delay and the lyrics request; iniPlaySong hides it, while the
     * lyrics callbacks dismiss it.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Schedules iniLoadSong and iniPlaySong after a selection; being static, the same pending
     * callbacks are found and removed by every later setSmallPlayer call.
     */
    private static final Handler mHandler = new Handler();
    /**
     * True from the moment a song is chosen until startPlaying runs, so progress broadcasts from
     * the previous track cannot hide the loading spinners for the new one.
     */
    private static boolean isSelectSong = false;

    private ImageView mBigPlayerShuffle;
    /**
     * Lyrics overlay; closing it and the back button both run the lyrics close handler.
     */
    private static SlidingPanel mPanelLyrics;
    /**
     * Song currently shown in the players, set by setupUISmallPlayer from Config.mCurrentData and
     * Config.mCurrentPosition; the add-to-playlist, song menu and background blur all read it.
     */
    private static Song mSong;

    /**
     * Posted 1250 ms after a selection, and only when an interstitial is due, to cover the wait
     * before the ad with a loading dialog.
     */
    private static Runnable iniLoadSong = new Runnable() {
        @Override
        public void run() {
            mProgressDialog.show();
        }
    };
    /**
     * Runs after Config.timeToLoadAd: either shows a loaded interstitial and leaves playback to
     * the ad's onAdClosed listener, or starts playback right away.
     */
    private static Runnable iniPlaySong = new Runnable() {
        @Override
        public void run() {
            mProgressDialog.hide();

            // All three conditions must hold; if the ad is missing or not yet loaded the song
            // simply plays, so a slow ad never blocks playback.
            if(mInterstitialAd != null && mInterstitialAd.isLoaded() && Config.ShowInterstitial) {
                // Pausing first keeps any track still playing from sounding under the ad.
                PlayerService.pause();
                requestNewInterstitial();
                mInterstitialAd.show();
                // Clearing the flag means later selections skip both the loading dialog and the ad
                // until Config.ShowInterstitial is set true again.
                Config.ShowInterstitial = false;
            } else {
                startPlaying();
            }

        }
    };

    /**
     * Builds an ad request marked with the configured test device and loads it into
     * mInterstitialAd, so the caller must make sure the interstitial exists first.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(Config.DEVICE_ID)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Order matters here: the static activity reference, the dialog and all views are assigned
     * before any panel is initialised, receivers are registered, or the ad is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Stored statically so the static helpers, runnables and receivers can reach the context
        // and views.
        mActivity = this;
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        // The drawer fragment comes from the layout and is wired to the DrawerLayout here;
        // onOptionsItemSelected and onBackPressed use it to open and close the drawer.
        mFragmentDrawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        mFragmentDrawer.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer));


        // INI TOOLBAR
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // INI THE MAIN LAYOUT

        Fragment fragment = new FragmentHome();
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The home screen is only added when online; otherwise the container stays empty until a
        // drawer item or a network event fills it.
        if(Utils.isConnectedToInternet(mActivity)) {
            fragmentManager.beginTransaction().add(R.id.main_layout, fragment).commit();
        }

        animShow = AnimationUtils.loadAnimation(this, R.anim.panel_up);
        animHide = AnimationUtils.loadAnimation(this, R.anim.panel_down);
        mSearchField = (EditText) findViewById(R.id.et_search_field);
        mSearchField.setHintTextColor(getResources().getColor(R.color.color_200));
        mBackgroundPlayer = (ImageView) findViewById(R.id.iv_background_player);
        mSmallPlayer = (LinearLayout) findViewById(R.id.ly_small_player);
        mSlidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Keeps the small player and the big player from showing together while the panel moves.
        mSlidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The halfway point decides visibility, so an offset of 0.6 hides the small row
                // while 0.4 shows it again.
                if (slideOffset > 0.5) {
                    mSmallPlayer.setVisibility(View.GONE);
                } else {
                    mSmallPlayer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                if (mSmallPlayer.getVisibility() == View.VISIBLE) {
                    mSmallPlayer.setVisibility(View.GONE);
                }
                // Retries the blurred background on expand because setupUISmallPlayer hides it
                // when the cover was not cached yet; this reads mSong, which only
                // setupUISmallPlayer assigns.
                if (mBackgroundPlayer.getVisibility() == View.GONE) {
                    Bitmap cacheBitmap = Utils.GetBitmapFromUrl(mActivity, mSong.getImage());
                    if(cacheBitmap != null) {
                        mBackgroundPlayer.setVisibility(View.VISIBLE);
                        // Blurs the cached cover with radius 15 before showing it as the backdrop.
                        mBackgroundPlayer.setImageBitmap(Utils.GetBlurImage(mActivity, cacheBitmap, 15f));
                    }
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                if (mSmallPlayer.getVisibility() == View.GONE) {
                    mSmallPlayer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.i("LOG", "onPanelAnchored");
            }

            @Override
            public void onPanelHidden(View panel) {
                Log.i("LOG", "onPanelHidden");
            }
        });

        // The view lookups must run before hideSmallPlayer, which needs mSlidingLayout; the player
        // then starts hidden at height 0 until a song is chosen.
        initSmallPlayer();
        initBigPlayer();
        initMyPlaylistLayout();
        initPlayerPlaylist();
        hideSmallPlayer();

        // BROADCASTS RECEIVERS

        // FOR INTERNET CONNECTIVITY
        mNetworkReceiver = new NetworkStateReceiver();


        // FOR MINI PLAYER
        this.registerReceiver(broadcastRefreshReproReceiver, new IntentFilter(Config.PLAYER_SERVICE_REFRESH_REPRO));
        // These two receivers are registered for the whole life of the activity and removed in
        // onDestroy, so the player row refreshes even while the activity is paused, unlike the
        // receivers handled in onResume and onPause.
        this.registerReceiver(broadcastRefreshPlayPauseReceiver, new IntentFilter(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE));

        // INI ADDMOB
        if(Utils.isConnectedToInternet(mActivity)) {

            // Prepare an Interstitial Ad
            mInterstitialAd = new InterstitialAd(mActivity);
            // The ad unit id comes from string resources, and the first ad is requested right away
            // so it may be ready by the first selection.
            mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));

            // Begin loading your interstitial.
            requestNewInterstitial();
            // When the user closes the ad, the next one is preloaded and the playback that
            // iniPlaySong held back is finally started.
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
     * Sets up the queue overlay, which starts hidden and is filled from Config each time the show
     * button is pressed.
     */
    private void initPlayerPlaylist() {
        mPanelPlayerPlaylist = (SlidingPanel) findViewById(R.id.sp_player_playlist);
        mPanelPlayerPlaylist.setVisibility(View.GONE);
        mPlayerPlaylistView = (RecyclerView) findViewById(R.id.rv_player_playlist_list);
        mPlayerPlaylistView.setLayoutManager(new LinearLayoutManager(mActivity));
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
                // Building the adapter here, not once at setup, lets the list reflect the current
                // Config.mCurrentData and highlight Config.mCurrentPosition.
                mPanelPlayerPlaylist.setVisibility(View.VISIBLE);
                mPanelPlayerPlaylist.startAnimation(animShow);
                // With no queue the panel still opens, but keeps whatever title and adapter it had
                // before.
                if(Config.mCurrentData != null && Config.mCurrentData.size() > 0) {
                    mPlayerPlaylistTitle.setText(Config.mCurrentTitle);
                    AdapterPlayerPlaylistItem adapter = new AdapterPlayerPlaylistItem(mActivity, Config.mCurrentData, Config.mCurrentPosition);
                    mPlayerPlaylistView.setAdapter(adapter);
                }
            }
        });

    }

    /**
     * Starts the slide-out animation and sets the panel to GONE in the same call; the close button
     * and onBackPressed both end up here.
     */
    public static void hidePlayerPlaylist() {
        mPanelPlayerPlaylist.startAnimation(animHide);
        mPanelPlayerPlaylist.setVisibility(View.GONE);
    }

    /**
     * Sets up the saved-playlists overlay: a close button, an add button that creates a playlist
     * around mCurrentSong, and the list itself.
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
        mMyPlaylistAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Prompts for a new playlist name in a plain EditText inside an alert dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                alert.setTitle(getString(R.string.app_name));
                alert.setMessage(getString(R.string.message_add_playlist_2));

                final EditText input = new EditText(mActivity);
                alert.setView(input);

                alert.setPositiveButton(mActivity.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        // An empty name does nothing and the dialog just closes; any other text
                        // creates a playlist, even one whose name already exists.
                        if (!value.equals("")) {
                            Playlist playlist = new Playlist();
                            playlist.name = value;
                            // The playlist is persisted through ActiveAndroid before the song is
                            // linked to it.
                            playlist.save();
                            Utils.AddSongToPlaylist(mActivity, playlist, mCurrentSong);
                            // Reuses the close button's handler so the panel hides with the same
                            // animation as a manual close.
                            mMyPlaylistClose.performClick();
                        }
                    }
                });

                alert.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

                alert.show();
            }
        });

        mMyPlayListView = (RecyclerView) findViewById(R.id.rv_myplaylist);
        mMyPlayListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mMyPlayListView.setHasFixedSize(true);
        mMessageEmpty = (TextView) findViewById(R.id.tv_message_empty);
    }

    public static void hideMyPlayList() {
        mPanelMyPlaylist.startAnimation(animHide);
        mPanelMyPlaylist.setVisibility(View.GONE);
    }

    /**
     * Opens the playlist overlay for a song: records it in mCurrentSong, queries every saved
     * playlist and shows them, or the empty message when there are none.
     */
    public static void showMyPlaylist(Song song) {
        mCurrentSong = song;
        mPanelMyPlaylist.setVisibility(View.VISIBLE);
        mPanelMyPlaylist.startAnimation(animShow);
        // The empty message is shown first and only hidden after the query returns at least one
        // playlist.
        mMessageEmpty.setVisibility(View.VISIBLE);

        // Reads every Playlist row through ActiveAndroid on the calling thread.
        ArrayList<Playlist> mPlaylistData = new Select().from(Playlist.class).execute();
        AdapterMyPlaylistRow mAdapter = new AdapterMyPlaylistRow(mActivity, mPlaylistData, 1, mCurrentSong);
        mMyPlayListView.setAdapter(mAdapter);

        // check if is empty
        if(mPlaylistData.size() > 0) {
            mMessageEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the small player views and wires its play/pause button.
     */
    private void initSmallPlayer() {
        mSongName = (TextView) findViewById(R.id.tv_player_small_song);
        mArtistName = (TextView) findViewById(R.id.tv_player_small_artist);
        mPlayerImage = (NetworkImageView) findViewById(R.id.iv_player_small_image);
        mLoadingSong = (ProgressBar) findViewById(R.id.pb_loading_song);
        mPauseSong = (ImageView) findViewById(R.id.iv_pause_song);
        mPlayerDuration = (TextView) findViewById(R.id.tv_player_duration);
        mPauseSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing unless PlayerService reports a song list; both players'
                // icons are switched together so they stay in sync.
                if(PlayerService.checkSongsList()) {
                    if(PlayerService.isPlaying) {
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
     * Looks up the big player views and wires its transport buttons, the lyrics close button,
     * shuffle, add-to-playlist and the song menu.
     */
    private void initBigPlayer() {
        mBigPlayerLoading = (ProgressBar) findViewById(R.id.pb_big_player_loading);
        mBigPlayerImage = (NetworkImageView) findViewById(R.id.iv_big_player_image);
        mBigPlayerProgress = (SeekBar) findViewById(R.id.sb_big_player_progress);
        mBigPlayerTitle = (TextView) findViewById(R.id.tv_big_player_title);
        mBigPlayerSong = (TextView) findViewById(R.id.tv_big_player_song);
        mBigPlayerArtist = (TextView) findViewById(R.id.tv_big_player_artist);
        mBigPlayerCurrentTime = (TextView) findViewById(R.id.tv_big_player_current_time);
        mBigPlayerTotalTime = (TextView) findViewById(R.id.tv_big_player_total_time);

        mBigPlayerPause = (ImageView) findViewById(R.id.iv_big_player_pause);
        mBigPlayerPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlayerService.checkSongsList()) {
                    if(PlayerService.isPlaying) {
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
        mBigPlayerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PlayerService.checkSongsList()) {
                    // Spinners are shown first and setupUISmallPlayer then redraws both players
                    // from Config.mCurrentPosition, so they show whatever song that index holds
                    // once PlayerService.next returns.
                    mBigPlayerLoading.setVisibility(View.VISIBLE);
                    mLoadingSong.setVisibility(View.VISIBLE);
                    PlayerService.next();

                    setupUISmallPlayer();
                }
            }
        });

        ImageView mBigPlayerPrevious = (ImageView) findViewById(R.id.iv_big_player_previus);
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

        mBigPlayerShuffle = (ImageView) findViewById(R.id.iv_big_player_shuffle);
        mBigPlayerShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared Config.playerShuffleActive flag and swaps the icon, with a long
                // toast telling the user the new state.
                if(!Config.playerShuffleActive) {
                    mBigPlayerShuffle.setImageResource(R.drawable.ic_shuffle_white_on);
                    Config.playerShuffleActive = true;
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.shuffle_on), Toast.LENGTH_LONG).show();
                } else {
                    mBigPlayerShuffle.setImageResource(R.drawable.ic_shuffle_white_off);
                    Config.playerShuffleActive = false;
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.shuffle_off), Toast.LENGTH_LONG).show();
                }
            }
        });

        ImageView mAddToMyPlaylist = (ImageView) findViewById(R.id.iv_add_to_myplaylist);
        mAddToMyPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses mSong, the song currently shown in the players, not any song selected in a
                // list.
                showMyPlaylist(mSong);
            }
        });

        ImageView mMenuSong = (ImageView) findViewById(R.id.iv_player_menu_song);
        mMenuSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false to the song menu helper for the song currently in the player.
                Utils.showMenuOptionsSong(mActivity, v, ActivityMain.mSong, false);
            }
        });

    }

    /**
     * Shows lyrics for a song: loads the lyrics banner ad, then either reopens the panel for the
     * song already loaded or fetches the lyrics and opens the panel once they arrive.
     */
    public static void showLyrics(Song song) {



        // INI ADMOB
        AdView mAdView = (AdView) mActivity.findViewById(R.id.lyrics_admob_banner_1);
        AdRequest adRequest = Utils.newAdRequest();
        mAdView.loadAd(adRequest);

        final TextView mLyrics = (TextView) mActivity.findViewById(R.id.tv_lyrics);
        final TextView mLyricsArtist = (TextView) mActivity.findViewById(R.id.tv_lyrics_artist);
        final TextView mLyricsSong = (TextView) mActivity.findViewById(R.id.tv_lyrics_song);
        final TextView mLyricsSongId = (TextView) mActivity.findViewById(R.id.tv_lyrics_song_id);

        // The song-id text view records which song's lyrics are loaded; a match skips the network
        // call and just reopens the panel.
        if(!mLyricsSongId.getText().equals(song.getId())) {

            mProgressDialog.show();
            mLyricsArtist.setText(song.getArtist());
            // The song title is shown wrapped in double quotes.
            mLyricsSong.setText("\"" + song.getSong() +"\"");
            // The id is stored before the request so a repeat call for the same song does not
            // start a second fetch.
            mLyricsSongId.setText(song.getId());

            // The request URL is the configured detail URL with the song id appended.
            String urlRequest = Config.SONG_DETAIL_URL + song.getId();

            RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
            // A Volley GET with no body, queued on the shared request queue from
            // ImageCacheManager.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, urlRequest, (String) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String lyricsContent = "";
                    try {
                        // Expects an object with a "songs" array and takes the lyrics of its first
                        // entry, turning carriage returns into newlines, so "a\r\nb" becomes
                        // "a\n\nb".
                        JSONArray songs = response.getJSONArray("songs");
                        JSONObject song1 = (JSONObject) songs.get(0);
                        lyricsContent = song1.getString("lyrics").replace("\r", "\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Verify if the lyric have information
                    if(lyricsContent.equals("null") || lyricsContent.length() == 0) {
                        lyricsContent = mActivity.getString(R.string.no_lyric);
                    }

                    // The panel only opens here, after the text is set, so it never appears empty
                    // while loading.
                    mLyrics.setText(lyricsContent);
                    mPanelLyrics.setVisibility(View.VISIBLE);
                    mPanelLyrics.startAnimation(animShow);
                    mProgressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the panel stays closed; clearing the stored id makes the
                    // next request for the same song try again.
                    mLyrics.setText(mActivity.getString(R.string.no_lyric));
                    mLyricsSongId.setText("");
                    mProgressDialog.dismiss();
                }
            });
            rq.add(jsonReq);
        } else {
            mPanelLyrics.setVisibility(View.VISIBLE);
            mPanelLyrics.startAnimation(animShow);
        }

    }

    /**
     * Entry point when a song is chosen from a list: shows the small player, stores the list as
     * the current queue, then continues with the position-only overload.
     */
    public static void setSmallPlayer(ArrayList<Song> mArrayList, int position) {

        showSmallPlayer();
        Config.mCurrentData = mArrayList;

        setSmallPlayer(position);

    }

    /**
     * Selects a position in the stored queue: redraws both players, then schedules loading and
     * playback unless that song is already the current one.
     */
    public static void setSmallPlayer(int position) {

        // Check if is the same song!
        isSelectSong = true;
        Config.mCurrentPosition = position;
        setupUISmallPlayer();

        // Dropping pending callbacks means a quick run of selections ends with only the last one
        // loading and playing.
        mHandler.removeCallbacks(iniLoadSong);
        mHandler.removeCallbacks(iniPlaySong);

        // Config.mCurrentId holds the id of the song already loaded; if the chosen song matches,
        // nothing is scheduled and isSelectSong is reset straight away.
        if(!Config.mCurrentId.equals(Config.mCurrentData.get(position).getId())) {
            // The pause button is hidden and both spinners shown until a progress broadcast past
            // 1000 brings the button back.
            mPauseSong.setVisibility(View.GONE);
            mLoadingSong.setVisibility(View.VISIBLE);
            mBigPlayerLoading.setVisibility(View.VISIBLE);

            if(Config.ShowInterstitial) {
                // The loading dialog only appears when an ad is due, 1250 ms in; playback or the
                // ad follows after Config.timeToLoadAd.
                mHandler.postDelayed(iniLoadSong, 1250);
            }
            mHandler.postDelayed(iniPlaySong, Config.timeToLoadAd);
        } else {
            isSelectSong = false;
        }
    }

    /**
     * Clears and hides the search field and closes the soft keyboard, logging rather than
     * propagating any exception from the input manager.
     */
    public static void hideSearchField() {
        mSearchField.setText("");
        mSearchField.setVisibility(View.GONE);
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the search field, gives it focus, and asks for the soft keyboard with SHOW_IMPLICIT.
     */
    public static void showSearchField() {
        mSearchField.setVisibility(View.VISIBLE);
        mSearchField.requestFocus();
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchField, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height 0 hides the collapsed player completely; showSmallPlayer restores it.
     */
    public static void hideSmallPlayer() {
        mSlidingLayout.setPanelHeight(0);
    }

    /**
     * Only animates when the panel is hidden, so repeated calls do not restart the animation; it
     * grows to min_small_player_height over 250 ms.
     */
    public static void showSmallPlayer() {
        if(mSlidingLayout.getPanelHeight() <= 0) {
            int endHeight = (int)mActivity.getResources().getDimension(R.dimen.min_small_player_height);
            int duration = 250;
            SlidingUpPanelResizeAnimation animation = new SlidingUpPanelResizeAnimation(mSlidingLayout, endHeight, duration);
            mSlidingLayout.startAnimation(animation);
        }
    }

    /**
     * Expands the panel so the big player fills the screen; the slide listener then hides the
     * small row.
     */
    public static void showBigPlayer() {
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Redraws both players for the song at Config.mCurrentPosition and resets their times and
     * progress; an empty queue leaves the views untouched, and Config.mCurrentData must not be
     * null.
     */
    private static void setupUISmallPlayer() {
        if(Config.mCurrentData.size() > 0) {
            mSong = Config.mCurrentData.get(Config.mCurrentPosition);
            mSongName.setText(mSong.getSong());
            mArtistName.setText(mSong.getArtist());
            mPlayerImage.setDefaultImageResId(R.drawable.ic_default_img_1);
            mPlayerImage.setImageUrl(mSong.getImage(), ImageCacheManager.getInstance().getImageLoader());
            // Times are reset to zero here; broadcastUpdateReceiver fills in the real values once
            // playback reports progress.
            mPlayerDuration.setText("00:00 - 00:00");

            mBigPlayerImage.setDefaultImageResId(R.drawable.ic_default_img);
            mBigPlayerImage.setImageUrl(mSong.getImage(), ImageCacheManager.getInstance().getImageLoader());
            mBigPlayerTitle.setText(Config.mCurrentTitle);
            mBigPlayerSong.setText(mSong.getSong());
            mBigPlayerArtist.setText(mSong.getArtist());
            mBigPlayerProgress.setProgress(0);

            try {
                // The seek bar maximum comes from the song's duration string; a value that is not
                // a number keeps the previous maximum, and later progress broadcasts set it again
                // anyway.
                mBigPlayerProgress.setMax(Integer.parseInt(mSong.getDuration()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mBigPlayerProgress.setSecondaryProgress(0);
            mBigPlayerCurrentTime.setText("00:00");
            mBigPlayerTotalTime.setText("00:00");

            // The backdrop is only blurred from a bitmap already cached for the cover URL;
            // otherwise it is hidden, and onPanelExpanded tries again later.
            Bitmap cacheBitmap = Utils.GetBitmapFromUrl(mActivity, mSong.getImage());
            if(cacheBitmap != null) {
                mBackgroundPlayer.setVisibility(View.VISIBLE);
                mBackgroundPlayer.setImageBitmap(Utils.GetBlurImage(mActivity, cacheBitmap, 15f));
            } else {
                mBackgroundPlayer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Starts PlayerService with the whole queue and current index as extras, keeping the intent in
     * Config.serviceIntent, then clears isSelectSong so progress updates can hide the spinners
     * again.
     */
    public static void startPlaying() {
        Config.serviceIntent = null;
        Config.serviceIntent = new Intent(mActivity.getApplicationContext(), PlayerService.class);
        Config.serviceIntent.putExtra(Config.PLAYER_CURRENT_INDEX, Config.mCurrentPosition);
        Config.serviceIntent.putExtra(Config.PLAYER_LIST, Config.mCurrentData);
        mActivity.startService(Config.serviceIntent);
        isSelectSong = false;
    }

    /**
     * Shows the pause icon only when an intent is present and PlayerService is playing; every
     * other case shows the play icon on both players.
     */
    private static void toggleImagePlayPause(Intent intent) {
        // check if the service is playing
        if(intent != null && PlayerService.isPlaying) {
            mPauseSong.setImageResource(R.drawable.ic_player_pause);
            mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
        } else {
            mPauseSong.setImageResource(R.drawable.ic_player_play);
            mBigPlayerPause.setImageResource(R.drawable.ic_big_player_play);
        }
    }

    /**
     * Replacing the stored intent lets onResume see extras from a relaunch, such as the flag that
     * opens the big player.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        // Icons are synced with the service before the receivers start, since playback may have
        // changed while the activity was away.
        toggleImagePlayPause(getIntent());

        super.onResume();

        // Progress, finish and connectivity receivers are only active between onResume and
        // onPause, so progress updates are not applied while the activity is in the background.
        registerReceiver(broadcastUpdateReceiver, new IntentFilter(Config.PLAYER_SERVICE_UPDATE));
        registerReceiver(broadcastFinishReceiver, new IntentFilter(Config.PLAYER_SERVICE_FINISH));
        registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        mBroadcastIsRegistered = true;

        // Check the intent data to expand small player into big player
        Intent startIntent = getIntent();
        // A launch intent carrying the SHOWBIGPLAYER extra redraws the players and opens the big
        // player directly.
        boolean showBigPlayer = startIntent != null && startIntent.getBooleanExtra(Config.SHOWBIGPLAYER, false);
        if(showBigPlayer) {
            setupUISmallPlayer();
            showBigPlayer();
        }
    }

    @Override
    protected void onPause() {
        // The flag stops the progress and finish receivers from being unregistered twice.
        if (mBroadcastIsRegistered) {
            unregisterReceiver(broadcastUpdateReceiver);
            unregisterReceiver(broadcastFinishReceiver);
            mBroadcastIsRegistered = false;
        }

        // The network receiver is unregistered without a flag check; it relies on being registered
        // in every onResume before this runs.
        unregisterReceiver(mNetworkReceiver);

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        menuToolbar = menu;
        return true;
    }

    /**
     * Swaps the icon of the first toolbar menu item; nothing happens before the menu has been
     * created.
     */
    public static void changeSearchIcon(int icon) {
        if(menuToolbar != null) {
            menuToolbar.getItem(0).setIcon(mActivity.getResources().getDrawable(icon));
        }
    }

    /**
     * Decides toolbar clicks: on the main layout any item except search opens the drawer;
     * elsewhere the app closes when offline, otherwise search opens a search screen and other
     * items act like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (Config.isMainLayout && id != R.id.item_search) {
            mFragmentDrawer.openDrawer();
        } else {

            if(!Utils.isConnectedToInternet(mActivity)) {
                Utils.CloseApp(mActivity);
            } else {
                switch (id){
                    case R.id.item_search:
                        String query = mSearchField.getText().toString();
                        FragmentSearch fragment;
                        // A visible field with text searches for that text; a hidden field opens
                        // an empty search screen.
                        if(!query.equals("") && mSearchField.getVisibility() == View.VISIBLE) {
                            fragment = FragmentSearch.newInstance(query);
                        } else {
                            fragment = FragmentSearch.newInstance("");
                        }
                        // A visible but empty field shows a hint toast and does not navigate.
                        if(query.equals("") && mSearchField.getVisibility() == View.VISIBLE)
                            Toast.makeText(mActivity, "Ingresa un Artista o una Cancion para buscar.", Toast.LENGTH_SHORT).show();
                        else {
                            FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.main_layout, fragment);
                            transaction.commit();
                        }
                        break;
                    default:
                        // Other items, such as the home arrow, go through the same rules as the
                        // back button.
                        onBackPressed();
                        break;
                }

                // The framework handler runs only on this online, non-main-layout path; the other
                // paths report the click as handled.
                return super.onOptionsItemSelected(item);
            }
        }
        return true;
    }

    /**
     * Maps drawer positions to screens: 0 search, 1 home, 2 my playlists, 3 genres, 4 playlist
     * list, 5 apps, 6 closes the app; any other position does nothing.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        mSearchField.setVisibility(View.GONE);
        Fragment fragment = null;

        switch (position) {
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
            default:
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Online, the big player is collapsed first so the new screen is visible; offline, the
            // no-internet screen replaces it instead.
            if(Utils.isConnectedToInternet(mActivity)) {
                // collapse the big player
                if(mSlidingLayout != null && (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                    mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
                fragmentManager.beginTransaction().replace(R.id.main_layout, fragment).commit();
            }
            else
                fragmentManager.beginTransaction().replace(R.id.main_layout, new FragmentNoInternet()).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Back is handled in priority order: offline closes the app, then an open drawer, the queue,
     * playlist and lyrics overlays, an expanded player, and finally screen navigation.
     */
    @Override
    public void onBackPressed() {

        if(!Utils.isConnectedToInternet(mActivity)) {
            Utils.CloseApp(mActivity);
        } else if(mFragmentDrawer.isDrawerOpen()) {
            mFragmentDrawer.closeDrawer();
        } else if(mPanelPlayerPlaylist != null && mPanelPlayerPlaylist.getVisibility() == View.VISIBLE) {
            mPlayerPlaylistClose.performClick();
        } else if(mPanelMyPlaylist != null && mPanelMyPlaylist.getVisibility() == View.VISIBLE) {
            mMyPlaylistClose.performClick();
        } else if(mPanelLyrics != null && mPanelLyrics.getVisibility() == View.VISIBLE) {
            mLyricsClose.performClick();
        } else if (mSlidingLayout != null && (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            // Collapsing the player while on the home screen marks the main layout again, so
            // toolbar clicks open the drawer.
            if(Config.CURRENT_FRAGMENT.equals(Config.HOME))
                Config.isMainLayout = true;
        } else if(!Config.isMainLayout) {
            // Off the main layout, back uses the normal fragment and activity back stack.
            super.onBackPressed();
        } else {
            // verificar si esta en el fragment principal
            if (!Config.CURRENT_FRAGMENT.equals(Config.HOME)) {
                // On the main layout but away from home, back returns to home; only from home does
                // it close the app.
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.main_layout, new FragmentHome()).commit();
            }
            else
                Utils.CloseApp(mActivity);

        }
    }

    /**
     * Hides the small player and finishes the activity; callable from other classes through the
     * static reference.
     */
    public static void CloseActivity() {
        hideSmallPlayer();
        mActivity.finish();
    }

    /**
     * Called by EventBus on the main thread; losing the connection swaps in the no-internet
     * screen, while regaining it changes nothing here.
     */
    public void onEventMainThread(NetworkStateChanged event) {
        if(!event.isInternetConnected()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_layout, new FragmentNoInternet()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits network events to while the
        // activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the two receivers registered in onCreate, then clears the notification and the
        // home-screen widget.
        unregisterReceiver(broadcastRefreshReproReceiver);
        unregisterReceiver(broadcastRefreshPlayPauseReceiver);

        NotificationHandler.delete();
        WDGMusicWidget.clear(mActivity.getApplicationContext());

        super.onDestroy();
    }

    /**
     * Applies PlayerService progress while playing: hides the spinners once playback is under way
     * and updates the time labels and seek bar.
     */
    private BroadcastReceiver broadcastUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null && PlayerService.isPlaying) {
                // Current position goes through Utils.toSeconds before use, whereas total and
                // buffering are used as sent.
                int currentDuration = intent.getIntExtra(Config.CURRENT_DURATION, 0);
                int mTotalDuration = intent.getIntExtra(Config.CURRENT_TOTAL_DURATION, 0);
                int mBufferingDuration = intent.getIntExtra(Config.CURRENT_BUFFERING, 0);

                // The first update past 1000 while the spinner shows and no new song is pending
                // hides both spinners and brings back the pause button.
                if(currentDuration > 1000 && mLoadingSong.getVisibility() == View.VISIBLE && !isSelectSong) {
                    mLoadingSong.setVisibility(View.GONE);
                    mBigPlayerLoading.setVisibility(View.GONE);

                    mPauseSong.setImageResource(R.drawable.ic_player_pause);
                    mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
                    mPauseSong.setVisibility(View.VISIBLE);
                }

                mPlayerDuration.setText(Utils.getTotalDuration(Utils.toSeconds(currentDuration))
                        + " - " + Utils.getTotalDuration(mTotalDuration));

                // Max, progress and secondary progress are all set on each update, so the bar also
                // shows how far the stream has buffered.
                mBigPlayerProgress.setMax(mTotalDuration);
                mBigPlayerProgress.setProgress(Utils.toSeconds(currentDuration));
                mBigPlayerProgress.setSecondaryProgress(mBufferingDuration);
                mBigPlayerCurrentTime.setText(Utils.getTotalDuration(Utils.toSeconds(currentDuration)));
                mBigPlayerTotalTime.setText(Utils.getTotalDuration(mTotalDuration));

            }

        }
    };
    /**
     * When the service signals a finished track, the lyrics panel is closed and both players show
     * spinners while setupUISmallPlayer redraws them for Config.mCurrentPosition.
     */
    private BroadcastReceiver broadcastFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null) {

                if(mPanelLyrics.getVisibility() == View.VISIBLE) {
                    mLyricsClose.performClick();
                }

                mLoadingSong.setVisibility(View.VISIBLE);
                mBigPlayerLoading.setVisibility(View.VISIBLE);

                setupUISmallPlayer();
            }

        }
    };
    /**
     * Redraws both players whenever the service asks for a refresh, even while the activity is
     * paused.
     */
    private BroadcastReceiver broadcastRefreshReproReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setupUISmallPlayer();
        }
    };
    /**
     * Keeps both play/pause icons matched to PlayerService.isPlaying when the service reports a
     * state change.
     */
    private BroadcastReceiver broadcastRefreshPlayPauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            toggleImagePlayPause(intent);
        }
    };
}
