/*
 * Shows a flat list of songs in a RecyclerView with no header, so adapter positions equal list
 * indexes. typeList picks what each row shows: 0 shows the song's own image and artist, and any
 * other value shows the album image and album name. Tapping a row sets the global current title
 * from a string resource and starts the small player at that row's index. The menu button opens
 * the song options menu for the song in that row.
 */
package com.selbera.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.extras.Config;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class AdapterSongRow extends RecyclerView.Adapter<AdapterSongRow.SongViewHolder> {

	private ArrayList<Song> mArrayList = new ArrayList<Song>();
	/**
	 * Zero selects the song image and artist in onBindViewHolder; every other value selects the
	 * album image and album name.
	 */
	private int typeList = 0;
	private FragmentActivity mActivity;
	
	public class SongViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
		public NetworkImageView songImage;
		public TextView songTitle, songSubTitle;
		public ImageView songMenu;

		public SongViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);

			songImage = (NetworkImageView) itemView.findViewById(R.id.iv_song_image);

			songTitle = (TextView) itemView.findViewById(R.id.tv_song_name);
			songSubTitle = (TextView) itemView.findViewById(R.id.tv_artist_name);

			songMenu = (ImageView) itemView.findViewById(R.id.iv_menu_options);
		}

		@Override
		public void onClick(View v) {
			// The tapped row's context, as the two-argument constructor leaves mActivity null.
			Config.mCurrentTitle = v.getContext().getResources().getString(R.string.home_title_4);
			// No header row here, so the adapter position is passed straight through as the song's
			// index in mArrayList.
			ActivityMain.setSmallPlayer(mArrayList, this.getPosition());
		}
	}

	public AdapterSongRow(FragmentActivity mActivity, ArrayList<Song> mArrayList, int typeList) {
		this.mActivity = mActivity;
		this.mArrayList = mArrayList;
		this.typeList = typeList;
	}
	
	/**
	 * Leaves mActivity null; row clicks and the menu button use the tapped view's context.
	 */
	public AdapterSongRow(ArrayList<Song> mArrayList, int typeList) {
		this.mArrayList = mArrayList;
		this.typeList = typeList;
	}

	@Override
	public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(
				parent.getContext()).inflate(
						R.layout.custom_song_item, 
						parent, false);
		return new SongViewHolder(v);
	}

	@Override
	public void onBindViewHolder(SongViewHolder holder, int position) {
		final Song song = mArrayList.get(position);

		// The default image is set before the URL, so a reused row shows it instead of the
		// previous song's picture while the new image loads.
		holder.songImage.setDefaultImageResId(R.drawable.ic_default_img);
		holder.songImage.setImageUrl((typeList == 0 ? song.getImage() : song.getAlbumImage()), 
				ImageCacheManager.getInstance().getImageLoader());

		holder.songTitle.setText(song.getSong());
		holder.songSubTitle.setText((typeList == 0 ? song.getArtist() : song
				.getAlbum()));
		
		// The listener is replaced on each bind so the captured song always matches the row now
		// shown.
		holder.songMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.showMenuOptionsSong(v.getContext(), v, song);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mArrayList.size();
	}
}
