/*
 * Shows a genre screen as a RecyclerView whose position 0 is a header (genre image, a parallax
 * background, a banner ad and a short song list) and whose other positions are artist rows, each
 * mapped to mArrayList index position-1. The header's views are captured in static fields when it
 * is inflated; getSongList then fetches songs with Volley, and setSongListAdapter fills the
 * header's song list on the UI thread. Tapping an artist opens that artist's fragment and tapping
 * a song row starts the small player. The header must be created before getSongList's response
 * arrives or updateParallaxEffect is called.
 */
package com.selbera.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.fragments.FragmentArtist;
import com.selbera.pojo.Artist;
import com.selbera.pojo.DataSongs;
import com.selbera.pojo.Song;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterGenreSong extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Each entry holds its Artist under the key "artist"; item positions are offset by one because
     * of the header.
     */
    private ArrayList<HashMap<String, Artist>> mArrayList = new ArrayList<>();
    private String mGenreImage;

    /**
     * These statics are shared by every instance of the adapter; inflating a new header, or
     * building a new adapter, replaces the activity and views they point to.
     */
    private static FragmentActivity mActivity;
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static LinearLayout mSongList;
    private static ImageView mBackgroundImage;
    /**
     * How many songs setSongListAdapter tries to show, and the count passed to getResults.
     */
    private static int TOTAL_SONGS = 5;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;

    private static AdView adView1;

    public AdapterGenreSong(FragmentActivity activity, ArrayList<HashMap<String, Artist>> arrayList, String genreImage){
        mActivity = activity;
        mArrayList = arrayList;
        mGenreImage = genreImage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        Context context = viewGroup.getContext();

        // Any view type other than the two returned by getItemViewType falls through to the
        // exception.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_artist_item, viewGroup, false);
            viewHolder = new ItemViewHolder(v);
        }
        else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(context).inflate(R.layout.custom_genre_header, viewGroup, false);
            // Kept in statics so the static setSongListAdapter and updateParallaxEffect can reach
            // the header without a holder.
            mBackgroundImage = (ImageView) v.findViewById(R.id.iv_header_background);
            mSongList = (LinearLayout) v.findViewById(R.id.ly_song_list);

            // A new AdView is built each time a header is inflated and is handed to Utils.
            adView1 = new AdView(mActivity);
            adView1.setAdUnitId(mActivity.getString(R.string.ad_banner_id));
            adView1.setAdSize(AdSize.SMART_BANNER);

            LinearLayout ab1LinearLayout = (LinearLayout) v.findViewById(R.id.ly_admob_banner_1);
            ab1LinearLayout.addView(adView1);

            Utils.setAdView(adView1);

            viewHolder = new HeaderViewHolder(v);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isPositionHeader(position)) {
            // Position 0 is the header, so artist items are shifted by one
            Artist artist = mArrayList.get(position-1).get("artist");

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.artistName.setText(artist.getArtist());
            itemViewHolder.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
            itemViewHolder.artistImage.setImageUrl(artist.getImage(), ImageCacheManager.getInstance().getImageLoader());

        } else {
            // Only the genre image is bound here; the song list is filled separately by
            // setSongListAdapter.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.genreImage.setDefaultImageResId(R.drawable.ic_default_img);
            headerViewHolder.genreImage.setImageUrl(mGenreImage, ImageCacheManager.getInstance().getImageLoader());
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public NetworkImageView artistImage;
        public TextView artistName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            artistImage = (NetworkImageView) itemView.findViewById(R.id.iv_artist_image);
            artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);
        }

        @Override
        public void onClick(View v) {
            // getPosition counts the header, so tapping the first artist (position 1) opens
            // mArrayList index 0.
            Artist artist = mArrayList.get(getPosition()-1).get("artist");
            FragmentArtist fragmentArtist = FragmentArtist.newInstance(artist);
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, fragmentArtist);
            // Adding to the back stack lets the back button return to this genre screen.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundImage;
        public LinearLayout songList;
        public NetworkImageView genreImage;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            genreImage = (NetworkImageView) itemView.findViewById(R.id.iv_header_image);
            backgroundImage = (ImageView) itemView.findViewById(R.id.iv_header_background);
            songList = (LinearLayout) itemView.findViewById(R.id.ly_song_list);
        }
    }

    /**
     * Every call sends one request; the song rows are added only on a successful response, while
     * errors are just logged.
     */
    public void getSongList(){

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // The request always uses the same fixed id appended to the artist detail URL, not one of
        // the listed artists.
        String urlRequest = Config.ARTISTS_DETAIL_URL + "8d2fd71a-fe42-43e7-bce7-3a5aa765d9d3";

        GsonRequest<DataSongs> myReq = new GsonRequest<>(
                urlRequest, DataSongs.class, new Response.Listener<DataSongs>() {
            @Override
            public void onResponse(DataSongs response) {
                // Replaces the static song list that song-row clicks later pass to the player.
                mSongData = response.getResults(TOTAL_SONGS, false);
                setSongListAdapter();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LOG", "error top list: " + error);
            }
        });
        rq.add(myReq);
    }

    public static void setSongListAdapter(){

        // Views are created and added only on the UI thread, whichever thread calls this method.
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    // If fewer than TOTAL_SONGS songs came back, get throws and the catch ends the
                    // loop, so only the rows added so far stay shown.
                    for (int i = 0; i < TOTAL_SONGS; i++) {
                        final Song song = mSongData.get(i);
                        Log.d("LOG", "song: " + song.getSong());

                        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View customView = inflater.inflate(R.layout.custom_song_item, null);

                        TextView songName = (TextView) customView.findViewById(R.id.tv_song_name);
                        songName.setText(song.getSong());

                        TextView artistName = (TextView) customView.findViewById(R.id.tv_artist_name);
                        artistName.setText(song.getArtist());

                        NetworkImageView songImage = (NetworkImageView) customView.findViewById(R.id.iv_song_image);
                        songImage.setDefaultImageResId(R.drawable.ic_default_img);
                        songImage.setImageUrl(song.getAlbumImage(), ImageCacheManager.getInstance().getImageLoader());

                        ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_menu_options);
                        menuSong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showMenuOptionsSong(mActivity, v, song);
                            }
                        });

                        // Each row is put at index 0, so the last song ends up on top: with 5
                        // songs the order shown is 4,3,2,1,0. mSongList is the header's list, set
                        // when the header is created.
                        mSongList.addView(customView, 0, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        // Copied into a final local so the click listener passes this song's index
                        // in mSongData, not the loop's later value.
                        final int position = i;
                        customView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityMain.setSmallPlayer(mSongData, position);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void updateParallaxEffect(float observableScrollY){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The int cast applies to the scroll value before halving, so a scroll of 201.7
            // becomes 201 and moves the background 100.5 pixels, half the scroll speed; it needs
            // the header already inflated.
            mBackgroundImage.setTranslationY((int) (observableScrollY) * 0.5f);
        }
    }

    public int getBasicItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so 3 artists give 4 items and an empty or null list still
        // shows the header.
        return  getBasicItemCount() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public void clearSongList(){
        // Empties the shared static list, which song-row clicks hand to the player.
        mSongData.clear();
    }
}
