/*
 * Shows one genre's artists in a three-column grid whose first cell spans the whole row. It loads
 * the artist list through the shared Volley request queue and fades the toolbar background as the
 * list scrolls. All state sits in static fields, so the data, the scroll offset and the fade ratio
 * outlive a single fragment instance. onActivityCreated reuses the stored data when the same genre
 * id comes back, and otherwise requests it. setGenreDetailAdapter builds the adapter on the UI
 * thread and adds a scroll listener that drives the toolbar alpha, the adapter's parallax and the
 * small player. onDestroy clears the data and resets the scroll state.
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
import android.support.v7.widget.GridLayoutManager;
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
import com.lanvotro.adapters.AdapterGenreSong;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Artist;
import com.lanvotro.pojo.DataArtists;
import com.lanvotro.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentGenre extends Fragment {
    private static FragmentActivity mActivity;
    private static ProgressDialog mProgressDialog;
    private static RecyclerView mGenreDetail;
    private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<HashMap<String, Artist>>();
    private static AdapterGenreSong mAdapter;
    private static Genre mGenre;
    private static Toolbar mToolbar;
    private static ActionBar mActionBar;
    private static Drawable mActionBarBackgroundDrawable;

    private static final String ARGUMENTS_KEY = "genre_key";
    /**
     * Running total of vertical scroll deltas, reset only in onDestroy, so it carries over when
     * the view is rebuilt.
     */
    private static float scrollPosition = 0;
    /**
     * Last toolbar fade ratio, from 0 to 1, applied again in onActivityCreated so a rebuilt view
     * keeps its fade.
     */
    private static float currentRatio = 0;
    /**
     * Id of the genre whose artists are held in mArtistData, used to decide whether the cached
     * list can be shown as is.
     */
    public static String currentId = "";


    /**
     * Used to delay showing the small player until scrolling has paused.
     */
    private static final Handler mHandler = new Handler();

    public FragmentGenre() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is built and null is returned.
        if (container == null) {
            return null;
        } else {
            // Reads the genre placed in the arguments by newInstance.
            mGenre = (Genre) getArguments().getSerializable(ARGUMENTS_KEY);
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_genre, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = Config.GENRE;

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (!mActionBar.isShowing()) mActionBar.show();
        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolbar.setTitle(mGenre.getGenre());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        // The toolbar's own background is kept so its alpha can be changed and handed back to the
        // action bar.
        mActionBarBackgroundDrawable = mToolbar.getBackground();

        mGenreDetail = (RecyclerView) mActivity.findViewById(R.id.rv_genre_detail);
        mGenreDetail.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes all three spans as a full-width header, and every other item
                // takes one column, so three share a row.
                return (position == 0) ? 3 : 1;
            }
        });
        mGenreDetail.setLayoutManager(gridLayoutManager);

        // reuse the cached data when the same genre is shown again
        if (!currentId.equals(mGenre.getId()) || mArtistData.size() <= 0) {
            // A different id, or an empty list for the same id, triggers a new request.
            getGenreDetail();
        } else {
            setGenreDetailAdapter();
        }

        // Applies the stored ratio, which is 0 on a first showing, so the toolbar background
        // starts fully transparent.
        updateActionBarTransparency(currentRatio);
        // Updated only after the check above, so that check compares against the previously shown
        // genre.
        currentId = mGenre.getId();
    }

    public void getGenreDetail() {
        // The dialog stays up until one of the two listeners dismisses it.
        mProgressDialog.show();
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        String urlRequest = Config.GENRE_ARTISTS_URL + mGenre.getId();
        GsonRequest<DataArtists> myReq = new GsonRequest<DataArtists>(urlRequest,
                DataArtists.class,
                new Response.Listener<DataArtists>() {
                    @Override
                    public void onResponse(DataArtists response) {
                        // Replaces the list reference with the response's list rather than copying
                        // into it.
                        mArtistData = response.getData();
                        setGenreDetailAdapter();
                        mProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mProgressDialog.dismiss();
                        Toast.makeText(mActivity, "Genre: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        rq.add(myReq);
    }

    /**
     * Static, so it depends on mActivity, mGenre, mGenreDetail and mActionBar having been set by
     * onActivityCreated.
     */
    public static void setGenreDetailAdapter() {
        // run operations in UI thread
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Header height in pixels, the scroll distance over which the toolbar fades in.
                final int heightHeader = (int) mActivity.getResources().getDimension(R.dimen.background_list_image_size_1);
                mAdapter = new AdapterGenreSong(mActivity, mArtistData, mGenre.getImage());
                mGenreDetail.setAdapter(mAdapter);

                mGenreDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        scrollPosition += dy;

                        // Calculate ratio for the Actionbar alpha
                        int minHeaderTranslation = heightHeader - mActionBar.getHeight();
                        currentRatio = 0f;
                        if (scrollPosition > 0 && minHeaderTranslation > 0) {
                            currentRatio = Math.min(Math.max(scrollPosition, 0), minHeaderTranslation) / minHeaderTranslation;
                        }
                        updateActionBarTransparency(currentRatio);
                        updateParallaxEffect(scrollPosition);

                        // Only while a service intent is set: the player hides now and the pending
                        // show is restarted, so it reappears 500 ms after the last scroll event.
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

    // show mini player only if user still,
    // if user is still scrolling don't show the player
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    private static void updateParallaxEffect(float scrollY) {
        mAdapter.updateParallaxEffect(scrollY);
    }

    private static void updateActionBarTransparency(float scrollRatio) {
        // Maps the ratio to the 0 to 255 alpha range; 0.25 gives 63 after truncation.
        int newAlpha = (int) (scrollRatio * 255);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports a screen view named after the genre constant in upper case.
        Utils.gaSendView(mActivity, Config.GENRE.toUpperCase());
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
        // Clearing the data and zeroing the scroll state make the next instance fetch again and
        // start unfaded.
        mProgressDialog.dismiss();
        mArtistData.clear();
        currentRatio = 0;
        scrollPosition = 0;
        super.onDestroy();
    }

    /**
     * Stores the genre in the argument bundle that onCreateView reads back.
     */
    public static FragmentGenre newInstance(Genre genre) {
        FragmentGenre fragment = new FragmentGenre();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY, genre);
        fragment.setArguments(args);
        return fragment;
    }
}
