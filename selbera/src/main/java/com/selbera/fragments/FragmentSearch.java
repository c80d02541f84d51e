/*
 * Searches artists and songs for a query passed as an argument. Two independent Volley requests
 * each append the URI-encoded query to a search endpoint. Artists fill a horizontal RecyclerView;
 * songs are inflated row by row into a LinearLayout inside an ObservableScrollView, whose scroll
 * callback hides the small player and shows it again 500 ms later. Results are kept in static
 * lists, reused when non-empty and cleared in onDestroy. An empty query skips both requests, hides
 * the results block and shows the search field through ActivityMain; onPause hides it again.
 */
package com.selbera.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.adapters.AdapterArtistItem;
import com.selbera.callbacks.ScrollViewListener;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.ObservableScrollView;
import com.selbera.extras.Utils;
import com.selbera.pojo.Artist;
import com.selbera.pojo.DataArtists;
import com.selbera.pojo.DataSongs;
import com.selbera.pojo.Song;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentSearch extends Fragment implements ScrollViewListener {

    private static FragmentActivity mActivity;

    private static AdapterArtistItem mAdapterArtist;

    /**
     * Each artist response replaces this list; onDestroy clears it.
     */
    private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<HashMap<String, Artist>>();
    private static ArrayList<Song> mSongData = new ArrayList<Song>();

    private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
    /**
     * Set in onCreateView from the arguments. onActivityCreated calls equals on it, so it must not
     * be null by then.
     */
    private String mQuery;

    private TextView mSearchResult;
    private static TextView mSearchArtist;
    private static TextView mSearchSong;

    private static RecyclerView mArtistList;

    private static ObservableScrollView mSearchScrollView;

    /**
     * Stores the query under ARGUMENTS_KEY_1, where onCreateView reads it.
     */
    public static FragmentSearch newInstance(String query) {

        FragmentSearch fragment = new FragmentSearch();
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_KEY_1, query);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        mActivity = getActivity();
        mQuery = getArguments().getString(ARGUMENTS_KEY_1);
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = "search";

        Config.isMainLayout = true;

        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.search);

        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.show();

        mSearchScrollView = (ObservableScrollView) mActivity.findViewById(R.id.searchScrollView);
        mSearchScrollView.setScrollViewListener(this);

        mArtistList = (RecyclerView) mActivity.findViewById(R.id.rv_search_artist_list);
        mArtistList.setHasFixedSize(true);
        // A horizontal linear layout makes the artists scroll sideways in a single row.
        mArtistList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        mSearchResult = (TextView) mActivity.findViewById(R.id.tv_search_result);
        mSearchArtist = (TextView) mActivity.findViewById(R.id.tv_search_artist);
        mSearchSong = (TextView) mActivity.findViewById(R.id.tv_search_song);

        // Container for all result sections. It is shown for a non-empty query and hidden for an
        // empty one.
        LinearLayout searchConte = (LinearLayout) mActivity.findViewById(R.id.ly_search_conte);

        if (!mQuery.equals("")) {
            // A non-empty cached list is bound again instead of being requested. The cached
            // results are not tied to the query that produced them.
            if (mArtistData.size() == 0) {
                getArtistList();
            } else {
                setArtistListAdapter();
            }

            if (mSongData.size() == 0) {
                getSongList();
            } else {
                setSongListAdapter();
            }

            searchConte.setVisibility(View.VISIBLE);
            // The header reads the search-result label, a colon, then the raw query, for example
            // "…: jazz".
            mSearchResult.setText(getString(R.string.search_result) + ": " + mQuery);
        } else {

            ActivityMain.showSearchField();
            searchConte.setVisibility(View.GONE);

        }


    }

    /**
     * No progress dialog is shown. On error the failure is only logged, and the artist list keeps
     * whatever it showed before.
     */
    public void getArtistList() {

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        String urlRequest = Config.SEARCH_ARTISTS_URL + Uri.encode(mQuery);
        GsonRequest<DataArtists> myReq = new GsonRequest<DataArtists>(urlRequest,
                DataArtists.class, new Response.Listener<DataArtists>() {
            @Override
            public void onResponse(DataArtists response) {
                mArtistData = response.getData();
                setArtistListAdapter();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LOG", "error artist list: " + error);
            }
        });
        rq.add(myReq);

    }

    /**
     * Runs on the UI thread and rebuilds the adapter. The count label shows the size, and an empty
     * result hides the list, so the label reads 0.
     */
    public static void setArtistListAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapterArtist = new AdapterArtistItem(mActivity, mArtistData);
                mArtistList.setAdapter(mAdapterArtist);
                mSearchArtist.setText(mActivity.getString(R.string.artists) + ": " + mArtistData.size());

                if(mArtistData.size() == 0){
                    mArtistList.setVisibility(View.GONE);
                }

            }
        });

    }


    /**
     * Mirrors getArtistList for songs. On success the results replace mSongData and
     * setSongListAdapter adds the rows; on failure the error is only logged.
     */
    public void getSongList() {

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        String urlPath = Config.SEARCH_SONGS_URL + Uri.encode(mQuery);

        GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlPath,
                DataSongs.class, new Response.Listener<DataSongs>() {
            @Override
            public void onResponse(DataSongs response) {

                mSongData = response.getResults();

                setSongListAdapter();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LOG", "error top list: " + error);
            }
        });
        rq.add(myReq);

    }

    /**
     * Rows are added to the layout's existing children, none removed. Each is inserted at index 0,
     * so the display order is the reverse of mSongData: songs A, B, C appear as C, B, A.
     */
    public static void setSongListAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Any exception, such as a null title or artist reaching toUpperCase, is caught
                // and printed. Rows added before the failure stay, and the count label is not
                // updated.
                try {

                    View customView;
                    LinearLayout mSongList = (LinearLayout) mActivity.findViewById(R.id.ly_search_song_list);

                    for (int i = 0; i < mSongData.size(); i++) {

                        final Song song = mSongData.get(i);

                        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated without a parent; addView below supplies full-width,
                        // wrap-height layout params.
                        customView = mInflater.inflate(R.layout.custom_song_item, null);
                        TextView songTitle = (TextView) customView.findViewById(R.id.tv_song_name);
                        songTitle.setText(song.getSong().toUpperCase());
                        TextView songSubTitle = (TextView) customView.findViewById(R.id.tv_artist_name);
                        songSubTitle.setText(song.getArtist().toUpperCase());
                        NetworkImageView artistImage = (NetworkImageView) customView.findViewById(R.id.iv_song_image);
                        artistImage.setDefaultImageResId(R.drawable.img_default);
                        artistImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());
                        // The overflow icon opens the options menu for this row's song, which is
                        // captured in the final local.
                        ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_menu_options);
                        menuSong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showMenuOptionsSong(mActivity, v, song);
                            }
                        });
                        mSongList.addView(customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        // Copies the loop index for the click handler. A click passes the static
                        // mSongData as it is at click time, plus this index, to the small player,
                        // after setting the current title.
                        final int position = i;

                        customView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Config.mCurrentTitle = mActivity.getResources().getString(R.string.home_title_4);
                                ActivityMain.setSmallPlayer(mSongData, position);
                            }
                        });

                    }

                    mSearchSong.setText(mActivity.getString(R.string.songs) + ": " + mSongData.size());

                } catch (final Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public void onPause() {
        // Clears the main-layout flag and hides the search field that an empty query may have
        // shown.
        Config.isMainLayout = false;

        ActivityMain.hideSearchField();

        super.onPause();

    }


    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        if(Config.serviceIntent != null) {
            // Reacts only while a service intent exists and the view is scrolled below its top.
            // Each event hides the small player and re-posts the show, so it returns 500 ms after
            // the last event.
            if (x > -1) {
                if (y > 0) {
                    ActivityMain.hideSmallPlayer();
                    mHandler.removeCallbacks(showSmallPlayer);
                    mHandler.postDelayed(showSmallPlayer, 500);
                }
            }
        }
    }

    /**
     * Nothing happens when scrolling ends; the delayed show posted in onScrollChanged brings the
     * player back.
     */
    @Override
    public void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports a screen view named "SEARCH".
        Utils.gaSendView(mActivity, "search".toUpperCase());

    }

    @Override
    public void onResume() {
        super.onResume();
        Config.isMainLayout = true;

    }

    @Override
    public void onDestroy() {

        // Clearing both lists makes the next search request fresh results instead of reusing
        // these.
        mArtistData.clear();
        mSongData.clear();

        super.onDestroy();
    }

    /**
     * Shared static handler and runnable, so removeCallbacks can cancel the show posted on the
     * previous scroll event.
     */
    private static final Handler mHandler = new Handler();

    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

}
