/*
 * Shows the songs of one artist. newInstance packs the artist id and title into the fragment
 * arguments, onCreateView reads them back and keeps the host activity, and onActivityCreated sets
 * up the toolbar, a spinner dialog and the RecyclerView before it starts the fetch. getSongList
 * queues a Gson request on the shared Volley queue. On success the parsed list is stored and
 * setSongListAdapter builds a fresh adapter on the UI thread; on failure a toast is shown. The
 * dialog, list, adapter, data and activity fields are static, so every instance of this fragment
 * shares them and the last value set wins.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevel.ActivityMain;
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

public class FragmentSongList extends Fragment {

	/**
	 * Bundle keys for the artist id and title; newInstance writes them and onCreateView reads
	 * them, so both must use the same keys.
	 */
	private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
	private static final String ARGUMENTS_KEY_2 = "arguments_key_2";
    /** CONTEXT **/
    public static ProgressDialog mProgressDialog;
    /** RECYCLER VIEW - LIST **/
    private static RecyclerView mSongList;
    private static AdapterSongRow mAdapter;
    private RecyclerViewHeader mRecyclerHeader;
    /** REQUEST **/
    private String mArtistId, mArtistTitle;
    /**
     * Holds the songs from the last successful response; it starts empty and each response
     * replaces it rather than appending to it.
     */
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static FragmentActivity mActivity;
    /** PLAYER **/
    private final static Handler mHandler = new Handler();
    /**
     * Runnable that calls ActivityMain.showSmallPlayer when it is run.
     */
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };
    
	/**
	 * Use this rather than the empty constructor so the artist id and title arrive in the
	 * arguments; a fragment built with new and no arguments gets null from getArguments() in
	 * onCreateView.
	 */
	public static FragmentSongList newInstance(String artistId, String artistTitle) {
        FragmentSongList fragment = new FragmentSongList();

        Bundle args = new Bundle();
        args.putString(ARGUMENTS_KEY_1, artistId);
        args.putString(ARGUMENTS_KEY_2, artistTitle);

        fragment.setArguments(args);
        return fragment;
    }
	
	public FragmentSongList() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nothing to inflate into, so no view is returned and
		// the arguments and activity are left unread.
		if (container == null) {
			return null;
		} else {
			mArtistId = getArguments().getString(ARGUMENTS_KEY_1);
			mArtistTitle = getArguments().getString(ARGUMENTS_KEY_2);
            mActivity = getActivity();
			return inflater.inflate(R.layout.fragment_song_list, container, false);
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        /** TOOLBAR BAR **/
        Config.CURRENT_FRAGMENT = Config.ARTIST_SONGS;
        // The action bar title is the artist title passed to newInstance.
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtistTitle);
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.show();

        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        /** PROGRESS DIALOG **/
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        /** RECYCLER VIEW - LIST **/
        mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_song_list);
        // A fixed size lets the RecyclerView skip a full relayout when the adapter contents
        // change.
        mSongList.setHasFixedSize(true);
        mSongList.setLayoutManager(new LinearLayoutManager(mActivity));

        mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header);
        mRecyclerHeader.attachTo(mSongList, true);

        // The fetch starts only after the dialog and list exist, since both request callbacks use
        // them.
        getSongList();
	}
	
	/** DATA NETWORK OPERATIONS **/

	public void getSongList() {

		// display progress dialog
		mProgressDialog.show();

		// the shared request queue
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		// url to be fetched
		String urlRequest = Config.ARTISTS_DETAIL_URL + mArtistId;

		// create request using Gson
		GsonRequest<DataSongs> myReq = new GsonRequest<>(urlRequest, DataSongs.class,

				new Response.Listener<DataSongs>() {
					// The response list replaces the stored one outright, and the adapter is
					// rebuilt before the dialog is hidden.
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
					// On any Volley error the previous list and adapter stay as they were; only a
					// toast appears and the dialog closes.
					@Override
					public void onErrorResponse(VolleyError error) {
						// display toast message
                        Toast.makeText(mActivity,
                                "Song List: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                        // hide progress
						mProgressDialog.dismiss();
					}
				});

		// add request to queue
		rq.add(myReq);
	}

	/**
	 * Builds a new adapter from the shared song list on every call instead of updating the old
	 * one, and posts that work to the UI thread of the stored activity; the third adapter argument
	 * is 1 here and 0 in the top-list fragment.
	 */
	public static void setSongListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterSongRow(mActivity, mSongData, 1);
                mSongList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen view to Utils.gaSendView under the upper-cased fragment key.
        Utils.gaSendView(mActivity, Config.ARTIST_SONGS.toUpperCase());
    }

	@Override
	public void onDestroy() {
		// Closes the dialog so it is not left on screen once the fragment is destroyed.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
