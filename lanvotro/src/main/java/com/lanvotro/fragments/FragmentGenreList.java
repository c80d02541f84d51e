/*
 * Shows the genre categories in a vertical list. They are fetched once through the shared Volley
 * queue and kept in a static list, so later creations reuse it without a new request. The success
 * listener dismisses the progress dialog, stores the data and builds the adapter on the UI thread.
 * The error listener only dismisses the dialog and logs. The fragment also records itself in
 * Config.CURRENT_FRAGMENT and keeps Config.isMainLayout true while it is resumed.
 */
package com.lanvotro.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvotro.R;
import com.lanvotro.adapters.AdapterCategoryItem;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.GsonRequest;
import com.lanvotro.extras.ImageCacheManager;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.DataGenres;
import com.lanvotro.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentGenreList extends Fragment {
    private static FragmentActivity mActivity;
    /**
     * Replaced with a new dialog on each onActivityCreated.
     */
    public static ProgressDialog mProgressDialog;
    private static RecyclerView mCategoryList;
    private static AdapterCategoryItem mAdapter;
    /**
     * Static cache of the categories, where empty means not loaded. Nothing in this class clears
     * it, so once filled it is reused for as long as the class stays loaded.
     */
    private static ArrayList<HashMap<String, Genre>> mCategoryData = new ArrayList<>();

    public FragmentGenreList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is inflated and null is returned.
        if (container == null) {
            return null;
        } else {
            mActivity = getActivity();
            return inflater.inflate(R.layout.fragment_genre_list, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = Config.GENRE_LIST;
        // Set on each creation and resume and cleared in onPause, so the flag holds only while this
        // screen is in front.
        Config.isMainLayout = true;
        // Applies the white action bar style with the categories title.
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.categories);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.loading));

        mCategoryList = (RecyclerView) mActivity.findViewById(R.id.rv_category_list);
        mCategoryList.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mCategoryList.setLayoutManager(linearLayoutManager);

        // A failed request leaves the list empty, so the next creation tries again.
        if (mCategoryData.size() == 0) {
            GetCategories();
        } else {
            SetCategoryAdapter();
        }
    }

    public void GetCategories() {
        mProgressDialog.show();

        RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
        // The listeners come from the two factory methods below, so the request itself holds no UI
        // logic.
        GsonRequest<DataGenres> myReq = new GsonRequest<DataGenres>(Config.GENRES_URL,
                DataGenres.class, RequestSuccessListener(), RequestErrorListener());
        rq.add(myReq);
    }

    private Response.Listener<DataGenres> RequestSuccessListener() {
        return new Response.Listener<DataGenres>() {
            @Override
            public void onResponse(DataGenres response) {
                mProgressDialog.dismiss();

                // Replaces the cached list with the response's list, which later creations then
                // reuse.
                mCategoryData = response.getData();
                SetCategoryAdapter();
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressDialog.dismiss();
                // The failure is only logged and the user sees no message; the list stays empty.
                Log.d("LOG", "error: " + error);
            }
        };
    }

    /**
     * Posts the work to the UI thread, so callers on other threads can use it; it needs mActivity
     * and mCategoryList set first.
     */
    public static void SetCategoryAdapter() {
        // run operations in UI thread
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterCategoryItem(mActivity, mCategoryData, R.layout.custom_category_row);
                mCategoryList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports a screen view named after the genre-list constant in upper case.
        Utils.gaSendView(mActivity, Config.GENRE_LIST.toUpperCase());
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.isMainLayout = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so the flag is already false once this screen begins
        // leaving the front.
        Config.isMainLayout = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissed so the dialog does not stay on screen after the fragment is destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

}
