/*
 * Shows one playlist as a header row at position 0, followed by one row per song. Adapter position
 * p therefore maps to song index p - 1, and the item count is the song count plus one. The header
 * shows the playlist artwork and a play button that starts the small player from the first song.
 * Tapping a song row starts playback from that song, and its menu icon opens song options. The
 * adapter keeps the header's background image so callers can shift it through
 * updateParallaxEffect.
 */
package com.mellevel.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.extras.Config;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Playlist;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

public class AdapterPlaylistSong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These ints only need to differ; getItemViewType returns them and onCreateViewHolder chooses
     * the layout from them.
     */
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_ITEM = 1;


    private FragmentActivity mActivity;
    private Playlist mPlaylist;
    /**
     * Held by reference; both click handlers pass this same list to ActivityMain.setSmallPlayer.
     */
    private ArrayList<Song> mArrayList = new ArrayList<>();
    /**
     * The header image of the header view this adapter created.
     */
    private ImageView mBackgroundImage;

    public AdapterPlaylistSong(FragmentActivity aActivity, ArrayList<Song> aArrayList, Playlist aPlaylist) {
        mArrayList = aArrayList;
        mActivity = aActivity;
        mPlaylist = aPlaylist;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View v;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(context).inflate(R.layout.custom_song_item, parent, false);
            return new ItemViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(context).inflate(R.layout.custom_list_header, parent, false);
            // Captured on every header inflation, so the most recently created header is the one
            // updateParallaxEffect moves. The field stays null until a header has been created, so
            // parallax calls must come after that.
            mBackgroundImage = (ImageView) v.findViewById(R.id.iv_header_background);
            return new HeaderViewHolder(v);
        }
        // Only reached for a view type that getItemViewType never returns.
        throw new RuntimeException("There is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }


    public void updateParallaxEffect(float offset) {
        // setTranslationY exists from Honeycomb onward, so older devices skip the effect. The cast
        // applies to offset before halving: an offset of 15.7 becomes 15, then 7.5 pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mBackgroundImage.setTranslationY((int) offset * 0.5f);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(!isPositionHeader(position)){
            // The header takes position 0, so position 1 binds song 0 and position 5 binds song 4.
            final Song song = mArrayList.get(position - 1);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.songName.setText(song.getSong());
            itemHolder.artistName.setText(song.getArtist());
            itemHolder.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
            itemHolder.artistImage.setImageUrl(song.getImage(), ImageCacheManager.getInstance().getImageLoader());

            // The listener is set again on every bind so a recycled holder's menu acts on the song
            // it now shows, not an earlier one.
            itemHolder.menuOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showMenuOptionsSong(mActivity, v, song);
                }
            });
        } else {
            // Only position 0 reaches this branch, and getItemViewType gave it the header layout,
            // so the cast matches.
            HeaderViewHolder itemHolder = (HeaderViewHolder) holder;

            itemHolder.playlistImage.setDefaultImageResId(R.drawable.ic_default_img);
            itemHolder.playlistImage.setImageUrl(mPlaylist.getImage(),
                    ImageCacheManager.getInstance().getImageLoader());

            itemHolder.playlistPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no songs the play button does nothing, so the player never gets an
                    // empty list.
                    if(mArrayList.size() > 0) {
                        // The shared title is set to the playlist name before the whole list is
                        // handed to the player, starting at index 0.
                        Config.mCurrentTitle = mPlaylist.getName();
                        ActivityMain.setSmallPlayer(mArrayList, 0);
                    }
                }
            });
        }
    }

    public int getBasicItemCount() {
        // A null list counts as zero songs.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 5 songs give 6 rows, and an empty or null list still shows
        // the header.
        return getBasicItemCount() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songName;
        public TextView artistName;
        public NetworkImageView artistImage;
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
            // This subtracts the header row: tapping adapter position 3 starts song index 2.
            ActivityMain.setSmallPlayer(mArrayList, getPosition() - 1);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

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
