/*
 * Shows a static no-internet layout and restores the action bar with the app name as its title.
 * Config.isMainLayout is set true when the activity is created and on resume, and cleared on
 * pause, so it is true only while this fragment is running.
 */
package com.selbera.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbera.R;
import com.selbera.extras.Config;
import com.selbera.extras.Utils;

public class FragmentNoInternet extends Fragment {

    private static FragmentActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null container means there is no parent view to attach to, so nothing is inflated and
        // the fragment has no view.
        if (container == null) {
            return null;
        }

        // Kept in a static field so onActivityCreated can hand the activity to Utils; the
        // reference outlives this fragment.
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_no_internet, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = "other";

        Config.isMainLayout = true;

        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.app_name);


        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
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
