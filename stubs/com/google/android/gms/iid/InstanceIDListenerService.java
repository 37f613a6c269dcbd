/*
 * Stand-in for Google Cloud Messaging and Instance ID (push services, served only as Android
 * archives): tokens are made from their inputs and subscriptions are kept.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told when the app's token must be made again.
 */
public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
