/*
 * A token registration service named "RegistrationIntentService" that reads its push sender id
 * from the gcm_defaultSenderId string resource.
 */
package islander.adventure.puzzle.gcm;

import islander.adventure.puzzle.R;

import calnera.sdk.backend.android.push.TokenRegistrationService;

public class RegistrationIntentService extends TokenRegistrationService
{

    public RegistrationIntentService()
    {
        super("RegistrationIntentService");
    }

    @Override
    public String getSenderId()
    {
        return getResources().getString(R.string.gcm_defaultSenderId);
    }

}
