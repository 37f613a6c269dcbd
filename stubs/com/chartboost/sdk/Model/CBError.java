/*
 * Stand-in for the Chartboost SDK (an ad network SDK, not served by a registry): it caches and
 * shows no real ad, but tells its delegate as the SDK would: cached after a cache request,
 * dismissed after a show.
 */
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        INTERNAL, NO_AD_FOUND, NETWORK_FAILURE
    }
}
