/*
 * Supplies the pieces the push notification service it extends needs: the activity to open, the
 * small icon resource and the app name string resource.
 */
package islander.adventure.puzzle.gcm;

import islander.adventure.puzzle.AndroidLauncher;
import islander.adventure.puzzle.R;

import calnera.sdk.backend.android.push.PushNotificationService;

public class GCMListenerService extends PushNotificationService
{
    
    @Override
    public Class<?> getTargetActivity()
    {
        return AndroidLauncher.class;
    }

    @Override
    public int getSmallIcon()
    {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getAppNameResId()
    {
        return R.string.app_name;
    }
    
    
    
}
