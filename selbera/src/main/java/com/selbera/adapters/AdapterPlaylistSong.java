/*
 * Shows a playlist's songs in a RecyclerView with one header row at adapter position 0, so each
 * song sits at its list index plus one. The header shows the playlist image and a play button.
 * Each item row shows the song title, the artist, an image loaded through the shared image loader,
 * and a menu button. Tapping a row or the play button sets the global current title to the
 * playlist name, then passes the whole song list and a start index to ActivityMain.setSmallPlayer.
 * The header's background view is kept when it is created, so updateParallaxEffect can shift it as
 * the list scrolls.
 */
package com.selbera.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.extras.Config;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.Playlist;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class AdapterPlaylistSong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type codes returned by getItemViewType and checked in onCreateViewHolder; any other
	 * code makes onCreateViewHolder throw.
	 */
	private static final int TYPE_HEADER = 2;
	private static final int TYPE_ITEM = 1;

	private FragmentActivity mActivity;
	private ArrayList<Song> mArrayList = new ArrayList<Song>();

	private Playlist mPlaylist;

	/**
	 * The header background of the header holder this adapter created.
	 */
	private ImageView mBackgroundImage;

	/**
	 * The whole row is the click target; the menu icon inside it gets its own listener in
	 * onBindViewHolder.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder implements
			OnClickListener {

		public TextView songName, artistName;
		public NetworkImageView artistImage;
		public ImageView menuOptions;

		public ItemViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(this);

			artistImage = (NetworkImageView) itemView
					.findViewById(R.id.iv_song_image);

			songName = (TextView) itemView.findViewById(R.id.tv_song_name);
			artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);

			menuOptions = (ImageView) itemView
					.findViewById(R.id.iv_menu_options);
		}

		@Override
		public void onClick(View v) {
			// The title is set before playback starts, so the player gets the playlist name along
			// with the list.
			Config.mCurrentTitle = mPlaylist.getName();
			// getPosition counts the header row, so one is subtracted to get the song's index in
			// mArrayList: tapping adapter position 3 starts playback at song index 2.
			ActivityMain.setSmallPlayer(mArrayList, this.getPosition() - 1);
		}

	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		public NetworkImageView playlistImage;
		public ImageView backgroundImage;
		public ImageButton playlistPlay;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			playlistImage = (NetworkImageView) itemView
					.findViewById(R.id.iv_header_image);
			backgroundImage = (ImageView) itemView
					.findViewById(R.id.iv_header_background);
			playlistPlay = (ImageButton) itemView
					.findViewById(R.id.ib_playlist_play);
		}
	}

	public AdapterPlaylistSong(FragmentActivity mActivity,
			ArrayList<Song> mArrayList, Playlist mPlaylist) {
		this.mArrayList = mArrayList;
		this.mActivity = mActivity;
		this.mPlaylist = mPlaylist;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		Context context = parent.getContext();

		RecyclerView.ViewHolder holder;

		if (viewType == TYPE_ITEM) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.custom_song_item, parent, false);
			holder = new ItemViewHolder(v);
		} else if (viewType == TYPE_HEADER) {
			View v = LayoutInflater.from(context).inflate(
					R.layout.custom_list_header, parent, false);
			// Kept so updateParallaxEffect can move it later; each new header holder replaces the
			// stored reference.
			mBackgroundImage = (ImageView) v
					.findViewById(R.id.iv_header_background);
			holder = new HeaderViewHolder(v);
		} else {
			throw new RuntimeException("There is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}
		return holder;
	}
	
	public void updateParallaxEffect(float scrollY) {
		//Make the background of the header move with parallax effect
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The cast applies to scrollY before the multiply, so the fraction is dropped first: a
			// scrollY of 101.7 becomes 101 and moves the background by 50.5 pixels, half the
			// scroll distance.
			mBackgroundImage.setTranslationY((int) scrollY * 0.5f);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (!isPositionHeader(position)) {
			// Position 0 is the header, so list indexes are one less than adapter positions.
			final Song song = mArrayList.get(position - 1);
			ItemViewHolder mHolder = (ItemViewHolder) holder;

			mHolder.songName.setText(song.getSong());
			mHolder.artistName.setText(song.getArtist());
			mHolder.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
			mHolder.artistImage.setImageUrl(song.getImage(), ImageCacheManager
					.getInstance().getImageLoader());

			// The listener is replaced on every bind because holders are reused; each new one
			// captures the song now shown in this row.
			mHolder.menuOptions.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.showMenuOptionsSong(mActivity, v, song);
				}
			});
		} else {
			HeaderViewHolder mHolder = (HeaderViewHolder) holder;

			mHolder.playlistImage
					.setDefaultImageResId(R.drawable.ic_default_img);
			mHolder.playlistImage.setImageUrl(mPlaylist.getImage(),
					ImageCacheManager.getInstance().getImageLoader());

			mHolder.playlistPlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With an empty playlist the button does nothing; otherwise playback starts
					// from the first song.
					if (mArrayList.size() > 0) {
						Config.mCurrentTitle = mPlaylist.getName();
						ActivityMain.setSmallPlayer(mArrayList, 0);
					}
				}
			});
		}
	}

	// Return the size of your dataset, without the header
	public int getBasicItemCount() {
		return mArrayList == null ? 0 : mArrayList.size();
	}

	// Return the view type of the item at position
	@Override
	public int getItemViewType(int position) {
		if (isPositionHeader(position))
			return TYPE_HEADER;

		return TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// One extra slot for the header, so an empty or null song list still gives a count of one.
		return getBasicItemCount() + 1;
	}

	private boolean isPositionHeader(int position) {
		return position == 0;
	}
}
