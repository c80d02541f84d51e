/*
 * Shows playlists as image-and-title cards using a layout chosen by the caller, and opens the
 * tapped playlist's fragment in the main layout with a back-stack entry. Each list entry is a map
 * holding its Playlist under the key "playlist".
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
import com.selbera.fragments.FragmentPlaylist;
import com.selbera.pojo.Playlist;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterPlaylistItem extends RecyclerView.Adapter<AdapterPlaylistItem.PlaylistViewHolder>{

    private FragmentActivity mActivity;
    private ArrayList<HashMap<String,Playlist>> mArrayList = new ArrayList<>();
    /**
     * Layout resource inflated for every item; it must contain the item image and title views
     * looked up by the holder.
     */
    private int mLayout;

    public AdapterPlaylistItem(FragmentActivity activity, ArrayList<HashMap<String,Playlist>> arrayList, int layout) {
        mActivity = activity;
        mArrayList = arrayList;
        mLayout = layout;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(mLayout, viewGroup, false);
        return new PlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder playlistViewHolder, int position) {
        Playlist playlist = mArrayList.get(position).get("playlist");

        // The default image shows while the URL loads or when it fails.
        playlistViewHolder.playlistImage.setDefaultImageResId(R.drawable.ic_default_img);
        playlistViewHolder.playlistImage.setImageUrl(playlist.getImage(), ImageCacheManager.getInstance().getImageLoader());
        playlistViewHolder.playlistTitle.setText(playlist.getName());
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters there is no null check, so the list passed in must not be
        // null.
        return mArrayList.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView playlistImage;
        public TextView playlistTitle;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            playlistImage = (NetworkImageView) itemView.findViewById(R.id.iv_item_image);
            playlistTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        public void onClick(View v) {
            // The clicked holder's position indexes the same list used for binding, so the opened
            // playlist matches the tapped card.
            Playlist playlist = mArrayList.get(getPosition()).get("playlist");
            FragmentPlaylist fragmentPlaylist = FragmentPlaylist.newInstance(playlist);
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, fragmentPlaylist);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
