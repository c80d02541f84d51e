/*
 * Shows the user's saved playlists from the local ActiveAndroid database and lets the user add new
 * ones. onActivityCreated finds the views, wires up the add button and calls the static
 * getMyPlaylist. That method reloads every Playlist row, switches the empty message on or off and
 * binds a fresh adapter. Adding a playlist through the dialog saves a row with zero songs and then
 * calls getMyPlaylist again, so the new row appears at once.
 */
package com.lanvotro.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterMyPlaylistRow;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.Utils;
import com.lanvotro.model.Playlist;

import java.util.ArrayList;

public class FragmentMyPlaylist extends Fragment {

	/**
	 * Static so that getMyPlaylist can run without an instance; it depends on these fields being
	 * set in onActivityCreated.
	 */
	private static FragmentActivity mActivity;
	private static RecyclerView mMyList;
	private static ArrayList<Playlist> mPlaylistData = new ArrayList<Playlist>();

	private static final Handler mHandler = new Handler();

	//showing small bar player
	private static Runnable showSmallPlayer = new Runnable() {
		@Override
		public void run() {
			ActivityMain.showSmallPlayer();
		}
	};

	private static TextView messageEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container no view is created and mActivity keeps its earlier value.
		if (container == null) {
			return null;
		}

		mActivity = getActivity();

		return inflater.inflate(R.layout.fragment_my_playlist, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Config.CURRENT_FRAGMENT = Config.MYPLAYLIST;
		Config.isMainLayout = true;

		Utils.SetActionBarWhiteStyleAndTitle(mActivity, getString(R.string.my_playlist));
		ActionBar mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
		mActionBar.show();

		messageEmpty = (TextView)mActivity.findViewById(R.id.tv_message_empty);
		messageEmpty.setVisibility(View.VISIBLE);

		mMyList = (RecyclerView)mActivity.findViewById(R.id.rv_my_list);
		mMyList.setLayoutManager(new LinearLayoutManager(mActivity));
		mMyList.setHasFixedSize(true);

		initAddPlaylist();

		getMyPlaylist();
	}

	public static void getMyPlaylist() {
		mPlaylistData.clear();
		// Clears the old list object, then replaces the field with all Playlist rows in the order
		// the query returns them.
		mPlaylistData = new Select()
		.from(Playlist.class)
		.execute();

		// The message shows whenever the list is empty, also after the last playlist is deleted.
		messageEmpty.setVisibility(View.VISIBLE);
		if (mPlaylistData.size() > 0) {
			messageEmpty.setVisibility(View.GONE);
		}

		// A new adapter is built on every reload.
		AdapterMyPlaylistRow mAdapter = new AdapterMyPlaylistRow(mActivity, mPlaylistData, 0);
		mMyList.setAdapter(mAdapter);


		// Set again on every reload, replacing the previous listener. While the service runs,
		// scrolling hides the small player and shows it again 500 ms after the last scroll.
		mMyList.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if (Config.serviceIntent != null) {
					ActivityMain.hideSmallPlayer();
					mHandler.removeCallbacks(showSmallPlayer);
					mHandler.postDelayed(showSmallPlayer, 500);
				}
			}
		});
	}

	private void initAddPlaylist() {
		ImageButton addPlaylist = (ImageButton)mActivity.findViewById(R.id.ib_add_playlist);
		addPlaylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

				alert.setTitle(mActivity.getResources().getString(R.string.app_name));
				alert.setMessage(mActivity.getResources().getString(R.string.message_add_playlist_1));

				//Set an EditText view to get user input
				final EditText input = new EditText(mActivity);
				alert.setView(input);

				alert.setPositiveButton(mActivity.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String value = input.getText().toString();
						// Only an exactly empty name is skipped; a name made only of spaces is
						// still saved.
						if (!value.equals("")) {
							addNewPlaylist(value);
						}
					}
				});

				alert.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//Canceled.
					}
				});

				alert.show();
			}
		});
	}

	private void addNewPlaylist(String name) {
		Playlist playlist = new Playlist();
		playlist.name = name;
		// New playlists start with zero songs. Saving before the reload makes the new row part of
		// the query result.
		playlist.totalSongs = 0;
		playlist.save();

		getMyPlaylist();
	}

	@Override
	public void onStart() {
		super.onStart();

		Utils.gaSendView(mActivity, Config.MYPLAYLIST.toUpperCase());
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.isMainLayout = true;
	}

	@Override
	public void onPause() {
		// Cleared on pause; onResume and onActivityCreated set it again.
		Config.isMainLayout = false;
		super.onPause();
	}
}
