/*
 * Shows one album as a RecyclerView: a header at position 0, then one row per song, so song index
 * = adapter position − 1. The header shows art, name, artist, release year and song count, a
 * blurred background and a play-all button. Song rows show a 1-based index, name, formatted
 * duration and an options menu. Taps pass the song list and a start index to
 * ActivityMain.setSmallPlayer. The header's background view is captured when the header holder is
 * created, and updateParallaxEffect later shifts it on scroll.
 */
package com.mellevel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.extras.Config;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Album;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

public class AdapterAlbumSongItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType; the two values only need to differ.
     */
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_ITEM = 1;
    private ArrayList<Song> mArrayList = new ArrayList<Song>();
    private FragmentActivity mActivity;
    private Album mAlbum;
    /**
     * The background of the header this adapter built.
     */
    private ImageView mBackgroundImage;

    public AdapterAlbumSongItem(FragmentActivity activity, ArrayList<Song> arrayList, Album album) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
        this.mAlbum = album;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageButton albumPlay;
        private NetworkImageView albumImage;
        private TextView albumName;
        private TextView albumArtist;
        private TextView albumYear;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            albumPlay = (ImageButton) itemView.findViewById(R.id.ib_header_album_play);
            albumImage = (NetworkImageView) itemView.findViewById(R.id.iv_header_album_image);
            albumName = (TextView) itemView.findViewById(R.id.tv_header_album_name);
            albumArtist = (TextView) itemView.findViewById(R.id.tv_header_album_artist);
            albumYear = (TextView) itemView.findViewById(R.id.tv_header_album_year);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView songIndex;
        private TextView songName;
        private TextView songDuration;
        private ImageView songMenu;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            songIndex = (TextView) itemView.findViewById(R.id.tv_song_index);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            songDuration = (TextView) itemView.findViewById(R.id.tv_song_duration);
            songMenu = (ImageView) itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            // Stores the album name as the current title before starting playback.
            Config.mCurrentTitle = mAlbum.getAlbum();
            // Adapter position 1 is the first song, so subtracting 1 gives index 0 in mArrayList.
            ActivityMain.setSmallPlayer(mArrayList, getPosition() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder mViewHolder;
        Context context = viewGroup.getContext();
        // i is the view type from getItemViewType, not a position.
        if (i == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_album_song_item, viewGroup, false);
            mViewHolder = new ItemViewHolder(view);
        } else if (i == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_album_header, viewGroup, false);
            // The background view is captured here rather than in onBindViewHolder, so
            // SetBackgroundAlbum, which writes into it, runs once per header inflation.
            mBackgroundImage = (ImageView) view.findViewById(R.id.iv_header_album_background);
            SetBackgroundAlbum();
            mViewHolder = new HeaderViewHolder(view);

        } else {
            // getItemViewType returns only the two known types, so this is reached only if the two
            // methods disagree.
            throw new RuntimeException("There is no type that matches the type " + i + " + make sure your using types correctly");
        }
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (!isPositionHeader(i)) {
            // Position i maps to song i − 1, and the index text shows i, so the first song reads
            // "1".
            final Song song = mArrayList.get(i - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.songIndex.setText("" + i);
            itemViewHolder.songName.setText(song.getSong());
            // The duration is stored as a string and parsed; a non-numeric value throws
            // NumberFormatException.
            itemViewHolder.songDuration.setText(Utils.getTotalDuration(Integer.parseInt(song.getDuration())));
            // The listener is set again on each bind so a recycled row's menu refers to its
            // current song.
            itemViewHolder.songMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showMenuOptionsSong(mActivity, v, song);
                }
            });
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;

            headerViewHolder.albumImage.setImageUrl(mAlbum.getImage(), ImageCacheManager.getInstance().getImageLoader());
            headerViewHolder.albumName.setText(mAlbum.getAlbum());
            headerViewHolder.albumArtist.setText(mAlbum.getArtist());

            // Example: release date "2014" with 12 songs gives "2014 - 12 canciones"; a null date
            // shows "0000".
            String t = new StringBuilder()
                    .append(mAlbum.getReleaseDate() == null ? "0000" : mAlbum.getReleaseDate())
                    .append(" - ")
                    .append(mArrayList.size())
                    .append(" canciones")
                    .toString();

            headerViewHolder.albumYear.setText(t);

            headerViewHolder.albumPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play-all starts the whole list at index 0.
                    ActivityMain.setSmallPlayer(mArrayList, 0);
                }
            });

        }
    }

    /**
     * mBackgroundImage is null until the header is created, so calling this earlier throws
     * NullPointerException. The cast applies to y before the multiply: y = −201.7 becomes −201 and
     * then a translation of −100.5.
     */
    public void updateParallaxEffect(float y) {
        // If Device supports translation then proceed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Move the background at half the scroll speed
            mBackgroundImage.setTranslationY((int) y * 0.5f);
        }
    }

    public int getBasicItemCount() {
        // A null list counts as zero songs, so getItemCount still reports 1 for the header.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The + 1 is the header row.
        return getBasicItemCount() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Looks up the album image through Utils.GetBitmapFromUrl first and blurs it if found.
     * Otherwise it queues a Volley download, and on error or exception it shows the bundled
     * default background.
     */
    private void SetBackgroundAlbum() {
        // Decoded up front and final, so the error callback and the catch block can both use it.
        final Bitmap default_bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_background_6);
        Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity, mAlbum.getImage());
        if (cache_bitmap != null) {
            mBackgroundImage.setImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap));
        } else {
            try {
                RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
                String url = mAlbum.getImage();
                // Passing 0, 0 as the maximum size means Volley does not scale the download; the
                // null argument is the decode config. The callbacks run later, after this method
                // returns.
                ImageRequest request = new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap bitmap) {
                                byte[] byte_bitmap = Utils.convertBitmapToByteArray(bitmap);
                                // The download is turned into a byte array and decoded again
                                // before GetBlurImage; the result passes through GetBlurImage once
                                // more before display.
                                Bitmap blur_bitmap = Utils.GetBlurImage(mActivity, BitmapFactory.decodeByteArray(byte_bitmap, 0, byte_bitmap.length));
                                mBackgroundImage.setImageBitmap(Utils.GetBlurImage(mActivity, blur_bitmap));
                            }
                        }, 0, 0, null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mBackgroundImage.setImageBitmap(default_bitmap);
                            }
                        });
                rq.add(request);
            } catch (Exception e) {
                e.printStackTrace();
                mBackgroundImage.setImageBitmap(default_bitmap);
            }
        }
    }
}
