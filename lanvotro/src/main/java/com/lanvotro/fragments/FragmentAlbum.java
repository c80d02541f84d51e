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
import com.lanvotro.adapters.AdapterAlbumSongItem;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Album;
import com.lanvotro.pojo.DataSongs;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

/**
 * Every view, adapter and scroll value is held in static fields, so only one album screen's state
 * exists at a time and a newer instance overwrites what an older one set up.
 */
public class FragmentAlbum extends Fragment {

    private static final String ARGUMENTS_KEY = "arguments_key";
    private static RecyclerView mSongList;
    private static ActionBar mActionBar;
    private static Drawable mActionBarBackgroundDrawable;
    private static FragmentActivity mActivity;
    private static Toolbar mToolbar;
    private static Album mAlbum;
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static AdapterAlbumSongItem mAdapter;
    /**
     * Both persist across instances until onDestroy resets them; scrollPosition is the running sum
     * of dy, and currentRatio is the header fade, kept in 0..1 by the listener.
     */
    private static float scrollPosition = 0, currentRatio = 0;
    public static ProgressDialog mProgressDialog;

    /**
     * The album travels as a Serializable argument, so onCreateView can read it again when the
     * fragment is recreated.
     */
    public static FragmentAlbum newInstance(Album album) {
        FragmentAlbum fragment = new FragmentAlbum();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_KEY, album);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated and mAlbum and mActivity stay unset, so the later
        // steps that use them depend on this fragment being attached to a container.
        if (container == null) {
            return null;
        } else {

            mAlbum = (Album) getArguments().getSerializable(ARGUMENTS_KEY);

            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_album, container, false);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Other code can read this marker to tell which screen is showing.
        Config.CURRENT_FRAGMENT = Config.ALBUM;

        // Get the ActionBar here to configure the way it behaves.
        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (!mActionBar.isShowing()) mActionBar.show();

        // Get Toolbar
        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // mAlbum must already have been read in onCreateView, which runs before this method.
        mToolbar.setTitle(mAlbum.getAlbum());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        // keep the Toolbar background so its transparency can be changed later
        mActionBarBackgroundDrawable = mToolbar.getBackground();

        // ProgressDialog
        // ---------------------------------------------------------------------------------------
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        // Show Song List
        mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_album_detail);
        // The list is looked up on the activity, not the inflated view, so the layout must be
        // attached by now.
        mSongList.setHasFixedSize(true);
        mSongList.setLayoutManager( new LinearLayoutManager(mActivity));
        // The request is sent before the transparency is set; the response arrives later, so the
        // ActionBar starts out using the currentRatio left by any earlier scroll.
        getSongList();

        // initialize the ActionBar transparency
        updateActionBarTransparency(currentRatio);
    }

    // Get Song List
    //-------------------------------------------------------------------------
    public void getSongList() {

        // Show ProgressDialog
        mProgressDialog.show();

        // The app's one RequestQueue
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        // URL Address
        String urlRequest = Config.ALBUMS_DETAIL_URL + mAlbum.getId();

        // GSON Request to get the album's songs, mapped onto DataSongs
        GsonRequest<DataSongs> myReq = new GsonRequest<>(urlRequest, DataSongs.class,
                new Response.Listener<DataSongs>() {
                    // Volley delivers this callback on the main thread; the adapter setup still
                    // goes through runOnUiThread.
                    @Override
                    public void onResponse(DataSongs response) {

                        // set data
                        mSongData = response.getResults();

                        // Set Song List Adapter
                        setSongListAdapter();

                        // Hide ProgressDialog
                        mProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves mSongData unchanged, and no adapter is set.
                        Toast.makeText(mActivity, "Album Song: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }
                }
        );

        // Add to RequestQueue
        rq.add(myReq);
    }

    // Parallax Effect Function
    // Called when the RecyclerView detects a scroll and passes the scroll position to the adapter
    // ---------------------------------------------------------------------------------------
    private static void updateParallaxEffect(float scrollY) {
        // mAdapter is null until the first response has arrived, so this must only run from the
        // scroll listener that is attached once it is set.
        mAdapter.updateParallaxEffect(scrollY);
    }

    // Action Bar Fader Function
    // Called when the RecyclerView detects a scroll and broadcasts the scroll position
    // ---------------------------------------------------------------------------------------
    private static void updateActionBarTransparency(float scrollRatio) {
        // The ratio maps onto the 0..255 alpha range: for example 0.5 gives (int) 127.5 = 127,
        // half-opaque.
        int newAlpha = (int) (scrollRatio * 255);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }

    // HeaderView height and Adapter
    // ---------------------------------------------------------------------------------------
    public static void setSongListAdapter() {
        // The listener and adapter are created on the UI thread, because RecyclerView must only be
        // changed from there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // get the height of the headerView so we can detect when it disappear on screen scroll
                int heightHeader = (int) mActivity.getResources().getDimension(R.dimen.background_list_image_size_2);

                // set adapter to the list
                mAdapter = new AdapterAlbumSongItem(mActivity, mSongData, mAlbum);
                // A new adapter is built for every response and replaces the old one.
                mSongList.setAdapter(mAdapter);

                // set listener when list scroll
                mSongList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // add up all scroll directions and adjust the color of the ActionBar accordingly
                        scrollPosition += dy;

                        // calculate the ratio of scroll vs Header Height
                        int headerHeight = heightHeader - mActionBar.getHeight();
                        // The ratio is reset first, so an upward scroll past the top, or a header
                        // no taller than the ActionBar, leaves the bar fully transparent.
                        currentRatio = 0;
                        // The headerHeight > 0 check stops a division by zero. For example, a
                        // 300px header and a 100px bar give 200; a 50px scroll gives 0.25, and
                        // anything at 200px or beyond gives 1.
                        if (scrollPosition > 0 && headerHeight > 0)
                            currentRatio = Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;

                        // update the actionbar transparency based on the headerView
                        updateActionBarTransparency(currentRatio);

                        // update the Parallax Effect
                        updateParallaxEffect(scrollPosition);

                        // Hide the small player while scrolling and show it again shortly after
                        if (Config.serviceIntent != null) {
                            // Each scroll event pushes the show back by another 500 ms, so the
                            // player reappears only 500 ms after the last scroll.
                            ActivityMain.hideSmallPlayer();

                            mHandler.removeCallbacks(showSmallPlayer);
                            mHandler.postDelayed(showSmallPlayer, 500L);

                        }
                    }
                });
            }
        });
    }

    // Shows the small player again after scrolling
    // ---------------------------------------------------------------------------------------
    private static final Handler mHandler = new Handler();
    /**
     * A single shared Runnable is used, so removeCallbacks can cancel the show that is still
     * pending.
     */
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {

            ActivityMain.showSmallPlayer();

        }
    };

    // Send GA Send View Event
    // ---------------------------------------------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();

        Utils.gaSendView(mActivity, Config.ALBUM.toUpperCase());
    }

    // onDestroy
    // ---------------------------------------------------------------------------------------
    @Override
    public void onDestroy() {
        mProgressDialog.dismiss();
        // The list is cleared in place; if the adapter still holds this same list, it becomes
        // empty too. The scroll values are reset so the next album starts out with a transparent
        // bar.
        mSongData.clear();
        scrollPosition = 0;
        currentRatio = 0;

        super.onDestroy();
    }
}
