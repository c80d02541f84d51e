/*
 * Shows the albums of one artist. newInstance puts the Artist in the arguments, and onCreateView
 * reads it into an instance field. onActivityCreated styles the toolbar with the artist name,
 * attaches a RecyclerViewHeader to the list and calls getAlbumList. That method queues a
 * GsonRequest for the artist's album URL. On success the rows replace the static album data and
 * setAlbumListAdapter builds an AdapterAlbumRow on the UI thread; on error a toast is shown, and
 * both paths dismiss the dialog. The artist and the header belong to each instance, while the
 * activity, list, adapter, data and dialog are static and shared.
 */
package com.mellevel.fragments;

import android.app.ProgressDialog;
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
import com.mellevel.adapters.AdapterAlbumRow;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.RecyclerViewHeader;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Album;
import com.mellevel.pojo.Artist;
import com.mellevel.pojo.DataAlbums;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentAlbumList extends Fragment {

	/**
	 * Key under which newInstance stores the Artist and onCreateView reads it back.
	 */
	private static final String ARGUMENTS_KEY = "arguments_key";

	private static FragmentActivity mActivity;
	private static AdapterAlbumRow mAdapter;
	/**
	 * Each row is a map from String to Album, in the form DataAlbums.getData returns.
	 */
	private static ArrayList<HashMap<String, Album>> mAlbumData = new ArrayList<HashMap<String, Album>>();
	private Artist mArtist;
	public static ProgressDialog mProgressDialog;
	private static RecyclerView mAlbumList;
	private RecyclerViewHeader mRecyclerHeader;

	private static final Handler mHandler = new Handler();

	private static Runnable showSmallPlayer = new Runnable() {
		public void run() {
			ActivityMain.showSmallPlayer();
		}
	};

	public static FragmentAlbumList newInstance(Artist artist) {
		FragmentAlbumList frag = new FragmentAlbumList();
		Bundle args = new Bundle();
		args.putSerializable(ARGUMENTS_KEY, artist);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container no view is made, and the artist and activity are not read.
		if (container == null) { return null; }
		mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY);
		mActivity = getActivity();

		return inflater.inflate(R.layout.fragment_album_list, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Config.CURRENT_FRAGMENT = Config.ALBUM_LIST;

		// Passes the artist's name as the title to the shared white action bar style.
		Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtist.getArtist());
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		// Shown every time this screen is set up, whatever its earlier state.
		actionBar.show();

		Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
		// The toolbar is looked up in the activity's layout, not in this fragment's view.
		toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

		// progress dialog loading
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.loading));

		mAlbumList = (RecyclerView) mActivity.findViewById(R.id.rv_album_list);
		mAlbumList.setHasFixedSize(true);
		mAlbumList.setLayoutManager(new LinearLayoutManager(mActivity));
		mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header);
		// The header is bound to the list before any adapter exists; the album rows arrive later
		// from getAlbumList.
		mRecyclerHeader.attachTo(mAlbumList, true);

		getAlbumList();
	}

	public void getAlbumList() {
		mProgressDialog.show();
		// The app's one Volley queue
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		// The artist id is appended directly to the albums base URL.
		String urlRequest = Config.ALBUMS_URL + mArtist.getId();

		// Response listener
		com.android.volley.Response.Listener<DataAlbums> listenerSuccess = new com.android.volley.Response.Listener<DataAlbums>() {

			@Override
			public void onResponse(DataAlbums response) {
				// Replaces the shared row list rather than adding to it.
				mAlbumData = response.getData();
				setAlbumListAdapter();
				mProgressDialog.dismiss();
			}
		};

		// Error listener
		com.android.volley.Response.ErrorListener listenerError = new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mActivity, "Album List: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();
			}
		};

		// Request data using GSON
		GsonRequest<DataAlbums> myReq = new GsonRequest<DataAlbums>(urlRequest, DataAlbums.class, listenerSuccess,
				listenerError);
		rq.add(myReq);
	}

	public static void setAlbumListAdapter() {
		// Runs on the UI thread, or at once if already on it, because the list may only be changed
		// there.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapter = new AdapterAlbumRow(mActivity, mAlbumData);
				mAlbumList.setAdapter(mAdapter);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.gaSendView(mActivity, Config.ALBUM_LIST.toUpperCase());
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog in case the request is still pending. mAlbumData is not cleared, so
		// it holds the last artist's rows until a new response replaces them.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
