/*
 * Stand-in for Google Play services' mobile ads, which are served only as Android archives and
 * talk to the ad network: it keeps the calls' state and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Reports loaded after loadAd, and opened then closed after show.
 */
public class InterstitialAd {

    private String adUnitId;

    private AdListener listener = new AdListener();

    private boolean loaded;

    public int shows;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        listener.onAdLoaded();
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        shows++;
        listener.onAdOpened();
        listener.onAdClosed();
    }
}
