// Stand-in for the ad service's AdListener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The only callback in this stub; the real listener also has onAdLoaded and onAdFailedToLoad.
     */
    public void onAdClosed() {}
}
