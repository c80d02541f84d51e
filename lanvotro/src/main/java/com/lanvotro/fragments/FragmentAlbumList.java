/*
 * Loads an artist's albums from the server and shows them in a RecyclerView with a header view
 * attached. newInstance stores the Artist in the fragment arguments; onCreateView reads it back
 * and records the hosting activity; onActivityCreated sets up the action bar, toolbar, progress
 * dialog and list, then calls getAlbumList. The success listener stores the rows in mAlbumData,
 * and setAlbumListAdapter builds an adapter from them on the UI thread. The activity, list,
 * adapter, data and dialog are static fields, so every instance of this fragment shares them and
 * they hold whatever the most recent instance set.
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
import com.lanvotro.adapters.AdapterAlbumRow;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.RecyclerViewHeader;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Album;
import com.lanvotro.pojo.Artist;
import com.lanvotro.pojo.DataAlbums;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentAlbumList extends Fragment {

    private static final String ARGUMENTS_KEY = "arguments_key";
    private static FragmentActivity mActivity;
    private static RecyclerView mAlbumList;
    /**
     * Each row maps string keys to Album objects, in the shape DataAlbums.getData() returns; a
     * successful response replaces the whole list.
     */
    private static ArrayList<HashMap<String, Album>> mAlbumData = new ArrayList<>();
    private static AdapterAlbumRow mAdapter;
    private RecyclerViewHeader mRecyclerHeader;
    private Artist mArtist;
    /**
     * Recreated in every onActivityCreated and dismissed in onDestroy and in both request
     * callbacks.
     */
    public static ProgressDialog mProgressDialog;

    // Shows the small player
    // ----------------------------------------------------------------------
    private static final Handler mHandler = new Handler();
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {

            ActivityMain.showSmallPlayer();

        }
    };

    /**
     * The Artist is passed through the arguments Bundle as a Serializable, which is why Artist
     * must be serializable.
     */
    public static FragmentAlbumList newInstance(Artist artist) {
        FragmentAlbumList fragment = new FragmentAlbumList();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_KEY, artist);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment has no view, so neither the arguments nor the activity
        // are read.
        if (container == null) {
            return null;
        } else {

            mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY);

            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_album_list, container, false);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records in shared Config which screen is showing, so other code can tell this fragment
        // is current.
        Config.CURRENT_FRAGMENT = Config.ALBUM_LIST;

        // Change Action Bar name and style
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtist.getArtist());

        // Get the ActionBar here to configure the way it behaves.
        ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        // Shown unconditionally, since a previous screen may have hidden it.
        actionBar.show();

        // Get Toolbar
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // Set Toolbar Icon
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        // ProgressDialog
        // ---------------------------------------------------------------------------------------
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mAlbumList = (RecyclerView) mActivity.findViewById(R.id.rv_album_list);
        mAlbumList.setHasFixedSize(true);
        mAlbumList.setLayoutManager( new LinearLayoutManager(mActivity));

        mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header);
        mRecyclerHeader.attachTo(mAlbumList, true);

        // Called last because both request callbacks use the progress dialog and
        // setAlbumListAdapter uses mAlbumList, which are only ready at this point.
        getAlbumList();
    }

    public void getAlbumList() {

        // Show ProgressDialog
        mProgressDialog.show();

        // The app's one RequestQueue
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        // URL Address
        String urlRequest = Config.ALBUMS_URL + mArtist.getId();

        // GSON Request to get the artist's albums, mapped onto DataAlbums
        GsonRequest<DataAlbums> myReq = new GsonRequest<>(urlRequest, DataAlbums.class,
                new Response.Listener<DataAlbums>() {
                    @Override
                    public void onResponse(DataAlbums response) {

                        // Replaces the static list instead of appending, so a reload shows only
                        // the latest response.
                        mAlbumData = response.getData();

                        setAlbumListAdapter();

                        // Hide ProgressDialog
                        mProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The toast text is "Album List: " followed by the localized error
                        // message; the dialog is dismissed on failure as well as on success.
                        Toast.makeText(mActivity, "Album List: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }
                }
        );

        // Add to RequestQueue
        rq.add(myReq);
    }

    /**
     * Static so the anonymous response listener can call it; the work is posted through
     * runOnUiThread because it touches views.
     */
    public static void setAlbumListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // set album list adapter
                mAdapter = new AdapterAlbumRow(mActivity, mAlbumData);

                mAlbumList.setAdapter(mAdapter);

            }
        });
    }

    // Send GA Send View Event
    // ---------------------------------------------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();

        // Reports the screen to analytics under the upper-cased ALBUM_LIST name.
        Utils.gaSendView(mActivity, Config.ALBUM_LIST.toUpperCase());
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it is not left on screen after the fragment is destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
