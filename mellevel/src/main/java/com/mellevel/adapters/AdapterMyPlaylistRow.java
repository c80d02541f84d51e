/*
 * Lists the user's playlists as numbered rows with a song count, in one of two modes chosen by
 * typeItem. In mode 0 an options icon is shown, and a tap opens the playlist's songs in
 * FragmentMyPlaylistSong. In any other mode the icon is hidden. A tap then adds the Song given to
 * the constructor to that playlist and hides the playlist picker through ActivityMain.
 */
package com.mellevel.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.extras.Utils;
import com.mellevel.fragments.FragmentMyPlaylistSong;
import com.mellevel.model.Playlist;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

public class AdapterMyPlaylistRow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<Playlist> mArrayList = new ArrayList<Playlist>();
    private Activity mActivity;
    private Song mSong;
    
    /**
     * 0 selects browse mode; every other value selects add-to-playlist mode, both for clicks and
     * for binding.
     */
    private int typeItem = 0;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView playlistName, totalSongs, indexSong;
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
		public void onClick(View view) {
			Playlist playlist = mArrayList.get(this.getPosition());
			
			if(  AdapterMyPlaylistRow.this.typeItem == 0  ){
		
				FragmentMyPlaylistSong fMyPlaylistSong = FragmentMyPlaylistSong.newInstance(playlist.getId(), playlist.getName());
		
				// Browse mode needs the activity to be a FragmentActivity for this cast, although
				// the four-argument constructor accepts any Activity.
				FragmentTransaction ft = ((FragmentActivity)mActivity).getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.main_layout, fMyPlaylistSong);
				ft.addToBackStack(null);
				ft.commit();
			}else{
				// Only the four-argument constructor sets mSong; with the other constructor it is
				// still null here.
				Utils.AddSongToPlaylist(mActivity, playlist, mSong);
				ActivityMain.hideMyPlayList();
			}
		}
    }
		
	public AdapterMyPlaylistRow(Activity mActivity, ArrayList<Playlist> mArrayList, int typeItem, Song song){
		this.mActivity = mActivity;
		this.mArrayList = mArrayList;
		this.typeItem = typeItem;
		this.mSong = song;
	}

	public AdapterMyPlaylistRow(FragmentActivity mActivity, ArrayList<Playlist> mArrayList, int typeItem){
		this.mActivity = mActivity;
		this.mArrayList = mArrayList;
		this.typeItem = typeItem;
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
		View mView = mLayoutInflater.inflate(R.layout.custom_simple_item, parent, false);
        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	final Playlist playlist = mArrayList.get(position);
    	
        	ItemViewHolder mItemViewHolder = (ItemViewHolder) holder;
        	mItemViewHolder.playlistName.setText(playlist.getName());
        	// Rows are numbered from 1, so position 0 shows "1".
        	mItemViewHolder.indexSong.setText("" + (position + 1));
        	
        	int total_song = playlist.getTotalSongs();
        	// The singular string is used only for exactly one song. A count of 1 gives "1 song",
        	// and 0 or 3 give "0 songs" and "3 songs", all lower-cased.
        	mItemViewHolder.totalSongs.setText("" + total_song + " " + ((total_song == 1) ? mActivity.getString(R.string.song).toLowerCase() : mActivity.getString(R.string.songs)).toLowerCase());
        	
        	// Visibility is set in both branches because holders are recycled and would otherwise
        	// keep the previous row's state.
        	if( this.typeItem == 0 ){
        		mItemViewHolder.menuItem.setVisibility(View.VISIBLE);
	        	
	        	// The listener captures this row's playlist, so the menu acts on the playlist
	        	// bound now rather than one bound earlier to the recycled holder.
	        	mItemViewHolder.menuItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.showMenuOptionsPlaylist(mActivity, v, playlist);
					}
				});
        	}else{
        		mItemViewHolder.menuItem.setVisibility(View.GONE);
        	}
    }
    
    @Override
    public int getItemCount() {
        return (mArrayList == null) ? 0 : mArrayList.size();
    }
    
}
