/*
 * Lists the player's current queue as numbered rows with song name, artist and formatted duration.
 * The row at mIndex shows a play icon in place of its number, and tapping a row tells ActivityMain
 * to play that position and closes the queue view. The second constructor leaves mIndex at 0, so
 * the first row is marked.
 */
package com.selbera.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.extras.Utils;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class AdapterPlayerPlaylistItem extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Activity mActivity;
    private ArrayList<Song> mArrayList = new ArrayList<>();
    /**
     * Position of the row marked with the play icon.
     */
    private int mIndex;

    public AdapterPlayerPlaylistItem(Activity activity, ArrayList<Song> arrayList, int index) {
        mActivity = activity;
        mArrayList = arrayList;
        mIndex = index;
    }

    public AdapterPlayerPlaylistItem(FragmentActivity activity, ArrayList<Song> arrayList) {
        mActivity = activity;
        mArrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_playlist_item, viewGroup, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Song song = mArrayList.get(position);

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.songIndex.setText("" + (position+1));
        itemViewHolder.songName.setText(song.getSong());
        itemViewHolder.artistName.setText(song.getArtist());
        // Both views are reset before the check because recycled holders may still show the icon
        // from another position.
        itemViewHolder.songPlay.setVisibility(View.GONE);
        itemViewHolder.songIndex.setVisibility(View.VISIBLE);
        if(mIndex == position){
            itemViewHolder.songPlay.setVisibility(View.VISIBLE);
            itemViewHolder.songIndex.setVisibility(View.GONE);
        }
        // The duration string must be a plain integer; anything else makes parseInt throw a
        // NumberFormatException.
        itemViewHolder.songDuration.setText(Utils.getTotalDuration(Integer.parseInt(song.getDuration())));
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView songIndex, songName, artistName, songDuration;
        public ImageView songPlay;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            songIndex = (TextView) itemView.findViewById(R.id.tv_song_index);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);
            songPlay = (ImageView) itemView.findViewById(R.id.iv_song_play);
            songDuration = (TextView) itemView.findViewById(R.id.tv_song_duration);
        }

        @Override
        public void onClick(View v) {
            // Passes the adapter position straight through, so row indexes match the queue order.
            ActivityMain.setSmallPlayer(getPosition());
            ActivityMain.hidePlayerPlaylist();
        }
    }
}
