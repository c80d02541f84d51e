/*
 * Shows artists as tiles of an image and an uppercase name and, on tap, replaces the main layout
 * with that artist's fragment and adds the change to the back stack. Each list element is a map
 * read only under the "artist" key, in both onBindViewHolder and onClick, so every map must hold
 * it; a missing key gives null and fails when its getters are called.
 */
package com.selbera.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selbera.R;
import com.selbera.extras.ImageCacheManager;
import com.selbera.fragments.FragmentArtist;
import com.selbera.pojo.Artist;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterArtistItem extends
		RecyclerView.Adapter<AdapterArtistItem.ArtistViewHolder> {
	private ArrayList<HashMap<String, Artist>> mArrayList = new ArrayList<HashMap<String, Artist>>();
	private FragmentActivity mActivity;

	public class ArtistViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public NetworkImageView artistImage;
		public TextView artistTitle;

		public ArtistViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			artistImage = (NetworkImageView) itemView
					.findViewById(R.id.iv_artist_item_image);
			artistTitle = (TextView) itemView
					.findViewById(R.id.tv_artist_item_title);
		}

		@Override
		public void onClick(View v) {
			// Reads the artist at the holder's current position when clicked, so a holder reused
			// for another row opens the right artist.
			Artist artist = mArrayList.get(getPosition()).get("artist");
			FragmentArtist fragmentArtist = FragmentArtist.newInstance(artist);
			FragmentTransaction transaction = mActivity
					.getSupportFragmentManager().beginTransaction();
			// Replaces whatever fragment fills R.id.main_layout; with addToBackStack the back
			// button restores the previous one.
			transaction.replace(R.id.main_layout, fragmentArtist);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	public AdapterArtistItem(FragmentActivity activity,
			ArrayList<HashMap<String, Artist>> arrayList) {
		this.mActivity = activity;
		this.mArrayList = arrayList;
	}

	@Override
	public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.custom_home_artist_item, parent, false);
		return new ArtistViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ArtistViewHolder holder, int position) {
		Artist artist = mArrayList.get(position).get("artist");
		// The default image is set before the URL so a placeholder shows while loading or after a
		// failed load.
		holder.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
		holder.artistImage.setImageUrl(artist.getImage(),
				ImageCacheManager.getInstance().getImageLoader());
		holder.artistTitle.setText(artist.getArtist().toUpperCase());
	}

	@Override
	public int getItemCount() {
		// Counts the maps as given, so the list passed to the constructor must not be null.
		return mArrayList.size();
	}
}
