package com.google.android.gms.ads;

/**
 * A plain stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): ads are a service
 * that is not rebuilt here, and the served SDK will not start without the maker's AdMob app id.
 * Nothing is ever loaded.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
