/*
 * Binds a list of maps, each holding a Playlist under the key "playlist", to RecyclerView rows
 * inflated from a layout the caller chooses. Each row shows the playlist image and name. Tapping a
 * row swaps a FragmentPlaylist for that playlist into main_layout. The list is kept by reference,
 * so binding and the click handler read the same entries.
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
import com.mellevel.fragments.FragmentPlaylist;
import com.mellevel.pojo.Playlist;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterPlaylistItem extends RecyclerView.Adapter<AdapterPlaylistItem.PlaylistViewHolder> {

    private FragmentActivity mActivity;
    private ArrayList<HashMap<String,Playlist>> mArrayList = new ArrayList<>();
    /**
     * Layout resource inflated for every row; it must contain iv_item_image and tv_item_title,
     * because the holder looks both up by id.
     */
    private int mLayout;

    public AdapterPlaylistItem(FragmentActivity aActivity, ArrayList<HashMap<String, Playlist>> aArrayList, int aLayout) {
        mActivity = aActivity;
        mArrayList = aArrayList;
        mLayout = aLayout;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mLayout, parent,false);
        return new PlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        // Every map must have a "playlist" entry; HashMap.get returns null for a missing key, and
        // playlist would then be null here.
        Playlist playlist = mArrayList.get(position).get("playlist");

        // The default is set before the URL so the placeholder shows until the shared Volley
        // loader delivers the image.
        holder.playlistImage.setDefaultImageResId(R.drawable.ic_default_img);
        holder.playlistImage.setImageUrl(playlist.getImage(), ImageCacheManager.getInstance().getImageLoader());
        holder.playlistTitle.setText(playlist.getName());

    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView playlistTitle;
        public NetworkImageView playlistImage;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            // The whole row view is the click target; the holder itself handles the click.
            itemView.setOnClickListener(this);
            playlistImage = (NetworkImageView) itemView.findViewById(R.id.iv_item_image);
            playlistTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        @Override
        public void onClick(View v) {

            // getPosition gives this holder's position at click time, so the fragment opens for
            // the entry the row currently shows.
            Playlist playlist = mArrayList.get(getPosition()).get("playlist");

            FragmentPlaylist fragmentPlaylist = FragmentPlaylist.newInstance(playlist);
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout, fragmentPlaylist);
            // Putting the replace on the back stack lets Back pop FragmentPlaylist and show this
            // list again.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
