/*
 * Stand-in for Google Cloud Messaging and Instance ID (push services, served only as Android
 * archives): tokens are made from their inputs and subscriptions are kept.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Receives the messages sent to the app.
 */
public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
