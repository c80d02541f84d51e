/*
 * Shows an album's songs under one header row that holds the album's cover, name, artist, year and
 * song count over a blurred backdrop. Position 0 is always the header and position n shows song
 * n-1, so the item count is one more than the song list and song lookups subtract one. Tapping a
 * song or the header's play button passes the whole song list and a start index to
 * ActivityMain.setSmallPlayer. The backdrop is loaded when a header view is created: first from a
 * cached bitmap, otherwise through a Volley image request, with a bundled drawable on failure.
 */
package com.selbera.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.extras.Config;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.Album;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class AdapterAlbumSongItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View-type codes returned by getItemViewType; onCreateViewHolder throws for any other value.
	 */
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_HEADER = 2;
	/**
	 * The background of the header this adapter created.
	 */
	private ImageView mBackgroundImage;
	private ArrayList<Song> mArrayList = new ArrayList<Song>();
	private FragmentActivity mActivity;
	/**
	 * Album whose data fills the header; its name also goes into Config.mCurrentTitle when a song
	 * is tapped.
	 */
	private Album mAlbum;

	public class ItemViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private TextView songIndex;
		private TextView songName;
		private TextView songDuration;
		private ImageView songMenu;

		public ItemViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			songIndex = (TextView) itemView.findViewById(R.id.tv_song_index);
			songName = (TextView) itemView.findViewById(R.id.tv_song_name);
			songDuration = (TextView) itemView.findViewById(R.id.tv_song_duration);
			songMenu = (ImageView) itemView.findViewById(R.id.iv_menu_options);
		}

		@Override
		public void onClick(View v) {
			Config.mCurrentTitle = mAlbum.getAlbum();
			// Subtracts one because adapter position 1 is the first song; tapping the row at
			// position 3 starts the player at song index 2.
			ActivityMain.setSmallPlayer(mArrayList, getPosition() - 1);
		}
	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		private ImageButton albumPlay;
		private NetworkImageView albumImage;
		private TextView albumName, albumArtist, albumYear;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			albumPlay = (ImageButton) itemView.findViewById(R.id.ib_header_album_play);
			albumImage = (NetworkImageView) itemView.findViewById(R.id.iv_header_album_image);
			albumName = (TextView) itemView.findViewById(R.id.tv_header_album_name);
			albumArtist = (TextView) itemView.findViewById(R.id.tv_header_album_artist);
			albumYear = (TextView) itemView.findViewById(R.id.tv_header_album_year);
		}
	}

	public AdapterAlbumSongItem(FragmentActivity activity,
			ArrayList<Song> arrayList, Album album) {
		this.mActivity = activity;
		this.mArrayList = arrayList;
		this.mAlbum = album;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		Context context = parent.getContext();
		View v = null;
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_ITEM) {
			v = LayoutInflater.from(context).inflate(R.layout.custom_album_song_item, parent, false);
			holder = new ItemViewHolder(v);
		} else if (viewType == TYPE_HEADER) {
			v = LayoutInflater.from(context).inflate(R.layout.custom_album_header, parent, false);
			// Kept in an adapter field rather than the holder so updateParallaxEffect can move it
			// later; this is the only place it is set.
			mBackgroundImage = (ImageView) v.findViewById(R.id.iv_header_album_background);
			// Must run after mBackgroundImage is assigned, since SetBackgroundAlbum writes the
			// image into it.
			SetBackgroundAlbum();
			holder = new HeaderViewHolder(v);
		} else {
			throw new RuntimeException("There is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
		if (!isPositionHeader(position)) {
			final Song song = mArrayList.get(position - 1);
			ItemViewHolder itemHolder = (ItemViewHolder) holder;
			// The shown number is the adapter position itself, which equals the song's 1-based
			// number because the header takes position 0.
			itemHolder.songIndex.setText((position) +"");
			itemHolder.songName.setText(song.getSong());
			// The duration string is parsed as an int before formatting; a non-numeric value
			// throws NumberFormatException here.
			itemHolder.songDuration.setText(Utils.getTotalDuration(Integer.parseInt(song.getDuration())));
			// A new listener is set on every bind so the menu acts on the song bound now, since
			// holders are reused for other rows.
			itemHolder.songMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showMenuOptionsSong(mActivity, v, song);
				}
			});
		} else {
			HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
			headerHolder.albumImage.setImageUrl(mAlbum.getImage(),ImageCacheManager.getInstance().getImageLoader());
			headerHolder.albumName.setText(mAlbum.getAlbum());
			headerHolder.albumArtist.setText(mAlbum.getArtist());
			// A missing release date shows as "0000"; a null date with 10 songs gives "0000 - 10
			// canciones".
			String formatValue = ((mAlbum.getReleaseDate() == null) ? "0000": mAlbum.getReleaseDate()) + " - " + mArrayList.size() + " canciones";
			headerHolder.albumYear.setText(formatValue);
			headerHolder.albumPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Play starts at index 0, the first song, and unlike a song tap leaves
					// Config.mCurrentTitle unchanged.
					ActivityMain.setSmallPlayer(mArrayList, 0);
				}
			});
		}
	}

	/**
	 * Shifts the backdrop by half the ratio after the ratio is cast to int, so 41.7 gives 41 * 0.5
	 * = 20.5; setTranslationY exists only from API level 11, hence the check.
	 */
	public void updateParallaxEffect(float ratio) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mBackgroundImage.setTranslationY((int) ratio * 0.5f);
		}
	}

	public int getBasicItemCount() {
		// A null song list counts as zero songs, leaving only the header.
		return mArrayList == null ? 0 : mArrayList.size();
	}

	@Override
	public int getItemViewType(int position) {
		return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getItemCount() {
		// Add extra view to show the header view
		return getBasicItemCount() + 1;
	}

	private boolean isPositionHeader(int position) {
		return position == 0;
	}

	private void SetBackgroundAlbum() {
		// Decoded up front and final so both the error listener and the catch block can show it.
		final Bitmap default_bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_background_6);
		Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity, mAlbum.getImage());
		// A cached image is blurred once and shown at once, with no network request.
		if (cache_bitmap != null)
			mBackgroundImage.setImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap));
		else {
			try {
				RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
				String url = mAlbum.getImage();
				// Width and height limits of 0 ask Volley for the image at full size without
				// downscaling.
				ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						// The response is turned into bytes and decoded into a new bitmap before
						// blurring, and that blurred result is passed through GetBlurImage a
						// second time before display.
						byte[] byte_bitmap = Utils.convertBitmapToByteArray(bitmap);
						Bitmap blur_bitmap = Utils.GetBlurImage(mActivity, BitmapFactory.decodeByteArray(byte_bitmap, 0, byte_bitmap.length));
						mBackgroundImage.setImageBitmap(Utils.GetBlurImage(mActivity, blur_bitmap));
					}
				}, 0, 0, null, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mBackgroundImage.setImageBitmap(default_bitmap);
					}
				});
				rq.add(request);
			} catch (Exception e) {
				e.printStackTrace();
				mBackgroundImage.setImageBitmap(default_bitmap);
			}
		}
	}
}
