package com.selbera.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selbera.R;
import com.selbera.callbacks.NavigationDrawerCallbacks;

/**
 * The navigation drawer: the entries of R.array.drawer_items, in the order
 * ActivityMain.onNavigationDrawerItemSelected expects. A tap closes the drawer and tells the
 * activity; nothing is sent while the activity is being created. The toolbar icon is set by Utils.
 */
public class FragmentDrawer extends Fragment {

	/**
	 * Both stay null until setup runs. openDrawer and closeDrawer need setup first, while
	 * isDrawerOpen returns false before it.
	 */
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView drawerList = (ListView) inflater.inflate(R.layout.fragment_drawer, container, false);
		drawerList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.drawer_items)));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer closes before the activity handles the selection. The host activity
				// must implement NavigationDrawerCallbacks, or the cast below fails.
				closeDrawer();
				((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
			}
		});
		return drawerList;
	}

	/**
	 * fragmentId is the id of this fragment's view inside drawerLayout.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout) {
		// Looks the view up in the activity, so call this after the fragment's view is attached.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	public void openDrawer() {
		mDrawerLayout.openDrawer(mFragmentContainerView);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}
}
