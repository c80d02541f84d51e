/*
 * Builds the home screen from four sections (recommended playlists, genres, artists and top
 * songs), each filled from a JSON endpoint through Volley's request queue, plus a banner ad.
 * onActivityCreated looks up the views, and for each section it either starts a fetch when that
 * section's static list is empty or rebinds the cached list. Each success callback stores the
 * response in the static list and calls the matching static binder, which posts the binding to the
 * UI thread. Because the lists, views and activity are static, data outlives a recreated fragment,
 * but the binders work only after onActivityCreated has looked up the views.
 */
package com.selbera.fragments;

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
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.adapters.AdapterArtistItem;
import com.selbera.adapters.AdapterCategoryItem;
import com.selbera.adapters.AdapterPlaylistItem;
import com.selbera.callbacks.ScrollViewListener;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.ObservableScrollView;
import com.selbera.extras.Utils;
import com.selbera.pojo.Artist;
import com.selbera.pojo.DataArtists;
import com.selbera.pojo.DataGenres;
import com.selbera.pojo.DataPlaylist;
import com.selbera.pojo.DataSongs;
import com.selbera.pojo.Genre;
import com.selbera.pojo.Playlist;
import com.selbera.pojo.Song;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself with the scroll view in onActivityCreated, so onScrollChanged receives each
 * scroll step of the home screen.
 */
public class FragmentHome extends Fragment implements ScrollViewListener {

	/**
	 * Set in onCreateView and read by every static binder and callback, so none of them can run
	 * before a view has been created.
	 */
	private static FragmentActivity mActivity;

	private static AdapterArtistItem mAdapterArtist;
	private static AdapterCategoryItem mAdapterGenre;
	private static AdapterPlaylistItem mAdapterPlaylist;

	private static RecyclerView mArtistList;
	private static RecyclerView mGenreList;
	private static RecyclerView mPlaylistRecommendedList;
	private static ObservableScrollView mHomeScrollView;

	private ActionBar mActionBar;
	private float mActionBarHeight;

	/**
	 * Static caches of the last successful fetch. A size of zero is what triggers a new request in
	 * onActivityCreated, so an empty server answer is fetched again on each recreation, while a
	 * non-empty one is reused.
	 */
	private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<>();
	private static ArrayList<HashMap<String, Genre>> mGenreData = new ArrayList<>();
	private static ArrayList<HashMap<String, Playlist>> mPlaylistData = new ArrayList<>();
	private static ArrayList<Song> mSongData = new ArrayList<>();
	/**
	 * Saved scroll offset as {x, y}. Every assignment stores x as -1. onPause records the current
	 * y and onDestroy resets the pair to {-1, 0}.
	 */
	private static int[] scrollPosition = new int[] { -1, 0 };
	/**
	 * Number of top songs taken from the response, and the exact number of rows setSongListAdapter
	 * tries to build.
	 */
	private static int TOTAL_SONGS = 10;

	/**
	 * Schedules the delayed showSmallPlayer runnable; being static, it is shared by all instances.
	 */
	private static final Handler mHandler = new Handler();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mActivity is set only on the non-null path, and the rest of the lifecycle dereferences
		// it.
		if (container == null) {
			return null;
		} else {
			mActivity = this.getActivity();
			return inflater.inflate(R.layout.fragment_home, container,
					false);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// isMainLayout is set true here and in onResume and cleared in onPause, so it tracks
		// whether this screen is in front.
		Config.CURRENT_FRAGMENT = "home";
		Config.isMainLayout = true;
		Utils.SetActionBarWhiteStyleAndTitle(mActivity,
				R.string.explorer);

		mHomeScrollView = (ObservableScrollView) mActivity
				.findViewById(R.id.homeScrollView);
		mHomeScrollView.setScrollViewListener(this);
		mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		mActionBarHeight = Utils.GetActionBarHeight(mActivity);
		
		// Restores the vertical offset saved by onPause. On first load or after onDestroy the pair
		// is {-1, 0}, so the view starts at the top.
		if (scrollPosition != null)
			mHomeScrollView.onOverScrolled(scrollPosition[0],
					scrollPosition[1], true, true);

		// Playlist
		mPlaylistRecommendedList = (RecyclerView) mActivity
				.findViewById(R.id.rv_playlist_list);
		mPlaylistRecommendedList.setHasFixedSize(true);
		mPlaylistRecommendedList
				.setLayoutManager(new LinearLayoutManager(mActivity,
						LinearLayoutManager.HORIZONTAL, false));
		// Fetches only when nothing is cached; otherwise it rebinds the list kept from an earlier
		// instance, with no network round trip.
		if (mPlaylistData.size() == 0)
			getPlaylistRecommendedHome();
		else
			setPlaylistRecommendedAdapter();
		
		// Category
		mGenreList = (RecyclerView) mActivity
				.findViewById(R.id.rv_genre_list);
		mGenreList.setHasFixedSize(true);
		mGenreList.setLayoutManager(new LinearLayoutManager(mActivity,
				LinearLayoutManager.HORIZONTAL, false));
		if(mGenreData.size() == 0) 
			getGenreList();
		else
			setGenresListAdapter();
		
		// Artist
		mArtistList = (RecyclerView) mActivity
				.findViewById(R.id.rv_artist_list);
		mArtistList.setHasFixedSize(true);
		mArtistList.setLayoutManager(new LinearLayoutManager(mActivity,
				LinearLayoutManager.HORIZONTAL, false));
		
		if(mArtistData.size() == 0) 
			getArtistList();
		else
			setArtistListAdapter();

		// Top Songs
		if (mSongData.size() == 0)
			getSongList();
		else
			setSongListAdapter();

		TextView mMoreTopSongs = (TextView) mActivity
				.findViewById(R.id.tv_more_songs);
		// Replaces this fragment in R.id.main_layout with the full top-song list. addToBackStack
		// lets Back return here, which rebuilds the view and replays the saved scroll offset.
		mMoreTopSongs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentSongTopList fragmentTop = new FragmentSongTopList();
				FragmentTransaction transaction = mActivity
						.getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.main_layout, fragmentTop);
				transaction.addToBackStack(null);
				transaction.commit();
				
			}
			
		});
		
		// The banner and the interstitial are requested only when a connection is present.
		if (Utils.isConnectedToInternet(mActivity)) {
			
			final AdView mAdView = (AdView) mActivity
					.findViewById(R.id.home_admob_banner_1);
			final AdRequest adRequest = Utils.newAdRequest();
			mAdView.loadAd(adRequest);
			
			Utils.getExpireInterstitialAd(mActivity);
			
		}

	}

	/**
	 * On success the static list is replaced and bound; on
	 * failure the old list stays and a toast is shown.
	 */
	public void getArtistList() {
		// get Artist list from Server
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		GsonRequest<DataArtists> myReq = new GsonRequest<>(Config.ARTISTS_URL,
				DataArtists.class, new Response.Listener<DataArtists>() {

					@Override
					public void onResponse(DataArtists response) {
						// The response list replaces the cached one, and setArtistListAdapter
						// builds a new adapter over it.
						mArtistData = response.getData();
						setArtistListAdapter();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity,
								"Artist: " + mActivity.getString(R.string.error_list),
								Toast.LENGTH_SHORT).show();
					}
				});
		rq.add(myReq);

	}

	/**
	 * Static, so it can bind cached data without a request. It posts to the UI thread and builds a
	 * fresh adapter over the current mArtistData. It needs mArtistList to have been looked up in
	 * onActivityCreated.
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

	/**
	 * Follows the same flow as getArtistList: success replaces mGenreData and rebinds, while
	 * failure keeps the old list and shows a toast prefixed with "Genre: ".
	 */
	public void getGenreList() {
		// get Genre list from Server
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		GsonRequest<DataGenres> myReq = new GsonRequest<>(Config.GENRES_URL,
				DataGenres.class, new Response.Listener<DataGenres>() {

					@Override
					public void onResponse(DataGenres response) {
						mGenreData = response.getData();
						setGenresListAdapter();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity,
								"Genre: " + mActivity.getString(R.string.error_list),
								Toast.LENGTH_SHORT).show();
					}
				});
		rq.add(myReq);

	}

	public static void setGenresListAdapter() {
		
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mAdapterGenre = new AdapterCategoryItem(mActivity, mGenreData, R.layout.custom_home_item);
				mGenreList.setAdapter(mAdapterGenre);
				
			}

		});

	}

	/**
	 * Unlike the other fetches, a failure here is only logged, with no toast, and the playlist
	 * section keeps whatever visibility it had.
	 */
	public void getPlaylistRecommendedHome() {
		// get recommended Playlist list from Server
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		GsonRequest<DataPlaylist> myReq = new GsonRequest<>(Config.PLAYLIST_URL,
				DataPlaylist.class, new Response.Listener<DataPlaylist>() {

					@Override
					public void onResponse(DataPlaylist response) {
						
						mPlaylistData = response.getData();
						Log.d("LOG", "size: " + mPlaylistData.size());
						setPlaylistRecommendedAdapter();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("LOG", "error top song list: " + error);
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
				
				// The title and the playlist container are hidden together, so an empty response
				// removes the whole section rather than leaving an empty strip. A later non-empty
				// bind shows both again.
				if (mPlaylistData.size() == 0) {
					mActivity.findViewById(R.id.tv_home_title_1)
							.setVisibility(View.GONE);
					mActivity
							.findViewById(R.id.ly_home_playlist)
							.setVisibility(View.GONE);
				} else {
					mActivity.findViewById(R.id.tv_home_title_1)
							.setVisibility(View.VISIBLE);
					mActivity
							.findViewById(R.id.ly_home_playlist)
							.setVisibility(View.VISIBLE);
				}
				
			}

		});

	}

	@Override
	public void onStart() {

		super.onStart();

		Utils.gaSendView(mActivity, "home".toUpperCase()); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {
		
		Config.isMainLayout = false;
		// Only the vertical offset is kept; onActivityCreated reads it back when the view is
		// rebuilt, for example after returning from FragmentSongTopList.
		scrollPosition = new int[] { -1, mHomeScrollView.getScrollY() };
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Resets the offset so that a newly created home screen starts at the top.
		scrollPosition = new int[] { -1, 0 };
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.isMainLayout = true;
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// current scroll offset of the home scroll view
		float scrollY = mActivity.findViewById(R.id.homeScrollView)
				.getScrollY();

		// hide the action bar once scrolled past its height, show it again near the top
		if (scrollY >= mActionBarHeight && mActionBar.isShowing()) {

			// Between 25 and the bar height neither branch fires, so the bar keeps its state. With
			// a 56 px bar it hides at 56 and reappears only at 25 or less, which avoids flicker
			// near one threshold.
			mActionBar.hide();

		} else if (scrollY <= 25.0F && !mActionBar.isShowing()) {

			mActionBar.show();
		}
		
		// The small player is touched only when a playback service intent exists, and only for
		// events below the very top (y > 0).
		if (Config.serviceIntent != null) {
			if(x > -1 && y > 0) {
	            ActivityMain.hideSmallPlayer();
				// Removing the pending runnable before posting again leaves one pending show, so
				// the player reappears 500 ms after the last scroll event. For example, events at
				// 0, 200 and 400 ms show it at 900 ms.
				mHandler.removeCallbacks(showSmallPlayer);
				mHandler.postDelayed(showSmallPlayer, 500);
			}
		}

	}

	/**
	 * Static so that removeCallbacks on the static mHandler matches the same instance that was
	 * posted earlier.
	 */
	private static Runnable showSmallPlayer = new Runnable() {
		
		@Override
		public void run() {
			ActivityMain.showSmallPlayer();
		}
	};
	
	@Override
	public void onScrollEnded(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
	}

	public void getSongList() {

		// get Song list from Server
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		final String urlPath = Config.TOP_URL;
		GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(
				urlPath, DataSongs.class,
				new Response.Listener<DataSongs>() {

					@Override
					public void onResponse(DataSongs response) {

						// Takes TOTAL_SONGS entries from the response; the row builder then reads
						// exactly that many indices from mSongData.
						mSongData = response.getResults(TOTAL_SONGS, true);
						setSongListAdapter();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Toast.makeText(
								mActivity,
								"Top Song: " + mActivity.getString(R.string.error_list),
								Toast.LENGTH_SHORT).show();
					}

				});
		rq.add(myReq);

	}

	public static void setSongListAdapter() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					LinearLayout mSongList = (LinearLayout) mActivity
							.findViewById(R.id.ly_song_list);
					
					// Builds rows by index up to TOTAL_SONGS. If mSongData is shorter, get throws
					// at the first missing index, the catch ends the loop, and the rows built so
					// far stay.
					for(int i = 0; i < TOTAL_SONGS; i++) {
						
						final Song song = mSongData.get(i);
						
						final View customView = ((LayoutInflater) mActivity
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.custom_home_song_item, null);
						
						final TextView songTitle = (TextView) customView
								.findViewById(R.id.tv_top_title);
						songTitle.setText(song.getSong().toUpperCase());
						
						final TextView songSubTitle = (TextView) customView
								.findViewById(R.id.tv_top_subtitle);
						songSubTitle.setText(song.getArtist().toUpperCase());
						
						final NetworkImageView artistImage = (NetworkImageView) customView
								.findViewById(R.id.iv_top_image);
						artistImage.setDefaultImageResId(R.drawable.img_default);
						artistImage.setImageUrl(song.getImage(),
								ImageCacheManager.getInstance().getImageLoader());
						
						final ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_home_menu_song); 
				        menuSong.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Utils.showMenuOptionsSong(mActivity, v, song);
							}
						});
						
						// Each row is inserted at index 0, so rows appear in reverse order: with
						// 10 songs, index 9 is on top and index 0 is at the bottom.
						mSongList.addView(customView, 0,
								new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						
						// The captured list index, not the on-screen position, goes to
						// setSmallPlayer along with the whole static list, so tapping the top row
						// in the example above plays entry 9.
						final int position = i;
						customView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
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
