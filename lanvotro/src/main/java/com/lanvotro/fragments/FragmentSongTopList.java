/*
 * Shows the top songs list. onCreateView keeps the activity and inflates the layout.
 * onActivityCreated sets shared Config state, the action bar, a loading dialog and the
 * RecyclerView with its header, then requests Config.TOP_URL. On success the parsed songs go into
 * a static list and the static setSongListAdapter installs a new adapter on the UI thread; on
 * error the failure is only logged. Both paths close the dialog, and all view and data fields are
 * static, so every instance shares them.
 */
package com.lanvotro.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class FragmentSongTopList extends Fragment{

    /**
     * Set in onCreateView; the static setSongListAdapter reaches the activity only through this
     * field.
     */
    private static FragmentActivity mActivity;
	
	private static RecyclerView	mTopSongList;
	private static AdapterSongRow mAdapter;
    
	/**
	 * Empty until the first successful response replaces it.
	 */
	private static ArrayList<Song> mSongData = new ArrayList<Song>();
	private static ProgressDialog mProgressDialog;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
	    	// Without a parent container no view is inflated.
	    	if(container == null){
	            return null;
	        }   		
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_song_top_list, container, false);       
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Stores the current screen and its title in shared Config state, where other code can
        // read them.
        Config.CURRENT_FRAGMENT = Config.SONG_TOP_LIST;
        Config.mCurrentTitle = mActivity.getResources().getString(R.string.song_title_1);
        
        // The bar shows the app name, not the title just stored in Config.mCurrentTitle.
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.app_name);
        ActionBar mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar(); 
        mActionBar.show();
    	Toolbar toolbar = (Toolbar)mActivity.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
		
    	mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		mProgressDialog.setMessage( getString(R.string.loading));
       		
		// Found through the activity, so the inflated layout must already be attached.
		mTopSongList = (RecyclerView) mActivity.findViewById(R.id.rv_top_song_list);
		mTopSongList.setHasFixedSize(true);
		mTopSongList.setLayoutManager(new LinearLayoutManager(mActivity));
		
        RecyclerViewHeader mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header_top_song);
        mRecyclerHeader.attachTo(mTopSongList, true); 
    	
    	// Must follow the dialog and list setup, because the request and its listeners use both.
    	getTopSongList();
    }   
    
	// GET RECEIVED DATA
	public void getTopSongList() {	
		
		// Stays visible until one of the listeners dismisses it.
		mProgressDialog.show();
				
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		// A fixed URL with no parameter added, unlike the artist song list.
		String urlRequest = Config.TOP_URL;
	
		GsonRequest<DataSongs> myReq = new GsonRequest<DataSongs>(urlRequest, DataSongs.class,				
		createMyReqSuccessListener(), createMyReqErrorListener());	    
	
		rq.add(myReq);		    
	}			
	
	private Response.Listener<DataSongs> createMyReqSuccessListener() {
		return new Response.Listener<DataSongs>() {
		        @Override
		        public void onResponse(DataSongs response) {
		            // Replaces the static list with the parsed songs before the adapter is rebuilt
		            // from it.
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
		        	// A failure only reaches the debug log; the user sees no message and the list
		        	// keeps its previous contents.
		        	Log.d("LOG", "error top song list: " + error);
		        	mProgressDialog.dismiss();
		        }
		    };
		}
	
	// SET LISTS ADAPTERS
	public static void setSongListAdapter() {	
			
	    // The adapter is swapped on the UI thread regardless of the calling thread.
	    mActivity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {				
				// The mode argument 0 differs from the 1 used by the artist song list.
				mAdapter = new AdapterSongRow(mActivity, mSongData, 0);					
				mTopSongList.setAdapter(mAdapter);
	        }
	    });
	}
    
    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view named by the upper-cased SONG_TOP_LIST value.
        Utils.gaSendView(mActivity, Config.SONG_TOP_LIST.toUpperCase());
    }  

	@Override
	public void onDestroy() {
		// Closes the dialog if a request is still pending when the fragment is destroyed.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
