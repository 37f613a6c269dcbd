/*
 * Stand-in for Google Play services' mobile ads, which are served only as Android archives and
 * talk to the ad network: it keeps the calls' state and shows no ad.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * The advertising id is made from the app's package name.
 */
public class AdvertisingIdClient {

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString());
    }
}
