/*
 * Wraps one AdMob interstitial as a Loadable, so the game can poll whether it is ready, start a
 * load and show it. The ad object and its request are built once in the constructor. Load and show
 * calls are posted to the activity's UI thread. Load failures and ad closes are reported back to
 * the base class through onLoadFailed and retry.
 */
package calnera.sdk.backend.android;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import calnera.sdk.core.base.Loadable;

public class AdmobInterstitial extends Loadable
{

    private InterstitialAd interstitial = null;
    private AdRequest adRequest;
    private String adUnitId;
    private Activity activity;

    public AdmobInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        // One request object is reused for every load; it marks the emulator and one fixed device
        // as test devices.
        this.adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("7124B80324EBA1AB0C37363D05BE0741")
                .build();

        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(this.adUnitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Once the user dismisses the ad, the base class's retry is invoked. Besides a
                // load failure, no other listener event reaches the base class.
                retry();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The numeric SDK code is passed on as text; for example, code 3 becomes
                // "errorcode: 3".
                onLoadFailed("errorcode: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    @Override
    public boolean isReady() {
        return interstitial != null ? interstitial.isLoaded() : false;
    }

    @Override
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial.show();
            }
        });
    }

    @Override
    public String getName() {
        return "Admob:";
    }

    @Override
    public void startLoad() {
        super.startLoad();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial.loadAd(adRequest);
            }
        });
    }
}
