/*
 * Shows an artist screen: a header image over a blurred backdrop, up to ten top songs and a grid
 * of albums, each fetched with Volley and built into the layout by hand. onCreateView reads the
 * Artist from the arguments and keeps the activity. onActivityCreated then wires the toolbar,
 * backdrop and scroll listener, and either fetches the song and album lists or rebuilds rows from
 * the static lists. The request callbacks replace those lists and call the static builders, which
 * run on the UI thread and attach click handlers that open album, song-list or album-list
 * fragments or start the small player. Scrolling fades the toolbar background in, moves the
 * backdrop at half speed and hides the small player until scrolling pauses.
 */
package com.selbera.fragments;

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
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.callbacks.ScrollViewListener;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.MyNetworkImageView;
import com.selbera.extras.ObservableScrollView;
import com.selbera.extras.Utils;
import com.selbera.pojo.Album;
import com.selbera.pojo.Artist;
import com.selbera.pojo.DataAlbums;
import com.selbera.pojo.DataSongs;
import com.selbera.pojo.Song;

import java.util.ArrayList;

public class FragmentArtist extends Fragment implements ScrollViewListener {
	private static final String ARGUMENTS_KEY = "arguments_key";
	/**
	 * These fields are static, so the lists and the artist outlive a single fragment instance.
	 * onActivityCreated reuses non-empty lists instead of fetching again; newInstance gives the
	 * lists fresh empty ones and onDestroy clears them.
	 */
	private static FragmentActivity mActivity;
	private static Artist mArtist;
	/**
	 * Created in onActivityCreated, shown while the song request runs, and dismissed by that
	 * request's callbacks and by onDestroy.
	 */
	public static ProgressDialog mProgressDialog;
	private static ArrayList<Song> mSongData = new ArrayList<Song>();
	private static ArrayList<Album> mAlbumData = new ArrayList<Album>();
	/**
	 * Assigned by setMoreAlbums; setAlbumListAdapter hides this link when the album list has no
	 * more than limitLoop entries.
	 */
	private static TextView moreAlbums;
	private ImageView mArtistImage;

	private ObservableScrollView artistScrollView;
	/**
	 * Its height minus the action bar height is the scroll distance over which the toolbar
	 * background fades from clear to opaque.
	 */
	private View mArtistMainConte;
	private View mArtistBackGround;
	private Toolbar mToolbar;
	private ActionBar mActionBar;
	/**
	 * The toolbar's own background drawable; onScrollChanged changes its alpha and sets it back as
	 * the action bar background.
	 */
	private Drawable mActionBarBackgroundDrawable;
	
	private float scrollPosition;
	/**
	 * Inclusive loop bound for albums, so up to limitLoop + 1 albums (six) are shown when the list
	 * has more than limitLoop entries.
	 */
	static int limitLoop = 5;

	private static final Handler mHandler = new Handler();
	/**
	 * Posted with a 500 ms delay from onScrollChanged, which first removes any pending copy, so
	 * the player reappears only after scrolling has paused for that long.
	 */
	private static Runnable showSmallPlayer = new Runnable() {
		@Override
		public void run() {
			ActivityMain.showSmallPlayer();
		}
	};

	public static FragmentArtist newInstance(Artist data) {
		FragmentArtist fragment = new FragmentArtist();
		// New lists rather than cleared ones: the player may still hold the old song list.
		mSongData = new ArrayList<Song>();
		mAlbumData = new ArrayList<Album>();
		// The Artist travels as a Serializable argument and is read back in onCreateView.
		Bundle args = new Bundle();
		args.putSerializable(ARGUMENTS_KEY, data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nowhere to attach the layout, so no view is created.
		if (container == null) {
			return null;
		}
		// Kept in static fields so the static row builders and their click handlers can reach the
		// artist and the activity.
		mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY);
		mActivity = getActivity();
		return inflater.inflate(R.layout.fragment_artist, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Records in shared Config state that the artist screen is the current one.
		Config.CURRENT_FRAGMENT = "artist";

		// Must exist before getSongList below, which shows it as soon as the request starts.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // STYLE_SPINNER, STYLE_HORIZONTAL
		mProgressDialog.setMessage(getString(R.string.loading));

		// The cast assumes the host is an ActionBarActivity.
		mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		if (!mActionBar.isShowing()) {
			mActionBar.show();
		}

		// Views are looked up through the activity, which works because the fragment's layout is
		// attached by the time onActivityCreated runs.
		mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
		mToolbar.setTitle(mArtist.getArtist());
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
		mActionBarBackgroundDrawable = mToolbar.getBackground();

		mArtistImage = (ImageView) mActivity.findViewById(R.id.iv_artist_image);
		mArtistMainConte = mActivity.findViewById(R.id.ly_artist_main_conte);
		mArtistBackGround = mActivity.findViewById(R.id.iv_artist_background);
		// Needs mArtistImage and mArtistBackGround, which are found just above.
		setArtistBackGround();

		artistScrollView = (ObservableScrollView) mActivity.findViewById(R.id.artistScrollView);
		// Routes scroll events to onScrollChanged for the fade and parallax.
		artistScrollView.setScrollViewListener(this);
		artistScrollView.onOverScrolled(-1, 0, true, true);

		// Fetches only when the lists are empty, as newInstance leaves them. Otherwise (back from
		// the back stack) it rebuilds the rows from the stored list.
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
		// The interstitial ad check runs only when a connection is present.
		if (Utils.isConnectedToInternet(mActivity)) {
			Utils.getExpireInterstitialAd(mActivity);
		}
	}

	public void setMoreAlbums() {
		moreAlbums = (TextView) mActivity.findViewById(R.id.tv_more_albums);
		moreAlbums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the main layout and adds to the back stack, so Back returns to this
				// artist screen.
				FragmentAlbumList fragmentAlbumList = FragmentAlbumList.newInstance(mArtist);
				FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout, fragmentAlbumList);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

	public void setMoreSongs() {
		TextView moreSongs = (TextView) mActivity.findViewById(R.id.tv_more_songs);
		moreSongs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The song list is opened by artist id and name rather than by the Artist object.
				FragmentSongList fragmentSongList = FragmentSongList.newInstance(mArtist.getId(), mArtist.getArtist());
				FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.main_layout, fragmentSongList);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

	public void getAlbumList() {
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		// The artist id is appended directly to the album endpoint.
		String urlRequest = Config.ALBUMS_URL + mArtist.getId();
		GsonRequest<DataAlbums> myReq = new GsonRequest<DataAlbums>(urlRequest, DataAlbums.class,
				new Response.Listener<DataAlbums>() {
					@Override
					public void onResponse(DataAlbums response) {
						// Swaps in the list object from the response; the builder reads the static
						// field, so it sees the new list.
						mAlbumData = response.getResults();
						setAlbumListAdapter();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Nothing is stored on failure, so the list stays empty and the next
						// onActivityCreated requests it again.
						Toast.makeText(mActivity, "Artist Album: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
					}
				});
		rq.add(myReq);
	}

	/**
	 * Static so the response callback can call it.
	 */
	public static void setAlbumListAdapter() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TableLayout tl = (TableLayout) mActivity.findViewById(R.id.tl_albums_list);
					TableRow tr = new TableRow(mActivity);
					// Example: 7 albums gives limit 5, so indices 0 to 5 form three full rows; 3
					// albums gives limit 2, two rows with one album in the last; 0 albums gives
					// limit -1 and no rows.
					int limitAlbums = (mAlbumData.size() > limitLoop) ? limitLoop : mAlbumData.size() - 1;
					for (int i = 0; i <= limitAlbums; i++) {
						final Album album = mAlbumData.get(i);
						// Inflated without a parent; the row supplies layout parameters when the
						// view is added.
						View customView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_album_item, null);
						TextView albumName = (TextView) customView.findViewById(R.id.tv_custom_album_mame);
						albumName.setText(album.getAlbum());
						TextView artistName = (TextView) customView.findViewById(R.id.tv_custom_artist_mame);
						artistName.setText(album.getArtist());
						NetworkImageView ivAlbumImage = (NetworkImageView) customView.findViewById(R.id.iv_custom_album_image);
						ivAlbumImage.setImageUrl(album.getImage(), ImageCacheManager.getInstance().getImageLoader());

						// Two albums per row; the last row may hold a single album
						tr.addView(customView);
						// An even count closes a full row; the else branch closes a half row only
						// on the list's last album.
						if ((i + 1) % 2 == 0) {
							tr.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
							tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
							tr = new TableRow(mActivity);
						} else if (i + 1 == mAlbumData.size()) {
							tr.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
							tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
						}

						// Each listener captures its own final album, so the click opens the album
						// that was tapped.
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
					// Hidden when every album is already shown; an empty list also hides it.
					if (mAlbumData.size() <= limitLoop) {
						moreAlbums.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void getSongList() {
		// The spinner covers only the song request; albums load without it.
		mProgressDialog.show();
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		// Asks the server for the top ten songs, matching the ten rows the builder shows at most.
		String urlRequest = Config.ARTISTS_DETAIL_URL + mArtist.getId() + "&top=10";
		GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlRequest, DataSongs.class,
				new Response.Listener<DataSongs>() {
					@Override
					public void onResponse(DataSongs response) {
						mSongData = response.getResults();
						// The dialog is dismissed only after the rows are built.
						setSongListAdapter();
						mProgressDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, "Artist Song: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
						mProgressDialog.dismiss();
					}
				});
		rq.add(myReq);
	}

	/**
	 * Static so the response callback can call it; it also rewires the play-all button.
	 */
	public static void setSongListAdapter() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					LinearLayout mSongList = (LinearLayout) mActivity.findViewById(R.id.ly_song_list);

					// Walk backwards and insert at the top so the list keeps its original order
					for (int i = Math.min(9, mSongData.size() - 1); i >= 0; i--) {
						final int position = i;
						final Song song = mSongData.get(i);
						View customView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_song_item, null);
						TextView songName = (TextView) customView.findViewById(R.id.tv_song_name);
						songName.setText(song.getSong());
						TextView artistName = (TextView) customView.findViewById(R.id.tv_artist_name);
						artistName.setText(song.getArtist());
						NetworkImageView songImage = (NetworkImageView) customView.findViewById(R.id.iv_song_image);
						songImage.setDefaultImageResId(R.drawable.ic_default_img);
						// Songs with no album fall back to the artist image; the default image
						// shows until the download completes.
						songImage.setImageUrl(song.getAlbum() == null ? mArtist.getImage() : song.getAlbumImage(), ImageCacheManager.getInstance().getImageLoader());
						ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_menu_options);
						menuSong.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.showMenuOptionsSong(mActivity, v, song);
							}
						});

						// Index 0 puts each row above any views already in the layout.
						mSongList.addView(customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						customView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Config.mCurrentTitle = mArtist.getArtist();
                                // The player receives the full list and this row's index, so
                                // playback can run past the ten songs shown.
                                ActivityMain.setSmallPlayer(mSongData, position);
							}
						});
					}

					ImageButton artistPlay = (ImageButton) mActivity.findViewById(R.id.ib_artist_play);
					artistPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With an empty list the button does nothing.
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
	 * Two paths: an artist with image7 uses it as the backdrop and hides the small image;
	 * otherwise the artist image is shown and a blurred copy becomes the backdrop.
	 */
	private void setArtistBackGround() {
		if (mArtist.hasImage7()) {
			mArtistImage.setVisibility(View.GONE);
			((MyNetworkImageView) mArtistBackGround).setImageUrl(mArtist.getImage7(), ImageCacheManager.getInstance().getImageLoader());
		} else {
			mArtistImage.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The negative top margin moves the backdrop 50 pixels up inside its RelativeLayout.
			lp.setMargins(0, -50, 0, 0);
			mArtistBackGround.setLayoutParams(lp);
			// Decoded up front and made final so the error listener and the catch block can both
			// use it.
			final Bitmap default_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_background_6);
			// A cached bitmap is used at once, and no network request is made.
			Bitmap cache_bitmap = Utils.GetBitmapFromUrl(mActivity, mArtist.getImage());
			if (cache_bitmap != null) {
				mArtistImage.setImageBitmap(cache_bitmap);
				((MyNetworkImageView) mArtistBackGround).setLocalImageBitmap(Utils.GetBlurImage(mActivity, cache_bitmap));
			} else {
				try {
					RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
					String url = mArtist.getImage();
					// Zero maximum width and height make Volley decode at full size; the null
					// config leaves the decode format at its default.
					ImageRequest request = new ImageRequest(url,
							new Response.Listener<Bitmap>() {
								@Override
								public void onResponse(Bitmap bit) {
									mArtistImage.setImageBitmap(bit);
									// Round-tripping through bytes gives the blur its own decoded
									// bitmap instead of the one shown in mArtistImage.
									byte[] byte_bitmap = Utils.convertBitmapToByteArray(bit);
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
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
		float ratio = 0.0F;
		// Example: a 600 px header under a 200 px action bar gives a 400 px fade distance.
		int headerHeight = mArtistMainConte.getHeight() - mActionBar.getHeight();
		scrollPosition = artistScrollView.getScrollY();
		if (scrollPosition > 0.0F && headerHeight > 0) {
			// Example: with a 400 px fade distance, a scroll of 100 gives 0.25 and any scroll of
			// 400 or more gives 1.0; a zero or negative distance leaves the ratio at 0.
			ratio = Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;
		}

		updateActionBarTransparency(ratio);
		updateParallaxEffect(scrollPosition);
		// The small player is hidden and rescheduled only while the playback service is present.
		if (Config.serviceIntent != null) {
			ActivityMain.hideSmallPlayer();
            mHandler.removeCallbacks(showSmallPlayer);
            mHandler.postDelayed(showSmallPlayer, 500);
		}
		Rect scrollBounds = new Rect(x, y, x + scrollView.getWidth(), scrollView.getScrollY() + scrollView.getHeight());
		scrollView.getHitRect(scrollBounds);
	}

	@Override
	public void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
	}

	private void updateActionBarTransparency(float scrollRatio) {
		// Example: a ratio of 0.25 gives alpha 63, and 1.0 gives full opacity 255.
		int newAlpha = (int) (scrollRatio * 255);
		mActionBarBackgroundDrawable.setAlpha(newAlpha);
		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
	}

	private void updateParallaxEffect(float scrollY) {
		// setTranslationY needs API level 11, so older devices skip the parallax.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			float scrollRatio = 0.5F;
			// Example: a scroll of 200 moves the backdrop down 100, so it scrolls at half speed.
			mArtistBackGround.setTranslationY((int) scrollY * scrollRatio);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.gaSendView(mActivity, "artist".toUpperCase());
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
		// The dialog was created in onActivityCreated, so it is assumed to exist here.
		mProgressDialog.dismiss();
		// Empties the static caches, so an artist screen shown again from the back stack fetches
		// fresh lists.
		mSongData.clear();
		mAlbumData.clear();
		// Resets the stored position to the top.
		scrollPosition = 0.0F;
		super.onDestroy();
	}
}
