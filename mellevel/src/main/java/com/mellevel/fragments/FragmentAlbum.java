/*
 * Shows the songs of one album. newInstance stores the Album in the fragment's arguments,
 * onCreateView reads it back, and onActivityCreated sets up the toolbar, a spinner dialog and the
 * RecyclerView before calling getSongList. That method queues a Volley GsonRequest for the album
 * detail URL. On success the result replaces the song list and setSongListAdapter builds the
 * adapter on the UI thread; on error a toast is shown, and both paths dismiss the dialog. Every
 * field is static, so all instances share this state. Scrolling then drives the toolbar alpha, the
 * adapter's parallax and a brief hiding of the small player.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.adapters.AdapterAlbumSongItem;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Album;
import com.mellevel.pojo.DataSongs;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

public class FragmentAlbum extends Fragment {

	/**
	 * Key under which newInstance stores the Album and onCreateView reads it back.
	 */
	private static final String ARGUMENTS_KEY = "arguments_key";

	private static FragmentActivity mActivity;
	private static ActionBar mActionBar;
	private static AdapterAlbumSongItem mAdapter;
	private static ArrayList<Song> mSongData = new ArrayList<Song>();
	private static Album mAlbum;
	public static ProgressDialog mProgressDialog;
	private static RecyclerView mSongList;
	private static Drawable mActionBarBackgroundDrawable;

	private static Toolbar tb;
	/**
	 * Running sum of every vertical scroll delta since the last onDestroy, in pixels; scrolling up
	 * subtracts.
	 */
	private static float scrollPosition = 0;
	/**
	 * Share of the header scrolled past, from 0 to 1. onActivityCreated applies the value kept
	 * here straight away.
	 */
	private static float currentRatio = 0;

	private static final Handler mHandler = new Handler();

	/**
	 * Posted with a delay after scrolling so the small player comes back once scrolling stops.
	 */
	private static Runnable showSmallPlayer = new Runnable() {
		public void run() {
			ActivityMain.showSmallPlayer();
		}
	};

	public static FragmentAlbum newInstance(Album album) {
		FragmentAlbum frag = new FragmentAlbum();
		Bundle args = new Bundle();
		args.putSerializable(ARGUMENTS_KEY, album);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container no view is made, and the album and activity are not read.
		if (container == null) { return null; }
		mAlbum = (Album) getArguments().getSerializable(ARGUMENTS_KEY);
		mActivity = getActivity();

		return inflater.inflate(R.layout.fragment_album, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Config.CURRENT_FRAGMENT = Config.ALBUM;

		mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		if (!mActionBar.isShowing()) {
			mActionBar.show();
		}

		// The toolbar is looked up in the activity's layout, not in this fragment's view.
		tb = (Toolbar) mActivity.findViewById(R.id.toolbar);
		tb.setTitle(mAlbum.getAlbum());
		tb.setNavigationIcon(R.drawable.ic_arrow_left_white);
		// Kept so updateActionBarTransparency can change the alpha of the toolbar's own
		// background.
		mActionBarBackgroundDrawable = tb.getBackground();

		// progress dialog loading
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.loading));

		mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_album_detail);
		mSongList.setHasFixedSize(true);
		mSongList.setLayoutManager(new LinearLayoutManager(mActivity));
		// The request only starts once the list exists; the adapter is attached later, when the
		// response arrives.
		getSongList();

		// At ratio 0 the background gets alpha 0, so the toolbar starts fully transparent.
		updateActionBarTransparency(currentRatio);
	}

	public void getSongList() {
		mProgressDialog.show();
		// The app's one Volley queue
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		// The album id is appended directly to the detail base URL.
		String urlRequest = Config.ALBUMS_DETAIL_URL + mAlbum.getId();

		// Response listener
		com.android.volley.Response.Listener<DataSongs> listenerSuccess = new com.android.volley.Response.Listener<DataSongs>() {

			@Override
			public void onResponse(DataSongs response) {
				// Replaces the shared list reference rather than adding to it.
				mSongData = response.getResults();
				setSongListAdapter();
				mProgressDialog.dismiss();
			}
		};

		// Error listener
		com.android.volley.Response.ErrorListener listenerError = new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mActivity, "Album Song: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
			}
		};

		// Request data using GSON
		GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlRequest, DataSongs.class, listenerSuccess,
				listenerError);
		rq.add(myReq);
	}

	private static void updateParallaxEffect(float scrollY) {
		mAdapter.updateParallaxEffect(scrollY);
	}

	private static void updateActionBarTransparency(float scrollRatio) {
		// Maps the ratio to a 0 to 255 alpha, e.g. 0.5 * 255 = 127.5, truncated to 127; 1 gives
		// 255.
		int newAlpha = (int) (scrollRatio * 255);
		mActionBarBackgroundDrawable.setAlpha(newAlpha);
		// The drawable is set on the action bar again so the new alpha takes effect there.
		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
	}

	public static void setSongListAdapter() {
		// Runs on the UI thread, or at once if already on it, because the views may only be
		// changed there.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Header image height in pixels, read from a dimension resource.
				final int heightHeader = (int) mActivity.getResources().getDimension(
						R.dimen.background_list_image_size_2);
				mAdapter = new AdapterAlbumSongItem(mActivity, mSongData, mAlbum);

				mSongList.setAdapter(mAdapter);
				mSongList.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						scrollPosition += dy;

						// Part of the header that can scroll before it reaches the bottom of the
						// action bar.
						final int headerHeight = heightHeader - mActionBar.getHeight();

						currentRatio = 0;
						if (scrollPosition > 0 && headerHeight > 0) {
							// Example: header 300 px and action bar 56 px give 244. A
							// scrollPosition of 122 gives 0.5, and anything past 244 is clamped to
							// 1.
							currentRatio = Math.min(Math.max(scrollPosition, 0), headerHeight) / (headerHeight);
						}

						updateActionBarTransparency(currentRatio);
						updateParallaxEffect(scrollPosition);

						// The small player is only hidden and re-shown while a service intent is
						// set.
						if (Config.serviceIntent != null) {
							ActivityMain.hideSmallPlayer();

							// Removing the pending callback before posting keeps just one, so the
							// player reappears 500 ms after the last scroll event.
							mHandler.removeCallbacks(showSmallPlayer);
							mHandler.postDelayed(showSmallPlayer, 500);
						}
					}

				});
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.gaSendView(mActivity, Config.ALBUM.toUpperCase());
	}

	@Override
	public void onDestroy() {
		// Dismissed in case the request is still pending. The scroll state is reset so the next
		// album starts at the top with a transparent toolbar.
		mProgressDialog.dismiss();
		mSongData.clear();
		scrollPosition = 0;
		currentRatio = 0;
		super.onDestroy();
	}

}
