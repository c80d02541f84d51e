/*
 * Hosts the app's one screen: a toolbar and navigation drawer that swap fragments in the main
 * layout, and a sliding-up panel whose collapsed bar is a small player and whose expanded view is
 * a full player with lyrics, player-playlist and my-playlist overlays. Most views and playback
 * flags are static fields filled in onCreate, so the static methods that update the UI rely on
 * onCreate having run first. Choosing a song sets Config.mCurrentData and Config.mCurrentPosition
 * and fills both players. After a delay, either an interstitial is shown or PlayerService is
 * started with the list and index. The service reports progress and track ends through broadcasts,
 * and notification buttons send refresh broadcasts; the receivers here turn both into player UI
 * changes. Connectivity changes arrive as EventBus events and swap in a no-internet fragment.
 */
package com.selbera;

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
import android.view.View.OnClickListener;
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
import com.selbera.adapters.AdapterMyPlaylistRow;
import com.selbera.adapters.AdapterPlayerPlaylistItem;
import com.selbera.anim.SlidingUpPanelResizeAnimation;
import com.selbera.callbacks.NavigationDrawerCallbacks;
import com.selbera.extras.Config;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.NetworkStateChanged;
import com.selbera.extras.NetworkStateReceiver;
import com.selbera.extras.NotificationHandler;
import com.selbera.extras.SlidingPanel;
import com.selbera.extras.Utils;
import com.selbera.fragments.FragmentApps;
import com.selbera.fragments.FragmentDrawer;
import com.selbera.fragments.FragmentGenreList;
import com.selbera.fragments.FragmentHome;
import com.selbera.fragments.FragmentMyPlaylist;
import com.selbera.fragments.FragmentNoInternet;
import com.selbera.fragments.FragmentPlaylistList;
import com.selbera.fragments.FragmentSearch;
import com.selbera.model.Playlist;
import com.selbera.pojo.Song;
import com.selbera.receiver.NotificationButtons;
import com.selbera.services.PlayerService;
import com.selbera.widget.WDGMusicWidget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NavigationDrawerCallbacks, so drawer selections arrive in
 * onNavigationDrawerItemSelected.
 */
public class ActivityMain extends ActionBarActivity implements NavigationDrawerCallbacks {
	
	/**
	 * Created only when onCreate finds a connection and stays null otherwise, which is why
	 * iniPlaySong checks it before use.
	 */
	public static InterstitialAd mInterstitialAd;
	public static LinearLayout mSmallPlayer;
	/**
	 * Its panel height doubles as the small player's visibility: 0 hides the bar, and
	 * showSmallPlayer animates it back to the minimum height.
	 */
	public static SlidingUpPanelLayout mSlidingLayout;
	private boolean mBroadcastIsRegistered;
	private FragmentDrawer mFragmentDrawer;
		
	/**
	 * Static reference to the last created instance; every static method here uses it for context,
	 * resources and findViewById.
	 */
	private static Activity mActivity;
	private static Animation animShow, animHide;
	private static TextView mSongName, mArtistName, mMessageEmpty, mPlayerDuration;
	private static ImageView mPauseSong, mPlayerPlaylistClose; // small player
	private ImageView mLyricsClose, mMyPlaylistClose;
	private static NetworkImageView mPlayerImage; //small player
    private static ProgressBar mLoadingSong; //small player
    private static ProgressDialog mProgressDialog; // loading
    private static SeekBar mBigPlayerProgress; // player progress
    /**
     * Set only by setupUISmallPlayer from Config.mCurrentData at Config.mCurrentPosition; the
     * add-to-playlist, menu and panel-expanded handlers read it.
     */
    private static Song mSong; // song for represent info on the big player
    private static SlidingPanel mPanelLyrics,mPanelMyPlaylist, mPanelPlayerPlaylist; // sliding lyrics/myplaylist/player-playlist
    private static EditText mSearchField; // search text
    private static ImageView mBackgroundPlayer; // big player background
    private static Menu menuToolbar; // icon top-bar
    
    private static TextView mBigPlayerTitle, mBigPlayerSong,mBigPlayerArtist,mBigPlayerCurrentTime,
							mBigPlayerTotalTime; // big player - song information
    private static ImageView mBigPlayerPause; // big player
    private ImageView mBigPlayerShuffle; // big player
    private static ProgressBar mBigPlayerLoading;
    private static NetworkImageView mBigPlayerImage; //big player
    
    private static RecyclerView mMyPlayListView, mPlayerPlaylistView; // lists of the my-playlist/player-playlist
    
    /**
     * One shared handler, so setSmallPlayer can remove runnables posted by an earlier selection
     * before posting new ones.
     */
    private static final Handler mHandler = new Handler();
    /**
     * True from setSmallPlayer until startPlaying runs or the same song is chosen again; while
     * true, the update receiver leaves the loading indicators visible.
     */
    private static boolean isSelectSong = false; // allows to that display loading when selects the song
    /**
     * Song passed to the last showMyPlaylist call; the add button's dialog adds it to the newly
     * created playlist.
     */
    private static Song mCurrentSong; // Current song - use in My-Playlist
    /**
     * Posted after 1250 ms only when an interstitial is due, so the loading dialog covers the wait
     * before iniPlaySong.
     */
    private static Runnable iniLoadSong = new Runnable() {
		public void run() {
			mProgressDialog.show();
		}
	};
    
    /**
     * Posted 2500 ms after a selection: hides the dialog, then either shows a loaded interstitial
     * or starts playback directly.
     */
    private static Runnable iniPlaySong = new Runnable() {
		public void run() {
			mProgressDialog.hide();

			// show the interstitial before playing, otherwise start playing right away
			if(mInterstitialAd != null && mInterstitialAd.isLoaded() && Config.ShowInterstitial) {
				// With the ad path, playback is not started here; the onAdClosed listener set in
				// onCreate calls startPlaying after the ad is dismissed.
				PlayerService.pause();
				requestNewInterstitial();
				mInterstitialAd.show();
				// Clearing the flag makes later selections skip the ad and the 1250 ms dialog
				// until Config.ShowInterstitial is set true again.
				Config.ShowInterstitial = false;
			}
			else
				startPlaying();
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
	
		// Must be assigned before any static helper runs, since they all dereference mActivity.
		mActivity = this;
		
		mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));
		
		// Config drawer in the layout and toolbar
		mFragmentDrawer = (FragmentDrawer)getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
		// The drawer fragment is declared in the layout; setup ties it to the DrawerLayout so it
		// can open and close.
		mFragmentDrawer.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer));
		Toolbar mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Initialize the home fragment
        Fragment fragment = new FragmentHome();
        FragmentManager fragmentManager = getSupportFragmentManager();

        // The home fragment is added only when connected; offline, main_layout is left empty here.
        if(Utils.isConnectedToInternet(mActivity))
        	fragmentManager.beginTransaction()
            	.add(R.id.main_layout, fragment)
            	.commit();
		// Config animation sliding
		animShow = AnimationUtils.loadAnimation( this, R.anim.panel_up);
		animHide = AnimationUtils.loadAnimation( this, R.anim.panel_down);
		//Config search field
        mSearchField = (EditText)findViewById(R.id.et_search_field);
        mSearchField.setHintTextColor(getResources().getColor(R.color.color_200));
        //Config big player background
        mBackgroundPlayer = (ImageView)findViewById(R.id.iv_background_player);
        // Config small player
        mSmallPlayer = (LinearLayout) findViewById(R.id.ly_small_player);
        mSlidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mSlidingLayout.setPanelSlideListener(new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            	// Keeps the small bar only while the panel is under half open: an offset of 0.6
            	// hides it, 0.4 shows it again.
            	if (slideOffset > 0.5) {
            		mSmallPlayer.setVisibility(View.GONE);
            	} else {
            		mSmallPlayer.setVisibility(View.VISIBLE);
            	}
            }

            @Override
            public void onPanelExpanded(View panel) {           	
            	if(mSmallPlayer.getVisibility() == View.VISIBLE)
            		mSmallPlayer.setVisibility(View.GONE);

            	// The blurred background is rebuilt only when it is hidden and a cached bitmap
            	// exists for mSong's image; radius 15.0f matches setupUISmallPlayer.
            	if(mBackgroundPlayer.getVisibility() == View.GONE) {
                	Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity,mSong.getImage());
            		if(cache_bitmap != null) {
	            		mBackgroundPlayer.setVisibility(View.VISIBLE);
	            		mBackgroundPlayer.setImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap, 15.0f));
            		}
            	}
            }

            @Override
            public void onPanelCollapsed(View panel) {
            	// Restores the bar in case the last slide offset left it hidden.
            	if(mSmallPlayer.getVisibility() == View.GONE)
            		mSmallPlayer.setVisibility(View.VISIBLE);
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
		// Both players must be initialized before clicks: each pause handler changes the icons of
		// both mPauseSong and mBigPlayerPause.
		initSmallPlayer();
		initBigPlayer();
		initMyPlaylistLayout();
		initPlayerPlaylist();
		// The panel starts at height 0, so the bar stays hidden until showSmallPlayer runs on a
		// first song selection.
		hideSmallPlayer();
		// Config broadcast Network state
		mNetworkReceiver = new NetworkStateReceiver();
		// refresh the player
		registerReceiver(broadcastRefreshReproReceiver, new IntentFilter(NotificationButtons.BROADCAST_ACTION_REFRESH_REPRO)); 
		// refresh play-pause button
		registerReceiver(broadcastRefreshPlayPauseReceiver, new IntentFilter(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE)); 
		// Create the interstitial.
		if (Utils.isConnectedToInternet(mActivity)) {
			// The ad is created and first requested only when online at startup.
			mInterstitialAd = new InterstitialAd(mActivity);
			mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));
			
			requestNewInterstitial();
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {		
					// After an ad closes, the next one is requested and the playback that
					// iniPlaySong held back is started.
					requestNewInterstitial();
					startPlaying();
				}
			});
		}
	}
	
	/**
	 * Builds a request that registers Config.DEVICE_ID as a test device and loads it into
	 * mInterstitialAd, which must already exist.
	 */
	public static void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
										   .addTestDevice(Config.DEVICE_ID)
										   .build();
		mInterstitialAd.loadAd(adRequest);
	}
	
	// load playlist of the player
	private void initPlayerPlaylist() {
		// The player-playlist overlay starts hidden; the show-playlist icon opens it and
		// hidePlayerPlaylist closes it.
		mPanelPlayerPlaylist = (SlidingPanel) findViewById(R.id.sp_player_playlist);
		mPanelPlayerPlaylist.setVisibility(View.GONE);
		mPlayerPlaylistView =  (RecyclerView) findViewById(R.id.rv_player_playlist_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
		mPlayerPlaylistView.setLayoutManager(layoutManager);
		// Row changes don't alter the list's size, so RecyclerView can skip relayout of the whole
		// view.
		mPlayerPlaylistView.setHasFixedSize(true);
		
		final TextView mPlayerPlaylistTitle = (TextView)findViewById(R.id.tv_player_playlist_title);
		
		mPlayerPlaylistClose = (ImageView) findViewById(R.id.ib_player_playlist_close);
		mPlayerPlaylistClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePlayerPlaylist();
			}
		});
		
		ImageView mShowPlaylist = (ImageView) findViewById(R.id.iv_show_playlist);
		mShowPlaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel opens even with no current list; it then keeps its earlier title and
				// adapter, if any.
				mPanelPlayerPlaylist.setVisibility(View.VISIBLE);
				mPanelPlayerPlaylist.startAnimation(animShow);
				
				if(Config.mCurrentData != null && Config.mCurrentData.size() > 0) {
					mPlayerPlaylistTitle.setText(Config.mCurrentTitle);
					
					// A new adapter is built on each opening from the current list and
					// Config.mCurrentPosition, so it reflects the song playing at that moment.
					AdapterPlayerPlaylistItem adapter = new AdapterPlayerPlaylistItem(mActivity, Config.mCurrentData, Config.mCurrentPosition);
					mPlayerPlaylistView.setAdapter(adapter);
				}
			}
		});
	}
	
	public static void hidePlayerPlaylist() {
		// The hide animation starts before the view goes GONE, matching the order used for every
		// overlay here.
		mPanelPlayerPlaylist.startAnimation(animHide);
		mPanelPlayerPlaylist.setVisibility(View.GONE);
	}
	// config the my-playlist panel, show the panel and remove it
	// add songs to create my-playlist
	private void initMyPlaylistLayout() {
		// The my-playlist overlay starts hidden; showMyPlaylist opens it for a given song.
		mPanelMyPlaylist = (SlidingPanel) findViewById(R.id.sp_myplaylist);
		mPanelMyPlaylist.setVisibility(View.GONE);
		
		mMyPlaylistClose = (ImageView) findViewById(R.id.ib_myplaylist_close);
		mMyPlaylistClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMyPlayList();
			}
		});
		
		ImageView mMyPlaylistAdd = (ImageView) findViewById(R.id.iv_myplaylist_add);
		// The add button asks for a name, creates a playlist with it and puts mCurrentSong into
		// it.
		mMyPlaylistAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
				alert.setTitle(getString(R.string.app_name));
				alert.setMessage(getString(R.string.message_add_playlist_2));

				// Set an EditText view to get user input 
				final EditText input = new EditText(mActivity);
				alert.setView(input);
			
				alert.setPositiveButton(mActivity.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();

					// An empty name does nothing and leaves the panel open; the dialog still
					// closes.
					if(!value.equals("")) {
						Playlist playlist = new Playlist();
						playlist.name = value;
						// The playlist is saved through ActiveAndroid first, so AddSongToPlaylist
						// receives a stored row.
						playlist.save();

						Utils.AddSongToPlaylist(mActivity, playlist, mCurrentSong);
						// Reuses the close button's listener to hide the panel after adding.
						mMyPlaylistClose.performClick();
					}
				}
				});

				alert.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
				});
				alert.show();
			}
		});
		
		mMyPlayListView =  (RecyclerView) findViewById(R.id.rv_myplaylist);
		
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
		mMyPlayListView.setLayoutManager(layoutManager);
		mMyPlayListView.setHasFixedSize(true);
		
		mMessageEmpty = (TextView)findViewById(R.id.tv_message_empty);
	}
	
	public static void hideMyPlayList() {
		mPanelMyPlaylist.startAnimation(animHide);
		mPanelMyPlaylist.setVisibility(View.GONE);
	}
	
	/**
	 * Remembers the song, opens the panel and lists every saved Playlist row; the empty message is
	 * shown first and hidden only when at least one playlist exists.
	 */
	public static void showMyPlaylist(Song song) {
		mCurrentSong = song;

		mPanelMyPlaylist.setVisibility(View.VISIBLE);
		mPanelMyPlaylist.startAnimation(animShow);
		mMessageEmpty.setVisibility(View.VISIBLE);
		
		ArrayList<Playlist> mPlaylistData;
		
		// ActiveAndroid Select with no where clause returns all Playlist rows, read on the calling
		// thread.
		mPlaylistData = new Select()
						.from(Playlist.class)
						.execute();
		
		AdapterMyPlaylistRow mAdapter = new AdapterMyPlaylistRow(mActivity,mPlaylistData,1,mCurrentSong);
		mMyPlayListView.setAdapter(mAdapter);
		
		if(mPlaylistData.size() > 0)
			mMessageEmpty.setVisibility(View.GONE);
	}
	
	// Small: config data and interaction with the bottom bar
 	private void initSmallPlayer() {
		mSongName = (TextView)findViewById(R.id.tv_player_small_song);
		mArtistName = (TextView)findViewById(R.id.tv_player_small_artist);
		mPlayerImage = (NetworkImageView)findViewById(R.id.iv_player_small_image);
		mLoadingSong = (ProgressBar)findViewById(R.id.pb_loading_song);
		mPauseSong = (ImageView)findViewById(R.id.iv_pause_song);
		mPlayerDuration = (TextView)findViewById(R.id.tv_player_duration);

		mPauseSong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both players' icons are switched together before the service is paused or
				// resumed, keeping the two buttons in step.
				if(PlayerService.checkSongsList()) {
					// check if is playing, set icon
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
	
	// Big: config data and interaction with the fullscreen interface
	private void initBigPlayer() {
		//Initialization
		mBigPlayerLoading = (ProgressBar)findViewById(R.id.pb_big_player_loading);
		mBigPlayerImage = (NetworkImageView)findViewById(R.id.iv_big_player_image);
		mBigPlayerProgress = (SeekBar)findViewById(R.id.sb_big_player_progress);
		mBigPlayerTitle = (TextView)findViewById(R.id.tv_big_player_title);
		mBigPlayerSong = (TextView)findViewById(R.id.tv_big_player_song);
		mBigPlayerArtist = (TextView)findViewById(R.id.tv_big_player_artist);
		mBigPlayerCurrentTime = (TextView)findViewById(R.id.tv_big_player_current_time);
		mBigPlayerTotalTime = (TextView)findViewById(R.id.tv_big_player_total_time);
		mBigPlayerPause = (ImageView) findViewById(R.id.iv_big_player_pause);

		// Mirror of the small player's toggle: same checks, same icon pair, same service calls.
		mBigPlayerPause.setOnClickListener(new OnClickListener() {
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
        
		ImageView mBigPlayerNext = (ImageView)findViewById(R.id.iv_big_player_next);
		mBigPlayerNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next and previous show both loading indicators; the update receiver hides them
				// once playback passes 1000 ms and no selection is pending.
				if(PlayerService.checkSongsList()) {
					mBigPlayerLoading.setVisibility(View.VISIBLE);
					mLoadingSong.setVisibility(View.VISIBLE);
					
					PlayerService.next();
					// Refills both players from Config.mCurrentData at Config.mCurrentPosition
					// right after the service call.
					setupUISmallPlayer();
				}
			}
		});
		
		ImageView mBigPlayerPrevious = (ImageView)findViewById(R.id.iv_big_player_previus);	
		mBigPlayerPrevious.setOnClickListener(new OnClickListener() {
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
		
		// lyrics
		mPanelLyrics = (SlidingPanel)findViewById(R.id.sp_lyrics);
		mPanelLyrics.setVisibility(View.GONE);
		
		mLyricsClose = (ImageView) findViewById(R.id.iv_lyrics_close);
		mLyricsClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPanelLyrics.startAnimation(animHide);
				mPanelLyrics.setVisibility(View.GONE);
			}
		});
		
		mBigPlayerShuffle = (ImageView) findViewById(R.id.iv_big_player_shuffle);
		mBigPlayerShuffle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shuffle is a global flag in Config; the icon and a toast reflect each switch.
				if(!Config.playerShuffleActive) {
					mBigPlayerShuffle.setImageResource(R.drawable.ic_shuffle_white_on);
					Config.playerShuffleActive = true;
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.shuffle_on), Toast.LENGTH_LONG).show();
				}
				else {
					mBigPlayerShuffle.setImageResource(R.drawable.ic_shuffle_white_off);
					Config.playerShuffleActive = false;
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.shuffle_off), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// add song to myplaylist
		ImageView mAddToMyPlaylist = (ImageView) findViewById(R.id.iv_add_to_myplaylist);
		mAddToMyPlaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Offers the song shown in the players to the my-playlist overlay.
				showMyPlaylist(mSong);
			}
		});
		
		// openmenu for the song playing
		ImageView mMenuSong = (ImageView) findViewById(R.id.iv_player_menu_song);
		mMenuSong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trailing false is passed unchanged to Utils.showMenuOptionsSong.
				Utils.showMenuOptionsSong(mActivity, v, mSong, false);
			}
		});
	}

	/**
	 * The song id stored in tv_lyrics_song_id acts as a cache key: a request is made only when it
	 * differs from the given song's id, otherwise the panel reopens with the text already shown.
	 */
	public static void showLyrics(Song song) {
        AdView mAdView = (AdView) mActivity.findViewById(R.id.lyrics_admob_banner_1);
        AdRequest adRequest = Utils.newAdRequest();
		// A banner request is loaded on every call, cached or not.
		mAdView.loadAd(adRequest);

		final TextView mLyrics = (TextView)mActivity.findViewById(R.id.tv_lyrics);
		final TextView mLyricsArtist = (TextView)mActivity.findViewById(R.id.tv_lyrics_artist);
		final TextView mLyricsSong = (TextView)mActivity.findViewById(R.id.tv_lyrics_song);
		final TextView mLyricsSongId = (TextView)mActivity.findViewById(R.id.tv_lyrics_song_id);

		// The id is stored before the request is sent, so a second call for the same song while
		// the first is loading takes the reopen branch.
		if(!mLyricsSongId.getText().equals(song.getId())) {
			mProgressDialog.show();
			
			mLyricsArtist.setText(song.getArtist());
			mLyricsSong.setText("\"" + song.getSong() + "\"");
			mLyricsSongId.setText(song.getId());
			
			String urlRequest = Config.SONG_DETAIL_URL + song.getId();	

			RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
			// The null body cast picks the JsonObjectRequest constructor for a GET without a body.
			JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,urlRequest,(String) null,new Response.Listener<JSONObject>() {	
				public void onResponse(JSONObject response) {		
					String lyricsContent = "";
									
					try {
						// Expects a "songs" array and reads "lyrics" from its first element; each
						// carriage return becomes a newline, so "a\rb" shows as "a\nb". Any parse
						// failure leaves the text empty.
						JSONObject songDetail = (JSONObject) response.getJSONArray("songs").get(0);
						lyricsContent = songDetail.getString("lyrics").replace("\r","\n");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// A JSON null comes back from getString as the text "null"; both that and an
					// empty string show the no-lyrics message.
					if(lyricsContent.equals("null") || lyricsContent.length() == 0) {
						lyricsContent = mActivity.getString(R.string.no_lyric);
					}
					
					mLyrics.setText(lyricsContent);
					
					// The panel is opened only after a response, so the loading dialog covers the
					// whole request.
					mPanelLyrics.setVisibility(View.VISIBLE);
					mPanelLyrics.startAnimation(animShow);
					mProgressDialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the message is set and the dialog dismissed, but the
					// panel is not opened; the song id is cleared so asking again retries.
					mLyrics.setText(mActivity.getString(R.string.no_lyric));
					mLyricsSongId.setText("");
					mProgressDialog.dismiss();
				}
			});
			// Uses the shared Volley queue from ImageCacheManager.
			rq.add(jsonReq);
		} else {
			mPanelLyrics.setVisibility(View.VISIBLE);
			mPanelLyrics.startAnimation(animShow);
		}
	}

	// set the data information in the player
	public static void setSmallPlayer(ArrayList<Song> mArrayList, int position) {
		showSmallPlayer();
		Config.mCurrentData = mArrayList;
		setSmallPlayer(position);
	}
	
	/**
	 * Records the position, refreshes both players and cancels any pending load/play runnables, so
	 * rapid taps only start the last choice.
	 */
	public static void setSmallPlayer(int position) {
		isSelectSong = true;
		
		Config.mCurrentPosition = position;
		
		setupUISmallPlayer(); 
		mHandler.removeCallbacks(iniLoadSong);
		mHandler.removeCallbacks(iniPlaySong);

		// If the chosen id equals Config.mCurrentId, nothing is scheduled and isSelectSong is
		// cleared at once. Otherwise, with an ad due, the dialog shows at 1250 ms and play at 2500
		// ms; without one, only the play at 2500 ms is posted.
		if(!Config.mCurrentId.equals(Config.mCurrentData.get(position).getId())){
			mPauseSong.setVisibility(View.GONE);
			mLoadingSong.setVisibility(View.VISIBLE);
			mBigPlayerLoading.setVisibility(View.VISIBLE);
			
			if(Config.ShowInterstitial)
				mHandler.postDelayed(iniLoadSong, 1250);
			mHandler.postDelayed(iniPlaySong, 2500);
		} else
			isSelectSong=false;
	}
	
	// manage the visibility of the search field
	public static void hideSearchField() {
		// Clearing the text also resets the query read by the search menu item.
		mSearchField.setText("");
		mSearchField.setVisibility(View.GONE);
		
		// Keyboard calls sit in try blocks; any failure is printed and the field change still
		// stands.
		try {
		    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showSearchField() {
		mSearchField.setVisibility(View.VISIBLE);
		mSearchField.requestFocus();
		
		try {
		    InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.showSoftInput(mSearchField, InputMethodManager.SHOW_IMPLICIT);
		} catch(Exception e) {
			e.printStackTrace();
		}
	} 

	public static void hideSmallPlayer() {
		// Height 0 hides the collapsed bar entirely.
		mSlidingLayout.setPanelHeight(0);
	}

	public static void showSmallPlayer() {
		// Animates only when the bar is hidden, to min_small_player_height over 250 ms; calls
		// while it is already visible do nothing.
		if(mSlidingLayout.getPanelHeight() <= 0) {
			int slideablePanelHeight = (int) mActivity.getResources().getDimension(R.dimen.min_small_player_height); //min_height of the little player
			int animationDuration = 250;
			SlidingUpPanelResizeAnimation animation = new SlidingUpPanelResizeAnimation(mSlidingLayout, slideablePanelHeight, animationDuration);
			mSlidingLayout.startAnimation(animation);
		}
	}
	
	public static void showBigPlayer() {
		mSlidingLayout.setPanelState(PanelState.EXPANDED);
	}
	
	// Fill the small and big player with the current song
	private static void setupUISmallPlayer() {		 
		// Does nothing on an empty list; otherwise Config.mCurrentPosition must be a valid index.
		if(Config.mCurrentData.size() > 0) {
			mSong = Config.mCurrentData.get(Config.mCurrentPosition);
			
			mSongName.setText(mSong.getSong());
			mArtistName.setText(mSong.getArtist());
			
			mPlayerImage.setDefaultImageResId(R.drawable.ic_default_img_1);
			mPlayerImage.setImageUrl(mSong.getImage(), ImageCacheManager.getInstance().getImageLoader());
			
			// Labels and progress are reset to zero until the first update broadcast for the new
			// song arrives.
			mPlayerDuration.setText("00:00" + " - " + "00:00");
			
			mBigPlayerImage.setDefaultImageResId(R.drawable.ic_default_img);
			mBigPlayerImage.setImageUrl(mSong.getImage(), ImageCacheManager.getInstance().getImageLoader());
			
			mBigPlayerTitle.setText(Config.mCurrentTitle);
			mBigPlayerSong.setText(mSong.getSong());
			mBigPlayerArtist.setText(mSong.getArtist());
			
			mBigPlayerProgress.setProgress(0);
			try {
				// A non-numeric duration leaves the previous max and only prints the exception;
				// the update receiver later sets max from the service anyway.
				mBigPlayerProgress.setMax(Integer.parseInt(mSong.getDuration()));
			} catch(Exception e) {
				e.printStackTrace();
			}
			mBigPlayerProgress.setSecondaryProgress(0);
			
			mBigPlayerCurrentTime.setText("00:00");
			mBigPlayerTotalTime.setText("00:00");
			
			// blurred song image as big player background
			Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity,mSong.getImage());
			if(cache_bitmap != null) {
				mBackgroundPlayer.setVisibility(View.VISIBLE);
				mBackgroundPlayer.setImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap, 15.0f));
			}
			else
				mBackgroundPlayer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A new intent carrying the index and whole list replaces Config.serviceIntent each time, and
	 * startService delivers it to PlayerService.
	 */
	public static void startPlaying() {
		// activate the player service
		Config.serviceIntent = null;
		Config.serviceIntent = new Intent(mActivity.getApplicationContext(), PlayerService.class);
		Config.serviceIntent.putExtra("player_current_index",Config.mCurrentPosition);
		Config.serviceIntent.putExtra("player_list", Config.mCurrentData);
		mActivity.startService(Config.serviceIntent);
		
		// Clearing the flag lets the update receiver hide the loading indicators once playback is
		// underway.
		isSelectSong=false;
	}
	
	/**
	 * Shows the pause icons only when an intent is given and the service reports playing; a null
	 * intent always gives the play icons.
	 */
	private static void toggleImagePlayPause(Intent intent) {
		// power icons
		if(intent != null && PlayerService.isPlaying) {
			mPauseSong.setImageResource(R.drawable.ic_player_pause);
			mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
		} else {
			mPauseSong.setImageResource(R.drawable.ic_player_play);
			mBigPlayerPause.setImageResource(R.drawable.ic_big_player_play);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets onResume read its extras, such as the request to open the
		// full player.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		// Icons are synced with the service before the receivers start delivering updates.
		toggleImagePlayPause(getIntent());
		// Create receiver
		super.onResume();
		registerReceiver(broadcastUpdateReceiver, new IntentFilter(PlayerService.BROADCAST_ACTION_UPDATE));
		registerReceiver(broadcastFinishReceiver, new IntentFilter(PlayerService.BROADCAST_ACTION_FINISH));
		registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Guards the unregister calls in onPause for the update and finish receivers.
		mBroadcastIsRegistered= true;

		Intent intent = getIntent();
		// Launches carrying Config.SHOWBIGPLAYER set to true refill the players and expand the
		// panel.
		boolean showPlayer = intent != null && intent.getBooleanExtra(Config.SHOWBIGPLAYER, false);
		
	    if(showPlayer) {
	    	setupUISmallPlayer();
	    	showBigPlayer();
	    }
	}
	
	@Override
	protected void onPause() {
		if(mBroadcastIsRegistered) {
			unregisterReceiver(broadcastUpdateReceiver);
			unregisterReceiver(broadcastFinishReceiver);
			mBroadcastIsRegistered = false;
		}
		// Matches the registration made in every onResume.
		unregisterReceiver(mNetworkReceiver);
		super.onPause();
	}
	
	// Menu search field
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		// Kept so changeSearchIcon can change the first item later; it is null until this runs.
		menuToolbar = menu;
		return true;
	}
	
	/**
	 * Replaces the icon of the first toolbar item; calls made before the menu exists are ignored.
	 */
	public static void changeSearchIcon(int icon) {
		if(menuToolbar != null)
			menuToolbar.getItem(0).setIcon(mActivity.getResources().getDrawable(icon));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		// On the main layout, any item other than search (the home button) opens the drawer and
		// returns true.
		if(Config.isMainLayout && id!=R.id.item_search) {
			mFragmentDrawer.openDrawer();
		} else {
			// Offline, any other item closes the app.
			if(!Utils.isConnectedToInternet(mActivity)) {
				Utils.CloseApp(mActivity);
			} else {
				switch(id) {
					case R.id.item_search:
						String query  = mSearchField.getText().toString();

						Fragment fragment;
					
						// Visible with text searches that text; hidden field opens an empty
						// search; visible but empty shows a toast and changes nothing. Example:
						// hidden field with "" opens FragmentSearch with "".
						if(!query.equals("") && mSearchField.getVisibility() == View.VISIBLE) {
							fragment = FragmentSearch.newInstance(query);
						} else {
							fragment = FragmentSearch.newInstance("");
						}
					
						if(query.equals("") && mSearchField.getVisibility() == View.VISIBLE) {
							Toast.makeText(mActivity, "Ingresa un Artista o una Cancion para buscar.", Toast.LENGTH_SHORT).show();
						} else {
							FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
							transaction.replace(R.id.main_layout, fragment);
							transaction.commit();
						}
						break;
					default:
						// Items other than search act as the back button.
						onBackPressed();
						break;
				}

				return super.onOptionsItemSelected(item);
			}
		}

		return true;
	}
	 
	// Drawer
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		mSearchField.setVisibility(View.GONE);
		
		Fragment fragment = null;
		// Positions 0 to 5 map to screens; 6 closes the app and leaves fragment null, so no
		// transaction follows; other values do nothing.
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
	        if(Utils.isConnectedToInternet(mActivity)) {
				// An expanded or anchored player is collapsed so the chosen screen is visible.
				if(mSlidingLayout != null && (mSlidingLayout.getPanelState() == PanelState.EXPANDED || mSlidingLayout.getPanelState() == PanelState.ANCHORED))
		        	mSlidingLayout.setPanelState(PanelState.COLLAPSED);
				
		        fragmentManager.beginTransaction()
							.replace(R.id.main_layout, fragment)
							.commit();
	        } else {
	        	// Offline, the no-internet screen replaces content whatever was chosen.
	        	fragment = new FragmentNoInternet();
	        	fragmentManager.beginTransaction()
							.replace(R.id.main_layout, fragment)
							.commit();
	        }
	        
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		// Offline, back closes the app. Otherwise it closes the first open layer in this order:
		// drawer, player playlist, my-playlist, lyrics, expanded player; only then does it
		// navigate.
		if(!Utils.isConnectedToInternet(mActivity)) {
			Utils.CloseApp(mActivity);
		} else {
			if(mFragmentDrawer.isDrawerOpen()) {
				mFragmentDrawer.closeDrawer();
			} else if(mPanelPlayerPlaylist != null && mPanelPlayerPlaylist.getVisibility() == View.VISIBLE) {
				mPlayerPlaylistClose.performClick();
			} else if(mPanelMyPlaylist != null && mPanelMyPlaylist.getVisibility() == View.VISIBLE) {
				mMyPlaylistClose.performClick();
			} else if(mPanelLyrics != null && mPanelLyrics.getVisibility() == View.VISIBLE) {
				mLyricsClose.performClick();
			} else if(mSlidingLayout != null && (mSlidingLayout.getPanelState() == PanelState.EXPANDED || mSlidingLayout.getPanelState() == PanelState.ANCHORED)) {
				mSlidingLayout.setPanelState(PanelState.COLLAPSED);
				// Collapsing the player over the home screen marks it as the main layout again.
				if(Config.CURRENT_FRAGMENT.equals("home"))
					Config.isMainLayout = true;
			} else if(!Config.isMainLayout) {
				super.onBackPressed();
			} else {
				// On the main layout, back from another screen goes home, and back from home
				// closes the app.
				if(!Config.CURRENT_FRAGMENT.equals("home")) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.replace(R.id.main_layout, new FragmentHome())
							.commit(); 
				} else {
					Utils.CloseApp(mActivity);
				}
			}
		}
	}
	
	/**
	 * Hides the bar, then finishes the stored activity instance.
	 */
	public static void CloseActivity() {
		hideSmallPlayer();
		mActivity.finish();
	}
	
	private BroadcastReceiver broadcastUpdateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Updates only while the service reports playing. currentDuration goes through
			// Utils.toSeconds before display and progress; totalDuration and buffering are used as
			// sent.
			if(intent!=null && PlayerService.isPlaying) {

				int currentDuration = intent.getIntExtra(Config.CURRENT_DURATION, 0);
				int totalDuration = intent.getIntExtra(Config.CURRENT_TOTAL_DURATION, 0);
				int currentBuffering = intent.getIntExtra(Config.CURRENT_BUFFERING, 0);	
				
				// Loading ends at the first update past 1000 with the indicator still shown and no
				// selection pending; the pause icons then appear.
				if(currentDuration > 1000 && mLoadingSong.getVisibility() == View.VISIBLE && !isSelectSong) {
					mLoadingSong.setVisibility(View.GONE);
					mBigPlayerLoading.setVisibility(View.GONE);
					
					mPauseSong.setImageResource(R.drawable.ic_player_pause);
					mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
					mPauseSong.setVisibility(View.VISIBLE);
				} 
				
				mPlayerDuration.setText(Utils.getTotalDuration(Utils.toSeconds(currentDuration)) + " - " + Utils.getTotalDuration(totalDuration));
				
				mBigPlayerProgress.setMax(totalDuration);
				mBigPlayerProgress.setProgress(Utils.toSeconds(currentDuration));
				mBigPlayerProgress.setSecondaryProgress(currentBuffering);
				
				mBigPlayerCurrentTime.setText(Utils.getTotalDuration(Utils.toSeconds(currentDuration)));
				mBigPlayerTotalTime.setText(Utils.getTotalDuration(totalDuration));
			}
		}
	};
	
	private BroadcastReceiver broadcastFinishReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// At a track end the lyrics overlay is closed and loading shown, then both players
			// refill from the current Config position.
			if(intent!=null) {
				if(mPanelLyrics.getVisibility()==View.VISIBLE)
					mLyricsClose.performClick();
				mLoadingSong.setVisibility(View.VISIBLE);
				mBigPlayerLoading.setVisibility(View.VISIBLE);
				
				setupUISmallPlayer();
			}
		}
	};
	
	/**
	 * Notification refresh: refills both players from the current list and position.
	 */
	private BroadcastReceiver broadcastRefreshReproReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			setupUISmallPlayer();
		}
	};
	
	/**
	 * Syncs the play/pause icons with the service state.
	 */
	private BroadcastReceiver broadcastRefreshPlayPauseReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			toggleImagePlayPause(intent);
		}
	};
	
	private NetworkStateReceiver mNetworkReceiver;
	
	// Check connection state
	public void onEventMainThread(NetworkStateChanged event) {
		if(!event.isInternetConnected()) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
						   .replace(R.id.main_layout, new FragmentNoInternet())
						   .commit();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registered between onStart and onStop, so network events reach only a visible activity.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	public void onDestroy() {
		// Unregisters the two receivers that onCreate registered, then removes the playback
		// notification and clears the widget.
		unregisterReceiver(broadcastRefreshReproReceiver);
		unregisterReceiver(broadcastRefreshPlayPauseReceiver);

		// Remove list notification
		NotificationHandler.delete();
		WDGMusicWidget.clear(mActivity.getApplicationContext());
		
		super.onDestroy();
	}
}
