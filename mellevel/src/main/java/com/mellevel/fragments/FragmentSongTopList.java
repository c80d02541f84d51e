/*
 * Shows the top songs list by the same steps as the artist song list, but it takes no arguments.
 * onCreateView keeps the host activity, and onActivityCreated sets the current-fragment key and
 * title, the toolbar, a spinner dialog and the RecyclerView. getTopSongList then requests
 * Config.TOP_URL through the shared Volley queue. A successful response replaces the stored song
 * list, and setSongListAdapter builds a new adapter on the UI thread; a failure is only logged.
 * The view, data and activity fields are static and shared by every instance.
 */
package com.mellevel.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevel.R;
import com.mellevel.adapters.AdapterSongRow;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.RecyclerViewHeader;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.DataSongs;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

public class FragmentSongTopList extends Fragment {

	/** CONTEXT **/
    private static ProgressDialog mProgressDialog;
    /** RECYCLER VIEW - LIST **/
    private static RecyclerView mTopSongList;
    private static AdapterSongRow mAdapter;
    /** REQUEST **/
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static FragmentActivity mActivity;
    
	public FragmentSongTopList() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container no view is returned and the activity is not stored.
		if (container == null) {
			return null;
		} else {
            mActivity = getActivity();
			return inflater.inflate(R.layout.fragment_song_top_list, container, false);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        /** TOOLBAR BAR **/
        Config.CURRENT_FRAGMENT = Config.SONG_TOP_LIST;
        // Stores the top-list title string in Config, while the action bar itself shows the app
        // name.
        Config.mCurrentTitle = mActivity.getResources().getString(R.string.song_title_1);
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.app_name);
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.show();

        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        /** PROGRESS DIALOG **/
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        /** RECYCLER VIEW - LIST **/
        mTopSongList = (RecyclerView) mActivity.findViewById(R.id.rv_top_song_list);
        // A fixed size lets the RecyclerView skip a relayout when the adapter contents change.
        mTopSongList.setHasFixedSize(true);
        mTopSongList.setLayoutManager(new LinearLayoutManager(mActivity));

        RecyclerViewHeader mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header_top_song);
        // The header is kept in a local variable, since nothing else in this class refers to it
        // after it is attached.
        mRecyclerHeader.attachTo(mTopSongList, true);

        // Called last because both request callbacks use the dialog and the list set up above.
        getTopSongList();
	}
	
	/** DATA NETWORK OPERATIONS **/
	public void getTopSongList() {

		// display progress dialog
		mProgressDialog.show();

		// the shared request queue
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		// url to be fetched
		String urlRequest = Config.TOP_URL;

		// create request using Gson
		GsonRequest<DataSongs> myReq = new GsonRequest<>(urlRequest, DataSongs.class,

				new Response.Listener<DataSongs>() {
					// The list from the response replaces the stored one outright before the
					// adapter is rebuilt.
					@Override
					public void onResponse(DataSongs response) {
						// save the list
						mSongData = response.getResults();
						// load list content
                        setSongListAdapter();
                        // hide progress
						mProgressDialog.dismiss();
					}
				},

				new Response.ErrorListener() {
					// Errors only reach the debug log under the LOG tag; the user sees the dialog
					// close, with any previous list still shown.
					@Override
					public void onErrorResponse(VolleyError error) {
						// log the error
                        Log.d("LOG", "error top song list: " + error);
                        // hide progress
						mProgressDialog.dismiss();
					}
				});

		// add request to queue
		rq.add(myReq);
	}

	/**
	 * Creates a fresh adapter over the shared list, with 0 as its third argument, and sets it on
	 * the list from the UI thread of the stored activity.
	 */
	public static void setSongListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterSongRow(mActivity, mSongData, 0);
                mTopSongList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends the screen view under the upper-cased top-list key.
        Utils.gaSendView(mActivity, Config.SONG_TOP_LIST.toUpperCase());
    }

	@Override
	public void onDestroy() {
		// Dismisses the dialog before the fragment is torn down.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
