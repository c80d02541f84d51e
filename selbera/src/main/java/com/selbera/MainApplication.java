package com.selbera;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.selbera.extras.ImageCacheManager;

import java.util.HashMap;

/**
 * Starts the database and the shared image loader, and hands out one analytics Tracker per
 * TrackerName, made on first use and kept for the life of the process.
 */
public class MainApplication extends Application {

	private static final String PROPERTY_ID = "UA-SELBERA-1";

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before any activity is created, so the database and the image cache are ready for
		// the first screen.
		ActiveAndroid.initialize(this);
		ImageCacheManager.getInstance().init(this);
	}

	/**
	 * Synchronized so that two first calls for one name cannot each create a Tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
