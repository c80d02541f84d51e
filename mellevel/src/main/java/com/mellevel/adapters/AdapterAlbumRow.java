/*
 * Binds a list of albums to RecyclerView rows. Each list element is a map whose "album" key holds
 * the Album to show. A row shows the album image through the shared Volley image loader, the album
 * name in upper case and its song count. Tapping a row swaps main_layout for a FragmentAlbum of
 * that album and adds the change to the back stack, so Back returns to the list.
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
import com.mellevel.fragments.FragmentAlbum;
import com.mellevel.pojo.Album;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAlbumRow extends RecyclerView.Adapter<AdapterAlbumRow.AlbumViewHolder> {

    /**
     * The constructor replaces this initial list with the caller's list reference, so later
     * changes to that list reach the adapter.
     */
    private ArrayList<HashMap<String, Album>> mArrayList = new ArrayList<HashMap<String, Album>>();
    private FragmentActivity mActivity;

    public AdapterAlbumRow(FragmentActivity activity, ArrayList<HashMap<String, Album>> arrayList) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public NetworkImageView albumImage;
        public TextView albumName;
        public TextView totalSongs;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            albumImage = (NetworkImageView) itemView.findViewById(R.id.iv_album_image);
            albumName = (TextView) itemView.findViewById(R.id.tv_album_name);
            totalSongs = (TextView) itemView.findViewById(R.id.tv_total_songs);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives this row's adapter position, which indexes the list directly; a
            // map without an "album" key yields null here.
            Album album = mArrayList.get(getPosition()).get("album");
            FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(album);
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, fragmentAlbum);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_album_row, viewGroup, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder viewHolder, int i) {
        Album mAlbum = mArrayList.get(i).get("album");

        viewHolder.albumImage.setImageUrl(mAlbum.getImage(), ImageCacheManager.getInstance().getImageLoader());

        // toUpperCase uses the device's default locale.
        viewHolder.albumName.setText(mAlbum.getAlbum().toUpperCase());

        // Example: 12 songs gives "12 Canciones".
        viewHolder.totalSongs.setText(mAlbum.getSongs() + " Canciones");

    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
}
