/*
 * Shows search results for the query passed in the arguments: a horizontal list of matching
 * artists and a vertical list of matching songs. Each list is fetched by its own Volley request
 * with the URL-encoded query. For a non-empty query, onActivityCreated binds the views and
 * requests each result set only when its static list is empty; otherwise it redraws from the
 * cached list. An empty query hides the results and shows the search field instead. onDestroy
 * clears both static lists, and scrolling hides the small player until a 500 ms pause.
 */
package com.mellevel.fragments;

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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.adapters.AdapterArtistItem;
import com.mellevel.callbacks.ScrollViewListener;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.ObservableScrollView;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Artist;
import com.mellevel.pojo.DataArtists;
import com.mellevel.pojo.DataSongs;
import com.mellevel.pojo.Song;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment contains search result
 */
public class FragmentSearch extends Fragment implements ScrollViewListener {

    private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
    private static FragmentActivity mActivity;
    /**
     * Query read from the arguments in onCreateView; it is an instance field, unlike most of the
     * state here.
     */
    private String mQuery;
    private TextView mSearchResult;

    // Artist Variable
    private static RecyclerView mArtistList;
    private static AdapterArtistItem mAdapterArtist;
    /**
     * Static list shared with the static adapter helpers; the response callback replaces it and
     * onDestroy clears it.
     */
    private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<>();
    private static TextView mSearchArtist;

    // Song Variable
    private static TextView mSearchSong;
    private static ObservableScrollView mSearchScrollView;
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static final Handler mHandler = new Handler();
    /**
     * Posted with a 500 ms delay by onScrollChanged and cancelled by each new scroll, so the small
     * player returns only after scrolling has paused that long.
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

    public static FragmentSearch newInstance(String query) {
        FragmentSearch fragment = new FragmentSearch();
        Bundle args = new Bundle();
        // onCreateView reads the query back under the same key, so it survives fragment
        // recreation.
        args.putString(ARGUMENTS_KEY_1, query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Tracking TAG
        Config.CURRENT_FRAGMENT = Config.SEARCH;
        Config.isMainLayout = true;
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.search);
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.show();

        mSearchScrollView = (ObservableScrollView) mActivity.findViewById(R.id.searchScrollView);
        // Sends scroll events to onScrollChanged, which hides and restores the small player.
        mSearchScrollView.setScrollViewListener(this);


        // Horizontal Linear Layout Manager
        mArtistList = (RecyclerView) mActivity.findViewById(R.id.rv_search_artist_list);
        mArtistList.setHasFixedSize(true);
        mArtistList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        mSearchResult = (TextView) mActivity.findViewById(R.id.tv_search_result);
        mSearchArtist = (TextView) mActivity.findViewById(R.id.tv_search_artist);
        mSearchSong = (TextView) mActivity.findViewById(R.id.tv_search_song);
        LinearLayout searchConte = (LinearLayout) mActivity.findViewById(R.id.ly_search_conte);
        // Check query value to see if query is not empty
        if (!mQuery.equals("")) {
            // Get data from servers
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
            mSearchResult.setText(getString(R.string.search_result) + ": " + mQuery);
        } else {
            // Show Search View
            ActivityMain.showSearchField();
            searchConte.setVisibility(View.GONE);
        }

    }

    public void getArtistList() {

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        // Uri.encode escapes spaces and reserved characters, so query text such as "a b" does not
        // break the appended URL.
        GsonRequest<DataArtists> myReq = new GsonRequest<>(Config.SEARCH_ARTISTS_URL + Uri.encode(mQuery), DataArtists.class,
                new Response.Listener<DataArtists>() {

                    @Override
                    public void onResponse(DataArtists response) {
                        mArtistData = response.getData();
                        // set adapter
                        setArtistListAdapter();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the log is written; the artist count label is never set
                        // and the list stays empty.
                        Log.d("LOG", "error artist list: " + error);
                    }
                }
        );


        rq.add(myReq);

    }

    public static void setArtistListAdapter() {

        // Posts to the UI thread because the Volley callback calls it. Being static, it uses the
        // views stored by the last onActivityCreated.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Send data to Adapter
                mAdapterArtist = new AdapterArtistItem(mActivity, mArtistData);
                mArtistList.setAdapter(mAdapterArtist);
                mSearchArtist.setText(mActivity.getString(R.string.artists) + ": " + String.valueOf(mArtistData.size()));

                // With no artists, the horizontal list is hidden while the label still shows a
                // count of 0.
                if (mArtistData.size() == 0) {
                    mArtistList.setVisibility(View.GONE);
                }
            }
        });

    }

    public void getSongList() {

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        String urlPath = Config.SEARCH_SONGS_URL + Uri.encode(mQuery);

        GsonRequest<DataSongs> myReq = new GsonRequest<>(urlPath, DataSongs.class,
                new Response.Listener<DataSongs>() {

                    @Override
                    public void onResponse(DataSongs response) {
                        // Replaces the static song list with the server result before the rows are
                        // built from it.
                        mSongData = response.getResults();
                        // set adapter
                        setSongListAdapter();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("LOG", "error top list: " + error);
                    }
                }
        );


        rq.add(myReq);

    }

    public static void setSongListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Builds one row per song by hand into a LinearLayout rather than a
                    // RecyclerView. It runs inside a try block, so a failure while inflating or
                    // filling any row is only printed.
                    LinearLayout mSongList = (LinearLayout) mActivity.findViewById(R.id.ly_search_song_list);
                    for (int i = 0; i < mSongData.size(); i++) {
                        final Song song = mSongData.get(i);

                        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated without a parent, so layout params are supplied when the row is
                        // added below.
                        View customView = inflater.inflate(R.layout.custom_song_item, null);

                        TextView songTitle = (TextView) customView.findViewById(R.id.tv_song_name);
                        songTitle.setText(song.getSong().toUpperCase());
                        TextView songSubTitle = (TextView) customView.findViewById(R.id.tv_artist_name);
                        songSubTitle.setText(song.getArtist().toUpperCase());
                        NetworkImageView artistImage = (NetworkImageView) customView.findViewById(R.id.iv_song_image);

                        // Set image Artist from server host
                        artistImage.setDefaultImageResId(R.drawable.img_default);
                        ImageLoader imageLoader = ImageCacheManager.getInstance().getImageLoader();
                        artistImage.setImageUrl(song.getImage(), imageLoader);

                        ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_menu_options);
                        menuSong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showMenuOptionsSong(mActivity, v, song);
                            }
                        });

                        // Each row is inserted at index 0, so rows appear in reverse of list
                        // order: with three songs, the third one is at the top.
                        mSongList.addView(customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Copies the loop index into a final variable so the click listener can
                        // capture it. The listener then passes the static song list and this index
                        // to the small player.
                        final int position = i;
                        customView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Config.mCurrentTitle = mActivity.getResources().getString(R.string.home_title_4);
                                ActivityMain.setSmallPlayer(mSongData, position);
                            }
                        });

                    }
                    // The count label is set only after all rows are added; an exception earlier
                    // leaves it unset.
                    mSearchSong.setText(mActivity.getString(R.string.songs) + ": " + String.valueOf(mSongData.size()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onPause() {
        Config.isMainLayout = false;
        // Hides the search field when the fragment leaves the foreground, undoing showSearchField
        // from an empty query.
        ActivityMain.hideSearchField();
        super.onPause();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (Config.serviceIntent != null) {
            // Acts only while a playback service intent exists and y is above 0. The small player
            // is hidden and brought back by the 500 ms delayed post.
            if (x > -1 && y > 0) {
                ActivityMain.hideSmallPlayer();
                mHandler.removeCallbacks(showSmallPlayer);
                mHandler.postDelayed(showSmallPlayer, 500);
            }
        }
    }

    @Override
    public void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.gaSendView(mActivity, Config.SEARCH.toUpperCase());
    }


    @Override
    public void onResume() {
        super.onResume();
        Config.isMainLayout = true;
    }

    @Override
    public void onDestroy() {
        // Clears the cached results so the next search instance issues new requests instead of
        // redrawing these.
        mArtistData.clear();
        mSongData.clear();
        super.onDestroy();
    }


}
