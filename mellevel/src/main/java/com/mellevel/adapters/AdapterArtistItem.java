/*
 * Binds a list of artists, each stored in a map under the key "artist", to RecyclerView rows that
 * show a network image and the artist name in upper case. The activity and the list are passed
 * once to the constructor, and both binding and clicks read them. Tapping a row looks the artist
 * up again by the holder's current position. It then puts a FragmentArtist in place of the main
 * layout and records that change on the back stack.
 */
package com.mellevel.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.R;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.fragments.FragmentArtist;
import com.mellevel.pojo.Artist;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterArtistItem extends RecyclerView.Adapter<AdapterArtistItem.ArtistViewHolder> {

	/**
	 * Each entry is expected to hold an Artist under "artist". A map without that key gives null
	 * to both binding and clicks. The constructor replaces this initial empty list with its
	 * argument.
	 */
	private ArrayList<HashMap<String, Artist>> mArrayList = new ArrayList<HashMap<String, Artist>>();
    private FragmentActivity mActivity;

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public NetworkImageView artistImage;
        public TextView artistTitle;
        
        public ArtistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            artistImage = (NetworkImageView) itemView.findViewById(R.id.iv_artist_item_image);
            artistTitle = (TextView) itemView.findViewById(R.id.tv_artist_item_title);
        }

		@Override
		public void onClick(View view) {
			Artist obj_artist = mArrayList.get(this.getPosition()).get("artist");
			
			FragmentArtist mFragmentArtist = FragmentArtist.newInstance(obj_artist);
	
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_layout, mFragmentArtist);
			// The back-stack entry lets the back button bring back the previous screen instead of
			// leaving it.
			ft.addToBackStack(null);
			ft.commit();
		}       
    }
	
	public AdapterArtistItem(FragmentActivity mActivity, ArrayList<HashMap<String, Artist>> mArrayList){
		this.mActivity = mActivity;
		this.mArrayList = mArrayList;
	}

	@Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
		View mView = mLayoutInflater.inflate(R.layout.custom_home_artist_item, parent, false);
        return new ArtistViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
    	Artist artist_data = mArrayList.get(position).get("artist");

    	holder.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
    	holder.artistImage.setImageUrl(artist_data.getImage(), ImageCacheManager.getInstance().getImageLoader());

    	// The name is upper-cased only when it is shown; the Artist object keeps the original
    	// string.
    	holder.artistTitle.setText(artist_data.getArtist().toUpperCase());
    }
    
    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
    
}
