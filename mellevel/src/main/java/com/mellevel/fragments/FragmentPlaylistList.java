/*
 * Shows the recommended playlists in a three-column staggered grid, fetched from the server and
 * kept in a static list. onActivityCreated sets the tracking state, the action bar title, a
 * loading dialog and the grid. It then requests the data, or builds the adapter straight away when
 * the static list already holds results from an earlier instance. The Volley callback stores the
 * response and calls setPlaylistAdapter, which builds the adapter on the UI thread. The
 * main-layout flag is set on creation and resume and cleared on pause.
 */
package com.mellevel.fragments;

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
import com.mellevel.R;
import com.mellevel.adapters.AdapterPlaylistItem;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.DataPlaylist;
import com.mellevel.pojo.Playlist;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment contains playlist list
 */
public class FragmentPlaylistList extends Fragment {

    private static FragmentActivity mActivity;
    private static RecyclerView mPlaylistList;
    private static AdapterPlaylistItem mAdapter;
    /**
     * Each entry maps a string key to a Playlist as returned by the server. The list is static and
     * is not cleared in onDestroy, so it survives between instances.
     */
    private static ArrayList<HashMap<String, Playlist>> mPlaylistData = new ArrayList<HashMap<String, Playlist>>();
    public static ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_playlist_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tracking TAG
        Config.CURRENT_FRAGMENT = Config.PLAYLIST_LIST;
        Config.isMainLayout = true;
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.playlist_recommended);

        // ProgessDialog Style
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mPlaylistList = (RecyclerView) mActivity.findViewById(R.id.rv_playlist_list);

        // Staggered Grid Layout Manager
        int noOfColumns = 3;
        mPlaylistList.setLayoutManager(new StaggeredGridLayoutManager(noOfColumns, StaggeredGridLayoutManager.VERTICAL));
        mPlaylistList.setHasFixedSize(true);

        // Get playlist list from server
        if (mPlaylistData.size() == 0) {
            getPlaylistList();
        } else {
            setPlaylistAdapter();
        }

    }

    public void getPlaylistList() {

        // Showing progress dialog
        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        GsonRequest<DataPlaylist> myReq = new GsonRequest<>(Config.PLAYLIST_URL, DataPlaylist.class,
                new Response.Listener<DataPlaylist>() {

                    @Override
                    public void onResponse(DataPlaylist response) {
                        // close progress dialog
                        mProgressDialog.dismiss();
                        mPlaylistData = response.getData();
                        // set adapter
                        setPlaylistAdapter();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list stays empty, so the next onActivityCreated requests
                        // again; apart from the log line, the user sees only an empty grid.
                        mProgressDialog.dismiss();
                        Log.d("LOG", "error: " + error);
                    }
                }
        );
        rq.add(myReq);

    }

    public static void setPlaylistAdapter() {
        // Being static, it depends on mActivity and mPlaylistList from the latest onCreateView and
        // onActivityCreated. Posting to the UI thread lets the Volley callback call it.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Send data to Adapter
                mAdapter = new AdapterPlaylistItem(mActivity, mPlaylistData, R.layout.custom_playlist_row);
                mPlaylistList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Dismisses the dialog in case the request is still pending when the fragment is
        // destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
