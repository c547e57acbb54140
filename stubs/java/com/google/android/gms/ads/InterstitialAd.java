package com.google.android.gms.ads;

import android.content.Context;

/**
 * A plain stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): ads are a service
 * that is not rebuilt here, and the served SDK will not start without the maker's AdMob app id.
 * Nothing is ever loaded.
 */
public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /** Loads nothing: the listener's onAdLoaded is never called. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Nothing is loaded, so there is nothing to show. */
    public void show() {
    }
}
