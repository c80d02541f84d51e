/*
 * Fetches a list of apps from a fixed URL and shows it in a RecyclerView, reusing the list loaded
 * earlier when there is one. The data lives in the public static mAppData, so it outlasts a single
 * instance of this fragment. onActivityCreated calls getAppList only when that list is empty;
 * otherwise it rebuilds the adapter straight away. getAppList shows the progress dialog and queues
 * the request on the shared Volley queue. On success it stores the results and calls
 * setAppListAdapter, which swaps in a new adapter on the UI thread.
 */
package com.lanvotro.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterApp;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.App;
import com.lanvotro.pojo.DataApps;

import java.util.ArrayList;

public class FragmentApps extends Fragment {

    private static FragmentActivity mActivity;
    private static RecyclerView mAppList;
    /**
     * Acts as a cache across instances: filled by a successful response and not cleared in
     * onDestroy, so reopening the screen skips the network call.
     */
    public static ArrayList<App> mAppData = new ArrayList<>();
    private static AdapterApp mAdapter;
    public static ProgressDialog mProgressDialog;

    /**
     * Takes no input, so the arguments Bundle stays empty.
     */
    public static FragmentApps newInstance() {
        FragmentApps fragment = new FragmentApps();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and mActivity keeps its previous value.
        if (container == null) {
            return null;
        } else {
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_apps, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Besides recording the current screen, marks the main layout as active in shared Config.
        Config.CURRENT_FRAGMENT = Config.APP_LIST;
        Config.isMainLayout = true;

        // Change Action Bar name and style
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.more_apps);

        // ProgressDialog
        // ---------------------------------------------------------------------------------------
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        // App list init
        mAppList = (RecyclerView) mActivity.findViewById(R.id.rv_apps_list);
        // The dialog and list are set up before the cache check because both branches below use
        // them.
        mAppList.setHasFixedSize(true);
        mAppList.setLayoutManager( new LinearLayoutManager(mActivity));

        // if data has been loaded already then show it again
        if ( mAppData.size() > 0 )
            setAppListAdapter();
        else
            getAppList();
    }

    // Get App List
    //-------------------------------------------------------------------------
    public void getAppList() {

        // Show ProgressDialog
        mProgressDialog.show();

        // The app's one RequestQueue
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

        // URL Address
        String urlRequest = Config.WDG_AdList;

        // GSON Request to get the app list, mapped onto DataApps
        GsonRequest<DataApps> myReq = new GsonRequest<>(urlRequest, DataApps.class,
                new Response.Listener<DataApps>() {
                    @Override
                    public void onResponse(DataApps response) {

                        // Replaces the cached list with the new results.
                        mAppData = response.getResults();

                        // Set App List
                        setAppListAdapter();

                        // Hide ProgressDialog
                        mProgressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure mAppData is left unchanged, so if it was empty the next
                        // onActivityCreated will try the request again.
                        mProgressDialog.dismiss();
                        Toast.makeText(mActivity, "Applist: " + mActivity.getString(R.string.error_list) , Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Add to RequestQueue
        rq.add(myReq);
    }

    /**
     * Static so the response listener can call it; runOnUiThread keeps the adapter swap on the UI
     * thread.
     */
    public static void setAppListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // A new adapter is built from whatever mAppData currently holds, either the cached
                // list or fresh results.
                mAdapter = new AdapterApp(mActivity,mAppData);

                mAppList.setAdapter(mAdapter);

            }
        });
    }

    // Send GA Send View Event
    // ---------------------------------------------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();

        // Reports the screen to analytics under the upper-cased APP_LIST name.
        Utils.gaSendView(mActivity, Config.APP_LIST.toUpperCase());
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not remain showing after the fragment is destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
