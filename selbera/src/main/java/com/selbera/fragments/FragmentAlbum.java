/*
 * Loads the songs of one album over the network with a Volley GsonRequest and shows them in a
 * RecyclerView whose scrolling fades in the toolbar background and drives the adapter's parallax
 * effect. newInstance stores the Album in the arguments, onCreateView reads it back and records
 * the activity, and onActivityCreated sets up the action bar, progress dialog and list before
 * calling getSongList. The success callback stores the songs and calls setSongListAdapter, which
 * builds the adapter and scroll listener on the UI thread. Views, data and scroll values live in
 * static fields shared by every instance, and onDestroy resets the song list and scroll values.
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
import com.selbera.adapters.AdapterAlbumSongItem;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.Album;
import com.selbera.pojo.DataSongs;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class FragmentAlbum extends Fragment{

    /**
     * Bundle key under which newInstance stores the album and onCreateView reads it back.
     */
    private static final String ARGUMENTS_KEY = "arguments_key";
    /**
     * These fields are static, so every instance of this fragment shares them and they outlive any
     * single instance until onDestroy resets part of them.
     */
    private static FragmentActivity mActivity;
    private static Toolbar mToolbar;
    private static ActionBar mActionBar;
    private static Drawable mActionBarBackgroundDrawable = null;
    public static ProgressDialog mProgressDialog;
    private static ArrayList<Song> mSongData = new ArrayList<Song>();
    private static AdapterAlbumSongItem mAdapter;
    private static RecyclerView mSongList;
    private static Album mAlbum;
    /**
     * Running sum of the vertical scroll deltas, in pixels, reported by the list's scroll
     * listener; it starts at 0 and onDestroy sets it back to 0.
     */
    private static float scrollPosition = 0;
    /**
     * Toolbar opacity from 0 (transparent) to 1 (opaque), kept so onActivityCreated can re-apply
     * the last value.
     */
    private static float currentRatio = 0;

    public FragmentAlbum(){
    }

    /**
     * The album travels in the arguments bundle through putSerializable, so Album must be
     * Serializable.
     */
    public static FragmentAlbum newInstance(Album album){
        FragmentAlbum fragment = new FragmentAlbum();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_KEY, album);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // With no parent container no view is inflated, and the album and activity are not
        // recorded.
        if(container == null){
            return null;
        }
        else {
            mAlbum = (Album) getArguments().getSerializable(ARGUMENTS_KEY);
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_album, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = "album";
        // The cast requires the hosting activity to be an ActionBarActivity.
        mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        if (!mActionBar.isShowing()) {
            mActionBar.show();
        }
        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolbar.setTitle(mAlbum.getAlbum());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        // The toolbar's background drawable is kept so updateActionBarTransparency can change its
        // alpha and hand it to the action bar.
        mActionBarBackgroundDrawable = mToolbar.getBackground();

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_album_detail);
        mSongList.setHasFixedSize(true);
        mSongList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The list has no adapter until the request's response arrives.
        getSongList();

        // Re-applies the stored ratio at once; after onDestroy it is 0, so a new instance starts
        // with a fully transparent toolbar background.
        updateActionBarTransparency(currentRatio);
    }

    public void getSongList() {
        // Whichever callback runs, success or error, dismisses this dialog.
        mProgressDialog.show();
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        String urlRequest = Config.ALBUMS_DETAIL_URL + mAlbum.getId();
        GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlRequest, DataSongs.class, new Response.Listener<DataSongs>() {
            @Override
            public void onResponse(DataSongs response) {
                // The response list replaces the shared list instead of being appended to it.
                mSongData = response.getResults();
                setSongListAdapter();
                mProgressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mActivity, "Album Song: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        }
        );
        rq.add(myReq);
    }

    private static void updateParallaxEffect(final float scrollY) {
        mAdapter.updateParallaxEffect(scrollY);
    }

    private static void updateActionBarTransparency(float scrollRatio) {
        // A ratio from 0 to 1 maps to alpha 0 to 255, truncated; for example 0.5 gives 127.
        int newAlpha = (int) (scrollRatio * 255);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }

    private static final Handler mHandler = new Handler();
    private static Runnable showSmallPlayer = new Runnable() {
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    public static void setSongListAdapter(){
		// Posting to the UI thread keeps the adapter and listener setup on the main thread
		// whichever thread calls this static method.
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
                // Header height in pixels, read once and captured by the scroll listener.
                final int heightHeader = (int) mActivity.getResources().getDimension(R.dimen.background_list_image_size_2);

                mAdapter = new AdapterAlbumSongItem(mActivity, mSongData, mAlbum);
				mSongList.setAdapter(mAdapter);
                mSongList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // RecyclerView reports relative deltas, so the absolute position is
                        // rebuilt by adding each dy.
                        scrollPosition += dy;
                        int headerHeight;
                        // This is the scroll distance over which the toolbar fades in: a 300 px
                        // header and a 56 px bar give 244, so at position 122 the ratio is 0.5 and
                        // from 244 on it stays 1.
                        headerHeight = heightHeader - mActionBar.getHeight();
                        currentRatio = 0;
                        // The ratio stays 0 at or above the top and when the header is no taller
                        // than the bar, which also avoids dividing by zero.
                        if (scrollPosition > 0 && headerHeight > 0)
                            currentRatio = Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;
                        updateActionBarTransparency(currentRatio);
                        // The parallax update receives the accumulated position, not this event's
                        // delta.
                        updateParallaxEffect(scrollPosition);
                        // Hide the mini player while scrolling and bring it back shortly after
                        if (Config.serviceIntent != null){
                            ActivityMain.hideSmallPlayer();
                            // Removing the pending callback before posting again makes the mini
                            // player return 500 ms after the last scroll event rather than the
                            // first.
                            mHandler.removeCallbacks(showSmallPlayer);
                            mHandler.postDelayed(showSmallPlayer, 500);
                        }
                    }
                });
			}
		});
	}

    @Override
    public void onStart(){
        super.onStart();
        Utils.gaSendView(mActivity, "album".toUpperCase());
    }

    @Override
    public void onDestroy(){
        // Clearing the shared list and scroll values makes the next instance start at the top with
        // a transparent toolbar.
        mProgressDialog.dismiss();
        mSongData.clear();
        scrollPosition = 0;
        currentRatio = 0;
        super.onDestroy();
    }
}
