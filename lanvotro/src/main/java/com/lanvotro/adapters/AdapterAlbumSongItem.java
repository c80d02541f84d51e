/*
 * Shows one album as a list whose position 0 is a header and whose later positions are the album's
 * songs. The header holds the cover, name, artist, year, song count, a play button and a blurred
 * background. Song i of the list sits at adapter position i+1, so binds and item clicks subtract
 * one, and getItemCount adds one for the header. Tapping a song, or the header's play button,
 * passes the whole song list and a starting index to ActivityMain.setSmallPlayer. The header's
 * background ImageView is kept in a field when the header is created so the caller can shift it
 * through updateParallaxEffect. That background is filled from a cached bitmap or from a Volley
 * request.
 */
package com.lanvotro.adapters;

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
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Album;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class AdapterAlbumSongItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; they only need
     * to differ from each other.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;
    private FragmentActivity mActivity;
    private Album mAlbum;
    private ArrayList<Song> mArrayList = new ArrayList<>();
    /**
     * The header background this adapter inflated; updateParallaxEffect fails on null if called
     * before the header has been created.
     */
    private ImageView mBackgroundImage;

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
            // The album name is written to the shared Config field before playback is handed off.
            Config.mCurrentTitle = mAlbum.getAlbum();
            // The position counts the header, so subtracting one gives the list index: adapter
            // position 3 starts the song at list index 2.
            ActivityMain.setSmallPlayer(mArrayList, getPosition() - 1);
        }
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

    public AdapterAlbumSongItem(FragmentActivity activity, ArrayList<Song> data_source, Album album) {
        this.mActivity = activity;
        this.mArrayList = data_source;
        this.mAlbum = album;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        RecyclerView.ViewHolder holder;

        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.custom_album_song_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(context).inflate(R.layout.custom_album_header, parent, false);
            // The view is captured before SetBackgroundAlbum runs because that method writes into
            // this field; if more than one header holder is created, the field points at the
            // latest one.
            mBackgroundImage = (ImageView) view.findViewById(R.id.iv_header_album_background);
            SetBackgroundAlbum();
            holder = new HeaderViewHolder(view);
        } else {
            // Any other type means getItemViewType and this method disagree, and this is reported
            // as an exception rather than by returning no holder.
            throw new RuntimeException("There is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isPositionHeader(position)) {
            //set values of items
            Song song = mArrayList.get(position - 1);
            ItemViewHolder item = (ItemViewHolder) holder;

            // The track number shown is the adapter position itself, so the first song shows 1.
            item.songIndex.setText("" + position);
            item.songName.setText(song.getSong());
            // The duration is stored as a string; Integer.parseInt throws NumberFormatException
            // for null or non-numeric text, and the number it parses is formatted by
            // Utils.getTotalDuration.
            item.songDuration.setText(Utils.getTotalDuration(Integer.parseInt(song.getDuration())));
            // A new listener is set on each bind so that a recycled holder's menu acts on the song
            // it shows now.
            item.songMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showMenuOptionsSong(mActivity, v, song);
                }
            });
        } else {
            //set values of header items
            HeaderViewHolder header = (HeaderViewHolder) holder;

            header.albumImage.setImageUrl(mAlbum.getImage(), ImageCacheManager.getInstance().getImageLoader());
            header.albumName.setText(mAlbum.getAlbum());
            header.albumArtist.setText(mAlbum.getArtist());
            // With no release date the text starts with "0000"; the date "2014" and 10 songs give
            // "2014 - 10 canciones".
            String albumYearText = "" + ((mAlbum.getReleaseDate() == null) ? "0000" : mAlbum.getReleaseDate());
                   albumYearText += " - " + mArrayList.size() + " canciones";

            header.albumYear.setText(albumYearText);
            header.albumPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header's play button always starts from list index 0.
                    ActivityMain.setSmallPlayer(mArrayList, 0);
                }
            });
        }
    }

    /**
     * Moves the header background by half of the offset so it scrolls more slowly than the list;
     * the offset is cut to an int first, so 41.7 gives 41 and a translation of 20.5.
     */
    public void updateParallaxEffect(float offset)
    {
        // setTranslationY exists only from API 11, so older devices get no parallax.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mBackgroundImage.setTranslationY(((int)offset) * 0.5f);
    }

    public int getBasicItemCount() {
        // Counts only the songs, not the header; a null list counts as zero here.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount() + 1; // add one for the header
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Fills mBackgroundImage, so it must run after that field is set. It blurs the bitmap
     * Utils.GetBitmapFromUrl returns, if any. Otherwise it downloads the image with Volley, and
     * falls back to the bundled drawable if the request fails or queueing throws.
     */
    private void SetBackgroundAlbum()
    {
        // Decoded up front so both fallback paths can use it; it is final so the anonymous error
        // listener can read it.
        final Bitmap default_bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.img_background_6);
        Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity, mAlbum.getImage());

        if(cache_bitmap != null)
        {
            mBackgroundImage.setImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap));
        }
        else
        {
            try
            {
                final RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
                final String url = mAlbum.getImage();
                // The width and height of 0 put no limit on the size of the decoded image.
                ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Volley delivers this on the main thread, so the view can be set
                        // directly; the bitmap is sent through a byte array and decoded again
                        // before blurring, and the result is blurred again when set.
                        byte[] byte_bitmap = Utils.convertBitmapToByteArray(bitmap);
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
                // The request runs asynchronously, so the background changes later, when the
                // response or the error arrives.
                rq.add(request);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                mBackgroundImage.setImageBitmap(default_bitmap);
            }
        }
    }
}
