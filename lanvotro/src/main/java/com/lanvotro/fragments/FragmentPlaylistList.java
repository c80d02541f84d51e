/*
 * Loads the recommended playlists and shows them in a three-column staggered grid. The list is
 * held in a static field, so a later instance that finds data already loaded skips the network and
 * builds the adapter straight from it. Only an empty list triggers getPlaylistList.
 * Config.isMainLayout is true while the fragment is resumed and cleared on pause.
 */
package com.lanvotro.fragments;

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
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterPlaylistItem;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.DataPlaylist;
import com.lanvotro.pojo.Playlist;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentPlaylistList extends Fragment {

    private static RecyclerView mPlaylistList;
    private static AdapterPlaylistItem mAdapter;

    private static FragmentActivity mActivity;

    /**
     * Each element maps string keys to playlists as delivered by the response; the list outlives
     * the instance and is not cleared here.
     */
    private static ArrayList<HashMap<String, Playlist>> mPlaylistData = new ArrayList<>();

    /**
     * Public and static, so all instances share it; it is recreated on every onActivityCreated.
     */
    public static ProgressDialog mProgressDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        } else {
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_playlist_list, container, false);
        }
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.PLAYLIST_LIST;
        Config.isMainLayout = true;

        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.playlist_recommended);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mPlaylistList = (RecyclerView) mActivity.findViewById(R.id.rv_playlist_list);

        // Three columns stacked vertically; items of unequal height pack into the shortest column.
        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

        mPlaylistList.setLayoutManager(sglm);
        mPlaylistList.setHasFixedSize(true);

        // An empty list, whether never loaded or returned empty, triggers a new request; otherwise
        // the stored data is shown with no spinner.
        if (mPlaylistData.size() == 0) {
            getPlaylistList();
        } else {
            setPlaylistAdapter();
        }
    }

    /**
     * Queues a GET of the fixed playlist URL. On success the spinner closes, the static list is
     * replaced and the adapter rebuilt. On failure the spinner closes and the error is logged,
     * leaving the list as it was.
     */
    public void getPlaylistList() {
        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        GsonRequest<DataPlaylist> myReq = new GsonRequest<>(
                Config.PLAYLIST_URL,
                DataPlaylist.class,
                new Response.Listener<DataPlaylist>() {

                    @Override
                    public void onResponse(DataPlaylist response) {
                        mProgressDialog.dismiss();
                        mPlaylistData = response.getData();

                        setPlaylistAdapter();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Log.d("LOG", "error: " + error);
                    }
                }
        );
        rq.add(myReq);
    }

    /**
     * Builds a fresh adapter over the current list on the UI thread, using the playlist row layout
     * for each item.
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
        // Closes the dialog if the fragment is destroyed while a request is still pending.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
