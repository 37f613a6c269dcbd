/*
 * Base libGDX activity that builds the game from subclass factories, lays out the game view with a
 * banner ad and a +1 button, and serves as the game's Platform. onCreate fixes the order of setup.
 * The AdConfig comes first because every later step reads it. Then the game is created and given
 * this activity as its platform, followed by the views, the banner load, interstitial setup from
 * the game's slot list, and the push service. The lifecycle callbacks keep the banner and, when
 * present, the Chartboost SDK in step; later callbacks use the banner and button without null
 * checks.
 */
package calnera.sdk.backend.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.plus.PlusOneButton;

import calnera.sdk.core.base.Platform;
import calnera.sdk.core.base.SdkGame;

public abstract class SdkActivity<T extends SdkGame> extends AndroidApplication implements Platform {
    protected T sdkGame;
    protected AdView bannerAd;
    protected PlusOneButton plusOneButton;
    protected AdConfig config;
    private AdRequest adRequest;
    private AdmobInterstitial admobInterstitial;
    private ChartboostInterstitial chartboostInterstitial;


    /**
     * The push service class comes from the config and is only started when Play services are
     * available.
     */
    private void startPushService() {
        if(checkPlayServices()) {
            Intent registerService = new Intent(this, config.pushServiceClass);
            startService(registerService);
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // A fixable problem shows the Play services error dialog and leaves the activity
                // running, while an unfixable one closes the activity. Both cases return false.
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void post(Runnable r) {
        // Null runnables are dropped; others run on the UI thread.
        if(r != null)
            runOnUiThread(r);
    }

    @Override
    public void onAdVisibilityChanged(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int state = visible ? View.VISIBLE : View.GONE;
                // The banner is reloaded only when it goes from hidden to shown. For example, two
                // calls with true in a row load once, and a call with false just hides it.
                if(bannerAd.getVisibility() != state) {
                    bannerAd.setVisibility(state);
                    if(visible) {
                        adRequest = new AdRequest.Builder().addTestDevice("55BF4E56845671A99359C7D88F08C4A6").build();
                        bannerAd.loadAd(adRequest);
                    }
                }
                // The +1 button follows the same state, but it is checked separately from the
                // banner.
                if(plusOneButton.getVisibility() != state)
                    plusOneButton.setVisibility(state);
            }
        });
    }

    public abstract AdConfig createAdConfig();

    public abstract T createGame();

    public void initAds() {
        // The game supplies a comma-separated slot list such as "chart,admob", and each listed
        // network is set up in that order. A null list, or one that names neither network, falls
        // back to "admob,chart".
        String format = sdkGame.getInterstitialState();
        if(format == null)
            format = "admob,chart";
        else
        if(!format.contains("admob") && !format.contains("chart"))
            format = "admob,chart";

        String[] adslots = format.split(",");
        if(adslots == null)
            adslots = "admob,chart".split(",");
        else
        if(adslots.length == 0)
            adslots = "admob,chart".split(",");
        // A format can pass the substring check yet name no exact slot, for example "admobx". This
        // scan catches that case and also falls back to the default list.
        boolean right = false;
        for(int i = 0;i < adslots.length;i++) {
            if("admob".equals(adslots[i])) {
                right = true;
                break;
            }
            else
            if("chart".equals(adslots[i])) {
                right = true;
                break;
            }
        }
        if(!right)
            adslots = "admob,chart".split(",");

        for(int i = 0;i < adslots.length;i++) {
            String adslot = adslots[i];
            if("admob".equals(adslot)) {
                admobInterstitial = new AdmobInterstitial(this, config.admobInterstitialId);
                sdkGame.addLoadable(admobInterstitial);
                // Only AdMob starts loading here; the Chartboost wrapper starts on its own when
                // onStart calls handleStart.
                admobInterstitial.startLoad();
            }
            else
            if("chart".equals(adslot)) {
                chartboostInterstitial = new ChartboostInterstitial(this, config.chartboostAppId, config.chartboostAppSignature);
                sdkGame.addLoadable(chartboostInterstitial);
            }
        }
    }

    @Override
    public String getPathPrefix() {
        return getPackageName();
    }

    @Override
    public String getClientId() {
        String result = null;
        try {
            // Any failure of the advertising id lookup yields null, including the exception the
            // library raises when it is called on the main thread.
            result = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext()).getId();
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // When Chartboost has consumed the back press, the default back behaviour is skipped.
        if(chartboostInterstitial == null || !chartboostInterstitial.handleBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything else that reads config, which includes the view setup, initAds
        // and startPushService.
        this.config = createAdConfig();
        // Create the libGDX View
        AndroidApplicationConfiguration gdxcfg = new AndroidApplicationConfiguration();
        sdkGame = SdkGame.init(createGame());
        sdkGame.setPlatform(this);

        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(this.initializeForView(sdkGame, gdxcfg));

        // Add the banner ad
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(config.bannerAdUnitId);
        bannerAd.setAdSize(config.adSize);
        bannerAd.setId(100);
        layout.addView(bannerAd, config.adViewLayoutParams);

        plusOneButton = new PlusOneButton(this);
        plusOneButton.setSize(PlusOneButton.SIZE_STANDARD);
        layout.addView(plusOneButton, config.plusOneLayoutParams);

        // Hook it all up
        setContentView(layout);
        adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        initAds();
        startPushService();
    }

    @Override
    protected void onDestroy() {
        bannerAd.destroy();
        super.onDestroy();

        if(chartboostInterstitial != null)
            chartboostInterstitial.handleDestroy();
    }

    @Override
    protected void onPause() {
        bannerAd.pause();
        super.onPause();
        if(chartboostInterstitial != null)
            chartboostInterstitial.handlePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(chartboostInterstitial != null)
            chartboostInterstitial.handleResume();
        bannerAd.resume();
        plusOneButton.initialize("https://market.android.com/details?id=" + getPackageName(), 10);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(chartboostInterstitial != null)
            chartboostInterstitial.handleStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(chartboostInterstitial != null)
            chartboostInterstitial.handleStop();
    }
}
