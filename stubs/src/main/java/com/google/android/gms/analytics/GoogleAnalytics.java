// Stand-in for the analytics service's GoogleAnalytics (com.google.android.gms.analytics): makes
// Trackers that keep their hits in memory; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private GoogleAnalytics() {}

    public static GoogleAnalytics getInstance(Context context) {
        // A new object on each call, unlike the real getInstance, which returns a singleton.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
