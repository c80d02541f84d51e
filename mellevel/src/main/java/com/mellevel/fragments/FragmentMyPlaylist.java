/*
 * Lists the playlists the user has saved in the local ActiveAndroid database and lets the user add
 * new ones. onActivityCreated sets the title, action bar and RecyclerView, then wires the add
 * button and calls getMyPlaylist. getMyPlaylist rereads every Playlist row, rebuilds the adapter
 * and switches the empty message. Adding a playlist saves a row and calls getMyPlaylist again, so
 * the list always reflects the database. The static fields let getMyPlaylist run from elsewhere
 * once this fragment has set them up.
 */
package com.mellevel.fragments;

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
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.adapters.AdapterMyPlaylistRow;
import com.mellevel.extras.Config;
import com.mellevel.extras.Utils;
import com.mellevel.model.Playlist;

import java.util.ArrayList;

/**
 * Show list of playlists created by the user
 */
public class FragmentMyPlaylist extends Fragment {

    /**
     * Static so the static getMyPlaylist can reach them; they must be set by onCreateView and
     * onActivityCreated before any call.
     */
    private static RecyclerView mMyList;
    private static TextView messageEmpty;
    private static FragmentActivity mActivity;
    private static ArrayList<Playlist> mPlaylistData = new ArrayList<>();
    private static final Handler mHandler = new Handler();

    /**
     * Posted after scroll events to bring the small player back; the shared instance lets each new
     * scroll cancel the earlier post.
     */
    private static Runnable showSmallPlayer = new Runnable() {
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is made, and mActivity is not updated.
        if (container == null) {
            return null;
        } else {
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_my_playlist, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = Config.MYPLAYLIST;
        Config.isMainLayout = true;

        Utils.SetActionBarWhiteStyleAndTitle(mActivity, getString(R.string.my_playlist));
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // The action bar is shown explicitly because the home screen may have hidden it while
        // scrolling.
        mActionBar.show();

        messageEmpty = (TextView) mActivity.findViewById(R.id.tv_message_empty);
        // The message starts visible; getMyPlaylist hides it once a query returns any rows.
        messageEmpty.setVisibility(View.VISIBLE);

        mMyList = (RecyclerView) mActivity.findViewById(R.id.rv_my_list);
        mMyList.setLayoutManager(new LinearLayoutManager(mActivity));
        mMyList.setHasFixedSize(true);

        initAddPlaylist();
        getMyPlaylist();
    }

    public static void getMyPlaylist() {
        mPlaylistData.clear();
        // Loads all Playlist rows with no filter or ordering, replacing the list object, which
        // then backs the new adapter.
        mPlaylistData = new Select().from(Playlist.class).execute();

        // The message shows whenever the list is empty, also after the last playlist is deleted.
        messageEmpty.setVisibility(View.VISIBLE);
        if (mPlaylistData.size() > 0) {
            messageEmpty.setVisibility(View.GONE);
        }
        AdapterMyPlaylistRow mAdapter = new AdapterMyPlaylistRow(mActivity, mPlaylistData, 0);
        mMyList.setAdapter(mAdapter);
        // The listener is set again on every reload, replacing the one before; while the player
        // service intent exists, each scroll hides the small player and moves its return to 500 ms
        // after the last movement.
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

    /**
     * Opens a dialog with a text field; OK saves a playlist named with the text, and Cancel does
     * nothing.
     */
    private void initAddPlaylist() {
        ImageButton addPlaylist = (ImageButton) mActivity.findViewById(R.id.ib_add_playlist);
        addPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

                alert.setTitle(mActivity.getResources().getString(R.string.app_name));
                alert.setMessage(mActivity.getResources().getString(R.string.message_add_playlist_1));

                final EditText input = new EditText(mActivity);
                alert.setView(input);

                alert.setPositiveButton(mActivity.getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String value = input.getText().toString();
                                // Only the exact empty string is rejected; any other text,
                                // including spaces alone, becomes a playlist name.
                                if (!value.equals("")) {
                                    addNewPlaylist(value);
                                }
                            }
                        });

                alert.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {}
                        });

                alert.show();
            }
        });
    }

    /**
     * Saves a new row with a song count of 0 and then reloads the whole list, so the new playlist
     * and the empty message update at once.
     */
    private void addNewPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.name = name;
        playlist.totalSongs = 0;
        playlist.save();

        getMyPlaylist();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen view named by the upper-cased MYPLAYLIST constant on each start.
        Utils.gaSendView(mActivity, Config.MYPLAYLIST.toUpperCase());
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.isMainLayout = true;
    }

    @Override
    public void onPause() {
        Config.isMainLayout = false;
        super.onPause();
    }
}
