package com.selbera.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.android.volley.toolbox.NetworkImageView;
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.extras.ImageCacheManager;
import com.selbera.fragments.FragmentMyPlaylistSong;
import com.selbera.model.Playlist;
import com.selbera.pojo.Song;

import java.util.ArrayList;

/**
 * Playlist songs with a delete button; changes are written to the database, not to mArrayList.
 */
public class AdapterSongDeleteRow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Activity mActivity;
	private long mPlaylistId;

	private ArrayList<Song> mArrayList = new ArrayList<Song>();
		
	 // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ItemViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
        public NetworkImageView songImage;
        public TextView songTitle, songSubTitle;
        public ImageView songDelete;
         
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            
            songImage = (NetworkImageView) itemView.findViewById(R.id.iv_song_image);
           
           songTitle = (TextView) itemView.findViewById(R.id.tv_song_name);
            songSubTitle = (TextView) itemView.findViewById(R.id.tv_artist_name);
            
            songDelete = (ImageView) itemView.findViewById(R.id.iv_song_delete);
        }

		@Override
		public void onClick(View v) {
			// No header here, so the adapter position indexes mArrayList directly.
			ActivityMain.setSmallPlayer(mArrayList, this.getPosition());
		}
        
    }
 // Provide a suitable constructor (depends on the kind of dataset)
    
    public AdapterSongDeleteRow(FragmentActivity mActivity, ArrayList<Song> mArrayList, long mPlaylistId) {
        this.mActivity = mActivity;
    	this.mArrayList = mArrayList;
    	this.mPlaylistId = mPlaylistId;
    }

   
    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(
        		parent.getContext()).inflate(
							        		R.layout.custom_song_remove_item, 
							                parent, false);
        return new ItemViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Song song = mArrayList.get(position);
        
        ItemViewHolder mHolder = (ItemViewHolder) holder;

        mHolder.songImage.setDefaultImageResId(R.drawable.ic_default_img);
        mHolder.songImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());
         
        mHolder.songTitle.setText(song.getSong());
        mHolder.songSubTitle.setText(song.getArtist());
        
        mHolder.songDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the song's stored row from this playlist only.
				new Delete().from(com.selbera.model.Song.class).where("SongId = ? AND Playlist = ?", song.getId(), mPlaylistId).execute();
                //Update playlist
				Playlist tPlaylist = Playlist.load(Playlist.class, mPlaylistId);
				// The stored count drops by one per tap; it is not recounted from the songs that
				// remain.
				tPlaylist.totalSongs = (tPlaylist.totalSongs - 1);
				tPlaylist.save();
				 
            	//Update list
				FragmentMyPlaylistSong.getSongList();

				Toast.makeText(mActivity, mActivity.getString(R.string.message_remove), Toast.LENGTH_SHORT).show();
			}
		});
    }

    
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mArrayList == null ? 0 : mArrayList.size();
    }
}
