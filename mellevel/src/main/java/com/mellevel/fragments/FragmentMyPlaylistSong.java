/*
 * Shows the songs saved in one local playlist, chosen by the id and title passed to newInstance.
 * onCreateView reads both from the arguments, and onActivityCreated sets the title, back-arrow
 * icon and list, then calls getSongList. getSongList queries the ActiveAndroid Song rows whose
 * Playlist column matches the id and copies each into a network-model Song. The copies go to a row
 * adapter that also receives the playlist id. Because getSongList is static, it can run again
 * later to refresh the list, using the id and views this fragment stored.
 */
package com.mellevel.fragments;

import android.os.Bundle;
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

import com.activeandroid.query.Select;
import com.mellevel.R;
import com.mellevel.adapters.AdapterSongDeleteRow;
import com.mellevel.extras.Utils;
import com.mellevel.model.Song;

import java.util.ArrayList;

/**
 * Show list of songs in a user playlist
 */
public class FragmentMyPlaylistSong extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreateView: the first holds the playlist id, the
     * second its title.
     */
    private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
    private static final String ARGUMENTS_KEY_2 = "arguments_key_2";
    private static FragmentActivity mActivity;
    private static RecyclerView mSongList;
    /**
     * Static so the static getSongList can filter by it; it holds the id of the playlist most
     * recently opened in this fragment.
     */
    private static long mPlaylistId;
    private String mPlaylistTitle;
    private static ArrayList<Song> mSongData = new ArrayList<>();

    /**
     * Creates a new instance of {@link FragmentMyPlaylistSong}.
     */
    public static FragmentMyPlaylistSong newInstance(long playlistId, String playlistTitle) {
        // The fragment has to be made here so the arguments read in onCreateView exist.
        FragmentMyPlaylistSong fragment = new FragmentMyPlaylistSong();

        Bundle bundle = new Bundle();
        bundle.putLong(ARGUMENTS_KEY_1, playlistId);
        bundle.putString(ARGUMENTS_KEY_2, playlistTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        } else {
            // Read only when a container is given; mPlaylistTitle must be set here before
            // onActivityCreated uses it as the title.
            mPlaylistId = getArguments().getLong(ARGUMENTS_KEY_1);
            mPlaylistTitle = getArguments().getString(ARGUMENTS_KEY_2);
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_my_playlist_song, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mPlaylistTitle);
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        mActionBar.show();

        Toolbar mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // Swaps the toolbar's navigation icon for a white left arrow on this screen.
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_my_playlist_song_list);
        mSongList.setHasFixedSize(true);
        mSongList.setLayoutManager(new LinearLayoutManager(mActivity));

        getSongList();
    }

    public static void getSongList() {
        mSongData.clear();
        // Fetches only the songs whose Playlist column equals the stored id; the clear above
        // empties the old list before the field points to the new result.
        mSongData = new Select().from(Song.class).where("Playlist = ?", mPlaylistId).execute();

        ArrayList<com.mellevel.pojo.Song> mArrayList = new ArrayList<>();
        // Copies each database Song field by field into the model type the adapter takes; the
        // database song id becomes the copy's id.
        for (int i = 0; i < mSongData.size(); i++) {
            Song tSong = mSongData.get(i);
            com.mellevel.pojo.Song song = new com.mellevel.pojo.Song();
            song.setId(tSong.getSongId());
            song.setAlbum(tSong.getAlbum());
            song.setArtist(tSong.getArtist());
            song.setDuration(tSong.getDuration());
            song.setImage1(tSong.getImage1());
            song.setMp3(tSong.getMp3());
            song.setSong(tSong.getSong());
            song.setUrl(tSong.getUrl());

            // Because i always equals the current size, inserting at i appends, so the order
            // matches the query result.
            mArrayList.add(i, song);
        }
        // The adapter also receives the playlist id, which ties its rows to this playlist.
        AdapterSongDeleteRow mAdapter = new AdapterSongDeleteRow(mActivity, mArrayList, mPlaylistId);
        mSongList.setAdapter(mAdapter);
    }
}
