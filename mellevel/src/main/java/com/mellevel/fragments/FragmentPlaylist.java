/*
 * Shows the songs of one Playlist, loaded from the server into a vertical RecyclerView under a
 * header, with a toolbar that fades in as the list scrolls. newInstance stores the playlist in the
 * arguments and onCreateView reads it back. onActivityCreated then builds the dialog, toolbar and
 * layout manager and calls getPlayListDetail, whose Volley callback hands the songs to
 * setPlaylistDetailAdapter. State lives in static fields shared by the static helpers and the
 * scroll listener. onDestroy resets the scroll offset and ratio, so the next playlist starts with
 * a transparent toolbar.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.adapters.AdapterPlaylistSong;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.DataSongs;
import com.mellevel.pojo.Playlist;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

public class FragmentPlaylist extends Fragment {

    private static final String ARGUMENTS_KEY = "playlist_key";
    private static Playlist mPlaylist;
    private static FragmentActivity mActivity;
    private static LinearLayoutManager layoutManager;
    private static RecyclerView mPlaylistDetail;
    private static AdapterPlaylistSong mAdapter;
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static ProgressDialog mProgressDialog;
    private static Toolbar mToolbar;
    private static ActionBar mActionBar;
    private static Drawable mActionBarBackgroundDrawable;
    /**
     * Running vertical scroll offset in pixels, summed from each dy the scroll listener reports;
     * reset to 0 in onDestroy.
     */
    private static float scrollPosition = 0;
    /**
     * Toolbar opacity from 0 to 1. It is reapplied in onActivityCreated, so a view rebuilt without
     * onDestroy keeps the fade level reached before.
     */
    private static float currentRatio = 0;
    private static final Handler mHandler = new Handler();
    /**
     * Posted with a 500 ms delay on each scroll event and cancelled by the next one, so the small
     * player reappears only after scrolling has paused for that long.
     */
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    /**
     * Returns a new instance of this Fragment
     */

    public static FragmentPlaylist newInstance(Playlist data) {
        // Define a new Fragment
        FragmentPlaylist fragment = new FragmentPlaylist();

        // set arguments
        Bundle args = new Bundle();
        // The playlist must be Serializable; onCreateView reads it back under the same key.
        args.putSerializable(ARGUMENTS_KEY, data);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mPlaylist = (Playlist) getArguments().getSerializable(ARGUMENTS_KEY);
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = Config.PLAYLIST;

        // ProgessDialog Style
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (!mActionBar.isShowing()) {
            mActionBar.show();
        }

        // Toolbar
        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolbar.setTitle(mPlaylist.getName());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        // Keeps the toolbar's own background drawable so updateActionBarTransparency can change
        // its alpha and set it on the action bar.
        mActionBarBackgroundDrawable = mToolbar.getBackground();


        mPlaylistDetail = (RecyclerView) mActivity.findViewById(R.id.rv_playlist_detail);

        // Linear Layout Manager
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPlaylistDetail.setLayoutManager(layoutManager);
        mPlaylistDetail.setHasFixedSize(true);


        // Load song list
        getPlayListDetail();

        // Applies the stored ratio before any scroll event; with currentRatio 0 the toolbar starts
        // fully transparent.
        updateActionBarTransparency(currentRatio);
        ActivityMain.hideSearchField();
    }

    public void getPlayListDetail() {

        // show loading
        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        // The playlist id is appended directly to the base detail URL.
        String urlRequest = Config.PLAYLIST_DETAIL_URL + mPlaylist.getId();

        GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlRequest, DataSongs.class,
                new Response.Listener<DataSongs>() {

                    @Override
                    public void onResponse(DataSongs response) {
                        // Replaces the static song list with the server result before the adapter
                        // is built from it.
                        mSongData = response.getResults();
                        // set adapter
                        setPlaylistDetailAdapter();
                        // Close progress dialog
                        mProgressDialog.dismiss();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast.makeText(mActivity, "Playlist" + ": " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                }
        );


        rq.add(myReq);
    }

    public static void setPlaylistDetailAdapter() {

        // Posts to the UI thread because it creates the adapter and attaches listeners. Being
        // static, it relies on mActivity, mPlaylistDetail and mActionBar set earlier in
        // onActivityCreated.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                int heightHeader = (int) mActivity.getResources().getDimension(R.dimen.background_list_image_size_1);
                // Set adapter
                mAdapter = new AdapterPlaylistSong(mActivity, mSongData, mPlaylist);
                mPlaylistDetail.setAdapter(mAdapter);

                mPlaylistDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        scrollPosition = scrollPosition + dy;

                        // Distance over which the toolbar fades: header image height minus action
                        // bar height. Example: a 300 px header and a 56 px bar give 244, so
                        // scrollPosition 122 gives a ratio of 122 / 244 = 0.5, and past 244 the
                        // ratio stays at 1.
                        int headerHeight = heightHeader - mActionBar.getHeight();
                        float ratio = 0;
                        currentRatio = 0;
                        // At the top, or when the header is no taller than the bar, currentRatio
                        // stays 0 and the toolbar is transparent.
                        if (scrollPosition > 0 && headerHeight > 0) {
                            // calculate parallax effect on scroll
                            ratio = Math.min(Math.max(scrollPosition, 0), headerHeight);
                            currentRatio = ratio / headerHeight;
                        }

                        //Add transparency to action bar
                        updateActionBarTransparency(currentRatio);
                        updateParallaxEffect(scrollPosition);
                        // Only while a playback service intent exists is the small player hidden
                        // during scrolling and shown again 500 ms after the last event.
                        if (Config.serviceIntent != null) {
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
        // Calculate alpha value
        int newAlpha = (int) (scrollRatio * 255);
        // Set alpha to toolbar background
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        // Apply the change
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view under the upper-cased playlist constant each time the fragment
        // starts.
        Utils.gaSendView(mActivity, Config.PLAYLIST.toUpperCase());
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
        // Dismisses the loading dialog in case the request has not returned yet.
        mProgressDialog.dismiss();
        mSongData.clear();
        // Resets the static scroll state so the next instance starts with no offset and a
        // transparent toolbar.
        currentRatio = 0;
        scrollPosition = 0;
        super.onDestroy();
    }

}
