/*
 * Loads and shows the songs of one artist in a vertical list. newInstance puts an id and a title
 * into the argument bundle, and onCreateView reads them back and inflates the layout.
 * onActivityCreated styles the action bar and toolbar, builds a spinner dialog, wires the
 * RecyclerView to its header, and then calls getSongList. getSongList queues a Gson-parsed
 * request; on success the parsed songs replace the static list and setSongListAdapter installs a
 * new adapter on the UI thread, and either outcome dismisses the dialog. The dialog, activity,
 * list view, data and adapter are static, so every instance of this fragment shares them.
 */
package com.selbera.fragments;

import android.app.ProgressDialog;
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
import com.selbera.adapters.AdapterSongRow;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.RecyclerViewHeader;
import com.selbera.extras.Utils;
import com.selbera.pojo.DataSongs;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class FragmentSongList extends Fragment {

    /**
     * Key 1 carries the artist id and key 2 the artist title; newInstance and onCreateView must
     * use the same pair.
     */
    private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
    private static final String ARGUMENTS_KEY_2 = "arguments_key_2";

    /**
     * Public and static, so there is one dialog for all instances, and each onActivityCreated
     * replaces it with a new one.
     */
    public static ProgressDialog mProgressDialog;
    /**
     * Set in onCreateView; setSongListAdapter, the error toast and onStart all read it, so they
     * rely on onCreateView having run first.
     */
    private static FragmentActivity mActivity;
    private String mArtistId;
    private String mArtistTitle;

    private RecyclerViewHeader mRecyclerHeader;
    private static RecyclerView mSongList;

    /**
     * Starts empty and is replaced as a whole by the server response rather than filled in place.
     */
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static AdapterSongRow mAdapter;

    private static final Handler mHandler = new Handler();
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    public FragmentSongList() {
    }

    /**
     * For example, newInstance("42", "Some Artist") stores "42" under key 1 and "Some Artist"
     * under key 2; the argument bundle is kept when Android recreates the fragment.
     */
    public static FragmentSongList newInstance(String id, String title) {
        FragmentSongList fragment = new FragmentSongList();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENTS_KEY_1, id);
        arguments.putString(ARGUMENTS_KEY_2, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent container there is nothing to attach to, so it returns no view and skips
        // reading the arguments.
        if (container == null) {
            return null;
        }

        // Assumes the fragment was built through newInstance; with the bare constructor
        // getArguments() returns null here.
        mArtistId = getArguments().getString(ARGUMENTS_KEY_1);
        mArtistTitle = getArguments().getString(ARGUMENTS_KEY_2);

        mActivity = getActivity();

        return inflater.inflate(R.layout.fragment_song_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //set current fragment
        Config.CURRENT_FRAGMENT = "artist_songs";

        // The bar title is the artist title read from the arguments.
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtistTitle);
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.show();

        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        //prepare progress dialog
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        //prepare list of songs
        mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_song_list);
        mSongList.setHasFixedSize(true);
        mSongList.setLayoutManager(new LinearLayoutManager(mActivity));

        mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header);
        mRecyclerHeader.attachTo(mSongList, true);

        // Loading starts only after the list view is wired, because the response callback sets the
        // adapter on mSongList.
        getSongList();
    }


    //get list of songs from ArtistID
    public void getSongList() {
        // Shown before the request is queued; both listeners dismiss it, so it stays up until the
        // request either succeeds or fails.
        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // The artist id is appended directly to the base URL, e.g. base + "42", with no separator
        // added here.
        String urlRequest = Config.ARTISTS_DETAIL_URL + mArtistId;
        GsonRequest<DataSongs> myReq = new GsonRequest<>(
                urlRequest,
                DataSongs.class,
                new Response.Listener<DataSongs>() {
                    @Override
                    public void onResponse(DataSongs response) {
                        // Swaps in the response's list so that the adapter built next is given the
                        // new songs.
                        mSongData = response.getResults();
                        setSongListAdapter();
                        mProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mActivity, "Song List: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }
                }
        );

        rq.add(myReq);
    }

    /**
     * Static, and builds a new adapter on every call, passing 1 where the top-song list passes 0;
     * runOnUiThread makes sure the view is touched on the UI thread whichever thread calls this.
     */
    public static void setSongListAdapter(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterSongRow(mActivity, mSongData, 1);
                mSongList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen name "ARTIST_SONGS".
        Utils.gaSendView(mActivity, "artist_songs".toUpperCase());
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog before the fragment goes, so it does not stay on screen after a
        // request is cut short.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
