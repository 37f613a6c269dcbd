/*
 * Stand-in for Google Cloud Messaging and Instance ID (push services, served only as Android
 * archives): tokens are made from their inputs and subscriptions are kept.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

public class GcmPubSub {

    private static final GcmPubSub instance = new GcmPubSub();

    /**
     * Each subscription as token + topic.
     */
    public final Set<String> subscriptions = new LinkedHashSet<String>();

    public static GcmPubSub getInstance(Context context) {
        return instance;
    }

    public void subscribe(String token, String topic, Bundle extras) {
        subscriptions.add(token + topic);
    }
}
