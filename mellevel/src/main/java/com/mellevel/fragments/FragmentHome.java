/*
 * Builds the home screen: a horizontal list each for recommended playlists, genres and artists,
 * plus a vertical list of top songs and an ad banner. onCreateView stores the host activity, and
 * onActivityCreated then binds each view and either starts a Volley request or reuses data already
 * held. Each response listener stores the parsed list in a static field and calls the matching
 * static set*Adapter method, which builds the adapter on the UI thread. Because that data is
 * static, it outlives the fragment, so a recreated fragment shows the cached lists without a
 * network call. Scrolling hides or shows the action bar, and the saved scroll offset is restored
 * on return.
 */
package com.mellevel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.adapters.AdapterArtistItem;
import com.mellevel.adapters.AdapterCategoryItem;
import com.mellevel.adapters.AdapterPlaylistItem;
import com.mellevel.callbacks.ScrollViewListener;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.ObservableScrollView;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Artist;
import com.mellevel.pojo.DataArtists;
import com.mellevel.pojo.DataGenres;
import com.mellevel.pojo.DataPlaylist;
import com.mellevel.pojo.DataSongs;
import com.mellevel.pojo.Genre;
import com.mellevel.pojo.Playlist;
import com.mellevel.pojo.Song;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentHome extends Fragment implements ScrollViewListener {

    /**
     * Static and set in onCreateView, so every static set*Adapter method and every response
     * listener needs onCreateView to have run before it is used.
     */
    private static FragmentActivity mActivity;
    private static RecyclerView mGenreList;
    private static RecyclerView mArtistList;
    private static RecyclerView mPlaylistRecommendedList;
    private static AdapterCategoryItem mAdapterGenre;
    private static AdapterArtistItem mAdapterArtist;
    private static AdapterPlaylistItem mAdapterPlaylist;
    /**
     * These four lists are static on purpose: onActivityCreated checks whether each is empty to
     * choose between a network request and rebuilding the adapter from what is already loaded.
     */
    private static ArrayList<HashMap<String, Artist>> mArtistData = new ArrayList<>();
    private static ArrayList<HashMap<String, Genre>> mGenreData = new ArrayList<>();
    private static ArrayList<HashMap<String, Playlist>> mPlaylistData = new ArrayList<>();
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static ObservableScrollView mHomeScrollView;
    private ActionBar mActionBar;
    private float mActionBarHeight;

    /**
     * Holds {x, y} for the restore in onActivityCreated; only the y value changes, set from the
     * real scroll offset in onPause and reset to 0 in onDestroy.
     */
    private static int[] scrollPosition = {-1, 0};

    /**
     * Both the count asked from the top-songs response and the number of rows setSongListAdapter
     * builds.
     */
    private static int TOTAL_SONGS = 10;

    private static final Handler mHandler = new Handler();

    /**
     * Posted through mHandler after a scroll so the small player comes back once scrolling stops;
     * its one shared instance lets removeCallbacks cancel an earlier post.
     */
    private static Runnable showSmallPlayer = new Runnable() {
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to show, so no view is inflated and mActivity
        // is left as it was.
        if (container == null) {
            return null;
        } else {
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_home, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = Config.HOME;
        Config.isMainLayout = true;

        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.explorer);

        // The scroll view calls back into onScrollChanged below, which needs mActionBar and
        // mActionBarHeight, and those are set just after this.
        mHomeScrollView = (ObservableScrollView) mActivity.findViewById(R.id.homeScrollView);
        mHomeScrollView.setScrollViewListener(this);

        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBarHeight = Utils.GetActionBarHeight(mActivity);
        if (scrollPosition != null) {
            // Passes the y offset saved in onPause to the scroll view, so returning from another
            // screen keeps the old position; after onDestroy it is 0, the top.
            mHomeScrollView.onOverScrolled(scrollPosition[0], scrollPosition[1], true, true);
        }

        mPlaylistRecommendedList = (RecyclerView) mActivity.findViewById(R.id.rv_playlist_list);
        mPlaylistRecommendedList.setHasFixedSize(true);
        LinearLayoutManager mPlaylistLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mPlaylistRecommendedList.setLayoutManager(mPlaylistLayoutManager);
        // An empty list means nothing was loaded yet or the last response had no items, so the
        // request is sent again; otherwise the cached list is shown at once.
        if (mPlaylistData.size() == 0) {
            getPlaylistRecommendedHome();
        } else {
            setPlaylistRecommendedAdapter();
        }

        mGenreList = (RecyclerView) mActivity.findViewById(R.id.rv_genre_list);
        mGenreList.setHasFixedSize(true);
        LinearLayoutManager mGenreLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mGenreList.setLayoutManager(mGenreLayoutManager);
        if (mGenreData.size() == 0) {
            getGenreList();
        } else {
            setGenresListAdapter();
        }

        mArtistList = (RecyclerView) mActivity.findViewById(R.id.rv_artist_list);
        mArtistList.setHasFixedSize(true);
        LinearLayoutManager mArtistLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mArtistList.setLayoutManager(mArtistLayoutManager);
        if (mArtistData.size() == 0) {
            getArtistList();
        } else {
            setArtistListAdapter();
        }
        // Songs have no RecyclerView; setSongListAdapter inflates rows straight into a
        // LinearLayout.
        if (mSongData.size() == 0) {
            getSongList();
        } else {
            setSongListAdapter();
        }

        TextView mMoreTopSongs = (TextView) mActivity.findViewById(R.id.tv_more_songs);
        mMoreTopSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the whole main layout with the top-song list, and the back-stack entry
                // lets the back button bring this fragment back.
                FragmentSongTopList fragmentTop = new FragmentSongTopList();
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout, fragmentTop);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        // The banner request is only sent with a network connection; otherwise the AdView stays
        // empty.
        if (Utils.isConnectedToInternet(mActivity)) {
            AdView mAdView = (AdView) mActivity.findViewById(R.id.home_admob_banner_1);
            AdRequest adRequest = Utils.newAdRequest();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Sends the request on the shared queue; the listener fills mArtistData and binds the list,
     * and a failure only shows a short toast with the list name.
     */
    public void getArtistList() {
        RequestQueue mRequestQueue = ImageCacheManager.getInstance().getRequestQueue();
        GsonRequest<DataArtists> myReq = new GsonRequest<DataArtists>(
                Config.ARTISTS_URL,
                DataArtists.class,
                new Response.Listener<DataArtists>() {
                    public void onResponse(DataArtists response) {
                        mArtistData = response.getData();
                        setArtistListAdapter();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mActivity, "Artist: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Add the request to the RequestQueue.
        mRequestQueue.add(myReq);
    }

    /**
     * Static so it can be called from outside the fragment; it goes through runOnUiThread, so it
     * may be called from any thread as long as mActivity and mArtistList are set.
     */
    public static void setArtistListAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mAdapterArtist = new AdapterArtistItem(mActivity, mArtistData);
                mArtistList.setAdapter(mAdapterArtist);
            }
        });
    }

    public void getGenreList() {
        RequestQueue mRequestQueue = ImageCacheManager.getInstance().getRequestQueue();
        GsonRequest<DataGenres> myReq = new GsonRequest<DataGenres>(
                Config.GENRES_URL,
                DataGenres.class,
                new Response.Listener<DataGenres>() {
                    public void onResponse(DataGenres response) {
                        mGenreData = response.getData();
                        setGenresListAdapter();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mActivity, "Genre: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Add the request to the RequestQueue.
        mRequestQueue.add(myReq);
    }


    /**
     * Same pattern as the artist method, with the custom_home_item row layout passed to the
     * adapter.
     */
    public static void setGenresListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mAdapterGenre = new AdapterCategoryItem(mActivity, mGenreData, R.layout.custom_home_item);
                mGenreList.setAdapter(mAdapterGenre);
            }
        });
    }

    /**
     * Unlike the other requests, a failure here is only logged, and the playlist section keeps
     * whatever state it had.
     */
    public void getPlaylistRecommendedHome() {
        RequestQueue mRequestQueue = ImageCacheManager.getInstance().getRequestQueue();
        GsonRequest<DataPlaylist> myReq = new GsonRequest<DataPlaylist>(
                Config.PLAYLIST_URL,
                DataPlaylist.class,
                new Response.Listener<DataPlaylist>() {
                    public void onResponse(DataPlaylist response) {
                        mPlaylistData = response.getData();
                        Log.d("LOG", "size: " + mPlaylistData.size());
                        setPlaylistRecommendedAdapter();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("LOG", "error top song list: " + error);
                    }
                }
        );
        // Add the request to the RequestQueue.
        mRequestQueue.add(myReq);
    }


    public static void setPlaylistRecommendedAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mAdapterPlaylist = new AdapterPlaylistItem(mActivity, mPlaylistData, R.layout.custom_home_item);
                mPlaylistRecommendedList.setAdapter(mAdapterPlaylist);

                // An empty response hides both the section title and its layout, so the screen
                // shows no empty playlist row; any non-empty result shows them again.
                if (mPlaylistData.size() == 0) {
                    mActivity.findViewById(R.id.tv_home_title_1).setVisibility(View.GONE);
                    mActivity.findViewById(R.id.ly_home_playlist).setVisibility(View.GONE);
                } else {
                    mActivity.findViewById(R.id.tv_home_title_1).setVisibility(View.VISIBLE);
                    mActivity.findViewById(R.id.ly_home_playlist).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen view named by the upper-cased HOME constant each time the fragment
        // becomes visible.
        Utils.gaSendView(mActivity, Config.HOME.toUpperCase());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        Config.isMainLayout = false;
        // Stores the current vertical offset for onActivityCreated; x is kept at -1, as in the
        // initial value.
        scrollPosition = new int[]{-1, mHomeScrollView.getScrollY()};
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroying the fragment drops the saved offset, so the next new instance opens at the
        // top.
        scrollPosition = new int[]{-1, 0};
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.isMainLayout = true;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The offset is read from the view rather than taken from the y argument.
        float scrollY = mActivity.findViewById(R.id.homeScrollView).getScrollY();
        // The two limits leave a gap where nothing changes: with a 56-pixel action bar, scrolling
        // to 60 hides it, scrolling back to 40 keeps it hidden, and only 25 or less shows it
        // again.
        if ((scrollY >= mActionBarHeight) && mActionBar.isShowing()) {
            mActionBar.hide();
        } else if (scrollY <= 25 && !mActionBar.isShowing()) {
            mActionBar.show();
        }

        // Only while the player service intent exists: each scroll hides the small player and
        // moves its reappearance to 500 ms after the latest scroll event.
        if (Config.serviceIntent != null && x > -1 && y > 0) {
            ActivityMain.hideSmallPlayer();
            mHandler.removeCallbacks(showSmallPlayer);
            mHandler.postDelayed(showSmallPlayer, 500);
        }
    }

    @Override
    public void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }


    /**
     * Fetches the top songs and fills the song list with them.
     */
    public void getSongList() {
        final RequestQueue mRequestQueue = ImageCacheManager.getInstance().getRequestQueue();
        String urlPath = Config.TOP_URL;
        GsonRequest<DataSongs> myReq = new GsonRequest<>(
                urlPath,
                DataSongs.class,
                new Response.Listener<DataSongs>() {
                    public void onResponse(DataSongs response) {
                        // Asks the response for TOTAL_SONGS results before building the rows.
                        mSongData = response.getResults(TOTAL_SONGS, true);
                        setSongListAdapter();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mActivity, "Top Song: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Add the request to the RequestQueue.
        mRequestQueue.add(myReq);
    }


    /**
     * Inflates one row per song into ly_song_list, each with a title, artist, image, options menu
     * and a click that starts playback at that song's index.
     */
    public static void setSongListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Any failure while building rows, for example fewer than TOTAL_SONGS songs, is
                // caught and printed; rows added before it stay on screen.
                try {
                    LinearLayout mSongList = (LinearLayout) mActivity.findViewById(R.id.ly_song_list);

                    for (int i = 0; i < TOTAL_SONGS; i++) {
                        // Copied into a final local so each click listener keeps its own index.
                        final int position = i;
                        final Song song = mSongData.get(i);
                        View customView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_home_song_item, null);
                        TextView songTitle = (TextView) customView.findViewById(R.id.tv_top_title);
                        songTitle.setText(song.getSong().toUpperCase());
                        TextView songSubTitle = (TextView) customView.findViewById(R.id.tv_top_subtitle);
                        songSubTitle.setText(song.getArtist().toUpperCase());
                        NetworkImageView artistImage = (NetworkImageView) customView.findViewById(R.id.iv_top_image);
                        artistImage.setDefaultImageResId(R.drawable.img_default);
                        artistImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());

                        ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_home_menu_song);
                        menuSong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showMenuOptionsSong(mActivity, v, song);
                            }
                        });

                        // Each row is inserted at index 0, so the list ends up reversed: with 10
                        // songs, song 9 is shown first and song 0 last.
                        mSongList.addView(customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        customView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Config.mCurrentTitle = mActivity.getResources().getString(R.string.home_title_4);
                                // Sets the player title to the top-songs heading, then hands over
                                // the whole list with the tapped index, so playback can go on
                                // through the other songs.
                                ActivityMain.setSmallPlayer(mSongData, position);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
