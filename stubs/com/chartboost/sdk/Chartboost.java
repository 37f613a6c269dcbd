/*
 * Stand-in for the Chartboost SDK (an ad network SDK, not served by a registry): it caches and
 * shows no real ad, but tells its delegate as the SDK would: cached after a cache request,
 * dismissed after a show.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static ChartboostDelegate delegate = new ChartboostDelegate();

    private static final Set<String> cachedInterstitials = new HashSet<String>();

    private static boolean started;

    public static int shows;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = true;
    }

    public static void setShouldRequestInterstitialsInFirstSession(boolean shouldRequest) {
    }

    public static void setDelegate(ChartboostDelegate newDelegate) {
        delegate = newDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void cacheInterstitial(String location) {
        if (started && delegate.shouldRequestInterstitial(location)) {
            cachedInterstitials.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    public static void showInterstitial(String location) {
        if (cachedInterstitials.remove(location) && delegate.shouldDisplayInterstitial(location)) {
            shows++;
            delegate.didDismissInterstitial(location);
        }
    }

    public static void cacheMoreApps(String location) {
        if (started && delegate.shouldRequestMoreApps(location))
            delegate.didCacheMoreApps(location);
    }

    /**
     * No impression is ever on screen, so Back is never consumed.
     */
    public static boolean onBackPressed() {
        return false;
    }
}
