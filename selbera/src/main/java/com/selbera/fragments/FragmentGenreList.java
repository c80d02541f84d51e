/*
 * Shows the list of genres in a vertical RecyclerView, fetched once through Volley from
 * Config.GENRES_URL and kept in a static list. Later instances bind that list straight away
 * without a request. A successful response dismisses the spinner, stores the data and builds the
 * adapter; a failure only dismisses the spinner and logs the error. Config.isMainLayout is true
 * while the fragment is resumed and false after it pauses.
 */
package com.selbera.fragments;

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
import com.selbera.R;
import com.selbera.adapters.AdapterCategoryItem;
import com.selbera.extras.Config;
import com.selbera.extras.GsonRequest;
import com.selbera.extras.ImageCacheManager;
import com.selbera.extras.Utils;
import com.selbera.pojo.DataGenres;
import com.selbera.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentGenreList extends Fragment {
	/**
	 * Public and static, so the dialog is reachable outside this class; it is replaced on each
	 * onActivityCreated.
	 */
	public static ProgressDialog mProgressDialog;
	private static FragmentActivity mActivity;
	/**
	 * Cached across instances and not cleared in onDestroy, so the genres are requested only while
	 * this list is empty.
	 */
	private static ArrayList<HashMap<String, Genre>> mCategoryData = new ArrayList<HashMap<String, Genre>>();
	private static RecyclerView mCategoryList;
	private static AdapterCategoryItem mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		mActivity = getActivity();
		return inflater.inflate(R.layout.fragment_genre_list, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Config.CURRENT_FRAGMENT = "genre_list";
		// Set here as well as in onResume so the flag is true before the fragment resumes.
		Config.isMainLayout = true;

		Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.categories);
		
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.loading));
		
		mCategoryList = (RecyclerView) mActivity.findViewById(R.id.rv_category_list);
		mCategoryList.setHasFixedSize(true);
		mCategoryList.setLayoutManager(new LinearLayoutManager(mActivity));

		// An empty list triggers a fetch. A server reply with no genres also leaves it empty, so
		// the next instance asks again.
		if (mCategoryData.size() == 0) {
			GetCategories();
		} else {
			SetCategoryAdapter();
		}	
	}

	public void GetCategories() {

		mProgressDialog.show();
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		GsonRequest<DataGenres> myReq = new GsonRequest<DataGenres>(
				Config.GENRES_URL, DataGenres.class,
				RequestSuccessListener(), RequestErrorListener());
		rq.add(myReq);
	    
	}
	
	/**
	 * The spinner is dismissed first, then the static list is replaced and bound.
	 */
	private Response.Listener<DataGenres> RequestSuccessListener() {

		return new Response.Listener<DataGenres>() {

			@Override
			public void onResponse(DataGenres response) {
				mProgressDialog.dismiss();
				mCategoryData = response.getData();
				SetCategoryAdapter();
			}

		};
	}

	/**
	 * Failures are only logged, so the list stays empty and the next onActivityCreated retries.
	 */
	private Response.ErrorListener RequestErrorListener() {

		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressDialog.dismiss();
				Log.d("LOG", "error: " + error);
			}
		};

	}
	
	public static void SetCategoryAdapter() {
		// Posted to the UI thread because it replaces the RecyclerView's adapter.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter = new AdapterCategoryItem(mActivity, mCategoryData,R.layout.custom_category_row);
				mCategoryList.setAdapter(mAdapter);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Sends the view name in upper case, as "GENRE_LIST".
		Utils.gaSendView(mActivity, "genre_list".toUpperCase());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Config.isMainLayout = true;
	}

	@Override
	public void onPause() {
		// Cleared before the superclass pause so other code sees the main layout as inactive once
		// this fragment stops being in front.
		Config.isMainLayout = false;
		super.onPause();
	}
	

	@Override
	public void onDestroy() {
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
