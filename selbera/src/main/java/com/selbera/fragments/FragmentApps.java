/*
 * Shows a list of apps fetched from a single fixed URL with a Volley GsonRequest, using AdapterApp
 * in a RecyclerView. onCreateView records the activity, and onActivityCreated sets the title,
 * builds the progress dialog and list, then either reuses the static app list from an earlier load
 * or calls getAppList. The success callback stores the results and calls setAppListAdapter, which
 * sets the adapter on the UI thread. All fields are static, so the loaded list lasts beyond any
 * one instance.
 */
package com.selbera.fragments;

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
import com.selbera.R;
import com.selbera.adapters.AdapterApp;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.App;
import com.selbera.pojo.DataApps;

import java.util.ArrayList;

public class FragmentApps extends Fragment{

    /**
     * Public and static, so a list loaded once stays available to later instances and lets
     * onActivityCreated skip the request.
     */
    public static ArrayList<App> mAppData = new ArrayList<App>();
    private static AdapterApp mAdapter;
    public static ProgressDialog mProgressDialog;
    private static RecyclerView mAppList;
    private static FragmentActivity mActivity;

    public FragmentApps() {
    }

    /**
     * The arguments bundle stays empty; this fragment takes no input.
     */
    public static FragmentApps newInstance() {
        FragmentApps fragment = new FragmentApps();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(container == null){
            return null;
        }
        else {
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_apps, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = "app_list";
        // Besides naming the current fragment, this sets the shared main-layout flag in Config.
        Config.isMainLayout = true;
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.more_apps);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mAppList = (RecyclerView) mActivity.findViewById(R.id.rv_apps_list);
        mAppList.setHasFixedSize(true);
        mAppList.setLayoutManager(new LinearLayoutManager(mActivity));
        // A list loaded earlier is shown without a new request; an empty list, whether never
        // loaded or returned empty, causes a fetch each time.
        if(mAppData.size() > 0)
            setAppListAdapter();
        else
            getAppList();
    }

    public void getAppList(){
        mProgressDialog.show();
        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // The URL carries no parameters, so every request asks for the same list.
        String urlRequest = Config.WDG_AdList;
        GsonRequest<DataApps> myReq = new GsonRequest<DataApps>(urlRequest, DataApps.class, new Response.Listener<DataApps>() {
            @Override
            public void onResponse(DataApps response) {
                // The response replaces the shared list, which later instances then reuse.
                mAppData = response.getResults();
                setAppListAdapter();
                mProgressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                Toast.makeText(mActivity, "Applist: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        }
        );
        rq.add(myReq);
    }

    public static void setAppListAdapter(){
        // Posting to the UI thread keeps the adapter setup on the main thread whichever thread
        // calls this static method.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterApp(mActivity, mAppData);
                mAppList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart(){
        super.onStart();
        Utils.gaSendView(mActivity, "app_list".toUpperCase());
    }

    @Override
    public void onDestroy() {
        // Only the dialog is dismissed; the shared app list is kept for the next instance.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
