/*
 * Lists the songs stored for one saved playlist. newInstance packs the playlist id and title into
 * the arguments, and onCreateView reads them back. onActivityCreated then sets the title and back
 * icon, prepares the list and calls the static getSongList. That method queries the playlist's
 * Song rows, copies each into the pojo Song type and binds them to an AdapterSongDeleteRow
 * together with the playlist id.
 */
package com.lanvotro.fragments;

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
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterSongDeleteRow;
import com.lanvotro.extras.Utils;
import com.lanvotro.model.Song;

import java.util.ArrayList;

public class FragmentMyPlaylistSong extends Fragment {

	private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
	private static final String ARGUMENTS_KEY_2 = "arguments_key_2";

	private static FragmentActivity mActivity;
	private static RecyclerView mSongList;
	private static ArrayList<Song> mSongData = new ArrayList<Song>();
	/**
	 * Static, so getSongList uses the id read by the most recent onCreateView of any instance.
	 */
	private static long mPlaylistId;
	private String mPlaylistTitle;

	/**
	 * Use this instead of the plain constructor: onCreateView reads both arguments and expects the
	 * bundle to be set.
	 */
	public static FragmentMyPlaylistSong newInstance(long playlistId, String playlistTitle) {
		FragmentMyPlaylistSong fragment = new FragmentMyPlaylistSong();
		Bundle bundle = new Bundle();
		bundle.putLong(ARGUMENTS_KEY_1, playlistId);
		bundle.putString(ARGUMENTS_KEY_2, playlistTitle);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns before reading the arguments, so mPlaylistId keeps its previous value when there
		// is no container.
		if (container == null) {
			return null;
		}

		//get data argument
		mPlaylistId = getArguments().getLong(ARGUMENTS_KEY_1);
		mPlaylistTitle = getArguments().getString(ARGUMENTS_KEY_2);

		mActivity = getActivity();

		return inflater.inflate(R.layout.fragment_my_playlist_song, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Utils.SetActionBarWhiteStyleAndTitle(mActivity, mPlaylistTitle);
		ActionBar mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		mActionBar.show();

		Toolbar toolbar = (Toolbar)mActivity.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

		mSongList = (RecyclerView)mActivity.findViewById(R.id.rv_my_playlist_song_list);
		mSongList.setHasFixedSize(true);
		mSongList.setLayoutManager(new LinearLayoutManager(mActivity));

		getSongList();
	}

	public static void getSongList() {
		mSongData.clear();
		// Selects only rows whose Playlist column equals the current mPlaylistId.
		mSongData = new Select()
		.from(Song.class)
		.where("Playlist = ?", mPlaylistId)
		.execute();


		// stored songs are converted to the pojo type the adapter expects
		ArrayList<com.lanvotro.pojo.Song> mArrayList = new ArrayList<com.lanvotro.pojo.Song>();
		for (int i=0; i < mSongData.size(); i++) {
			Song tSong = mSongData.get(i);
			com.lanvotro.pojo.Song song = new com.lanvotro.pojo.Song();
			song.setId(tSong.getSongId());
			song.setAlbum(tSong.getAlbum());
			song.setArtist(tSong.getArtist());
			song.setDuration(tSong.getDuration());
			song.setImage1(tSong.getImage1());
			song.setMp3(tSong.getMp3());
			song.setSong(tSong.getSong());
			song.setUrl(tSong.getUrl());
			// Adding at index i appends, so the displayed order matches the query order.
			mArrayList.add(i, song);
		}

		AdapterSongDeleteRow adapter = new AdapterSongDeleteRow(mActivity, mArrayList, mPlaylistId);
		mSongList.setAdapter(adapter);
	}
}
