/*
 * Shows a fixed no-connection layout under the white action bar titled with the app name, and
 * records this screen in the shared Config flags. Config.isMainLayout is set on activity creation
 * and on resume and cleared on pause, so it is true only while this screen is in the foreground.
 */
package com.lanvotro.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvotro.R;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.Utils;

public class FragmentNoInternet extends Fragment {

	private static FragmentActivity mActivity;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container nothing is inflated, so the fragment has no view of its own.
		if (container == null) {
			return null;
		} else {
			mActivity = getActivity();
			return inflater.inflate(R.layout.fragment_no_internet, container,
					false);
		}
	}

	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Config.CURRENT_FRAGMENT = Config.OTHER;
        Config.isMainLayout = true;

		Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.app_name);
		ActionBar mActionBar =((ActionBarActivity) getActivity()).getSupportActionBar();
		mActionBar.show();
	}

    @Override
    public void onResume() {
        super.onResume();
        Config.isMainLayout = true;
    }

    @Override
    public void onPause() {
        Config.isMainLayout = false;
        super.onPause();
    }

}
