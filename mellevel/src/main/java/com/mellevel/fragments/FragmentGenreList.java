/*
 * Shows the genre list in a vertical RecyclerView, fetching it once with a Volley Gson request and
 * reusing the static result afterwards. onActivityCreated sets the Config flags and toolbar,
 * prepares the progress dialog and list, then calls either GetCategories or SetCategoryAdapter.
 * The success listener stores the response and rebuilds the adapter, while the error listener only
 * logs. Config.isMainLayout is set true on creation and resume and false on pause.
 */
package com.mellevel.fragments;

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
import com.mellevel.R;
import com.mellevel.adapters.AdapterCategoryItem;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.DataGenres;
import com.mellevel.pojo.Genre;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentGenreList extends Fragment {

	public static ProgressDialog mProgressDialog;
	private static FragmentActivity mActivity;
	/**
	 * Genres from the last successful response; onDestroy does not clear it, so later instances
	 * skip the request.
	 */
	private static ArrayList<HashMap<String, Genre>> mCategoryData = new ArrayList<HashMap<String,Genre>>();
	private static AdapterCategoryItem mAdapter;
	private static RecyclerView mCategoryList; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(container == null) {
			return null;
		}
		else {
			mActivity = getActivity();
			return inflater.inflate(R.layout.fragment_genre_list, container, false);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Config.CURRENT_FRAGMENT = Config.GENRE_LIST;
		Config.isMainLayout = true;
		Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.categories);

		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.loading));

		mCategoryList = (RecyclerView) mActivity.findViewById(R.id.rv_category_list);
		mCategoryList.setHasFixedSize(true);
		mCategoryList.setLayoutManager(new LinearLayoutManager(mActivity));

		// An empty list triggers the request, so an empty successful response leads to a new
		// request every time the fragment is shown.
		if(mCategoryData.size() == 0) {
			GetCategories();
		}
		else {
			SetCategoryAdapter();
		}
	}

	/**
	 * The spinner is shown before the request is queued and is dismissed by whichever listener
	 * runs.
	 */
	public void GetCategories() {
		mProgressDialog.show();
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();
		
		GsonRequest<DataGenres> myReq = new GsonRequest<DataGenres>(Config.GENRES_URL, DataGenres.class, RequestSuccessListener(), RequestErrorListener());
		rq.add(myReq);
	}

	private Response.Listener<DataGenres> RequestSuccessListener() {
		return new Response.Listener<DataGenres>() {
			@Override
			public void onResponse(DataGenres response) {
				mProgressDialog.dismiss();
				
				// Replaces the list rather than adding to it, so repeated responses do not
				// duplicate rows.
				mCategoryData = response.getData();
				SetCategoryAdapter();
			}
		};
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The list stays empty after an error, so the next onActivityCreated tries again.
				mProgressDialog.dismiss();
				Log.d("LOG", "error: " + error);
			}
		};
	}
	
	/**
	 * Static so the response listener can call it; it posts to the UI thread and builds a new
	 * adapter from whatever mCategoryData holds at that moment.
	 */
	public static void SetCategoryAdapter() {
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
		Utils.gaSendView(mActivity, Config.GENRE_LIST.toUpperCase());
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.isMainLayout = true;
	}

	@Override
	public void onPause() {
		// Cleared before super so the flag is already false while the fragment pauses.
		Config.isMainLayout = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
