/*
 * Lists the songs saved in one local playlist. newInstance packs the playlist id and title into
 * the fragment arguments, and onCreateView reads them back. onActivityCreated shows the title, a
 * back-arrow navigation icon and the list, then calls getSongList. getSongList queries the Song
 * rows whose Playlist column equals the id, converts each one to the network Song type and binds
 * them, together with the id, to AdapterSongDeleteRow.
 */
package com.selbera.fragments;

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
import com.selbera.R;
import com.selbera.adapters.AdapterSongDeleteRow;
import com.selbera.extras.Utils;
import com.selbera.model.Song;

import java.util.ArrayList;

public class FragmentMyPlaylistSong extends Fragment {

	private static RecyclerView mSongList;
	private static FragmentActivity mActivity;

	private static ArrayList<Song> mSongData = new ArrayList<>();
	private String mPlaylistTitle;
	/**
	 * Static, so getSongList uses the id read by the most recent onCreateView.
	 */
	private static long mPlaylistId;

	private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
	private static final String ARGUMENTS_KEY_2 = "arguments_key_2";

	/**
	 * Arguments are restored with the fragment when the system recreates it, so the id and title
	 * survive recreation.
	 */
	public static FragmentMyPlaylistSong newInstance(long playlistId, String playlistTitle) {
		final FragmentMyPlaylistSong fragment = new FragmentMyPlaylistSong();
		final Bundle arguments = new Bundle();
		arguments.putLong(ARGUMENTS_KEY_1, playlistId);
		arguments.putString(ARGUMENTS_KEY_2, playlistTitle);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null) {
			return null;
		} else {
			// Arguments are read only when a container exists, and they must have been set through
			// newInstance.
			mPlaylistId = getArguments().getLong(ARGUMENTS_KEY_1);
			mPlaylistTitle = getArguments().getString(ARGUMENTS_KEY_2);
			mActivity = this.getActivity();
			return inflater.inflate(R.layout.fragment_my_playlist_song,
					container, false);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Utils.SetActionBarWhiteStyleAndTitle(mActivity, mPlaylistTitle);
		final ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		mActionBar.show();
		Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

		mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_my_playlist_song_list);
		mSongList.setHasFixedSize(true);
		mSongList.setLayoutManager(new LinearLayoutManager(mActivity));

		getSongList();
	}

	/**
	 * Static so it can refresh without an instance; it needs mActivity, mSongList and mPlaylistId
	 * set by the lifecycle methods first.
	 */
	public static void getSongList() {

		mSongData.clear();
		mSongData = new Select().from(Song.class)
				.where("Playlist = ?", mPlaylistId).execute();

		ArrayList<com.selbera.pojo.Song> mArrayList = new ArrayList<>();
		// Copies the stored fields into the network Song type used by the adapter; the stored song
		// id becomes its id.
		for (int i = 0; i < mSongData.size(); i++) {

			Song tSong = mSongData.get(i);

			com.selbera.pojo.Song song = new com.selbera.pojo.Song();

			song.setId(tSong.getSongId());
			song.setAlbum(tSong.getAlbum());
			song.setArtist(tSong.getArtist());
			song.setDuration(tSong.getDuration());
			song.setImage1(tSong.getImage1());
			song.setMp3(tSong.getMp3());
			song.setSong(tSong.getSong());
			song.setUrl(tSong.getUrl());

			// Inserting at i is the same as appending, since i equals the current size, so the
			// order follows the query result.
			mArrayList.add(i, song);
		}

		final AdapterSongDeleteRow adapter = new AdapterSongDeleteRow(
				mActivity, mArrayList, mPlaylistId);
		mSongList.setAdapter(adapter);

	}

}
