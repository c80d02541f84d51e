/*
 * Shows the songs of one artist as a list. newInstance stores the artist id and title as fragment
 * arguments, and onCreateView reads them back and inflates the layout. onActivityCreated then sets
 * up the action bar, a loading dialog and the RecyclerView with its header before starting the
 * download. The Volley request goes to the artist detail URL plus the id. On success the parsed
 * songs go into a static list and the static setSongListAdapter builds a fresh adapter on the UI
 * thread; both listeners close the dialog. The activity, list, adapter, song data and dialog are
 * static, so every instance shares them and they hold whatever the last set-up instance stored.
 */
package com.lanvotro.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvotro.ActivityMain;
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterSongRow;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.RecyclerViewHeader;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.DataSongs;
import com.lanvotro.pojo.Song;

import java.util.ArrayList;

public class FragmentSongList extends Fragment{

	/**
	 * Bundle keys for the artist id and the artist title; newInstance writes them and onCreateView
	 * reads them back.
	 */
	private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
	private static final String ARGUMENTS_KEY_2 = "arguments_key_2";

    /**
     * Set in onCreateView; the static setSongListAdapter and both listeners reach the activity
     * only through this field, so they rely on onCreateView having run.
     */
    private static FragmentActivity mActivity;
	
	private static RecyclerView	mSongList;
	private static AdapterSongRow mAdapter;
	
    private RecyclerViewHeader mRecyclerHeader;

    private String mArtistId, mArtistTitle;
    
	/**
	 * Starts empty and is replaced, not filled, by the list from each successful response.
	 */
	private static ArrayList<Song> mSongData = new ArrayList<Song>();	
	/**
	 * Created in onActivityCreated, shown by getSongList, and dismissed by either listener and by
	 * onDestroy.
	 */
	public static ProgressDialog mProgressDialog;
	
	private final static Handler mHandler = new Handler();
	private static Runnable showSmallPlayer = new Runnable() {
	     @Override
	     public void run() {            
	       ActivityMain.showSmallPlayer();
	     }
	};

	/**
	 * Passes the artist id and title through the fragment arguments, which the framework keeps
	 * with the fragment, so onCreateView can read them again.
	 */
	public static FragmentSongList newInstance(String artistId, String artistTitle) {
        FragmentSongList fragment = new FragmentSongList();
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_KEY_1, artistId);
        args.putString(ARGUMENTS_KEY_2, artistTitle);
        fragment.setArguments(args);
        return fragment;
   	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
	    	// With no parent container nothing is inflated and the arguments are not read.
	    	if(container == null){
	            return null;
	        }
	    	
    		mArtistId = getArguments().getString(ARGUMENTS_KEY_1);
    		mArtistTitle = getArguments().getString(ARGUMENTS_KEY_2);
    		
            // Stored here because the later steps go through this static field instead of
            // getActivity().
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_song_list, container, false);       
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Records the current screen in shared Config state.
        Config.CURRENT_FRAGMENT = Config.ARTIST_SONGS;
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtistTitle);
        // The cast expects the host to be an ActionBarActivity.
        ActionBar mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar(); 
        mActionBar.show();
    	Toolbar toolbar = (Toolbar)mActivity.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
				
    	mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		mProgressDialog.setMessage( getString(R.string.loading));
       		
		// Looked up through the activity rather than this fragment's view, which works only
		// because the inflated layout is already attached when onActivityCreated runs.
		mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_song_list);
		mSongList.setHasFixedSize(true);
		mSongList.setLayoutManager(new LinearLayoutManager(mActivity));
		
        mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header);
        mRecyclerHeader.attachTo(mSongList, true); 
    	
    	// Must come after the dialog and list are set up, because the request shows the dialog and
    	// the success path fills the list.
    	getSongList();
    }   
    
	// GET RECEIVED DATA
	public void getSongList() {	
		
		// Stays visible until one of the two listeners dismisses it.
		mProgressDialog.show();
	    		
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		// The id is appended directly with no separator added, so the base URL must already end
		// where the id belongs.
		String urlRequest = Config.ARTISTS_DETAIL_URL + mArtistId;
	
		// GsonRequest parses the response body into DataSongs and then calls exactly one of the
		// two listeners.
		GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlRequest, DataSongs.class, 
		createMyReqSuccessListener(), createMyReqErrorListener());			    
	
		rq.add(myReq);		    
	}			

	private Response.Listener<DataSongs> createMyReqSuccessListener() {
		return new Response.Listener<DataSongs>() {
		        @Override
		        public void onResponse(DataSongs response) {
		            // Swaps the static list for the parsed songs; the new adapter is built from
		            // this list next.
		            mSongData = response.getResults();
		            setSongListAdapter();
		            mProgressDialog.dismiss();
		        }
		    };
		}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        	// Message is the error string from the activity resources, prefixed with "Song
		        	// List: ".
		        	Toast.makeText(mActivity, "Song List: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
		        	mProgressDialog.dismiss();
		        }
		    };
		}
		
	// SET LISTS ADAPTERS
	public static void setSongListAdapter() {	
			
	    // runOnUiThread runs the body at once when already on the UI thread and posts it
	    // otherwise, so the adapter is always set from the UI thread.
	    mActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {  
				// A new adapter is made on every call over the current static list; the mode
				// argument 1 differs from the 0 used by the top list screen.
				mAdapter = new AdapterSongRow(mActivity, mSongData, 1);					
				mSongList.setAdapter(mAdapter);
	        }
	    });
	}
    
    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view named by the upper-cased ARTIST_SONGS value.
        Utils.gaSendView(mActivity, Config.ARTIST_SONGS.toUpperCase());
    }  

	@Override
	public void onDestroy() {
		// Closes the dialog in case a request is still pending when the fragment is destroyed.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
