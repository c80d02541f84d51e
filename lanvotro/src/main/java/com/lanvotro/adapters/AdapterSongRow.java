/*
 * Shows a flat song list with no header, in one of two modes chosen by typeList: 0 shows each
 * song's image and artist, any other value shows its album image and album name. Each row's menu
 * button opens Utils.showMenuOptionsSong for that song. Tapping a row sets Config.mCurrentTitle to
 * the home_title_4 string and passes the whole list, with that row as the start index, to
 * ActivityMain.setSmallPlayer.
 */
package com.lanvotro.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class AdapterSongRow extends RecyclerView.Adapter<AdapterSongRow.SongViewHolder> {
    /**
     * List songs
     */
    private ArrayList<Song> mArrayList = new ArrayList<>();
    /**
     * 0 selects song image and artist; any other value selects album image and album name.
     */
    private int typeList = 0;
    private FragmentActivity mActivity;

    public AdapterSongRow(FragmentActivity activity, ArrayList<Song> arrayList, int typeList) {
        mActivity = activity;
        mArrayList = arrayList;
        this.typeList = typeList;
    }

    /**
     * mActivity stays null with this constructor, while both the menu handler and the row click
     * handler read it.
     */
    public AdapterSongRow(ArrayList<Song> arrayList, int typeList) {
        mArrayList = arrayList;
        this.typeList = typeList;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_song_item, parent, false);

        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        final Song song = mArrayList.get(position);

        holder.songImage.setDefaultImageResId(R.drawable.ic_default_img);
        // e.g. typeList 1 loads song.getAlbumImage() and, below, shows song.getAlbum() as the
        // subtitle.
        holder.songImage.setImageUrl(typeList == 0 ? song.getImage() : song.getAlbumImage(), ImageCacheManager.getInstance().getImageLoader());
        holder.songTitle.setText(song.getSong());
        holder.songSubTitle.setText(typeList == 0 ? song.getArtist() : song.getAlbum());
        holder.songMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showMenuOptionsSong(mActivity, v, song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per song, with no header added.
        return mArrayList.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView songImage;
        public TextView songTitle;
        public TextView songSubTitle;
        public ImageView songMenu;

        public SongViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            songImage = (NetworkImageView) itemView.findViewById(R.id.iv_song_image);
            songTitle = (TextView) itemView.findViewById(R.id.tv_song_name);
            songSubTitle = (TextView) itemView.findViewById(R.id.tv_artist_name);
            songMenu = (ImageView) itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View view) {
            Config.mCurrentTitle = mActivity.getResources().getString(R.string.home_title_4);

            // The adapter position is the list index here, since there is no header row.
            ActivityMain.setSmallPlayer(mArrayList, this.getPosition());
        }
    }
}
