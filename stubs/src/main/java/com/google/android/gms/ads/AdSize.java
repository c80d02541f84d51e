// Stand-in for the ad service's AdSize (com.google.android.gms.ads.AdSize): only the smart banner.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {}
}
