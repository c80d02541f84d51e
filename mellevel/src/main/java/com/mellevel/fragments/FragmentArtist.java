/*
 * Shows one artist's screen: a header image, up to ten top songs and a grid of albums, with links
 * to full song and album lists. newInstance stores the Artist in the arguments, and onCreateView
 * reads it back. onActivityCreated then wires up the toolbar, header and scroll listener, and
 * fills both lists either from the shared static lists or through a Volley request whose listener
 * calls the matching static adapter method. Scrolling fades the toolbar background in, moves the
 * header at half speed, and hides the small player until scrolling pauses. onDestroy empties the
 * shared lists so the next artist screen fetches its own data.
 */
package com.mellevel.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.callbacks.ScrollViewListener;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.MyNetworkImageView;
import com.mellevel.extras.ObservableScrollView;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Album;
import com.mellevel.pojo.Artist;
import com.mellevel.pojo.DataAlbums;
import com.mellevel.pojo.DataSongs;
import com.mellevel.pojo.Song;

import java.util.ArrayList;

/**
 * Registered with the ObservableScrollView in onActivityCreated, so onScrollChanged runs on every
 * scroll of the artist page.
 */
public class FragmentArtist extends Fragment implements ScrollViewListener{

    /**
     * Bundle key under which newInstance stores the Artist and onCreateView reads it back.
     */
    private static final String ARGUMENTS_KEY = "arguments_key";

    /**
     * These fields are static, so every instance shares one artist, activity and pair of lists.
     * They are replaced in onCreateView and onActivityCreated, the lists get fresh empty ones in
     * newInstance, and they are cleared in onDestroy.
     */
    private static Artist mArtist;
    /**
     * Captured in onCreateView and used by the static adapter methods, which have no instance to
     * call getActivity on.
     */
    private static FragmentActivity mActivity;
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static ArrayList<Album> mAlbumData = new ArrayList<>();
    private ActionBar mActionBar;
    /**
     * Taken from the toolbar once in onActivityCreated; updateActionBarTransparency changes its
     * alpha and reinstalls it on each scroll.
     */
    private Drawable mActionBarBackgroundDrawable;
    private Toolbar mToolbar;
    private View mArtistBackGround, mArtistMainConte;
    private ImageView mArtistImage;
    /**
     * Created in onActivityCreated and shown by getSongList. It is dismissed by either request
     * listener and again in onDestroy.
     */
    public static ProgressDialog mProgressDialog;
    private ObservableScrollView artistScrollView;
    /**
     * Last vertical scroll offset read in onScrollChanged; it drives both the toolbar fade and the
     * parallax shift.
     */
    private float scrollPosition;
    /**
     * Static so that the static setAlbumListAdapter can hide it when every album already fits on
     * this screen.
     */
    private static TextView moreAlbums;
    /**
     * Highest album index drawn when there are more albums than this. With 5, indices 0 to 5 are
     * drawn, which is six albums in three rows.
     */
    static int limitLoop = 5;
    /**
     * Used with showSmallPlayer to bring the small player back only after scrolling has paused.
     */
    private static final Handler mHandler = new Handler();
    private static Runnable showSmallPlayer = new Runnable() {
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };


    // New instances of this fragment are created through this static constructor.
    public static FragmentArtist newInstance(Artist artist) {
        FragmentArtist fragment = new FragmentArtist();
        // New lists rather than cleared ones: the player may still hold the old song list.
        mSongData = new ArrayList<>();
        mAlbumData = new ArrayList<>();

        Bundle bundle = new Bundle();
        // Artist must be Serializable for putSerializable. onCreateView casts it back from the
        // same key.
        bundle.putSerializable(ARGUMENTS_KEY, artist);
        fragment.setArguments(bundle);

        return fragment;
    }



    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a containing frame there is no view hierarchy to create.
        if (container == null) {
            return null;
        }

        Bundle bundle = getArguments();
        // Must run before onActivityCreated, which reads mArtist for the toolbar title, the header
        // and both request URLs.
        mArtist = (Artist) bundle.getSerializable(ARGUMENTS_KEY);

        mActivity = getActivity();

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_artist, container, false);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records which screen is in front in the shared Config field, which other code can read.
        Config.CURRENT_FRAGMENT = Config.ARTIST;

        // Built before the lists are loaded because getSongList shows it straight away.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        // Assumes the host is an ActionBarActivity with a support action bar; onScrollChanged
        // later reads its height.
        mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        if(!mActionBar.isShowing()){
            mActionBar.show();
        }

        mToolbar = (Toolbar)mActivity.findViewById(R.id.toolbar);
        mToolbar.setTitle(mArtist.getArtist());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        // Captured before any scroll so the fade always adjusts the toolbar's own background
        // drawable.
        mActionBarBackgroundDrawable = mToolbar.getBackground();

        // These views come from the activity rather than the fragment view, so they only exist
        // once the layout inflated in onCreateView is attached.
        mArtistImage = (ImageView) mActivity.findViewById(R.id.iv_artist_image);
        mArtistMainConte = mActivity.findViewById(R.id.ly_artist_main_conte);
        mArtistBackGround = mActivity.findViewById(R.id.iv_artist_background);
        setArtistBackGround();

        artistScrollView = (ObservableScrollView) mActivity.findViewById(R.id.artistScrollView);
        artistScrollView.setScrollViewListener(this);
        artistScrollView.onOverScrolled(-1, 0, true, true);

        // The lists are static and stay filled while this fragment is only detached, e.g. on
        // return from the back stack. In that case the views are rebuilt from memory without a
        // request. newInstance empties them, so the next artist fetches afresh.
        if(mSongData.size() == 0) {
            getSongList();
        }else{
            setSongListAdapter();
        }

        if(mAlbumData.size() == 0) {
            getAlbumList();
        }else{
            setAlbumListAdapter();
        }

        setMoreSongs();
        setMoreAlbums();

    }



    public void setMoreAlbums(){
        // Stored in the static field before use, so setAlbumListAdapter can hide the link later.
        moreAlbums = (TextView) mActivity.findViewById(R.id.tv_more_albums);
        moreAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full album list for the same artist and adds it to the back stack, so
                // Back returns here.
                FragmentAlbumList fragmentAlbumList = FragmentAlbumList.newInstance(mArtist);
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout, fragmentAlbumList);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }



    public void setMoreSongs(){
        TextView moreSongs = (TextView) mActivity.findViewById(R.id.tv_more_songs);
        moreSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full song list needs only the artist id and name, not the whole Artist
                // object.
                FragmentSongList fragmentSongList = FragmentSongList.newInstance(mArtist.getId(), mArtist.getArtist());
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout, fragmentSongList);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }



    public void getAlbumList(){
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // The artist id is appended straight onto the configured albums URL.
        String urlRequest = Config.ALBUMS_URL + mArtist.getId();

        GsonRequest<DataAlbums> myReq = new GsonRequest<DataAlbums>(
                urlRequest,
                DataAlbums.class,
                new Response.Listener<DataAlbums>() {
                    @Override
                    public void onResponse(DataAlbums response) {
                        // The shared list is replaced with the response before drawing, so the
                        // adapter reads the new data. The request is Volley's, which delivers
                        // responses on the main thread.
                        mAlbumData = response.getResults();
                        setAlbumListAdapter();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list stays empty and no rows are drawn, so the next
                        // onActivityCreated tries the request again.
                        Toast.makeText(mActivity, "Artist Album: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        rq.add(myReq);
    }



    public static void setAlbumListAdapter(){

        // Posts the work to the UI thread, or runs it at once when already there, because the
        // method is static and views may only be touched on that thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final TableLayout tl = (TableLayout) mActivity.findViewById(R.id.tl_albums_list);

                    // Last index to draw. With 8 albums it is limitLoop (5), so six albums are
                    // drawn; with 3 it is 2, so all are drawn; with 0 it is -1, so the loop is
                    // skipped.
                    int limitAlbums;
                    TableRow tr = new TableRow(mActivity);

                    if(mAlbumData.size() > limitLoop){
                        limitAlbums = limitLoop;
                    }else{
                        limitAlbums = mAlbumData.size() - 1;
                    }

                    for(int i=0; i <= limitAlbums; i++){

                        // Final copy so the click listener below opens this album and not whatever
                        // the loop reached last.
                        final Album album = mAlbumData.get(i);
                        final View customView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_album_item, null);

                        //TextView
                        TextView albumName = (TextView) customView.findViewById(R.id.tv_custom_album_mame);
                        albumName.setText(album.getAlbum());

                        TextView artistName = (TextView) customView.findViewById(R.id.tv_custom_artist_mame);
                        artistName.setText(album.getArtist());

                        //NetworkImage
                        NetworkImageView ivAlbumImage = (NetworkImageView) customView.findViewById(R.id.iv_custom_album_image);
                        ivAlbumImage.setImageUrl(album.getImage(), ImageCacheManager.getInstance().getImageLoader());

                        tr.addView(customView);

                        // Two albums per row; the last row may hold a single album
                        if((i+1) % 2 == 0){
                            tr.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            // A fresh row is needed because a TableRow can be added to the table
                            // only once.
                            tr = new TableRow(mActivity);

                        }else if((i+1) == mAlbumData.size()){
                            tr.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                        }

                        customView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(album);
                                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.main_layout, fragmentAlbum);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        });
                    }

                    // Hides the link when there are limitLoop albums or fewer; with 8 albums it
                    // stays visible.
                    if(mAlbumData.size() <= limitLoop){
                        moreAlbums.setVisibility(View.GONE);
                    }

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    public void getSongList(){

        // Shown before the request is queued; each of the two listeners below dismisses it.
        mProgressDialog.show();
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // Asks the server for the artist's top ten songs; setSongListAdapter draws at most ten in
        // any case.
        String urlRequest = Config.ARTISTS_DETAIL_URL + mArtist.getId() + "&top=10";

        GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(
                urlRequest,
                DataSongs.class,
                new Response.Listener<DataSongs>() {
                    @Override
                    public void onResponse(DataSongs response) {
                        // Replaced rather than appended, so a repeated fetch does not duplicate
                        // entries.
                        mSongData = response.getResults();

                        setSongListAdapter();
                        mProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mActivity, "Artist Song: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }
                }
        );
        rq.add(myReq);
    }



    public static void setSongListAdapter(){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout mSongList = (LinearLayout) mActivity.findViewById(R.id.ly_song_list);

                    // Items are inserted at the top, so walk the list backwards to keep its order
                    for(int i=Math.min(9, mSongData.size() - 1); i >= 0; i--){

                        final Song song = mSongData.get(i);
                        // Final copy of the index so each row plays from its own place in
                        // mSongData.
                        final int position = i;

                        final View customView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_song_item, null);

                        TextView songName = (TextView) customView.findViewById(R.id.tv_song_name);
                        songName.setText(song.getSong());

                        TextView artistName = (TextView) customView.findViewById(R.id.tv_artist_name);
                        artistName.setText(song.getArtist());

                        NetworkImageView songImage = (NetworkImageView) customView.findViewById(R.id.iv_song_image);
                        songImage.setDefaultImageResId(R.drawable.ic_default_img);
                        // Songs without an album show the artist's image instead; the default
                        // drawable fills in until the URL loads or if it fails.
                        songImage.setImageUrl(song.getAlbum() == null ? mArtist.getImage() : song.getAlbumImage(), ImageCacheManager.getInstance().getImageLoader());

                        ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_menu_options);
                        menuSong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.showMenuOptionsSong(mActivity, v, song);
                            }
                        });

                        // Index 0 inserts above earlier rows, which is why the loop runs from the
                        // last song down.
                        mSongList.addView(customView, 0, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


                        customView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Config.mCurrentTitle = mArtist.getArtist();
                                // Passes the whole shared list plus this row's index, so playback
                                // can continue through the following songs.
                                ActivityMain.setSmallPlayer(mSongData, position);
                            }
                        });
                    }

                    // The play button starts the same list from its first song, but only once the
                    // list holds at least one song.
                    ImageButton artistPlay = (ImageButton) mActivity.findViewById(R.id.ib_artist_play);
                    artistPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mSongData.size() > 0) {
                                Config.mCurrentTitle = mArtist.getArtist();
                                ActivityMain.setSmallPlayer(mSongData, 0);
                            }
                        }
                    });

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    private void setArtistBackGround(){
        // With the larger image only the blurred background is shown and the round foreground
        // image is hidden. Without it, the foreground image is shown and the background is built
        // from the regular image.
        if(mArtist.hasImage7()){
            mArtistImage.setVisibility(View.GONE);
            ((MyNetworkImageView) mArtistBackGround).setImageUrl(mArtist.getImage7(), ImageCacheManager.getInstance().getImageLoader());

        }else{
            mArtistImage.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Moves the background up by 50 pixels when it sits behind the foreground image.
            lp.setMargins(0,-50,0,0);
            mArtistBackGround.setLayoutParams(lp);

            // Decoded in advance so either failure path below can fall back to it without further
            // work.
            final Bitmap default_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_background_6);

            // A bitmap already cached for the image URL avoids a network request. It sets both the
            // sharp foreground and a blurred copy behind it.
            Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity, mArtist.getImage());

            if(cache_bitmap != null){
                mArtistImage.setImageBitmap(cache_bitmap);
                ((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap));

            }else{

                try{

                    RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
                    String url = mArtist.getImage();

                    // Max width and height of 0 ask Volley not to scale the downloaded bitmap. A
                    // null decode config leaves Volley's default in place.
                    ImageRequest request = new ImageRequest(
                            url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {

                                    mArtistImage.setImageBitmap(bitmap);

                                    byte[] byte_bitmap = Utils.convertBitmapToByteArray(bitmap);

                                    // decodeByteArray produces a new Bitmap, so the blur works on
                                    // that copy rather than on the bitmap just shown in the
                                    // foreground.
                                    Bitmap blur_bitmap = Utils.GetBlurImage(mActivity, BitmapFactory.decodeByteArray(byte_bitmap, 0, byte_bitmap.length));

                                    ((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(blur_bitmap);

                                }
                            }, 0, 0, null,
                            new Response.ErrorListener() {
                                // A failed download leaves the default background in place of a
                                // blank header.
                                public void onErrorResponse(VolleyError error) {
                                    ((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(default_bitmap);
                                }
                            });
                    rq.add(request);

                }catch(Exception ex){
                    // If building or queuing the request throws, the default background is used
                    // just as on a network error.
                    ex.printStackTrace();
                    ((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(default_bitmap);
                }
            }
        }
    }



    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        // Distance over which the toolbar fades. With a 600-pixel header and a 100-pixel action
        // bar it is 500, so a scroll of 250 gives a ratio of 0.5.
        final int headerHeight = mArtistMainConte.getHeight() - mActionBar.getHeight();
        scrollPosition = artistScrollView.getScrollY();

        float ratio = 0;
        if (scrollPosition > 0 && headerHeight > 0) {
            // Clamped so the ratio stays between 0 and 1; scrolling past the header leaves the
            // toolbar fully opaque.
            ratio = Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;
        }
        updateActionBarTransparency(ratio);
        updateParallaxEffect(scrollPosition);


        // Only when playback has been started. The player is hidden while scrolling, and any
        // pending show is cancelled and rescheduled, so it reappears 500 ms after the last scroll
        // event.
        if(Config.serviceIntent != null) {
            ActivityMain.hideSmallPlayer();
            mHandler.removeCallbacks(showSmallPlayer);
            mHandler.postDelayed(showSmallPlayer, 500);
        }

        Rect scrollBounds = new Rect(l, t, l + scrollView.getWidth(), scrollView.getScrollY() + scrollView.getHeight());
        scrollView.getHitRect(scrollBounds);
    }

    @Override
    public void onScrollEnded(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
    }




    private void updateActionBarTransparency(float scrollRatio) {
        // A ratio of 0.5 gives 255 * 0.5 = 127.5, truncated to an alpha of 127; 0 makes the
        // background transparent and 1 makes it opaque.
        final int newAlpha = (int) (255.0F * scrollRatio);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        // Reinstalled so the action bar draws with the new alpha.
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }



    private void updateParallaxEffect(float scrollPosition) {
        // setTranslationY exists only from Honeycomb on; older versions get no parallax.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The cast applies to scrollPosition before the multiply, so a scroll of 250 shifts
            // the background down by 125 and it moves at half the scroll speed.
            mArtistBackGround.setTranslationY((int) scrollPosition * 0.5F);
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onStart() {
        super.onStart();

        // Reports the screen name, the Config.ARTIST value in upper case, through Utils each time
        // the fragment becomes visible.
        Utils.gaSendView(mActivity, Config.ARTIST.toUpperCase());

    }



    @Override
    public void onPause() {
        super.onPause();
    }



    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onDestroy() {
        // Dismissed here so a spinner from an unfinished song request does not outlive the
        // fragment.
        mProgressDialog.dismiss();
        // Emptying the shared lists makes an artist screen shown again from the back stack
        // fetch its own data instead of showing this artist's.
        mSongData.clear();
        mAlbumData.clear();

        // Cleared along with the lists, so a new view starts the fade and parallax from the top.
        scrollPosition = 0;

        super.onDestroy();
    }


}
