/*
 * Shows the player's queue of songs with a 1-based number, name, artist and formatted duration.
 * The row at the stored index swaps its number for a play icon to mark the current song. A tap
 * tells ActivityMain to play the song at that position and then hides the queue.
 */
package com.lanvotro.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class AdapterPlayerPlaylistItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private ArrayList<Song> mArrayList = new ArrayList<>();
    /**
     * Stays 0 with the two-argument constructor, so the first row then gets the play icon.
     */
    private int mIndex;

    public AdapterPlayerPlaylistItem(Activity activity, ArrayList<Song> list, int index) {
        mActivity = activity;
        mArrayList = list;
        mIndex = index;
    }

    public AdapterPlayerPlaylistItem(FragmentActivity activity, ArrayList<Song> list) {
        mActivity = activity;
        mArrayList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_playlist_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Song song = mArrayList.get(position);
        final ItemViewHolder holderItem = (ItemViewHolder) holder;
        holderItem.songIndex.setText((position + 1) + "");
        holderItem.songName.setText(song.getSong());
        holderItem.artistName.setText(song.getArtist());

        //songIndex
        holderItem.songPlay.setVisibility(View.GONE);
        holderItem.songIndex.setVisibility(View.VISIBLE);
        if (mIndex == position) {
            holderItem.songPlay.setVisibility(View.VISIBLE);
            holderItem.songIndex.setVisibility(View.GONE);
        }

        //total duration
        holderItem.songDuration.setText(Utils.getTotalDuration(Integer.parseInt(song.getDuration())));
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songIndex;
        public TextView songName;
        public TextView artistName;
        public ImageView songPlay;
        public TextView songDuration;

        public ItemViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            songIndex = (TextView) v.findViewById(R.id.tv_song_index);
            songName = (TextView) v.findViewById(R.id.tv_song_name);
            artistName = (TextView) v.findViewById(R.id.tv_artist_name);
            songPlay = (ImageView) v.findViewById(R.id.iv_song_play);
            songDuration = (TextView) v.findViewById(R.id.tv_song_duration);
        }

        @Override
        public void onClick(View v) {
            // Passes only the adapter position, so it must line up with the index of the same song
            // in the player's list.
            ActivityMain.setSmallPlayer(getPosition());
            ActivityMain.hidePlayerPlaylist();
        }

    }


}
