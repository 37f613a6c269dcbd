/*
 * When the instance ID token is refreshed, starts the registration service class named by the
 * subclass so the token can be fetched again.
 */
package calnera.sdk.backend.android.push;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public abstract class InstanceIdRefreshService extends InstanceIDListenerService {
    public abstract Class<?> getRegistrationServiceClass();
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, getRegistrationServiceClass());
        startService(intent);
    }
}
