/*
 * Builds an artist screen: a header image over a blurred backdrop, the artist's top songs and a
 * grid of albums, each fetched with a Volley GsonRequest and drawn by static adapter methods on
 * the UI thread. newInstance puts the Artist in the arguments, and onCreateView copies it and the
 * activity into static fields that the adapters and click handlers then read, so onCreateView must
 * run before any of them. onActivityCreated wires the toolbar, backdrop and scroll listener, then
 * fetches each list only when its static list is empty and otherwise rebuilds the views from it.
 * Taps replace main_layout with a song, album or list fragment on the back stack, and scrolling
 * fades the toolbar and shifts the backdrop.
 */
package com.lanvotro.fragments;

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
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.callbacks.ScrollViewListener;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.MyNetworkImageView;
import com.lanvotro.extras.ObservableScrollView;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Album;
import com.lanvotro.pojo.Artist;
import com.lanvotro.pojo.DataAlbums;
import com.lanvotro.pojo.DataSongs;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

/**
 * Artist, song and album data, the activity, the dialog and the "more albums" view are static, so
 * they outlive one fragment instance and are shared by the static adapter methods; newInstance
 * gives the two lists fresh empty ones so the next artist starts empty, and onDestroy clears them.
 */
public class FragmentArtist extends Fragment implements ScrollViewListener {
    /**
     * Held statically because the static adapters need it for runOnUiThread, view lookups,
     * inflation and fragment transactions; onCreateView overwrites it with the current activity.
     */
    private static FragmentActivity mActivity;

    /**
     * Bundle key under which newInstance stores the Serializable Artist and onCreateView reads it
     * back.
     */
    private static final String ARGUMENTS_KEY = "arguments_key";
    private ActionBar mActionBar;
    /**
     * The toolbar's own background drawable; updateActionBarTransparency changes its alpha and
     * installs it on the action bar, so the toolbar fades in as the header scrolls away.
     */
    private Drawable mActionBarBackgroundDrawable;
    private Toolbar mToolbar;
    private ImageView mArtistImage;
    /**
     * mArtistMainConte is the header whose height, less the action bar's, is the distance over
     * which the toolbar fades; mArtistBackGround is the backdrop, cast to MyNetworkImageView when
     * an image is set and moved for parallax.
     */
    private View mArtistMainConte,mArtistBackGround;

    // Information of Artist
    private static Artist mArtist;
    /**
     * Top songs of the current artist, replaced wholesale by each song response and read by
     * setSongListAdapter and its click handlers; an empty list makes onActivityCreated fetch
     * again.
     */
    private static ArrayList<Song> mSongData = new ArrayList<>();
    /**
     * Albums of the current artist; as with mSongData, empty means fetch and non-empty means
     * rebuild the grid from it.
     */
    private static ArrayList<Album> mAlbumData = new ArrayList<>();
    /**
     * Public and static so the song callbacks can dismiss it; onActivityCreated makes a new dialog
     * each time it runs.
     */
    public static ProgressDialog mProgressDialog;
    /**
     * Kept statically so the static setAlbumListAdapter can hide the "more albums" link when every
     * album fits in the grid.
     */
    private static TextView moreAlbums;

    // Limit of albums
    static int limitLoop = 5;
    /**
     * Last vertical scroll offset read in onScrollChanged; it drives both the toolbar fade and the
     * parallax shift.
     */
    private float scrollPosition;
    private ObservableScrollView artistScrollView;

    /**
     * Shared handler used to delay showing the small player while the user scrolls; see
     * onScrollChanged.
     */
    private static final Handler mHandler = new Handler();
    private static Runnable showSmallPlayer = new Runnable(){
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    /**
     * The Artist goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment; onCreateView reads it back.
     */
    public static FragmentArtist newInstance(Artist artist) {
        FragmentArtist fragment = new FragmentArtist();
        // New lists rather than cleared ones: the player may still hold the old song list.
        mSongData = new ArrayList<>();
        mAlbumData = new ArrayList<>();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENTS_KEY, artist);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null container means there is nowhere to attach the view, so no layout is inflated and
        // the static artist and activity are left as they were.
        if(container == null) {
            return null;
        }else {
            // Setting the statics here, rather than in newInstance, points them at the artist and
            // activity of the view being built, including when the fragment returns from the back
            // stack.
            mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY);
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_artist, container, false);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set Current Fragment
        Config.CURRENT_FRAGMENT = Config.ARTIST;

        // Created before the fetches below, since getSongList shows it at once and its callbacks
        // dismiss it.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        // The action bar is forced visible here; onScrollChanged later varies only its background
        // alpha.
        mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (!mActionBar.isShowing()) {
            mActionBar.show();
        }
        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolbar.setTitle(mArtist.getArtist());
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        // Captured so the scroll handler changes the alpha of this same drawable.
        mActionBarBackgroundDrawable = mToolbar.getBackground();

        mArtistImage = (ImageView) mActivity.findViewById(R.id.iv_artist_image);
        mArtistMainConte = mActivity.findViewById(R.id.ly_artist_main_conte);

        mArtistBackGround = mActivity.findViewById(R.id.iv_artist_background);
        setArtistBackGround();

        artistScrollView = (ObservableScrollView) mActivity.findViewById(R.id.artistScrollView);
        artistScrollView.setScrollViewListener(this);
        artistScrollView.onOverScrolled(-1, 0, true, true);

        // Replacing this fragment with addToBackStack destroys its view but not the fragment, so
        // onDestroy does not clear the lists; when the user comes back, the lists still hold data
        // and the views are rebuilt without a network call.
        if (mSongData.size() == 0) {
            getSongList();
        } else {
            setSongListAdapter();
        }
        if (mAlbumData.size() == 0) {
            getAlbumList();
        } else {
            setAlbumListAdapter();
        }
        setMoreSongs();
        setMoreAlbums();

        if (Utils.isConnectedToInternet(mActivity)) {
            Utils.getExpireInterstitialAd(mActivity);
        }
    }

    /**
     * Wires the "more albums" link to open FragmentAlbumList for the same artist; the TextView is
     * also stored in the static moreAlbums field so setAlbumListAdapter can hide it.
     */
    public void setMoreAlbums() {
        moreAlbums = (TextView) mActivity.findViewById(R.id.tv_more_albums);
        moreAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set View
                FragmentAlbumList fragmentAlbumList = FragmentAlbumList.newInstance(mArtist);

                // Add Fragment
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout, fragmentAlbumList);
                // addToBackStack lets Back return to this artist screen; every navigation in this
                // class follows the same replace, addToBackStack, commit pattern.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }
    /**
     * Opens FragmentSongList for this artist's id and name, replacing main_layout.
     */
    public void setMoreSongs() {
        TextView moreSongs = (TextView) mActivity.findViewById(R.id.tv_more_songs);
        moreSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set View
                FragmentSongList fragmentSongList = FragmentSongList.newInstance(mArtist.getId(), mArtist.getArtist());

                // Add Fragment
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout, fragmentSongList);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * Fetches the artist's albums from Config.ALBUMS_URL plus the artist id. Unlike getSongList it
     * shows no progress dialog; a failure only shows a toast and leaves mAlbumData as it was,
     * empty when called from onActivityCreated, so the next onActivityCreated tries again.
     */
    public void getAlbumList() {
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        String urlRequest = Config.ALBUMS_URL + mArtist.getId();

        GsonRequest<DataAlbums> myReq = new GsonRequest<DataAlbums>(urlRequest, DataAlbums.class,
                new Response.Listener<DataAlbums>() {
                    @Override
                    public void onResponse(DataAlbums response) {
                        // The response list replaces the static reference rather than being copied
                        // into the old list.
                        mAlbumData = response.getResults();
                        setAlbumListAdapter();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(mActivity, "Artist Album: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                });

        rq.add(myReq);
    }

    /**
     * Static so a response callback can call it using only static state. It posts to the UI thread
     * and appends album cards to tl_albums_list, two per TableRow; any exception is printed and
     * the rest of the grid is skipped.
     */
    public static void setAlbumListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final TableLayout tl = (TableLayout) mActivity.findViewById(R.id.tl_albums_list);
                    TableRow tr = new TableRow(mActivity);
                    // Index of the last album to draw, inclusive. With 8 albums, 8 > 5 gives 5, so
                    // i runs 0 to 5 and six cards are drawn; with 3 albums it gives 2 and all
                    // three are drawn; with none it gives -1 and the loop does not run.
                    int limitAlbums;
                    if (mAlbumData.size() > limitLoop) {
                        limitAlbums = limitLoop;
                    } else {
                        limitAlbums = mAlbumData.size() - 1;
                    }
                    for (int i = 0; i <= limitAlbums; i++) {
                        final Album album = mAlbumData.get(i);

                        final View customView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_album_item, null);

                        TextView albumName = (TextView) customView.findViewById(R.id.tv_custom_album_mame);
                        albumName.setText(album.getAlbum());

                        TextView artistName = (TextView) customView.findViewById(R.id.tv_custom_artist_mame);
                        artistName.setText(album.getArtist());

                        NetworkImageView ivAlbumImage = (NetworkImageView) customView.findViewById(R.id.iv_custom_album_image);
                        ivAlbumImage.setImageUrl(album.getImage(), ImageCacheManager.getInstance().getImageLoader());

                        tr.addView(customView);

                        // Rows close after every second card. With three albums, i=0 goes into the
                        // row; i=1 makes i+1=2 even, so the row is added and a new one started;
                        // i=2 reaches the else branch because 3 equals the size, so the lone last
                        // card still gets its own row.
                        if (((i + 1) % 2) == 0) {
                            tr.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                            tr = new TableRow(mActivity);
                        } else if ((i + 1) == mAlbumData.size()) {
                            tr.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                        }

                        // Each card captures its own final album, so a tap opens FragmentAlbum for
                        // that album.
                        customView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Set View
                                FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(album);

                                // Add Fragment
                                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.main_layout, fragmentAlbum);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        });
                    }
                    // The link stays visible only when the list holds more than limitLoop albums.
                    if (mAlbumData.size() <= limitLoop) {
                        moreAlbums.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the artist's top songs from Config.ARTISTS_DETAIL_URL with the id and top=10. The
     * dialog shown here is dismissed by both the success and the error callback.
     */
    public void getSongList() {
        mProgressDialog.show();
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        String urlRequest = Config.ARTISTS_DETAIL_URL + mArtist.getId() + "&top=10";

        GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlRequest, DataSongs.class,
                new Response.Listener<DataSongs>() {
                    @Override
                    public void onResponse(DataSongs response) {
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
                });

        rq.add(myReq);
    }

    /**
     * Inserts one row per song into ly_song_list and wires the play button. Each row captures its
     * index in position, so a tap hands the whole mSongData list and that index to
     * ActivityMain.setSmallPlayer, with the artist name as Config.mCurrentTitle.
     */
    public static void setSongListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final LinearLayout mSongList = (LinearLayout) mActivity.findViewById(R.id.ly_song_list);
                    // Items are inserted at the top, so iterate from the last of the (up to 10) songs
                    for (int i = Math.min(mSongData.size(), Config.TOTAL_SONGS) - 1; i >= 0; i--) {
                        final Song song = mSongData.get(i);
                        final int position = i;
                        final View customView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_song_item, null);

                        TextView songName = (TextView) customView.findViewById(R.id.tv_song_name);
                        songName.setText(song.getSong());

                        TextView artistName = (TextView) customView.findViewById(R.id.tv_artist_name);
                        artistName.setText(song.getArtist());

                        NetworkImageView songImage = (NetworkImageView) customView.findViewById(R.id.iv_song_image);
                        songImage.setDefaultImageResId(R.drawable.ic_default_img);
                        // Songs with no album show the artist's image instead of an album image;
                        // the default resource is shown until the image loads.
                        songImage.setImageUrl(song.getAlbum() == null ? mArtist.getImage() : song.getAlbumImage(), ImageCacheManager.getInstance().getImageLoader());

                        ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_menu_options);
                        menuSong.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Show Menu Options Of Current Song
                                Utils.showMenuOptionsSong(mActivity, v, song);
                            }
                        });

                        mSongList.addView(customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        customView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Config.mCurrentTitle = mArtist.getArtist();
                                // mSongData is read when the tap happens, so the player gets
                                // whatever list the static field holds at that moment.
                                ActivityMain.setSmallPlayer(mSongData, position);
                            }
                        });
                    }
                    ImageButton artistPlay = (ImageButton) mActivity.findViewById(R.id.ib_artist_play);
                    artistPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Play starts from the first song and does nothing while the list is
                            // still empty.
                            if (mSongData.size() > 0) {
                                Config.mCurrentTitle = mArtist.getArtist();
                                ActivityMain.setSmallPlayer(mSongData, 0);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the header look. When hasImage7 is true the backdrop loads getImage7 and the small
     * image is hidden; otherwise the small image is shown and a blurred copy of the artist image
     * fills the backdrop, taken from Utils.GetBitmapFromUrl when that returns a bitmap, else from
     * a Volley ImageRequest, with img_background_6 as the fallback on failure.
     */
    private void setArtistBackGround() {
        if (mArtist.hasImage7()) {
            mArtistImage.setVisibility(View.GONE);
            ((MyNetworkImageView) mArtistBackGround).setImageUrl(mArtist.getImage7(),
                    ImageCacheManager.getInstance().getImageLoader());
        } else {
            mArtistImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The negative top margin of 50 pixels shifts the backdrop up past its parent's top
            // edge.
            lp.setMargins(0, -50, 0, 0);
            mArtistBackGround.setLayoutParams(lp);

            // Decoded up front and final so both the error listener and the catch block can fall
            // back to it.
            final Bitmap default_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_background_6);
            Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity, mArtist.getImage());
            if (cache_bitmap != null) {
                mArtistImage.setImageBitmap(cache_bitmap);
                ((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap));
            } else {
                try {
                    RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
                    String url = mArtist.getImage();
                    // A maxWidth and maxHeight of 0 tell Volley not to scale the image down, and
                    // the null decode config leaves the default bitmap format.
                    ImageRequest request = new ImageRequest(url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    mArtistImage.setImageBitmap(bitmap);
                                    // The blur gets a bitmap decoded afresh from the bytes, a
                                    // separate object from the one set on mArtistImage.
                                    final byte[] byte_bitmap = Utils.convertBitmapToByteArray(bitmap);
                                    Bitmap blur_bitmap = Utils.GetBlurImage(mActivity, BitmapFactory.decodeByteArray(byte_bitmap, 0, byte_bitmap.length));
                                    ((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(blur_bitmap);
                                }
                            }, 0, 0, null,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(default_bitmap);
                                }
                            });
                    rq.add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    ((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(default_bitmap);
                }
            }
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Fade distance is the header height minus the action bar height. With a header of 400 and
        // a bar of 100 it is 300; a scroll of 150 gives ratio 0.5, alpha 127 and a backdrop shift
        // of 75, and any scroll past 300 caps the ratio at 1 and the alpha at 255. A zero or
        // negative distance gives ratio 0, so there is no division by zero.
        final int headerHeight = mArtistMainConte.getHeight() - mActionBar.getHeight();
        scrollPosition = artistScrollView.getScrollY();
        final float ratio = (scrollPosition <= 0 || headerHeight <= 0) ? 0 :
                Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;
        updateActionBarTransparency(ratio);
        updateParallaxEffect(scrollPosition);
        // While Config.serviceIntent is set, each scroll event hides the small player and re-posts
        // its show after 500 ms, removing the earlier post first, so it reappears only half a
        // second after the last scroll event.
        if (Config.serviceIntent != null) {
            ActivityMain.hideSmallPlayer();
            mHandler.removeCallbacks(showSmallPlayer);
            mHandler.postDelayed(showSmallPlayer, 500);
        }

        Rect scrollBounds = new Rect(x, y, x + scrollView.getWidth(), scrollView.getScrollY() + scrollView.getHeight());
        scrollView.getHitRect(scrollBounds);
    }

    @Override
    public void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    private void updateActionBarTransparency(float scrollRatio) {
        // Scales the 0 to 1 ratio to 0 to 255; the cast truncates, so 0.25 gives 63.
        final int newAlpha = (int) (scrollRatio * 255);
        mActionBarBackgroundDrawable.setAlpha(newAlpha);
        mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
    }

    private void updateParallaxEffect(float scrollY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The cast applies to scrollY before the multiply, so a scroll of 101.7 becomes 101
            // and a shift of 50.5. The backdrop moves at half the scroll speed, and only on API 11
            // and later, where setTranslationY exists.
            mArtistBackGround.setTranslationY((int) scrollY * 0.5f);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Report this screen view to analytics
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
        // Closes the dialog if a song request is still pending when the fragment goes away.
        mProgressDialog.dismiss();
        // Clearing the static lists makes an artist screen shown again from the back stack fetch
        // fresh data instead of showing this artist's songs and albums.
        mSongData.clear();
        mAlbumData.clear();
        scrollPosition = 0;
        super.onDestroy();
    }
}
