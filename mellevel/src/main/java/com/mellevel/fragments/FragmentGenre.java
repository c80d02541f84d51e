/*
 * Shows the artists of one genre in a three-column grid under a full-width header, fading the
 * toolbar background in and moving a parallax header as the list scrolls. The genre comes in
 * through the argument bundle built by newInstance and is read in onCreateView. onActivityCreated
 * then sets up the toolbar and the grid, and either reuses the static artist list or fetches it
 * with a Volley Gson request. Because almost all state is static, the loaded list, scroll offset
 * and fade ratio survive a rebuilt view; onDestroy clears them.
 */
package com.mellevel.fragments;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.adapters.AdapterGenreSong;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Artist;
import com.mellevel.pojo.DataArtists;
import com.mellevel.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentGenre extends Fragment {

	/**
	 * Stores the genre under ARGUMENTS_KEY; onCreateView reads it back from getArguments, so
	 * instances need to be made through this method.
	 */
	public static FragmentGenre newInstance(Genre genre) {
		FragmentGenre fragment = new FragmentGenre();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARGUMENTS_KEY, genre);
		fragment.setArguments(bundle);
		
		return fragment;
	}

	private static Toolbar mToolbar;
	private static ProgressDialog mProgressDialog;
	private static FragmentActivity mActivity;
	private static Genre mGenre;
	/**
	 * Artist rows from the last successful response, replaced wholesale in onResponse and emptied
	 * in onDestroy.
	 */
	private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<HashMap<String,Artist>>();

	private static final String ARGUMENTS_KEY = "genre_key";

	private static RecyclerView mGenreDetail; 
	private static AdapterGenreSong mAdapter;

	/**
	 * Total vertical scroll in pixels, summed from each dy; only onDestroy resets it.
	 */
	private static float scrollPosition = 0;

	private static ActionBar mActionBar;
	private static Drawable mActionBarBackgroundDrawable;

	/**
	 * Toolbar opacity from 0 to 1, kept so a rebuilt view starts with the same fade.
	 */
	private static float currentRatio = 0;
	/**
	 * Id of the genre whose artists are held in mArtistData, compared in onActivityCreated to
	 * decide whether a reload is needed.
	 */
	public static String currentId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns no view when there is no parent to attach to, and then the genre and activity
		// are not captured either.
		if(container == null) {
			return null;
		}
		else {
			mGenre = (Genre) getArguments().getSerializable(ARGUMENTS_KEY);
			mActivity = getActivity();
			return inflater.inflate(R.layout.fragment_genre, container, false);
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Config.CURRENT_FRAGMENT = Config.GENRE;

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.loading));

		mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar(); 
		if (!mActionBar.isShowing()) {
			mActionBar.show();
		}

		mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
		mToolbar.setTitle(mGenre.getGenre());
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

		// Keeps the toolbar's own background drawable so updateActionBarTransparency can change
		// its alpha in place.
		mActionBarBackgroundDrawable = mToolbar.getBackground();

		mGenreDetail = (RecyclerView) mActivity.findViewById(R.id.rv_genre_detail);
		mGenreDetail.setHasFixedSize(true);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
		// The header item spans the whole row, artists take one column each
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return (position == 0) ? 3 : 1;
			}
		});
		mGenreDetail.setLayoutManager(gridLayoutManager);

		// Reuses the cached list only when it belongs to this genre and is non-empty; after
		// onDestroy it is empty, so a fetch always follows.
		if(currentId.equals(mGenre.getId()) && mArtistData.size() > 0) {
			setGenreDetailAdapter();
		}
		else {
			getGenreDetail();
		}
		// Restores the saved fade, which is 0 after onDestroy.
		updateActionBarTransparency(currentRatio);
		
		// Set after the check above so that the comparison sees the previously shown genre.
		currentId = mGenre.getId();
	}

	/**
	 * The spinner stays up until one of the listeners dismisses it; on error the list is left as
	 * it was and a toast is shown. The URL is GENRE_ARTISTS_URL with the genre id appended
	 * directly.
	 */
	public void getGenreDetail() {
		mProgressDialog.show();

		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		String urlRequest = Config.GENRE_ARTISTS_URL + mGenre.getId();

		GsonRequest<DataArtists> myReq = new GsonRequest<DataArtists>(urlRequest, DataArtists.class, 
				new Response.Listener<DataArtists>() {
					@Override
					public void onResponse(DataArtists response) {
						mArtistData = response.getData();
						setGenreDetailAdapter();
						mProgressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
						Toast.makeText(mActivity, "Genre: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
					}
				});
		rq.add(myReq);
	}

	/**
	 * Each call builds a new adapter with the genre image as header and registers a fresh scroll
	 * listener; the header height is read once per call.
	 */
	public static void setGenreDetailAdapter() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final int heightHeader = (int) mActivity.getResources().getDimension(R.dimen.background_list_image_size_1);

				mAdapter = new AdapterGenreSong(mActivity, mArtistData, mGenre.getImage());
				mGenreDetail.setAdapter(mAdapter);
				
				mGenreDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);

						scrollPosition += dy;
						
						// Distance the header can scroll before it sits fully under the toolbar.
						// For example, a 300 px header and a 56 px bar give 244, so a scroll of
						// 122 gives ratio 0.5 and alpha 127, and any scroll past 244 keeps the
						// ratio at 1; the headerHeight > 0 guard avoids dividing by zero.
						int headerHeight = heightHeader - mActionBar.getHeight();
						
						currentRatio = 0;
						if (scrollPosition > 0 && headerHeight > 0) {
							currentRatio = Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;
						}

						updateActionBarTransparency(currentRatio);
						updateParallaxEffect(scrollPosition);

						// While a service intent is set, every scroll event hides the small player
						// and pushes its reappearance back by 500 ms, so it returns only after
						// half a second without scrolling.
						if(Config.serviceIntent != null) {
							ActivityMain.hideSmallPlayer();
							mHandler.removeCallbacks(showSmallPlayer);
							mHandler.postDelayed(showSmallPlayer, 500);
						}
					}
				});
			}
		});
	}

	/**
	 * Built with no looper argument, so it uses the looper of the thread that first loads this
	 * class.
	 */
	private final static Handler mHandler = new Handler();
	private static Runnable showSmallPlayer = new Runnable() {
		@Override
		public void run() {
			ActivityMain.showSmallPlayer();
		}
	};

	private static void updateParallaxEffect(float scrollY) {
		mAdapter.updateParallaxEffect(scrollY);
	}

	private static void updateActionBarTransparency(float scrollRatio) {
		// A ratio of 0 gives alpha 0 (fully transparent) and a ratio of 1 gives 255 (opaque).
		int newAlpha = (int) (scrollRatio * 255);
		mActionBarBackgroundDrawable.setAlpha(newAlpha);
		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.gaSendView(mActivity, Config.GENRE.toUpperCase());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mProgressDialog.dismiss();
		// Emptying the list forces the next onActivityCreated to fetch, and zeroing the scroll
		// values makes the next genre start unscrolled and transparent.
		mArtistData.clear();
		currentRatio = 0;
		scrollPosition = 0;
		super.onDestroy();
	}
}
