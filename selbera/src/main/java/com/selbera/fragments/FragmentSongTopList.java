/*
 * Loads and shows the top-song list from one fixed URL, with no arguments. onCreateView caches the
 * activity and inflates the layout. onActivityCreated records the current fragment and title in
 * Config, styles the action bar, builds a spinner dialog, and wires the RecyclerView to its header
 * before calling getTopSongList. A successful response replaces the static song list and installs
 * a new adapter on the UI thread; a failure is only logged. Either way the dialog is dismissed.
 * The dialog, activity, list view, data and adapter are static and shared by every instance.
 */
package com.selbera.fragments;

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
import com.selbera.R;
import com.selbera.adapters.AdapterSongRow;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.RecyclerViewHeader;
import com.selbera.extras.Utils;
import com.selbera.pojo.DataSongs;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class FragmentSongTopList extends Fragment {

    /**
     * Private, unlike the public dialog in the artist list; it is rebuilt in each
     * onActivityCreated.
     */
    private static ProgressDialog mProgressDialog;
    private static FragmentActivity mActivity;
    private static RecyclerView mTopSongList;

    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static AdapterSongRow mAdapter;

    public FragmentSongTopList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent container it returns no view, and mActivity is then not set.
        if (container == null) {
            return null;
        }
        mActivity = getActivity();

        return inflater.inflate(R.layout.fragment_song_top_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //set current fragment
        Config.CURRENT_FRAGMENT = "songs_top_list";

        // Saves the top-list title in shared Config while the bar itself shows the app name.
        Config.mCurrentTitle = mActivity.getResources().getString(R.string.song_title_1);
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.app_name);
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

        mActionBar.show();

        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        // Looked up through the activity, so the id must be unique in the activity's view tree.
        mTopSongList = (RecyclerView) mActivity.findViewById(R.id.rv_top_song_list);
        mTopSongList.setHasFixedSize(true);
        mTopSongList.setLayoutManager(new LinearLayoutManager(mActivity));

        RecyclerViewHeader mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header_top_song);
        mRecyclerHeader.attachTo(mTopSongList, true);

        // Called last, because the response handler needs mTopSongList to be set.
        getTopSongList();
    }


    //get songs
    public void getTopSongList() {
        // Shown before queueing; each listener dismisses it.
        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // The URL is the fixed top-list address and takes no parameters.
        String urlRequest = Config.TOP_URL;
        GsonRequest<DataSongs> myReq = new GsonRequest<>(
                urlRequest,
                DataSongs.class,
                new Response.Listener<DataSongs>() {
                    @Override
                    public void onResponse(DataSongs response) {
                        // Replaces the shared list, so the adapter built next gets the fresh
                        // songs.
                        mSongData = response.getResults();
                        setSongListAdapter();
                        mProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors go to the log only; nothing is shown to the user apart from the
                        // dialog closing.
                        Log.d("LOG", "error top song list: " + error);
                        mProgressDialog.dismiss();
                    }
                }
        );

        rq.add(myReq);

    }

    /**
     * Builds a new adapter on the UI thread each time, passing 0 where the artist list passes 1.
     */
    public static void setSongListAdapter(){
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
        // Reports the screen name "SONGS_TOP_LIST".
        Utils.gaSendView(mActivity, "songs_top_list".toUpperCase());
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the fragment is destroyed, so it does not outlive an
        // unfinished request.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
