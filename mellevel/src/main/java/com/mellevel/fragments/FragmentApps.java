/*
 * Lists apps fetched from one fixed URL. The static mAppData works as a cache for the whole
 * process. When the view is set up, a non-empty list is shown at once; otherwise getAppList queues
 * a GsonRequest. On success that request fills the list and builds the adapter on the UI thread,
 * and on error it shows a toast; the spinner dialog is dismissed either way. onDestroy only
 * dismisses the dialog, so loaded apps outlive each instance.
 */
package com.mellevel.fragments;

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
import com.android.volley.VolleyError;
import com.mellevel.R;
import com.mellevel.adapters.AdapterApp;
import com.mellevel.extras.Config;
import com.mellevel.extras.GsonRequest;
import com.mellevel.extras.ImageCacheManager;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.App;
import com.mellevel.pojo.DataApps;

import java.util.ArrayList;

public class FragmentApps extends Fragment {

	private static FragmentActivity mActivity;
	private static AdapterApp mAdapter;
	/**
	 * Public and static, so the list survives new instances and is reused instead of fetched
	 * again.
	 */
	public static ArrayList<App> mAppData = new ArrayList<App>();
	public static ProgressDialog mProgressDialog;
	private static RecyclerView mAppList;

	public static FragmentApps newInstance() {
		FragmentApps frag = new FragmentApps();
		// The bundle stays empty; this screen takes no arguments.
		Bundle args = new Bundle();
		frag.setArguments(args);

		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container no view is made, and the activity is not read.
		if (container == null) { return null; }
		mActivity = getActivity();

		return inflater.inflate(R.layout.fragment_apps, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Config.CURRENT_FRAGMENT = Config.APP_LIST;
		Config.isMainLayout = true;

		Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.more_apps);

		// progress dialog loading
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.loading));

		mAppList = (RecyclerView) mActivity.findViewById(R.id.rv_apps_list);
		mAppList.setHasFixedSize(true);
		mAppList.setLayoutManager(new LinearLayoutManager(mActivity));

		// A non-empty cached list skips the network. An empty one, after a failed or empty
		// response, makes the next setup fetch again.
		if (mAppData.size() > 0) {
			setAppListAdapter();
		} else {
			getAppList();
		}

	}

	public void getAppList() {
		mProgressDialog.show();
		// The app's one Volley queue
		RequestQueue rq = ImageCacheManager.getInstance().getRequestQueue();

		// A fixed URL with no per-item parameter, unlike the album screens.
		String urlRequest = Config.WDG_AdList;

		// Response listener
		com.android.volley.Response.Listener<DataApps> listenerSuccess = new com.android.volley.Response.Listener<DataApps>() {

			@Override
			public void onResponse(DataApps response) {
				// Replaces the cached list; if it is non-empty, later setups use it without a
				// request.
				mAppData = response.getResults();
				setAppListAdapter();
				mProgressDialog.dismiss();
			}
		};

		// Error listener
		com.android.volley.Response.ErrorListener listenerError = new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// mAppData is left unchanged on error, so an empty cache leads to another request
				// next time.
				mProgressDialog.dismiss();
				Toast.makeText(mActivity, "Applist: " + mActivity.getString(R.string.error_list), Toast.LENGTH_SHORT).show();

			}
		};

		// Request data using GSON
		GsonRequest<DataApps> myReq = new GsonRequest<DataApps>(urlRequest, DataApps.class, listenerSuccess,
				listenerError);
		rq.add(myReq);
	}

	public static void setAppListAdapter() {
		// Runs on the UI thread, or at once if already on it, because the list may only be changed
		// there.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdapter = new AdapterApp(mActivity, mAppData);
				mAppList.setAdapter(mAdapter);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Utils.gaSendView(mActivity, Config.APP_LIST.toUpperCase());
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog in case the request is still pending; the cached app list is kept.
		mProgressDialog.dismiss();
		super.onDestroy();
	}
}
