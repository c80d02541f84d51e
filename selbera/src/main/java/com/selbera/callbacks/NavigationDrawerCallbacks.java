package com.selbera.callbacks;

/**
 * Implemented by the host of the navigation drawer so the drawer can report which item was picked.
 */
public interface NavigationDrawerCallbacks {
	/**
	 * Called when an item in the navigation drawer is selected.
	 */
	void onNavigationDrawerItemSelected(int position);
}
