/*
 * Shows artists as items, each with an image and the artist name in upper case, reading each
 * Artist from the key "artist" of its HashMap element. Binding sets a placeholder before starting
 * the image load through the shared Volley image loader. Tapping an item replaces R.id.main_layout
 * with a FragmentArtist for that artist and adds the change to the back stack. The list is the
 * caller's own object, and getItemCount reads its size with no null check.
 */
package com.lanvotro.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lanvotro.R;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.fragments.FragmentArtist;
import com.lanvotro.pojo.Artist;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterArtistItem extends RecyclerView.Adapter<AdapterArtistItem.ArtistViewHolder> {
    private FragmentActivity mActivity;
    private ArrayList<HashMap<String, Artist>> mArrayList = new ArrayList<>();

    public AdapterArtistItem(FragmentActivity activity, ArrayList<HashMap<String, Artist>> data_source) {
        mActivity = activity;
        this.mArrayList = data_source;
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView artistImage;
        public TextView artistTitle;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            artistImage = (NetworkImageView) itemView.findViewById(R.id.iv_artist_item_image);
            artistTitle = (TextView) itemView.findViewById(R.id.tv_artist_item_title);
        }

        @Override
        public void onClick(View v) {
            // Uses the same position-to-map lookup as bind, so a map without the "artist" key
            // passes null to FragmentArtist.newInstance.
            HashMap<String, Artist> hashmap = mArrayList.get(getPosition());
            Artist artist = hashmap.get("artist");
            FragmentArtist fragmentArtist = FragmentArtist.newInstance(artist);
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout, fragmentArtist);
            transaction.addToBackStack(null);
            // commit is asynchronous, so the fragment swap runs on a later pass of the main
            // thread.
            transaction.commit();
        }
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_home_artist_item, parent, false);
        return new ArtistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        HashMap<String, Artist> hashmap = mArrayList.get(position);
        Artist artist = hashmap.get("artist");
        // The placeholder is set on every bind so a recycled view does not keep the previous
        // artist's picture while the new one loads.
        holder.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
        holder.artistImage.setImageUrl(artist.getImage(), ImageCacheManager.getInstance().getImageLoader());
        // toUpperCase uses the default locale, and a null name throws here.
        holder.artistTitle.setText(artist.getArtist().toUpperCase());
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
}
