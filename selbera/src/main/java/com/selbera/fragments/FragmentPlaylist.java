/*
 * Shows the songs of one Playlist, passed in as a serialized argument. It fetches them with Volley
 * from Config.PLAYLIST_DETAIL_URL plus the playlist id and binds them to a vertical RecyclerView
 * through AdapterPlaylistSong. Views, data and scroll state are all static, so every instance
 * shares them; onDestroy resets the song list and the scroll values. While the list scrolls, the
 * summed offset sets both the toolbar background alpha and the adapter's parallax. If a playback
 * service intent exists, the small player is also hidden and shown again 500 ms after scrolling
 * stops. onActivityCreated creates the progress dialog, so it must run before getPlayListDetail.
 */
package com.selbera.fragments;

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
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.adapters.AdapterPlaylistSong;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.DataSongs;
import com.selbera.pojo.Playlist;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class FragmentPlaylist extends Fragment {

    private static FragmentActivity mActivity;

    private static RecyclerView mPlaylistDetail;
    private static AdapterPlaylistSong mAdapter;

    /**
     * Each successful response replaces this list; onDestroy clears whatever list is current.
     */
    private static ArrayList<Song> mSongData = new ArrayList<Song>();
    private static Playlist mPlaylist;
    private static Toolbar mToolbar;
    private static Drawable mActionBarBackgroundDrawable;
    private static ActionBar mActionBar;
    /**
     * Sum of every dy reported since the last onDestroy, in pixels. Replacing the adapter does not
     * reset it.
     */
    private static float scrollPosition = 0;
    /**
     * Toolbar opacity ratio from 0 to 1. It is kept static so onActivityCreated can apply it again
     * to a recreated view.
     */
    private static float currentRatio = 0;

    private static final String ARGUMENTS_KEY = "playlist_key";
    private static LinearLayoutManager layoutManager;

    private static ProgressDialog mProgressDialog;




    /**
     * The playlist is stored under ARGUMENTS_KEY, where onCreateView reads it. That read needs
     * these arguments, so the fragment should be created this way.
     */
    public static FragmentPlaylist newInstance(Playlist playlist) {
        FragmentPlaylist fragment = new FragmentPlaylist();

        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY, playlist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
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

        Config.CURRENT_FRAGMENT = "playlist";

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // The bar is shown only if it is hidden, so a bar that is already visible is not touched
        // again.
        if(!mActionBar.isShowing()){
            mActionBar.show();
        }
        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolbar.setTitle(mPlaylist.getName());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        // The toolbar's own background drawable is kept so that updateActionBarTransparency can
        // change its alpha and install it again on each scroll.
        mActionBarBackgroundDrawable = mToolbar.getBackground();


        mPlaylistDetail = (RecyclerView) mActivity.findViewById(R.id.rv_playlist_detail);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPlaylistDetail.setLayoutManager(layoutManager);
        mPlaylistDetail.setHasFixedSize(true);

        // The request runs asynchronously; the list stays empty until the response arrives and
        // setPlaylistDetailAdapter runs.
        getPlayListDetail();


        // Applies the saved ratio before any scrolling. On first creation it is 0, so the
        // background starts fully transparent.
        updateActionBarTransparency(currentRatio);

        ActivityMain.hideSearchField();

    }

    /**
     * Shows the dialog, then adds a GsonRequest to the shared queue from ImageCacheManager. On
     * success the results replace mSongData and the adapter is rebuilt. On failure the dialog
     * closes and a toast appears, and the list keeps its previous contents.
     */
    public void getPlayListDetail(){

        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        String urlRequest = Config.PLAYLIST_DETAIL_URL + mPlaylist.getId();

        GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlRequest,
                DataSongs.class, new Response.Listener<DataSongs>() {
            @Override
            public void onResponse(DataSongs response) {

                mSongData = response.getResults();
                setPlaylistDetailAdapter();

                mProgressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Toast.makeText(mActivity, "Playlist: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();

            }
        });
        rq.add(myReq);

    }

    /**
     * Binding runs through the cached activity's runOnUiThread. Each call creates a new adapter
     * and a new scroll listener.
     */
    public static void setPlaylistDetailAdapter(){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Header image height in pixels. Less the action bar height, it gives the distance
                // over which the toolbar fades in.
                final int heightHeader = (int) mActivity.getResources().getDimension(R.dimen.background_list_image_size_1);

                mAdapter = new AdapterPlaylistSong(mActivity, mSongData, mPlaylist);
                mPlaylistDetail.setAdapter(mAdapter);

                mPlaylistDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // dy is relative, so scrolling down adds to the position and scrolling up
                        // subtracts from it.
                        scrollPosition += dy;

                        // Example: a 300 px header and a 56 px bar give a range of 244. After 122
                        // px of scrolling the ratio is 0.5; past 244 px it is capped at 1. If the
                        // range or the position is not positive, the ratio stays 0.
                        int scrollRange = heightHeader - mActionBar.getHeight();
                        currentRatio = 0;
                        if (scrollPosition > 0 && scrollRange > 0) {
                            currentRatio = Math.min(Math.max(scrollPosition, 0), scrollRange) / scrollRange;
                        }

                        // Apply the changes
                        updateActionBarTransparency(currentRatio);
                        updateParallaxEffect(scrollPosition);


                        // Each scroll event removes the pending show and posts it again, so the
                        // small player comes back only 500 ms after the last event.
                        if(Config.serviceIntent != null) {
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
        // Maps the ratio to 0..255, truncating. For example, 0.5 gives 127 and 1 gives 255.
        int newAlpha = (int) (scrollRatio * 255);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        // The drawable is set on the action bar again after its alpha changes, so the bar uses the
        // updated background.
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports a screen view named "PLAYLIST".
        Utils.gaSendView(mActivity, "playlist".toUpperCase());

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
// Closes the dialog so it does not outlive the fragment, then resets the shared list and scroll
// state so the next playlist starts at the top with a transparent bar.
mProgressDialog.dismiss();

        mSongData.clear();

        currentRatio = 0;
        scrollPosition = 0;

        super.onDestroy();
    }

    /**
     * One static handler and runnable are shared by all instances. That lets removeCallbacks
     * cancel the show that was posted on the previous scroll.
     */
    private static final Handler mHandler = new Handler();

    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };



}
