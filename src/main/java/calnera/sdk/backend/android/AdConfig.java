/*
 * Plain holder of the ad, layout and push settings that an SdkActivity subclass returns from
 * createAdConfig. Only adSize has a default, the banner size.
 */
package calnera.sdk.backend.android;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;

public class AdConfig {
    public String admobInterstitialId;
    public String chartboostAppId;
    public String chartboostAppSignature;
    public String bannerAdUnitId;
    public AdSize adSize = AdSize.BANNER;
    public RelativeLayout.LayoutParams adViewLayoutParams;
    public RelativeLayout.LayoutParams plusOneLayoutParams;
    public Class<?> pushServiceClass;
}
