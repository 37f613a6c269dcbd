package calnera.sdk.backend.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Fetches the GCM token, subscribes it to the view and message topics, and then stores it.
 */
public abstract class TokenRegistrationService extends IntentService {
    public abstract String getSenderId();
    private static final String[] TOPICS = {"view", "message"};

    public TokenRegistrationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sp = getSharedPreferences("referrer", Context.MODE_PRIVATE);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getSenderId(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            onTokenReceived(token);
            subscribeToTopics(token);
            // The token is saved as "gcmId" in the "referrer" preferences only after every
            // subscription succeeds. Any failure skips saving.
            sp.edit().putString("gcmId", token).apply();
        } catch (Exception e) {

        }
    }

    /**
     * Called with a newly obtained token; does nothing.
     *
     * @param token The new token.
     */
    private void onTokenReceived(String token) {
    }

    /**
     * Subscribe to the GCM topics defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if subscribing fails
     */
    private void subscribeToTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // This gives "/topics/view" and "/topics/message"; the first matches the prefix that
            // PushNotificationService checks.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
