/*
 * Shows a static no-connection screen: it inflates its layout, marks the shared Config state as
 * the OTHER fragment with the main-layout flag raised, and styles and shows the support action bar
 * with the app name. The main-layout flag is set on creation and resume and cleared on pause, so
 * it follows whether this screen is in the foreground.
 */
package com.mellevel.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellevel.R;
import com.mellevel.extras.Config;
import com.mellevel.extras.Utils;

public class FragmentNoInternet extends Fragment {
    private static FragmentActivity mActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container, no view is returned and no activity is stored.
        if (container == null) {
            return null;
        }
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_no_internet, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tracking TAG
        Config.CURRENT_FRAGMENT = Config.OTHER;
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
