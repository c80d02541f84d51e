/*
 * Shows a list of albums as rows, each with a cover loaded through the shared Volley image loader,
 * the album name in upper case, and a song count. Each list element is a HashMap that holds its
 * Album under the key "album". Binding and clicking both read that key, so a map without it fails
 * on the null Album. Tapping a row replaces the content of R.id.main_layout with a FragmentAlbum
 * for that album and adds the change to the back stack. The adapter keeps a reference to the
 * caller's list, not a copy.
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
import com.lanvotro.fragments.FragmentAlbum;
import com.lanvotro.pojo.Album;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAlbumRow extends RecyclerView.Adapter<AdapterAlbumRow.AlbumViewHolder> {
    private FragmentActivity mActivity;
    /**
     * The empty list is replaced by the constructor argument, and getItemCount calls size() on it
     * with no null check.
     */
    private ArrayList<HashMap<String, Album>> mArrayList = new ArrayList<>();

    public AdapterAlbumRow(FragmentActivity activity, ArrayList<HashMap<String, Album>> data_source) {
        this.mActivity = activity;
        this.mArrayList = data_source;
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
            // The holder's position indexes the same list that onBindViewHolder read, so the album
            // that opens matches the row that was tapped.
            HashMap<String, Album> hashmap = mArrayList.get(getPosition());
            Album album = hashmap.get("album");
            FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(album);
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout, fragmentAlbum);
            // The back stack entry has no name, and pressing Back pops this transaction to bring
            // back the previous content of main_layout.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_album_row, parent, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        HashMap<String, Album> hashmap = mArrayList.get(position);
        Album album = hashmap.get("album");

        holder.albumImage.setImageUrl(album.getImage(), ImageCacheManager.getInstance().getImageLoader());
        holder.albumName.setText(album.getAlbum().toUpperCase());
        // Concatenating with "" turns the count into text, so 12 songs show as "12 Canciones".
        holder.totalSongs.setText("" + album.getSongs() + " Canciones");
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
}
