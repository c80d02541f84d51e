/*
 * Binds playlists, each read from a map under the key "playlist", to rows whose layout the caller
 * supplies. Each row shows the playlist image, loaded through the shared image loader, and its
 * name. A tap opens FragmentPlaylist for that playlist in the main layout, with a back-stack
 * entry.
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
import com.lanvotro.fragments.FragmentPlaylist;
import com.lanvotro.pojo.Playlist;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterPlaylistItem extends RecyclerView.Adapter<AdapterPlaylistItem.PlaylistViewHolder> {

    private FragmentActivity mActivity;
    private ArrayList<HashMap<String, Playlist>> mArrayList = new ArrayList<>();
    /**
     * Layout resource id from the caller; it must contain views with the ids iv_item_image and
     * tv_item_title, which the holder looks up.
     */
    private int mLayout;

    public AdapterPlaylistItem(FragmentActivity activity, ArrayList<HashMap<String, Playlist>> list, int layout) {
        mActivity = activity;
        mArrayList = list;
        mLayout = layout;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent, false);
        return new PlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {

        // A map with no "playlist" entry yields null, and the next calls on it throw.
        final Playlist playlist = mArrayList.get(position).get("playlist");

        // The default image is set before the URL so it shows while the image loads or if it
        // fails.
        holder.playlistImage.setDefaultImageResId(R.drawable.ic_default_img);
        holder.playlistImage.setImageUrl(playlist.getImage(), ImageCacheManager.getInstance().getImageLoader());
        holder.playlistTitle.setText(playlist.getName());
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters there is no null check, so the list passed to the constructor
        // must not be null.
        return mArrayList.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public NetworkImageView playlistImage;
        public TextView playlistTitle;

        public PlaylistViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            playlistImage = (NetworkImageView) v.findViewById(R.id.iv_item_image);
            playlistTitle = (TextView) v.findViewById(R.id.tv_item_title);
        }

        @Override
        public void onClick(View v) {
            Playlist playlist = mArrayList.get(getPosition()).get("playlist");

            FragmentPlaylist fragmentPlaylist = FragmentPlaylist.newInstance(playlist);
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout, fragmentPlaylist);
            // Adds the swap to the back stack so Back returns to this list.
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }


}
