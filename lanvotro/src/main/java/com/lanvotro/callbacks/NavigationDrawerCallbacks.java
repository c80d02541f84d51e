package com.lanvotro.callbacks;

/**
 * Receives drawer selections from the navigation drawer by zero-based or adapter position.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
