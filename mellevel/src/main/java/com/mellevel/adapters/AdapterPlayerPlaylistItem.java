/*
 * Lists the songs in the player's current queue as numbered rows with name, artist and duration,
 * and marks one row as playing. The marked row shows a play icon in place of its number. Tapping
 * any row asks ActivityMain to play that position and then hides this playlist view.
 */
package com.mellevel.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

public class AdapterPlayerPlaylistItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<Song> mArrayList = new ArrayList<Song>();
    private Activity mActivity;
    /**
     * Position of the row to mark as playing. The two-argument constructor leaves it at 0, so the
     * first row is marked.
     */
    private int mIndex;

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
		public void onClick(View view) {
			// Only the tapped position is passed; the Song object itself is not.
			ActivityMain.setSmallPlayer(this.getPosition());
			ActivityMain.hidePlayerPlaylist();
		}
    }
		
	public AdapterPlayerPlaylistItem(Activity mActivity, ArrayList<Song> mArrayList, int index){
		this.mActivity = mActivity;
		this.mArrayList = mArrayList;
		this.mIndex = index;
	}

	public AdapterPlayerPlaylistItem(FragmentActivity mActivity, ArrayList<Song> mArrayList){
		this.mActivity = mActivity;
		this.mArrayList = mArrayList;
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
		View mView = mLayoutInflater.inflate(R.layout.custom_playlist_item, parent, false);
        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	Song song = mArrayList.get(position);
    	
        ItemViewHolder mItemViewHolder = (ItemViewHolder) holder;
        // Numbered from 1 for display, so position 0 shows "1".
        mItemViewHolder.songIndex.setText("" + (position+1));
        mItemViewHolder.songName.setText(song.getSong());
        mItemViewHolder.artistName.setText(song.getArtist());
        
        // Both views are reset before the check because holders are recycled. Otherwise a row that
        // once held the playing song would keep the play icon.
        mItemViewHolder.songPlay.setVisibility(View.GONE);
        mItemViewHolder.songIndex.setVisibility(View.VISIBLE);
        
        if( this.mIndex == position ){
        	mItemViewHolder.songPlay.setVisibility(View.VISIBLE);
        	mItemViewHolder.songIndex.setVisibility(View.GONE);
        }
        
    	// The duration is stored as text and read here as a whole number of seconds.
    	// Integer.parseInt throws NumberFormatException for text such as "3:45", and
    	// Utils.getTotalDuration formats the number for display.
    	int seconds = Integer.parseInt(song.getDuration());
    	mItemViewHolder.songDuration.setText(Utils.getTotalDuration(seconds));
    }
    
    @Override
    public int getItemCount() {
        return (mArrayList == null) ? 0 : mArrayList.size();
    }
    
}
