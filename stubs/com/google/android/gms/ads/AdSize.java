/*
 * Stand-in for Google Play services' mobile ads, which are served only as Android archives and
 * talk to the ad network: it keeps the calls' state and shows no ad.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    /**
     * -1 is the full screen width.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
