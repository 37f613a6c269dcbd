/*
 * Stand-in for Google Cloud Messaging and Instance ID (push services, served only as Android
 * archives): tokens are made from their inputs and subscriptions are kept.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
