/*
 * Points the instance-id refresh service it extends at RegistrationIntentService for new
 * registrations.
 */
package islander.adventure.puzzle.gcm;

import calnera.sdk.backend.android.push.InstanceIdRefreshService;

public class MyInstanceIDListenerService extends InstanceIdRefreshService
{

    @Override
    public Class<?> getRegistrationServiceClass()
    {
        return RegistrationIntentService.class;
    }

}
