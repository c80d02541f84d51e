/*
 * Binds a playlist's songs into a RecyclerView topped by one header row, so every adapter position
 * is shifted by one: position 0 is the header and position n shows song n-1. The header shows the
 * playlist image and a play button. Each song row shows name, artist, image and a menu button.
 * Tapping play or a song row sets Config.mCurrentTitle to the playlist name and passes the whole
 * song list with a start index to ActivityMain.setSmallPlayer. The header's background view is
 * kept so updateParallaxEffect can shift it while the list scrolls.
 */
package com.lanvotro.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Playlist;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class AdapterPlaylistSong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types only need to differ: getItemViewType returns TYPE_HEADER for position 0
     * alone, and onCreateViewHolder throws for any value other than these two.
     */
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_ITEM = 1;

    /**
     * The header background of the header holder this adapter created; updateParallaxEffect acts
     * on that view.
     */
    private ImageView mBackgroundImage;

    private ArrayList<Song> mArrayList = new ArrayList<>();

    /**
     * Supplies the header image and the title set when playback starts.
     */
    private Playlist mPlaylist;

    private FragmentActivity mActivity;

    /**
     * The list reference is stored as given, so later changes the caller makes to it are what
     * onBindViewHolder and the click handlers read.
     */
    public AdapterPlaylistSong(FragmentActivity activity, ArrayList<Song> arrayList, Playlist playlist) {
        mArrayList = arrayList;
        mActivity = activity;
        mPlaylist = playlist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        Context context = parent.getContext();
        View view;

        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.custom_song_item, parent, false);
            vh = new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.custom_list_header, parent, false);

            // Reassigned each time a header holder is inflated, so only the latest header's
            // background follows updateParallaxEffect.
            mBackgroundImage = (ImageView) view.findViewById(R.id.iv_header_background);

            vh = new HeaderViewHolder(view);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return vh;
    }

    /**
     * Moves the header background by half the scroll distance so it trails the list, e.g.
     * distanceY 200 gives a translation of 100. The int cast binds to distanceY before the
     * multiply, so 201.7 becomes 201 and then 100.5. mBackgroundImage is set only in
     * onCreateViewHolder, so a header holder must have been created before this is called.
     */
    public void updateParallaxEffect(float distanceY) {
        // setTranslationY exists only from API 11, so older devices get no parallax.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mBackgroundImage.setTranslationY((int) distanceY * .5f);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isPositionHeader(position)) {
            // Subtract one for the header row, e.g. position 1 shows song 0.
            final Song song = mArrayList.get(position - 1);

            final ItemViewHolder newHolder = (ItemViewHolder) holder;

            newHolder.songName.setText(song.getSong());
            newHolder.artistName.setText(song.getArtist());
            // The default drawable is shown until the URL image loads, or instead of it when none
            // loads.
            newHolder.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
            newHolder.artistImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());

            newHolder.menuOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showMenuOptionsSong(mActivity, v, song);
                }
            });
        } else {
            final HeaderViewHolder newHolder = (HeaderViewHolder) holder;

            newHolder.playlistImage.setDefaultImageResId(R.drawable.ic_default_img);
            newHolder.playlistImage.setImageUrl(mPlaylist.getImage(), ImageCacheManager.getInstance().getImageLoader());

            newHolder.playlistPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On an empty list the play button does nothing; otherwise playback starts at
                    // the first song, index 0.
                    if (mArrayList.size() > 0) {
                        Config.mCurrentTitle = mPlaylist.getName();

                        ActivityMain.setSmallPlayer(mArrayList, 0);
                    }
                }
            });
        }
    }

    /**
     * Counts songs without the header; a null list counts as zero.
     */
    public int getBasicItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty playlist still shows the header alone (count
        // 1).
        return getBasicItemCount() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView artistImage;
        public TextView songName;
        public TextView artistName;
        public ImageView menuOptions;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            artistImage = (NetworkImageView) itemView.findViewById(R.id.iv_song_image);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);
            menuOptions = (ImageView) itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            Config.mCurrentTitle = mPlaylist.getName();

            // Converts the adapter position back to a list index by removing the header slot, e.g.
            // the row at position 3 starts playback at song 2.
            ActivityMain.setSmallPlayer(mArrayList, this.getPosition() - 1);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView playlistImage;
        public ImageView backgroundImage;
        public ImageButton playlistPlay;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            playlistImage = (NetworkImageView) itemView.findViewById(R.id.iv_header_image);
            backgroundImage = (ImageView) itemView.findViewById(R.id.iv_header_background);

            playlistPlay = (ImageButton) itemView.findViewById(R.id.ib_playlist_play);
        }
    }
}
