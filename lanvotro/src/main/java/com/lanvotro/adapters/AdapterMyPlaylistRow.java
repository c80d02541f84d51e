/*
 * Lists the user's playlists with a 1-based index and a song count, and typeItem selects one of
 * two behaviours. With typeItem 0 each row shows an options menu and a tap opens that playlist's
 * songs in a new fragment. With any other value the menu is hidden and a tap adds the held song to
 * the tapped playlist, then asks ActivityMain to hide the list.
 */
package com.lanvotro.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.extras.Utils;
import com.lanvotro.fragments.FragmentMyPlaylistSong;
import com.lanvotro.model.Playlist;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class AdapterMyPlaylistRow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private Activity mActivity;
    private ArrayList<Playlist> mArrayList = new ArrayList<>();
    private int typeItem = 0;
    /**
     * Only the four-argument constructor sets this; the other leaves it null.
     */
    private Song mSong;

    public AdapterMyPlaylistRow(Activity activity, ArrayList<Playlist> list, int typeItem, Song song) {
        mActivity = activity;
        mArrayList = list;
        this.typeItem = typeItem;
        mSong = song;
    }

    public AdapterMyPlaylistRow(FragmentActivity activity, ArrayList<Playlist> list, int typeItem) {
        mActivity = activity;
        mArrayList = list;
        this.typeItem = typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_simple_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Playlist playlist = mArrayList.get(position);
        final ItemViewHolder holderItem = (ItemViewHolder) holder;
        holderItem.playlistName.setText(playlist.getName());

        // The addition runs before the string join, so position 0 shows "1", not "01".
        holderItem.indexSong.setText(position + 1 + "");

        //total playlist songs
        int totalSongs = playlist.getTotalSongs();
        // A count of exactly 1 uses the singular string resource and any other count, zero
        // included, the plural; for 3 the text is "3" followed by a space and the lowercased
        // plural string.
        holderItem.totalSongs.setText(totalSongs + " " + ((totalSongs == 1) ?
                mActivity.getString(R.string.song).toLowerCase() :
                mActivity.getString(R.string.songs)).toLowerCase());

        // Visibility is set in both branches because recycled holders keep whatever state was set
        // before.
        if (typeItem == 0) {
            holderItem.menuItem.setVisibility(View.VISIBLE);
            holderItem.menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showMenuOptionsPlaylist(mActivity, v, playlist);
                }
            });
        } else {
            holderItem.menuItem.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView playlistName;
        public ImageView menuItem;
        public TextView totalSongs;
        public TextView indexSong;

        public ItemViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            playlistName = (TextView) v.findViewById(R.id.tv_myplaylist_name);
            menuItem = (ImageView) v.findViewById(R.id.iv_menu_item);
            totalSongs = (TextView) v.findViewById(R.id.tv_myplaylist_songs);
            indexSong = (TextView) v.findViewById(R.id.tv_myplaylist_index);
        }

        @Override
        public void onClick(View v) {
            Playlist playlist = mArrayList.get(getPosition());

            if (typeItem == 0) {
                FragmentMyPlaylistSong fragment = FragmentMyPlaylistSong.newInstance(playlist.getId(), playlist.getName());
                // This cast requires the adapter to have been given a FragmentActivity when
                // typeItem is 0.
                FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout, fragment);
                transaction.addToBackStack(null);
                transaction.commit();

            } else {
                // Adds the song from the four-argument constructor, then closes the list through
                // ActivityMain.
                Utils.AddSongToPlaylist(mActivity, playlist, mSong);
                ActivityMain.hideMyPlayList();
            }
        }

    }

}
