/*
 * Lists saved playlists as numbered rows with their song count, in one of two modes chosen by
 * typeItem. With typeItem 0 each row shows a menu button and a tap opens that playlist's songs in
 * the main layout; with any other value the menu is hidden and a tap adds mSong to the playlist
 * and closes the playlist picker. Only the first constructor sets mSong, so the add mode depends
 * on it.
 */
package com.selbera.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.extras.Utils;
import com.selbera.fragments.FragmentMyPlaylistSong;
import com.selbera.model.Playlist;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class AdapterMyPlaylistRow extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity mActivity;
    private ArrayList<Playlist> mArrayList = new ArrayList<>();
    /**
     * 0 selects the manage mode; any other value selects the add-song mode.
     */
    private int typeItem = 0;
    private Song mSong;

    public AdapterMyPlaylistRow(Activity activity, ArrayList<Playlist> arrayList, int typeItem, Song song) {
        mActivity = activity;
        mArrayList = arrayList;
        this.typeItem = typeItem;
        mSong = song;
    }

    public AdapterMyPlaylistRow(FragmentActivity activity, ArrayList<Playlist> arrayList, int typeItem) {
        mActivity = activity;
        mArrayList = arrayList;
        this.typeItem = typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_simple_item, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Playlist playlist = mArrayList.get(position);

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.playlistName.setText(playlist.getName());
        // Shows a 1-based index: position 0 displays "1".
        itemViewHolder.indexSong.setText("" + (position+1));

        int totalSongs =  playlist.getTotalSongs();
        // Picks the singular word only for exactly one song, so 1 gives "1 song" and 0 or 3 give
        // "0 songs" and "3 songs", all lowercased.
        itemViewHolder.totalSongs.setText(totalSongs + " " + (totalSongs == 1
                ? mActivity.getString(R.string.song).toLowerCase()
                : mActivity.getString(R.string.songs)).toLowerCase());

        if(typeItem == 0){
            itemViewHolder.menuItem.setVisibility(View.VISIBLE);
            itemViewHolder.menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showMenuOptionsPlaylist(mActivity, v, playlist);
                }
            });
        } else {
            // Set on every bind because holders are recycled and may still carry the visible state
            // from another mode.
            itemViewHolder.menuItem.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView playlistName, indexSong, totalSongs;
        public ImageView menuItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            playlistName = (TextView) itemView.findViewById(R.id.tv_myplaylist_name);
            menuItem = (ImageView) itemView.findViewById(R.id.iv_menu_item);
            totalSongs = (TextView) itemView.findViewById(R.id.tv_myplaylist_songs);
            indexSong = (TextView) itemView.findViewById(R.id.tv_myplaylist_index);
        }

        @Override
        public void onClick(View v) {
            Playlist playlist = mArrayList.get(getPosition());
            if(typeItem == 0) {
                FragmentMyPlaylistSong fragment = FragmentMyPlaylistSong.newInstance(playlist.getId(), playlist.getName());
                // The cast requires the activity passed in to be a FragmentActivity for this mode.
                FragmentTransaction fragmentTransaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_layout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                // In this mode mSong is the song being added; the picker is hidden right after.
                Utils.AddSongToPlaylist(mActivity, playlist, mSong);
                ActivityMain.hideMyPlayList();
            }
        }
    }
}
