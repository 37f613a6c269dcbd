/*
 * Supplies the SDK activity with the game to run and with its ad layout settings, and reports app
 * activation to Facebook across the activity lifecycle. createGame hands back a new GameApp from
 * createGameApp, and createAdConfig fills one AdConfig with ad IDs, the push service class and
 * banner and +1 placement. Each lifecycle hook calls super first, then makes its Facebook call
 * only on API level 15 or higher.
 */
package islander.adventure.puzzle;

import android.os.Build;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.game.core.GameApp;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdSize;

import islander.adventure.puzzle.gcm.RegistrationIntentService;

import calnera.sdk.core.base.SdkGame;
import calnera.sdk.backend.android.SdkActivity;
import calnera.sdk.backend.android.AdConfig;

public class AndroidLauncher extends SdkActivity
{


    public GameApp createGameApp()
    {
        return new GameApp();
    }

    @Override
    public AdConfig createAdConfig()
    {
        AdConfig adConfig = new AdConfig();
        adConfig.bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
        adConfig.admobInterstitialId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        adConfig.chartboostAppId = "YOUR_APP_ID";
        adConfig.chartboostAppSignature = "YOUR_APP_SIGNATURE";

        adConfig.pushServiceClass = RegistrationIntentService.class;

        // The banner wraps its content and is pinned to the bottom of the parent RelativeLayout.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adConfig.adViewLayoutParams = bannerParams;

        RelativeLayout.LayoutParams plusOneParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The +1 button is placed above the view with id 100, aligned to the right edge
        plusOneParams.addRule(RelativeLayout.ABOVE, 100);
        // The +1 button sits against the parent's right edge, with 10 px margins below and to the
        // right.
        plusOneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        plusOneParams.bottomMargin = 10;
        plusOneParams.rightMargin = 10;

        adConfig.plusOneLayoutParams = plusOneParams;
        // SMART_BANNER lets the ad size follow the screen width.
        adConfig.adSize = AdSize.SMART_BANNER;

        return adConfig;
    }

    @Override
    public SdkGame createGame()
    {
        // Each call builds a new GameApp.
        return createGameApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 15) {
            // Any exception from the Facebook call is caught and dropped, so a failure there never
            // stops the activity from starting.
            try {
                FacebookSdk.sdkInitialize(getApplicationContext());
            } catch (java.lang.Exception e) {}
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 15) {
            try {
                // This pairs with activateApp in onResume, so each pause closes the activation
                // that its resume opened.
                AppEventsLogger.deactivateApp(this);
            } catch (java.lang.Exception e) {}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 15) {
            try {
                AppEventsLogger.activateApp(this);
            } catch (java.lang.Exception e) {}
        }
    }

}
