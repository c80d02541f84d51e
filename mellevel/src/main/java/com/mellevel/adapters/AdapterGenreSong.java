/*
 * Shows a genre screen as one RecyclerView. Position 0 is a header with the genre image, a banner
 * ad and a list of top songs; every later position is an artist row whose data sits one index
 * lower in the list. Several fields are static and so shared by all instances. Creating the header
 * stores its background image and song container, which setSongListAdapter and
 * updateParallaxEffect then use, so the header must exist before either is called. getSongList
 * fetches songs over the network, stores the results in the shared list and then fills the
 * header's container on the UI thread.
 */
package com.mellevel.adapters;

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
import com.mellevel.ActivityMain;
import com.mellevel.R;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.fragments.FragmentArtist;
import com.mellevel.pojo.Artist;
import com.mellevel.pojo.DataSongs;
import com.mellevel.pojo.Song;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterGenreSong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any other
     * value makes onCreateViewHolder throw.
     */
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_ITEM = 1;
    private static ImageView mBackgroundImage;
    private static LinearLayout mSongList;
    private static FragmentActivity mActivity;
    private static AdView adView1;


	/**
	 * Shared song list. Each response replaces it, and it is read when the song rows are built and
	 * again when a row is tapped. clearSongList empties it in place.
	 */
	private static ArrayList<Song> mSongData = new ArrayList<Song>();
	/**
	 * Passed to getResults with each response, and also the loop bound when the song rows are
	 * built.
	 */
	private static int TOTAL_SONGS = 5;
	private String mGenreImage;
    private ArrayList<HashMap<String, Artist>> mArrayList = new ArrayList<HashMap<String, Artist>>();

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
		public void onClick(View view) {
			// Subtracting one skips the header: adapter position 1 maps to list index 0.
			Artist obj_artist = mArrayList.get(this.getPosition() - 1).get("artist");

			FragmentArtist mFragmentArtist = FragmentArtist.newInstance(obj_artist);
	
			FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_layout, mFragmentArtist);
			ft.addToBackStack(null);
			ft.commit();
		}
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView genreImage;
        public ImageView backgroundImage;
        public LinearLayout songList;
                	    
        public HeaderViewHolder(View itemView) {
            super(itemView);
          
            genreImage = (NetworkImageView) itemView.findViewById(R.id.iv_header_image);
            backgroundImage = (ImageView) itemView.findViewById(R.id.iv_header_background);
            songList = (LinearLayout) itemView.findViewById(R.id.ly_song_list);
		}
	}
	
	public AdapterGenreSong(FragmentActivity mActivity, ArrayList<HashMap<String, Artist>> mArrayList, String genre_image) {
            AdapterGenreSong.mActivity = mActivity;
            this.mArrayList = mArrayList;
            this.mGenreImage = genre_image;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        Context context = parent.getContext();
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        
        if (viewType == TYPE_ITEM) {
			View mView = mLayoutInflater.inflate(R.layout.custom_artist_item, parent, false);
	        vh = new ItemViewHolder(mView);
        } else
        if (viewType == TYPE_HEADER) {
			View mView = mLayoutInflater.inflate(R.layout.custom_genre_header, parent, false);
			// Kept in static fields so that the static song-list method and the parallax method
			// can reach the header's views without a holder.
			mBackgroundImage = (ImageView) mView.findViewById(R.id.iv_header_background);
			mSongList = (LinearLayout) mView.findViewById(R.id.ly_song_list);

            adView1 = new AdView(mActivity);
            adView1.setAdUnitId(mActivity.getString(R.string.ad_banner_id));
            adView1.setAdSize(AdSize.SMART_BANNER);            
            LinearLayout ly_layout = (LinearLayout)mView.findViewById(R.id.ly_admob_banner_1);
            ly_layout.addView(adView1);
            // The ad view is handed to Utils.setAdView; this adapter never uses adView1 again.
            Utils.setAdView(adView1); 

	        vh = new HeaderViewHolder(mView);
        } else {
			throw new RuntimeException("There is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
        }
		
        return vh;
    }

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Non-header positions bind the artist at position - 1. The header binds only its
			// genre image, because setSongListAdapter adds the song rows separately.
			if (!isPositionHeader(position)) {
				Artist artist_data = mArrayList.get(position - 1).get("artist");
				ItemViewHolder mItemViewHolder = (ItemViewHolder) holder;

				mItemViewHolder.artistName.setText(artist_data.getArtist());

				mItemViewHolder.artistImage.setDefaultImageResId(R.drawable.ic_default_img);
				mItemViewHolder.artistImage.setImageUrl(artist_data.getImage(), ImageCacheManager.getInstance().getImageLoader());
				return;
			}
			
			HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
			headerHolder.genreImage.setDefaultImageResId(R.drawable.ic_default_img);
			headerHolder.genreImage.setImageUrl(mGenreImage, ImageCacheManager.getInstance().getImageLoader());
	}

    public void getSongList(){
    	RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue(); 
    	
		// A fixed identifier is appended to the artist-detail URL, so the same request is sent
		// whatever genre is shown.
		String url_service = Config.ARTISTS_DETAIL_URL + "8d2fd71a-fe42-43e7-bce7-3a5aa765d9d3";
		
		GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(url_service, DataSongs.class,
			new Response.Listener<DataSongs>() {
				@Override
				public void onResponse(DataSongs mDataSongs) {
					// The returned list replaces the shared one before the rows are built from it.
					mSongData  = mDataSongs.getResults(TOTAL_SONGS, false);

					setSongListAdapter();
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.d("LOG", "error top list: " + error);
				}
			}
	  	);    	
    	rq.add(myReq);        
    }

    // Add all the songs to the interface
    public static void setSongListAdapter(){

        // Views may only be changed on the UI thread; runOnUiThread keeps this true whichever
        // thread calls this static method.
        mActivity.runOnUiThread(new Runnable() {
			@SuppressWarnings("deprecation")
			public void run() {
				try{
					
				// The loop reads exactly TOTAL_SONGS entries. If the list holds fewer, get throws,
				// the catch below prints the stack trace, and only the rows built before that
				// point remain.
				for(int i = 0; i < TOTAL_SONGS; i ++){
					final Song song = mSongData.get(i);
					
					Log.d("LOG", "song: " + song.getSong());
					
					LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View mCustomView = mInflater.inflate(R.layout.custom_song_item, null);
					
					TextView song_name = (TextView) mCustomView.findViewById(R.id.tv_song_name);
					song_name.setText(song.getSong());
					
					TextView artist_name = (TextView) mCustomView.findViewById(R.id.tv_artist_name);
					artist_name.setText(song.getArtist());
					
					NetworkImageView song_image = (NetworkImageView) mCustomView.findViewById(R.id.iv_song_image);
					
					song_image.setDefaultImageResId(R.drawable.ic_default_img);    	     
					song_image.setImageUrl(song.getAlbumImage(), ImageCacheManager.getInstance().getImageLoader());
					
					ImageView menu_song = (ImageView) mCustomView.findViewById(R.id.iv_menu_options);
					menu_song.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							Utils.showMenuOptionsSong(mActivity, v, song);
						}
					});
					
					// Each row is inserted at index 0, so the order on screen is reversed: songs
					// A, B, C appear as C, B, A.
					mSongList.addView(mCustomView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        	        	        
					// The loop index is copied to a final local. The click handler then plays the
					// song at its index in the data, not its position on screen.
					final int position = i;
					mCustomView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							ActivityMain.setSmallPlayer(mSongData, position);
						}
					});    	        
				}

				}
				catch(Exception e){
					e.printStackTrace();
				}
	        }
           });
    }

    public void updateParallaxEffect(float scrollY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // setTranslationY exists only from Honeycomb, hence the version check. The background
            // moves half as far as the scroll, so it lags behind the content. The cast applies to
            // scrollY first, so 101.7 becomes 101 and then 50.5.
            mBackgroundImage.setTranslationY((int) scrollY * 0.5f);
        }
    }

    public int getBasicItemCount() {
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the header, so an empty or null artist list still gives a count of
        // 1.
        return getBasicItemCount() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
    
    public void clearSongList(){
		// Empties the shared list in place; it does not remove rows already added to the header's
		// song container.
		mSongData.clear();
    }
}
