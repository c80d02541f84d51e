/*
 * Feeds a RecyclerView whose position 0 is a genre header and whose later positions are artist
 * rows, read from each map under the key "artist". Creating the header holder stores its
 * background image, song-list layout and ad banner in static fields. getSongList then fetches
 * songs through the shared Volley queue, and setSongListAdapter inflates rows into that stored
 * layout on the UI thread. Because these fields are static and shared by every instance, the
 * header must be created before song rows are added or the parallax shift is applied. Tapping an
 * artist opens FragmentArtist, and tapping a song hands the fetched list and its index to
 * ActivityMain.
 */
package com.lanvotro.adapters;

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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.fragments.FragmentArtist;
import com.lanvotro.pojo.Artist;
import com.lanvotro.pojo.DataSongs;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterGenreSong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Static so the static setSongListAdapter can reach them; they stay null until the header
     * holder is created in onCreateViewHolder.
     */
    private static ImageView mBackgroundImage;
    private static LinearLayout mSongList;
    private static AdView adView1;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 2;

    /**
     * Set by the constructor and used by the static row-building code for inflation, UI-thread
     * posting and menus, so each new adapter overwrites it for all instances.
     */
    private static FragmentActivity mActivity;
    private ArrayList<HashMap<String, Artist>> mArrayList = new ArrayList<>();

    /**
     * Replaced as a whole by each successful fetch; each song row's click handler reads this
     * shared list, not a copy.
     */
    private static ArrayList<Song> mSongData = new ArrayList<>();
    /**
     * Used both as the count requested from getResults and as the loop bound when rows are built.
     */
    private static int TOTAL_SONGS = 5;

    private String mGenreImage;

    public AdapterGenreSong(FragmentActivity activity, ArrayList<HashMap<String, Artist>> list, String genre_image) {
        mActivity = activity;
        mArrayList = list;
        mGenreImage = genre_image;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context context = parent.getContext();
        RecyclerView.ViewHolder vh = null;
        View v;

        switch (viewType) {
            case TYPE_ITEM:
                v = LayoutInflater.from(context).inflate(R.layout.custom_artist_item, parent, false);
                vh = new ItemViewHolder(v);
                break;
            case TYPE_HEADER:
                v = LayoutInflater.from(context).inflate(R.layout.custom_genre_header, parent, false);

                //bind views
                mBackgroundImage = (ImageView) v.findViewById(R.id.iv_header_background);
                // Kept so song rows can be added to this layout later, after the network response
                // arrives.
                mSongList = (LinearLayout) v.findViewById(R.id.ly_song_list);

                //prepare ad banner 1
                adView1 = new AdView(mActivity);
                // The banner is built in code and added to the header layout each time a header
                // holder is created.
                adView1.setAdUnitId(mActivity.getString(R.string.ad_banner_id));
                adView1.setAdSize(AdSize.SMART_BANNER);
                LinearLayout linearLayoutAd1 = (LinearLayout) v.findViewById(R.id.ly_admob_banner_1);
                linearLayoutAd1.addView(adView1);
                Utils.setAdView(adView1);

                vh = new HeaderViewHolder(v);
                break;

            // Only TYPE_ITEM and TYPE_HEADER come from getItemViewType, so any other value means
            // the type table and this switch disagree.
            default:
                throw new RuntimeException("There is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Position 0 is the header, so artist rows are shifted by one; for example adapter
        // position 3 reads mArrayList.get(2).
        if (!isPositionHeader(position)) {

            final Artist artist = mArrayList.get(position - 1).get("artist");

            final ItemViewHolder holderItem = (ItemViewHolder) holder;
            holderItem.artistName.setText(artist.getArtist());

            holderItem.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
            holderItem.artistImage.setImageUrl(artist.getImage(), ImageCacheManager.getInstance().getImageLoader());

        } else {
            // The default image is set before the URL so the view shows it while loading or if the
            // load fails.
            HeaderViewHolder holderHeader = (HeaderViewHolder) holder;
            holderHeader.genreImage.setDefaultImageResId(R.drawable.ic_default_img);
            holderHeader.genreImage.setImageUrl(mGenreImage, ImageCacheManager.getInstance().getImageLoader());

        }
    }

    /**
     * Fetches song data on the shared Volley queue and, on success, fills the header's song rows.
     */
    public void getSongList() {

        //Volley
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // The request URL is the base from Config with a fixed id appended, so the same song list
        // is fetched whatever genre is shown.
        String urlRequest = Config.ARTISTS_DETAIL_URL + "8d2fd71a-fe42-43e7-bce7-3a5aa765d9d3";
        GsonRequest<DataSongs> myReq = new GsonRequest<>(urlRequest, DataSongs.class,
                new Response.Listener<DataSongs>() {
                    @Override
                    public void onResponse(DataSongs response) {

                        //get results
                        mSongData = response.getResults(TOTAL_SONGS, false);
                        // Building the rows depends on mSongList, which exists only once the
                        // header holder has been created.
                        setSongListAdapter();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the header keeps no song rows and mSongData keeps
                // its previous contents.
                Log.d("LOG", "error top list: " + error);
            }
        });
        rq.add(myReq);
    }

    /**
     * Static, so it works only through the static fields; it posts to the UI thread because views
     * may only be changed there.
     */
    public static void setSongListAdapter() {

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // If fewer than TOTAL_SONGS songs came back, get(i) throws, the catch below
                    // prints it, and the rows already added stay in place.
                    for (int i = 0; i < TOTAL_SONGS; i++) {
                        final Song song = mSongData.get(i);
                        Log.d("LOG", "song: " + song.getSong());

                        LayoutInflater inflaterSong = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewSongRow = inflaterSong.inflate(R.layout.custom_song_item, null);

                        TextView txtSongName = (TextView) viewSongRow.findViewById(R.id.tv_song_name);
                        txtSongName.setText(song.getSong());

                        TextView txtArtistName = (TextView) viewSongRow.findViewById(R.id.tv_artist_name);
                        txtArtistName.setText(song.getArtist());

                        NetworkImageView songImage = (NetworkImageView) viewSongRow.findViewById(R.id.iv_song_image);
                        songImage.setDefaultImageResId(R.drawable.ic_default_img);
                        songImage.setImageUrl(song.getAlbumImage(), ImageCacheManager.getInstance().getImageLoader());

                        ImageView menuOptions = (ImageView) viewSongRow.findViewById(R.id.iv_menu_options);
                        menuOptions.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showMenuOptionsSong(mActivity, v, song);
                            }
                        });

                        // The loop index is copied into a final local so the anonymous click
                        // listener can capture it.
                        final int position = i;
                        // Inserting at index 0 puts each new row on top, so the list appears
                        // reversed: with five songs, song 4 is first on screen and song 0 is last.
                        mSongList.addView(viewSongRow, 0, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        viewSongRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the whole list plus the song's index in mSongData, not
                                // its on-screen row, so the reversed display does not change which
                                // song plays.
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

    /**
     * Moves the header background at half the scroll offset; the int cast applies before the
     * multiply, so -101.7 becomes -101 and then -50.5.
     */
    public void updateParallaxEffect(float translationY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Throws a NullPointerException if called before the header holder has set
            // mBackgroundImage.
            mBackgroundImage.setTranslationY((int) translationY * 0.5f);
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
        // One extra slot for the header, so a null or empty artist list still yields a count of 1.
        return getBasicItemCount() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView artistName;
        public NetworkImageView artistImage;

        public ItemViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            artistImage = (NetworkImageView) v.findViewById(R.id.iv_artist_image);
            artistName = (TextView) v.findViewById(R.id.tv_artist_name);
        }

        @Override
        public void onClick(View v) {
            // Applies the same one-slot header offset as onBindViewHolder.
            Artist artist = mArrayList.get(getPosition() - 1).get("artist");

            FragmentArtist fragmentArtist = FragmentArtist.newInstance(artist);
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            // Replaces the content of main_layout and adds the transaction to the back stack so
            // Back returns to this genre list.
            transaction.replace(R.id.main_layout, fragmentArtist);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public NetworkImageView genreImage;
        public ImageView backgroundImage;
        public LinearLayout songList;

        public HeaderViewHolder(View v) {
            super(v);
            genreImage = (NetworkImageView) v.findViewById(R.id.iv_header_image);
            backgroundImage = (ImageView) v.findViewById(R.id.iv_header_background);
            songList = (LinearLayout) v.findViewById(R.id.ly_song_list);
        }

    }

    /**
     * Empties the shared static list that existing song-row click handlers still point to.
     */
    public void clearSongList() {
        mSongData.clear();
    }

}
