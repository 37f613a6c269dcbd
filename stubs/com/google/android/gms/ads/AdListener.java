/*
 * Stand-in for Google Play services' mobile ads, which are served only as Android archives and
 * talk to the ad network: it keeps the calls' state and shows no ad.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
