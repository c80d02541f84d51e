/*
 * Sends the query passed to newInstance to separate artist and song search endpoints. Artists
 * appear in a horizontal RecyclerView, and songs as rows inflated into a LinearLayout. For a
 * non-empty query, onActivityCreated fetches each section only when its static list is empty and
 * otherwise rebuilds it from stored data. An empty query hides the results and shows the
 * activity's search field. The two requests run independently; each response replaces its list and
 * refreshes its own section. Scrolling hides the small player briefly while a playback service
 * intent exists.
 */
package com.lanvotro.fragments;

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
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterArtistItem;
import com.lanvotro.callbacks.ScrollViewListener;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.ObservableScrollView;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Artist;
import com.lanvotro.pojo.DataArtists;
import com.lanvotro.pojo.DataSongs;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentSearch extends Fragment implements ScrollViewListener {

    private static ObservableScrollView mSearchScrollView;

    private static RecyclerView mArtistList;
    private static AdapterArtistItem mAdapterArtist;

    private static TextView mSearchArtist, mSearchSong;
    /**
     * Unlike the other views this is an instance field, set and used only in onActivityCreated.
     */
    private TextView mSearchResult;

    /**
     * Result lists are static, so they outlive the instance and are reused by the next search
     * screen until onDestroy clears them.
     */
    private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<>();
    private static ArrayList<Song> mSongData = new ArrayList<>();

    private static FragmentActivity mActivity;

    private static final String ARGUMENTS_KEY_1 = "arguments_key_1";

    private String mQuery;

    private static final Handler mHandler = new Handler();

    /**
     * The query goes into the fragment arguments. It must not be null, as onActivityCreated calls
     * equals on it.
     */
    public static FragmentSearch newInstance(String query) {
        FragmentSearch fragment = new FragmentSearch();

        Bundle args = new Bundle();

        args.putString(ARGUMENTS_KEY_1, query);

        fragment.setArguments(args);

        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        } else {
            mActivity = getActivity();
            mQuery = getArguments().getString(ARGUMENTS_KEY_1);
            return inflater.inflate(R.layout.fragment_search, container, false);
        }
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.SEARCH;
        Config.isMainLayout = true;

        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.search);
        ActionBar mActionBar =((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.show();

        mSearchScrollView = (ObservableScrollView) mActivity.findViewById(R.id.searchScrollView);
        // This fragment receives the scroll callbacks that hide and re-show the small player.
        mSearchScrollView.setScrollViewListener(this);

        mArtistList = (RecyclerView) mActivity.findViewById(R.id.rv_search_artist_list);

        mArtistList.setHasFixedSize(true);
        mArtistList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));

        mSearchResult = (TextView) mActivity.findViewById(R.id.tv_search_result);

        mSearchArtist = (TextView) mActivity.findViewById(R.id.tv_search_artist);
        mSearchSong = (TextView) mActivity.findViewById(R.id.tv_search_song);

        LinearLayout searchConte = (LinearLayout) mActivity.findViewById(R.id.ly_search_conte);

        // Each section is handled separately: a stored non-empty list is shown again without a
        // request, and an empty one is fetched. A search that found no artists therefore asks
        // again on the next creation.
        if (!mQuery.equals("")) {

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

            searchConte.setVisibility(LinearLayout.VISIBLE);
            mSearchResult.setText(getString(R.string.search_result) + ": " + mQuery);
        } else {
            // An empty query means nothing has been searched yet, so the results block is hidden
            // and the activity's search field is shown for input.
            ActivityMain.showSearchField();

            searchConte.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Appends the URL-encoded query to the artist search URL, so spaces and reserved characters
     * survive; a query of "rock and roll" is sent as "rock%20and%20roll". Failures are only logged
     * and the section keeps its previous content.
     */
    public void getArtistList() {
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        GsonRequest<DataArtists> myReq = new GsonRequest<>(
                Config.SEARCH_ARTISTS_URL + Uri.encode(mQuery),
                DataArtists.class,
                new Response.Listener<DataArtists>() {

                    @Override
                    public void onResponse(DataArtists response) {
                        mArtistData = response.getData();

                        setArtistListAdapter();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("LOG", "error artist list: " + error);
                    }
                }
        );
        rq.add(myReq);
    }

    /**
     * Recreates the adapter on the UI thread, writes the artist count into its label, and hides
     * the list when there are no artists.
     */
    public static void setArtistListAdapter() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mAdapterArtist = new AdapterArtistItem(mActivity, mArtistData);
                mArtistList.setAdapter(mAdapterArtist);

                mSearchArtist.setText(mActivity.getString(R.string.artists) + ": " + mArtistData.size());

                if (mArtistData.size() == 0) mArtistList.setVisibility(LinearLayout.GONE);
            }
        });
    }

    /**
     * Works like the artist request, but uses the song search URL and the response's results list.
     */
    public void getSongList() {
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        String urlPath = Config.SEARCH_SONGS_URL + Uri.encode(mQuery);

        GsonRequest<DataSongs> myReq = new GsonRequest<>(
                urlPath,
                DataSongs.class,
                new Response.Listener<DataSongs>() {

                    @Override
                    public void onResponse(DataSongs response) {
                        mSongData = response.getResults();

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

    /**
     * Adds one inflated row per song to the song container, then writes the song count. Rows are
     * added to whatever the container already holds. Any exception while building them is caught
     * and printed, and the count update is then skipped.
     */
    public static void setSongListAdapter() {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    LinearLayout mSongList = (LinearLayout) mActivity.findViewById(R.id.ly_search_song_list);

                    for (int i = 0; i < mSongData.size(); i++) {

                        final Song song = mSongData.get(i);

                        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View customView = inflater.inflate(R.layout.custom_song_item, null);

                        TextView songTitle = (TextView) customView.findViewById(R.id.tv_song_name);
                        songTitle.setText(song.getSong().toUpperCase());

                        TextView songSubTitle = (TextView) customView.findViewById(R.id.tv_artist_name);
                        songSubTitle.setText(song.getArtist().toUpperCase());

                        NetworkImageView artistImage = (NetworkImageView) customView.findViewById(R.id.iv_song_image);
                        // The placeholder drawable shows until the shared image loader fetches the
                        // song image.
                        artistImage.setDefaultImageResId(R.drawable.img_default);
                        artistImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());

                        ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_menu_options);
                        menuSong.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Utils.showMenuOptionsSong(mActivity, v, song);
                            }
                        });

                        // Each row is inserted at index 0, so rows appear in reverse list order:
                        // for songs A, B, C the screen shows C, B, A.
                        mSongList.addView(customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        // The captured index refers to mSongData, not to the order on screen; in
                        // the A, B, C example, tapping the top row C passes position 2.
                        final int position = i;

                        customView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Sets the shared title before handing the whole result list and
                                // the tapped index to the small player.
                                Config.mCurrentTitle = mActivity.getResources().getString(R.string.home_title_4);
                                ActivityMain.setSmallPlayer(mSongData, position);
                            }
                        });
                    }

                    mSearchSong.setText(mActivity.getString(R.string.songs) + ": " + mSongData.size());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Leaving the screen clears the main-layout flag and hides the search field that an empty
        // query may have shown.
        Config.isMainLayout = false;
        ActivityMain.hideSearchField();

        super.onPause();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Reacts only while a playback service intent exists and the page is scrolled below its
        // top. Each event cancels the pending show and posts it again, so the small player
        // reappears 500 ms after scrolling stops.
        if (Config.serviceIntent != null && x > -1 && y > 0) {
            ActivityMain.hideSmallPlayer();
            mHandler.removeCallbacks(showSmallPlayer);
            mHandler.postDelayed(showSmallPlayer, 500);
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

        // Clearing the static lists makes the next search screen fetch fresh results instead of
        // showing these.
        mArtistData.clear();
        mSongData.clear();
        super.onDestroy();
    }

    /**
     * A single static instance, so removeCallbacks can cancel a show posted by an earlier scroll
     * event.
     */
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

}
