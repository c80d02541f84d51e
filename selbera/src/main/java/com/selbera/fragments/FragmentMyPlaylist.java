/*
 * Shows the user's locally stored playlists and lets them create new ones. onActivityCreated sets
 * the global screen flags and the title, looks up the empty message and the list, wires the add
 * button and calls getMyPlaylist. getMyPlaylist loads all Playlist rows through an ActiveAndroid
 * Select, toggles the empty message and binds a new adapter. Confirming a name in the dialog saves
 * a row and calls getMyPlaylist again, so the list is reread from the database. The activity,
 * views and data are static, so getMyPlaylist runs without an instance, but only after
 * onActivityCreated has set them.
 */
package com.selbera.fragments;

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
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.adapters.AdapterMyPlaylistRow;
import com.selbera.extras.Config;
import com.selbera.extras.Utils;
import com.selbera.model.Playlist;

import java.util.ArrayList;

public class FragmentMyPlaylist extends Fragment {

	/**
	 * Set in onCreateView; the static getMyPlaylist and the add dialog both depend on it.
	 */
	private static FragmentActivity mActivity;

	private static RecyclerView mMyList;
	private static ArrayList<Playlist> mPlaylistData = new ArrayList<>();
	private static TextView messageEmpty;

	private static final Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null) {
			return null;
		} else {
			mActivity = this.getActivity();
			return inflater.inflate(R.layout.fragment_my_playlist,
					container, false);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		Config.CURRENT_FRAGMENT = "my_playlist";
		Config.isMainLayout = true;
		Utils.SetActionBarWhiteStyleAndTitle(mActivity, getString(R.string.my_playlist));
		
		final ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		mActionBar.show();
		
		messageEmpty = ((TextView) mActivity
				.findViewById(R.id.tv_message_empty));
		// The empty message starts visible and is hidden only after a query returns rows.
		messageEmpty.setVisibility(View.VISIBLE);
		
		mMyList = (RecyclerView) mActivity.findViewById(R.id.rv_my_list);
		mMyList.setLayoutManager(new LinearLayoutManager(mActivity));
		mMyList.setHasFixedSize(true);

		initAddPlaylist();

		getMyPlaylist();

	}
	
	/**
	 * Static reload entry point: the query result replaces the list, the empty message is reset,
	 * and a fresh adapter is bound, with 0 as its third argument.
	 */
	public static void getMyPlaylist(){
		
		mPlaylistData.clear();
		mPlaylistData = new Select().from(
				Playlist.class)
				.execute();

		// The message shows whenever the list is empty, also after the last playlist is deleted.
		messageEmpty.setVisibility(View.VISIBLE);
		if (mPlaylistData.size() > 0)
			messageEmpty.setVisibility(View.GONE);

		AdapterMyPlaylistRow mAdapter = new AdapterMyPlaylistRow(
				mActivity, mPlaylistData, 0);
		mMyList.setAdapter(mAdapter);

		// setOnScrollListener replaces the earlier listener, so repeated reloads do not stack
		// listeners. Each scroll step hides the small player and restarts the 500 ms timer that
		// shows it again.
		mMyList.setOnScrollListener(new RecyclerView.OnScrollListener() {

		    @Override
		    public void onScrolled(RecyclerView recyclerView, int dx, int dy){
		        super.onScrolled(recyclerView, dx, dy);
	            if (Config.serviceIntent != null) {
		            ActivityMain.hideSmallPlayer();
					mHandler.removeCallbacks(showSmallPlayer);
					mHandler.postDelayed(showSmallPlayer, 500);
	            }
		    }
		    
		});
		
	}
	
	/**
	 * Static so that removeCallbacks on the shared mHandler matches the instance posted earlier.
	 */
	private static Runnable showSmallPlayer = new Runnable() {
		
		@Override
		public void run() {
			
			ActivityMain.showSmallPlayer();
			
		}
	};

	private void initAddPlaylist() {

		final ImageButton addPlaylist = (ImageButton) mActivity.findViewById(R.id.ib_add_playlist);
		addPlaylist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder alert = new AlertDialog.Builder(
						mActivity);

				alert.setTitle(mActivity.getResources().getString(
						R.string.app_name));
				alert.setMessage(mActivity.getResources().getString(
						R.string.message_add_playlist_1));

				final EditText input = new EditText(mActivity);
				alert.setView(input);

				alert.setPositiveButton(
						mActivity.getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
								String value = input.getText().toString();
								// Only an exactly empty name is ignored; a name made only of
								// spaces is saved as typed.
								if (!value.equals("")) {

									addNewPlaylist(value);
								}
							}
						});

				alert.setNegativeButton(mActivity.getResources()
						.getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							// Cancel adds nothing beyond the dialog's own dismissal.
							@Override
							public void onClick(
									DialogInterface dialog,
									int whichButton) {
							}
						});

				alert.show();
				
			}
		});

	}

	private void addNewPlaylist(String name) {

		Playlist playlist = new Playlist();
		playlist.name = name;
		// A new playlist starts with a song count of zero, stored with the row.
		playlist.totalSongs = 0;

		playlist.save();

		// Reloads from the database so the new row appears and the empty message is hidden.
		getMyPlaylist();
	}

	@Override
	public void onStart() {

		super.onStart();

		Utils.gaSendView(mActivity, "my_playlist".toUpperCase());
	}
	
    @Override
    public void onResume() {
        super.onResume();
        Config.isMainLayout = true;
    }

    @Override
    public void onPause() {
    	
    	// Cleared on pause and set again in onResume, the same as the home screen does with this
    	// flag.
    	Config.isMainLayout = false;
      super.onPause();
    }

}
