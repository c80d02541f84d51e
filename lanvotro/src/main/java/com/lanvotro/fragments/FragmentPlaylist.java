/*
 * Shows the songs of one playlist in a vertical RecyclerView under a toolbar whose background
 * fades in as the list scrolls. newInstance stores the playlist as an argument. onCreateView reads
 * it into a static field. onActivityCreated sets up the toolbar, list and spinner dialog, then
 * calls getPlayListDetail, whose response stores the songs and installs the adapter and scroll
 * listener on the UI thread. All state is static, so every instance shares the scroll offset and
 * fade ratio, and onDestroy resets them.
 */
package com.lanvotro.fragments;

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
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterPlaylistSong;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.DataSongs;
import com.lanvotro.pojo.Playlist;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class FragmentPlaylist extends Fragment {

    private static RecyclerView mPlaylistDetail;
    private static AdapterPlaylistSong mAdapter;

    private static ProgressDialog mProgressDialog;

    private static final String ARGUMENTS_KEY = "playlist_key";

    private static Playlist mPlaylist;

    private static FragmentActivity mActivity;

    private static LinearLayoutManager layoutManager;

    private static ArrayList<Song> mSongData = new ArrayList<>();

    private static Drawable mActionBarBackgroundDrawable;

    private static ActionBar mActionBar;

    private static Toolbar mToolbar;

    /**
     * scrollPosition is the summed vertical scroll in pixels since the listener was set;
     * currentRatio is the toolbar opacity from 0 to 1 derived from it.
     */
    private static float scrollPosition = 0, currentRatio = 0;

    private static final Handler mHandler = new Handler();

    /**
     * The playlist travels in the fragment arguments, so it must be Serializable; onCreateView
     * reads it back under ARGUMENTS_KEY.
     */
    public static FragmentPlaylist newInstance(Playlist playlist) {
        FragmentPlaylist fragment = new FragmentPlaylist();

        Bundle args = new Bundle();

        args.putSerializable(ARGUMENTS_KEY, playlist);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        } else {
            mPlaylist = (Playlist) getArguments().getSerializable(ARGUMENTS_KEY);
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_playlist, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.PLAYLIST;

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();

        if (!mActionBar.isShowing()) mActionBar.show();

        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolbar.setTitle(mPlaylist.getName());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        // The toolbar's own background is kept so its alpha can be changed in place; it must be
        // set before updateActionBarTransparency first runs below.
        mActionBarBackgroundDrawable = mToolbar.getBackground();

        mPlaylistDetail = (RecyclerView) mActivity.findViewById(R.id.rv_playlist_detail);

        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mPlaylistDetail.setLayoutManager(layoutManager);
        mPlaylistDetail.setHasFixedSize(true);

        getPlayListDetail();
        // Applies the stored ratio at once; at 0, as after onDestroy, the toolbar background is
        // fully transparent.
        updateActionBarTransparency(currentRatio);

        ActivityMain.hideSearchField();
    }

    /**
     * Queues a GET for the playlist id appended to the detail URL on the shared Volley queue. The
     * spinner closes on either outcome, and a failure only shows a short toast.
     */
    public void getPlayListDetail() {
        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        String urlRequest = Config.PLAYLIST_DETAIL_URL + mPlaylist.getId();

        GsonRequest<DataSongs> myReq = new GsonRequest<>(
                urlRequest,
                DataSongs.class,
                new Response.Listener<DataSongs>() {

                    @Override
                    public void onResponse(DataSongs response) {
                        // The static list now refers to the response's list, so the clear in
                        // onDestroy empties that object.
                        mSongData = response.getResults();

                        setPlaylistDetailAdapter();
                        mProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast.makeText(mActivity, "Playlist: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        rq.add(myReq);
    }

    /**
     * Runs on the UI thread because it builds views; each call creates a new adapter and replaces
     * the scroll listener.
     */
    public static void setPlaylistDetailAdapter() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int heightHeader = (int) mActivity.getResources().getDimension(R.dimen.background_list_image_size_1);

                mAdapter = new AdapterPlaylistSong(mActivity, mSongData, mPlaylist);
                mPlaylistDetail.setAdapter(mAdapter);

                mPlaylistDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        scrollPosition += dy;

                        // The fade distance is the header height minus the action bar height. With
                        // a 300 px header and a 56 px bar it is 244, so a 122 px scroll gives
                        // ratio 0.5 and alpha 127, and any scroll past 244 clamps to 1. A
                        // non-positive distance, or a scroll at or above the top, leaves the ratio
                        // at 0.
                        int headerHeight = heightHeader - mActionBar.getHeight();
                        float ratio = 0;

                        if (scrollPosition > 0 && headerHeight > 0)
                            ratio = Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;

                        currentRatio = ratio;

                        updateActionBarTransparency(currentRatio);
                        updateParallaxEffect(scrollPosition);

                        // While a playback service intent exists, the small player hides during
                        // scrolling. Each event cancels the pending show before posting a new one,
                        // so the player returns 500 ms after the last scroll event.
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
        // Maps the ratio 0..1 to alpha 0..255, truncating. Setting the drawable again makes the
        // action bar apply it.
        int newAlpha = (int) (scrollRatio * 255);

        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }

    @Override
    public void onStart() {
        super.onStart();

        Utils.gaSendView(mActivity, Config.PLAYLIST.toUpperCase());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Resetting the static offset and ratio keeps the next playlist screen from starting faded
        // or scrolled.
        mProgressDialog.dismiss();
        mSongData.clear();

        currentRatio = 0;
        scrollPosition = 0;

        super.onDestroy();
    }

    /**
     * A single shared runnable, so removeCallbacks can find and cancel the one pending show.
     */
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

}
