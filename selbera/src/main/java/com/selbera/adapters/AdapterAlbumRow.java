/*
 * Shows a list of albums as rows, each with a cover image, an uppercase name and a song count, and
 * opens that album's detail fragment when a row is tapped. Each list element is a map from which
 * only the "album" key is read, both when binding and when handling a click, so every map must
 * hold that key. The holder's click handler reads the adapter's list and activity, which is why
 * the holder is an inner, non-static class.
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
import com.selbera.fragments.FragmentAlbum;
import com.selbera.pojo.Album;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAlbumRow extends RecyclerView.Adapter<AdapterAlbumRow.AlbumViewHolder>{
	private ArrayList<HashMap<String, Album>> mArrayList = new ArrayList<HashMap<String,Album>>();
	private FragmentActivity mActivity;
	public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public NetworkImageView albumImage;
	    public TextView albumName;
	    public TextView totalSongs;
	    
		public AlbumViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			albumImage = (NetworkImageView)itemView.findViewById(R.id.iv_album_image);
			albumName = (TextView)itemView.findViewById(R.id.tv_album_name);
			totalSongs = (TextView)itemView.findViewById(R.id.tv_total_songs);
		}
		@Override
		public void onClick(View v) {
			// Looks up the album at click time from the holder's current position, so the fragment
			// gets the album bound to the row now, not one captured when the holder was made.
			Album album = mArrayList.get(getPosition()).get("album");
			FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(album);
			FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.main_layout, fragmentAlbum);
			// Adding the transaction to the back stack with no name lets the back button bring
			// this list back.
			transaction.addToBackStack(null);
			transaction.commit();		
		}
	}
	public AdapterAlbumRow(FragmentActivity activity, ArrayList<HashMap<String, Album>> arrayList) {
		this.mActivity = activity;
		// The caller's list replaces the empty default and is kept by reference, so later changes
		// to it show after a notify call.
		this.mArrayList = arrayList;
	}
	@Override
	public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_album_row, parent, false);
		return new AlbumViewHolder(v);
	}
	@Override
	public void onBindViewHolder(AlbumViewHolder holder, int position) {
		Album album = mArrayList.get(position).get("album");
		holder.albumImage.setImageUrl(album.getImage(),ImageCacheManager.getInstance().getImageLoader());
		holder.albumName.setText(album.getAlbum().toUpperCase());
		// The count is joined to a fixed suffix, e.g. 12 songs shows "12 Canciones".
		holder.totalSongs.setText(album.getSongs() + " Canciones");
	}
	@Override
	public int getItemCount() {
		return mArrayList.size();
	}
}
