package com.google.android.gms.ads;

/**
 * A plain stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): ads are a service
 * that is not rebuilt here, and the served SDK will not start without the maker's AdMob app id.
 * Nothing is ever loaded.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
