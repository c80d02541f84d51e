/*
 * Shows a flat list of songs. typeList decides what each row shows: 0 gives the song image and
 * artist, and any other value gives the album image and album name. Each row's menu icon opens
 * song options. Tapping a row sets the shared title to the home_title_4 string and starts the
 * small player at that song. The two-argument constructor leaves mActivity null, yet both the menu
 * and the row click use it, so those paths need the three-argument constructor.
 */
package com.mellevel.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.extras.Config;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

public class AdapterSongRow extends RecyclerView.Adapter<AdapterSongRow.SongViewHolder> {

    private FragmentActivity mActivity;
    private ArrayList<Song> mArrayList = new ArrayList<>();
    /**
     * 0 selects the artist view; any non-zero value selects the album view.
     */
    private int typeList = 0;

    public AdapterSongRow(FragmentActivity aActivity, ArrayList<Song> aArrayList, int aTypeList) {
        mActivity = aActivity;
        mArrayList = aArrayList;
        typeList = aTypeList;
    }

    public AdapterSongRow(ArrayList<Song> aArrayList, int aTypeList) {
        mArrayList = aArrayList;
        typeList = aTypeList;
    }

    @Override
    public AdapterSongRow.SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_song_item, parent, false);
        return new SongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterSongRow.SongViewHolder holder, int position) {

        final Song song = mArrayList.get(position);

        holder.songImage.setDefaultImageResId(R.drawable.ic_default_img);
        // With typeList 1, a row loads getAlbumImage() here and shows getAlbum() below, instead of
        // the song image and artist.
        holder.songImage.setImageUrl((typeList == 0) ? song.getImage() : song.getAlbumImage(),
                ImageCacheManager.getInstance().getImageLoader());
        holder.songTitle.setText(song.getSong());
        holder.songSubTitle.setText((typeList == 0) ? song.getArtist() : song.getAlbum());

        // The listener is set again on each bind so a recycled row's menu acts on the song it now
        // shows.
        holder.songMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showMenuOptionsSong(mActivity, v, song);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public NetworkImageView songImage;
        public TextView songTitle, songSubTitle;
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
        public void onClick(View v) {

            // The title is set first so it is already in place when the player is started on the
            // next line.
            Config.mCurrentTitle = mActivity.getResources().getString(R.string.home_title_4);

            // There is no header, so the position is the song index itself: tapping row 0 plays
            // the first song.
            ActivityMain.setSmallPlayer(mArrayList, getPosition());
        }
    }
}
