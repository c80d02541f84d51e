/*
 * Shows recommended playlists in a three-column staggered grid. They are fetched from
 * Config.PLAYLIST_URL and stored in a static list that outlives the fragment, so when the fragment
 * is created again a non-empty list is bound without a network call. Config.isMainLayout is set
 * true on creation and resume and false on pause.
 */
package com.selbera.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selbera.R;
import com.selbera.adapters.AdapterPlaylistItem;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.DataPlaylist;
import com.selbera.pojo.Playlist;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPlaylistList extends Fragment {

    private static FragmentActivity mActivity;
    private static RecyclerView mPlaylistList;

    private static AdapterPlaylistItem mAdapter;
    /**
     * Each entry maps string keys to a Playlist, as DataPlaylist.getData returns. Nothing here
     * clears this list, so it serves as a cache for the life of the process.
     */
    private static ArrayList<HashMap<String, Playlist>> mPlaylistData = new ArrayList<HashMap<String, Playlist>>();

    /**
     * Created in onActivityCreated; getPlaylistList and onDestroy need it to exist.
     */
    public static ProgressDialog mProgressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_playlist_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = "playlist_list";

        Config.isMainLayout = true;

        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.playlist_recommended);


        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mPlaylistList = (RecyclerView) mActivity.findViewById(R.id.rv_playlist_list);
        // Three spans stacked vertically; items of different heights fill the columns
        // independently.
        mPlaylistList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mPlaylistList.setHasFixedSize(true);

        // An empty list means nothing is cached yet, or the last response was empty, so a request
        // is made. Otherwise the cached data is bound directly.
        if (mPlaylistData.size() == 0) {
            getPlaylistList();
        } else {
            setPlaylistAdapter();
        }

    }

    public void getPlaylistList() {

        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        String urlRequest = Config.PLAYLIST_URL;

        GsonRequest<DataPlaylist> myReq = new GsonRequest<DataPlaylist>(urlRequest,
                DataPlaylist.class, new Response.Listener<DataPlaylist>() {
            @Override
            public void onResponse(DataPlaylist response) {
                // The dialog closes first; then the response replaces the cached list and the
                // adapter is rebuilt.
                mProgressDialog.dismiss();
                mPlaylistData = response.getData();
                setPlaylistAdapter();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, with no message to the user. The cache stays empty, so
                // the next creation requests again.
                mProgressDialog.dismiss();
                Log.d("LOG", "error: " + error);
            }
        });
        rq.add(myReq);

    }

    /**
     * Builds a new adapter from the current cached list, using custom_playlist_row for each item,
     * and runs the binding on the UI thread through the cached activity.
     */
    public static void setPlaylistAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterPlaylistItem(mActivity, mPlaylistData, R.layout.custom_playlist_row);
                mPlaylistList.setAdapter(mAdapter);


            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();


        // Reports a screen view named "PLAYER_LIST".
        Utils.gaSendView(mActivity, "player_list".toUpperCase());

    }



    @Override
    public void onResume() {
        super.onResume();
        Config.isMainLayout = true;
    }

    @Override
    public void onPause() {
        Config.isMainLayout = false;
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Closes the dialog in case a request is still showing it when the fragment is destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
