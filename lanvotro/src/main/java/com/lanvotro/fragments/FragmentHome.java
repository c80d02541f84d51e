/*
 * Builds the home screen's four sections: recommended playlists, genres, artists and top songs.
 * Each section is loaded with a Volley Gson request only when its static list is empty; otherwise
 * the cached list is bound again at once. Each get method queues a request, and its success
 * listener stores the result and calls the matching static set method, which does the binding on
 * the UI thread. Scrolling hides or shows the action bar and briefly hides the small player. The
 * scroll offset is saved on pause and restored the next time the view is built.
 */
package com.lanvotro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterArtistItem;
import com.lanvotro.adapters.AdapterCategoryItem;
import com.lanvotro.adapters.AdapterPlaylistItem;
import com.lanvotro.callbacks.ScrollViewListener;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.ObservableScrollView;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Artist;
import com.lanvotro.pojo.DataArtists;
import com.lanvotro.pojo.DataGenres;
import com.lanvotro.pojo.DataPlaylist;
import com.lanvotro.pojo.DataSongs;
import com.lanvotro.pojo.Genre;
import com.lanvotro.pojo.Playlist;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentHome extends Fragment implements ScrollViewListener {

	/**
	 * These view references are assigned in onActivityCreated. The static set methods use them, so
	 * those methods may only run after that point.
	 */
	private static RecyclerView mGenreList;
	private static RecyclerView mArtistList;
	private static RecyclerView mPlaylistRecommendedList;

	/**
	 * These cached results are shared by every instance. An empty list is what triggers a fetch in
	 * onActivityCreated, and each successful response replaces the whole list.
	 */
	private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<HashMap<String, Artist>>();
	private static ArrayList<HashMap<String, Genre>> mGenreData = new ArrayList<HashMap<String, Genre>>();
	private static ArrayList<HashMap<String, Playlist>> mPlaylistData = new ArrayList<HashMap<String, Playlist>>();
	private static ArrayList<Song> mSongData = new ArrayList<Song>();
	private static FragmentActivity mActivity;
	private static AdapterArtistItem mAdapterArtist;
	private static AdapterCategoryItem mAdapterGenre;
	private static AdapterPlaylistItem mAdapterPlaylist;

	private static ObservableScrollView mHomeScrollView;
	private ActionBar mActionBar;
	private float mActionBarHeight;

	/**
	 * Saved scroll state as {x, y}. onPause stores the current y, onDestroy resets it to {-1, 0},
	 * and onActivityCreated passes both values back to restore the offset.
	 */
	private static int[] scrollPosition = {-1, 0};

	/**
	 * Count passed to getResults when top songs arrive, and the number of rows setSongListAdapter
	 * tries to build.
	 */
	private static int TOTAL_SONGS = 10;

	/**
	 * Works with showSmallPlayer to debounce scroll events: each event cancels the pending show
	 * and posts a new one.
	 */
	private static final Handler mHandler = new Handler();

	//showing small bar player
	private static Runnable showSmallPlayer = new Runnable() {
		@Override
		public void run() {
			ActivityMain.showSmallPlayer();
		}
	};

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is created and mActivity
		// keeps its earlier value.
		if (container == null) {
			return null;
		}

		// Stored statically because the static set methods and the network listeners use it after
		// this method returns.
		mActivity = getActivity();

		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The flag is cleared in onPause and set again in onResume.
		Config.CURRENT_FRAGMENT = Config.HOME;
		Config.isMainLayout = true;

		Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.explorer);
		mHomeScrollView = (ObservableScrollView)mActivity.findViewById(R.id.homeScrollView);
		mHomeScrollView.setScrollViewListener(this);

		mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		mActionBarHeight = Utils.GetActionBarHeight(mActivity);

		// Restores the offset saved by onPause; after onDestroy the saved value is {-1, 0}, which
		// is the top.
		if (scrollPosition != null)
			mHomeScrollView.onOverScrolled(scrollPosition[0], scrollPosition[1], true, true);


		//initialize list playlist recommended
		mPlaylistRecommendedList = (RecyclerView)mActivity.findViewById(R.id.rv_playlist_list);
		mPlaylistRecommendedList.setHasFixedSize(true);
		mPlaylistRecommendedList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		// A fetch happens only when nothing is cached; otherwise the cached list is rebound to the
		// newly inflated view. The genre, artist and song sections below follow the same rule.
		if (mPlaylistData.size() == 0) {
			getPlaylistRecommendedHome();
		}
		else {
			setPlaylistRecommendedAdapter();
		}


		//initialize list categories
		mGenreList = (RecyclerView)mActivity.findViewById(R.id.rv_genre_list);
		mGenreList.setHasFixedSize(true);
		mGenreList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		if (mGenreData.size() == 0) {
			getGenreList();
		}
		else {
			setGenresListAdapter();
		}


		//initialize list artists
		mArtistList = (RecyclerView)mActivity.findViewById(R.id.rv_artist_list);
		mArtistList.setHasFixedSize(true);
		mArtistList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
		if (mArtistData.size() == 0) {
			getArtistList();
		}
		else {
			setArtistListAdapter();
		}


		//initialize list songs
		if (mSongData.size() == 0) {
			getSongList();
		}
		else {
			setSongListAdapter();
		}


		// Replaces the main layout with the full top-songs list and adds it to the back stack, so
		// Back returns here.
		TextView mMoreTopSongs = (TextView)mActivity.findViewById(R.id.tv_more_songs);
		mMoreTopSongs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentSongTopList fragmentTop = new FragmentSongTopList();
				FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout, fragmentTop);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});


		//check for ads
		if (Utils.isConnectedToInternet(mActivity)) {
			//advertise banner top
			AdView mAdView = (AdView)mActivity.findViewById(R.id.home_admob_banner_1);
			// Ads are requested only when a connection is present; offline, both the banner and
			// the interstitial calls are skipped.
			AdRequest adRequest = Utils.newAdRequest();
			mAdView.loadAd(adRequest);


			//advertise interstitial
			Utils.getExpireInterstitialAd(mActivity);

		}
	}

	/**
	 * Uses the shared queue from ImageCacheManager. On success the whole artist list is replaced
	 * and rebound; on failure only a short toast appears and the cached list is kept.
	 */
	public void getArtistList() {
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		GsonRequest<DataArtists> myReq = new GsonRequest<DataArtists>(
				Config.ARTISTS_URL,
				DataArtists.class,
				new Response.Listener<DataArtists>() {

					@Override
					public void onResponse(DataArtists response) {
						mArtistData = response.getData();
						setArtistListAdapter();
					}
				},
				//handle error response here
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, "Artist: "+mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
					}
				});
		rq.add(myReq);
	}

	/**
	 * Static, so it can be called without an instance. It needs mActivity and mArtistList from
	 * onActivityCreated and builds a new adapter on every call.
	 */
	public static void setArtistListAdapter() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapterArtist = new AdapterArtistItem(mActivity, mArtistData);
				mArtistList.setAdapter(mAdapterArtist);
			}
		});
	}


	public void getGenreList() {
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		GsonRequest<DataGenres> myReq = new GsonRequest<DataGenres>(
				Config.GENRES_URL, //URL
				DataGenres.class, //Parse Class
				new Response.Listener<DataGenres>() {

					@Override
					public void onResponse(DataGenres response) {
						mGenreData = response.getData();
						setGenresListAdapter();
					}
				},
				//handle error response here
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, "Genre: "+mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
					}
				});
		rq.add(myReq);
	}

	public static void setGenresListAdapter() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Genres use the same item layout as the recommended playlists.
				mAdapterGenre = new AdapterCategoryItem(mActivity, mGenreData, R.layout.custom_home_item);
				mGenreList.setAdapter(mAdapterGenre);
			}
		});
	}

	/**
	 * Unlike the other sections, a failure here is only logged and shows no toast.
	 */
	public void getPlaylistRecommendedHome() {
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		GsonRequest<DataPlaylist> myReq = new GsonRequest<DataPlaylist>(
				Config.PLAYLIST_URL,
				DataPlaylist.class,
				new Response.Listener<DataPlaylist>() {

					@Override
					public void onResponse(DataPlaylist response) {
						mPlaylistData = response.getData();
						Log.d("LOG", "size: "+mPlaylistData.size());
						setPlaylistRecommendedAdapter();
					}
				},
				//handle error response here
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("LOG", "error top song list: "+error);
					}
				});
		rq.add(myReq);
	}

	public static void setPlaylistRecommendedAdapter() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapterPlaylist = new AdapterPlaylistItem(mActivity, mPlaylistData, R.layout.custom_home_item);
				mPlaylistRecommendedList.setAdapter(mAdapterPlaylist);

				// An empty result hides the section title and container, and a non-empty one shows
				// them, so a later fetch that returns data makes the section reappear.
				if (mPlaylistData.size() == 0) {
					mActivity.findViewById(R.id.tv_home_title_1).setVisibility(View.GONE);
					mActivity.findViewById(R.id.ly_home_playlist).setVisibility(View.GONE);
				}
				else {
					mActivity.findViewById(R.id.tv_home_title_1).setVisibility(View.VISIBLE);
					mActivity.findViewById(R.id.ly_home_playlist).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		Utils.gaSendView(mActivity, Config.HOME.toUpperCase());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {
		Config.isMainLayout = false;
		// Only y is kept, with x stored as -1; onActivityCreated replays this when the view is
		// built again.
		scrollPosition = new int[]{-1, mHomeScrollView.getScrollY()};
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Reset so that a fragment created after destruction starts at the top.
		scrollPosition = new int[]{-1, 0};
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.isMainLayout = true;
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView,
			int x, int y, int oldx, int oldy) {

		float scrollY = mActivity.findViewById(R.id.homeScrollView).getScrollY();

		// Two thresholds apply, with scrollY read from the view rather than taken from y. The bar
		// hides once scrolled past its height and shows again only at 25 or less. Between the two
		// it keeps its state: with a 56 px bar, it hides at 60, stays hidden at 40 and shows at
		// 20.
		if (scrollY >= mActionBarHeight) {
			if (mActionBar.isShowing()) mActionBar.hide();
		}
		else if (scrollY <= 25) {
			if (!mActionBar.isShowing()) mActionBar.show();
		}

		// Applies only while the player service intent is set. Each event with x above -1 and y
		// above 0 hides the small player and restarts a 500 ms timer, so the player reappears 500
		// ms after the last such event.
		if (Config.serviceIntent != null) {
			if (x > -1 && y > 0){
				ActivityMain.hideSmallPlayer();
				mHandler.removeCallbacks(showSmallPlayer);
				mHandler.postDelayed(showSmallPlayer, 500);
			}
		}
	}

	@Override
	public void onScrollEnded(ObservableScrollView scrollView, int x,
			int y, int oldx, int oldy) {

	}

	/**
	 * Keeps TOTAL_SONGS results through getResults before binding. An error shows a toast and
	 * leaves the cached list unchanged.
	 */
	public void getSongList() {
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		String urlPath = Config.TOP_URL;

		GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(
				urlPath,
				DataSongs.class,
				new Response.Listener<DataSongs>() {

					@Override
					public void onResponse(DataSongs response) {
						mSongData = response.getResults(TOTAL_SONGS, true);
						setSongListAdapter();
					}
				},
				//handle error response here
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, "Top Song: "+mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
					}
				});
		rq.add(myReq);
	}

	public static void setSongListAdapter() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					LinearLayout mSongList = (LinearLayout)mActivity.findViewById(R.id.ly_song_list);

					// Each row is inserted at index 0, so the order is reversed: with 10 songs,
					// song 9 is on top and song 0 at the bottom. If mSongData holds fewer than
					// TOTAL_SONGS items, get throws, the catch prints the trace, and the rows
					// already added stay.
					for(int i=0; i < TOTAL_SONGS; i++) {
						// Captured so that a click passes the index into mSongData, not the
						// reversed display position.
						final int position = i;
						final Song song = mSongData.get(position);

						LayoutInflater ly = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View customView = ly.inflate(R.layout.custom_home_song_item, null);

						final TextView songTitle = (TextView)customView.findViewById(R.id.tv_top_title);
						songTitle.setText(song.getSong().toUpperCase());

						final TextView songSubTitle = (TextView)customView.findViewById(R.id.tv_top_subtitle);
						songSubTitle.setText(song.getArtist().toUpperCase());

						final NetworkImageView artistImage = (NetworkImageView)customView.findViewById(R.id.iv_top_image);
						artistImage.setDefaultImageResId(R.drawable.img_default);
						artistImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());

						ImageView menuSong = (ImageView)customView.findViewById(R.id.iv_home_menu_song);
						menuSong.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Utils.showMenuOptionsSong(mActivity, v, song);
							}
						});

						mSongList.addView(customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

						customView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Sets the title shown with the player, then hands the whole list
								// and this index to the small player.
								Config.mCurrentTitle = mActivity.getResources().getString(R.string.home_title_4);
								ActivityMain.setSmallPlayer(mSongData, position);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
