/*
 * Fetches the albums of one artist with a Volley GsonRequest and lists them in a RecyclerView with
 * a RecyclerViewHeader attached. newInstance puts the Artist in the arguments, onCreateView reads
 * it and records the activity, and onActivityCreated styles the action bar, builds the progress
 * dialog, prepares the list and header, then calls getAlbumList. The success callback stores the
 * album data in a static field and calls setAlbumListAdapter, which sets an AdapterAlbumRow on the
 * UI thread. Most state is static and shared across instances; the artist and header are per
 * instance.
 */
package com.selbera.fragments;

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
import com.selbera.ActivityMain;
import com.selbera.R;
import com.selbera.adapters.AdapterAlbumRow;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.RecyclerViewHeader;
import com.selbera.extras.Utils;
import com.selbera.pojo.Album;
import com.selbera.pojo.Artist;
import com.selbera.pojo.DataAlbums;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentAlbumList extends Fragment {

    private static final String ARGUMENTS_KEY = "arguments_key";
    /**
     * Each element maps strings to Album objects, in the shape the response's getData returns and
     * AdapterAlbumRow takes.
     */
    private static ArrayList<HashMap<String, Album>> mAlbumData = new ArrayList<HashMap<String, Album>>();
    private static AdapterAlbumRow mAdapter;
    /**
     * Per-instance field, read from the arguments in onCreateView and used for the title and
     * request URL.
     */
    private Artist mArtist;
    private static RecyclerView mAlbumList;
    private RecyclerViewHeader mRecyclerHeader;
    public static ProgressDialog mProgressDialog;
    private static FragmentActivity mActivity;
    private static final Handler mHandler = new Handler();
    private static Runnable showSmallPlayer = new Runnable() {
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    public FragmentAlbumList(){
    }

    public static FragmentAlbumList newInstance(Artist artist){
        FragmentAlbumList fragment = new FragmentAlbumList();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_KEY, artist);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // With no parent container no view is inflated and neither the artist nor the activity is
        // recorded.
        if(container == null){
            return null;
        }
        else {
            mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY);
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_album_list, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = "album_list";
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtist.getArtist());
        // Here the action bar is shown on every call, without checking whether it is already
        // visible.
        ActionBar mActionBar = (((ActionBarActivity)getActivity()).getSupportActionBar());
        mActionBar.show();
        Toolbar mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mAlbumList = (RecyclerView) mActivity.findViewById(R.id.rv_album_list);
        mAlbumList.setHasFixedSize(true);
        mAlbumList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header);
        // The header is attached to the list before the request starts, so it is in place before
        // any adapter is set.
        mRecyclerHeader.attachTo(mAlbumList, true);
        getAlbumList();
    }

    public void getAlbumList(){
        mProgressDialog.show();
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // The artist's id is appended directly to the base albums URL.
        String urlRequest = Config.ALBUMS_URL + mArtist.getId();
        GsonRequest<DataAlbums> myReq = new GsonRequest<DataAlbums>(urlRequest, DataAlbums.class, new Response.Listener<DataAlbums>() {
            @Override
            public void onResponse(DataAlbums response) {
                // The response data replaces the shared list instead of being appended to it.
                mAlbumData = response.getData();
                setAlbumListAdapter();
                mProgressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mActivity, "Album List: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        }
        );
        rq.add(myReq);
    }

    public static void setAlbumListAdapter(){
        // Posting to the UI thread keeps the adapter setup on the main thread whichever thread
        // calls this static method.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterAlbumRow(mActivity, mAlbumData);
                mAlbumList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart(){
        super.onStart();
        Utils.gaSendView(mActivity, "album_list".toUpperCase());
    }

    @Override
    public void onDestroy() {
        // Only the dialog is dismissed; the shared album data is kept until the next successful
        // response replaces it.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
