/*
 * Stand-in for Google Play services' mobile ads, which are served only as Android archives and
 * talk to the ad network: it keeps the calls' state and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain view in the banner's place; it counts the requests it was given.
 */
public class AdView extends View {

    private String adUnitId;

    private AdSize adSize;

    public int requests;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        requests++;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
