/*
 * Shows the artists of one genre in a three-column grid whose first cell is a full-width header,
 * fetched through Volley from a URL built from the genre id. As the grid scrolls, the toolbar
 * background fades in and the adapter gets a parallax offset. All state lives in static fields, so
 * reopening the same genre with a non-empty cached list binds it again without a new request.
 * Create instances with newInstance so onCreateView finds the genre in the arguments;
 * onActivityCreated then builds the dialog, toolbar and grid and either binds or fetches, and
 * onDestroy clears the cache and scroll state.
 */
package com.selbera.fragments;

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
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.adapters.AdapterGenreSong;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.Artist;
import com.selbera.pojo.DataArtists;
import com.selbera.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentGenre extends Fragment {
	private static ProgressDialog mProgressDialog;
	private static FragmentActivity mActivity;
	private static Toolbar mToolbar;
	/**
	 * Id of the genre whose artists sit in mArtistData; onActivityCreated compares it with the new
	 * genre before deciding whether to reuse the list.
	 */
	public static String currentId = "";
    private static final String ARGUMENTS_KEY = "genre_key";
    
    private static Genre mGenre;
    
    private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<>();

    private static RecyclerView mGenreDetail;
	private static AdapterGenreSong mAdapter;
	
	private static ActionBar mActionBar;
	private static Drawable mActionBarBackgroundDrawable;
	/**
	 * Sum of every vertical scroll delta since the last reset in onDestroy, not a position read
	 * back from the view.
	 */
	private static  float scrollPosition = 0;
    /**
     * Share of the header scrolled past, from 0 to 1; it is kept between instances so the toolbar
     * alpha can be restored.
     */
    private static  float currentRatio = 0;

	/**
	 * Each scroll event removes the pending runnable and posts it again, so the small player comes
	 * back only once scrolling has paused for 500 ms.
	 */
	private static final Handler mHandler = new Handler();
	private static Runnable showSmallPlayer = new Runnable() {
		@Override
		public void run() {
			ActivityMain.showSmallPlayer();
		}
	};
	
	public static FragmentGenre newInstance(Genre genre) {
		
		FragmentGenre fragment = new FragmentGenre();

		Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_KEY, genre );
        fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to attach to, so no view is inflated.
		if (container == null) {
			return null;
		}

		mGenre = (Genre) getArguments().getSerializable(ARGUMENTS_KEY);
		mActivity = getActivity();
		
		return inflater.inflate(R.layout.fragment_genre, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Config.CURRENT_FRAGMENT = "genre";
		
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
        mActionBarBackgroundDrawable = mToolbar.getBackground();
        
		mGenreDetail = (RecyclerView) mActivity.findViewById(R.id.rv_genre_detail);
		mGenreDetail.setHasFixedSize(true);
		
		GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
		// Position 0 takes all three columns as a header and every other item takes one cell;
		// seven items give a header row and then two rows of three.
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? 3 : 1;
            }
        });
		
		mGenreDetail.setLayoutManager(gridLayoutManager);
		
		// get the list if it not exist
		if( (currentId.equals(mGenre.getId())) && (mArtistData.size() > 0 )){
			setGenreDetailAdapter();
		}
		else{
			getGenreDetail();
		}
		
		// Applies the ratio saved from earlier scrolling, which is 0 after onDestroy, so the
		// toolbar opacity matches the restored state.
		updateActionBarTransparency(currentRatio);
		// Stored only after the check so that the check compares against the previous genre.
		currentId = mGenre.getId();
	}

	public void getGenreDetail() {
		mProgressDialog.show();
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		// The genre id is appended directly to the base URL.
		String urlRequest = Config.GENRE_ARTISTS_URL + mGenre.getId();
		GsonRequest<DataArtists> myReq = new GsonRequest<DataArtists>(urlRequest,
				DataArtists.class, 
				new Response.Listener<DataArtists>() {

					@Override
					public void onResponse(DataArtists response) {
						// Replaces the static list with the server's data before the adapter is
						// built from it.
						mArtistData = response.getData();
						setGenreDetailAdapter();
						mProgressDialog.dismiss();
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressDialog.dismiss();
						Toast.makeText(mActivity, "Genre: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
					}
				});
		rq.add(myReq);
	}

	public static void setGenreDetailAdapter() {
			// Runs on the UI thread because it sets an adapter and a listener on views.
			mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

                final int heightHeader = (int) mActivity.getResources()
                        .getDimension(R.dimen.background_list_image_size_1);
				mAdapter = new AdapterGenreSong(mActivity, mArtistData, mGenre.getImage());
				mGenreDetail.setAdapter(mAdapter);

                mGenreDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                        super.onScrolled(recyclerView, dx, dy);

                        scrollPosition += dy;
                        
                        // For example, a 600 px header and a 150 px action bar give 450; at
                        // scrollPosition 225 the ratio is 225/450 = 0.5, and past 450 it stays at
                        // 1. If the difference is zero or negative, the ratio stays 0.
                        int headerHeight = heightHeader - mActionBar.getHeight();
                        currentRatio = 0;
                        if( (scrollPosition > 0) && (headerHeight > 0) )
                        	currentRatio = Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;
                            
						updateActionBarTransparency(currentRatio);
						updateParallaxEffect(scrollPosition);

                        // The small player is hidden and rescheduled only while
                        // Config.serviceIntent is set.
                        if( Config.serviceIntent != null ){
                            ActivityMain.hideSmallPlayer();
                            mHandler.removeCallbacks(showSmallPlayer);
                            mHandler.postDelayed(showSmallPlayer, 500);
                        }
                    }
                });
			}
		});
	}
	
	private static void updateParallaxEffect(float scrollY) {
        mAdapter.updateParallaxEffect(scrollY);
    }

	private static void updateActionBarTransparency(float scrollRatio) {

        // A ratio of 0.5 gives alpha 127; 0 leaves the toolbar fully transparent and 1 makes it
        // opaque.
        int newAlpha = (int) (scrollRatio * 255);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }
	
	@Override
	public void onStart() {
		super.onStart();
		Utils.gaSendView(mActivity, "genre".toUpperCase());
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
		
		// Clearing the list forces the next instance to fetch again, and zeroing the scroll fields
		// restarts the fade and parallax from the top.
		mArtistData.clear();
    	currentRatio = 0;
		scrollPosition = 0;
		
		super.onDestroy();
	}
}
