/*
 * Adapts the Chartboost SDK's default-location interstitial to the Loadable contract and forwards
 * Android lifecycle events to that SDK. The constructor starts the SDK with the app id and
 * signature. It also installs a delegate that reports failed interstitial loads and dismissals to
 * the base class. The SDK is driven through static calls on the Chartboost class. startLoad caches
 * an interstitial, isReady asks whether one is cached, and show displays it; cache and show are
 * posted to the UI thread. The handle methods must be called from the matching activity callbacks.
 */
package calnera.sdk.backend.android;

import android.app.Activity;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import calnera.sdk.core.base.Loadable;

public class ChartboostInterstitial extends Loadable {
    private Activity activity;
    private boolean moreAppsFailed = false;
    public ChartboostInterstitial(Activity activity, String appId, String appSignature) {
        this.activity = activity;
        ChartboostDelegate delegate = new ChartboostDelegate() {
            @Override
            public void didFailToLoadMoreApps(String location, CBError.CBImpressionError cbImpressionError) {
                moreAppsFailed = true;
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError cbImpressionError) {
                // The failing location name, not the SDK error, is passed on as the failure
                // reason.
                onLoadFailed(location);
            }

            @Override
            public void didDismissInterstitial(String location) {
                // Dismissal, not close, triggers the base class's retry, matching the AdMob
                // wrapper's onAdClosed.
                retry();
            }

            @Override
            public void didCloseInterstitial(String location) {
            }

            @Override
            public void didClickInterstitial(String location) {
            }

            @Override
            public void didCacheInterstitial(String location) {
            }

            @Override
            public boolean shouldRequestInterstitial(String location) {
                return true;
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                return true;
            }

            @Override
            public void didCacheMoreApps(String location) {
            }

            @Override
            public void didClickMoreApps(String location) {
            }

            @Override
            public void didDismissMoreApps(String location) {
                // After the More Apps page is dismissed, another one is cached at the default
                // location.
                Chartboost.cacheMoreApps(CBLocation.LOCATION_DEFAULT);
            }

            @Override
            public void didCloseMoreApps(String location) {
            }

            @Override
            public boolean shouldRequestMoreApps(String location) {
                return true;
            }

            @Override
            public boolean shouldDisplayMoreApps(String location) {
                return true;
            }
        };
        Chartboost.startWithAppId(activity, appId, appSignature);
        // Lets interstitials be requested in the app's first session too.
        Chartboost.setShouldRequestInterstitialsInFirstSession(true);
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(activity);
    }

    @Override
    public boolean isReady() {
        return Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    @Override
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
            }
        });
    }

    @Override
    public String getName() {
        return "Chartboost:";
    }

    @Override
    public void startLoad() {
        super.startLoad();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
            }
        });
    }

    /**
     * Returns the SDK's answer to a back press. SdkActivity skips its own back handling when this
     * is true.
     */
    public boolean handleBackPressed() {
        return Chartboost.onBackPressed();
    }

    public void handleStop() {
        Chartboost.onStop(activity);
    }

    public void handleStart() {
        Chartboost.onStart(activity);
        // A start also begins a load. SdkActivity only creates this object in onCreate and never
        // calls startLoad on it there, so this is where its first interstitial request comes from.
        startLoad();
    }

    public void handleDestroy() {
        Chartboost.onDestroy(activity);
    }

    public void handleResume() {
        Chartboost.onResume(activity);
    }

    public void handlePause() {
        Chartboost.onPause(activity);
    }
}
