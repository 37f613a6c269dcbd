/*
 * Turns incoming push messages into system notifications. onMessageReceived picks one of two
 * kinds. A view message is one sent on a topic starting with "/topics/view" or carrying a
 * non-empty url, and it opens that url. Any other message opens the subclass's target activity.
 * Both kinds go through showNotification, which downloads the optional icon image and, when that
 * succeeds, shows it as a big picture. The subclass supplies the target activity, the small icon
 * and the app name resource used as the title.
 */
package calnera.sdk.backend.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class PushNotificationService extends GcmListenerService {
    public abstract Class<?> getTargetActivity();


    /**
     * Downloads and decodes an image on the calling thread. Returns null if the URL is malformed,
     * any IO step fails, or the data cannot be decoded.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                bm = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
                conn.disconnect();
            }
        } catch (IOException e) {

        }

        return bm;
    }

    public abstract int getSmallIcon();
    public abstract int getAppNameResId();
    public void showNotification(int notifyId, Intent intent, String message, String iconUrl) {
        // The notification id doubles as the request code, and the one-shot flag lets the pending
        // intent be used once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Bitmap icon128 = null;

        // A null or empty url skips the download, which leaves the plain notification.
        if (!TextUtils.isEmpty(iconUrl)) {
            icon128 = loadBitmap(iconUrl);
        }

        if (icon128 == null) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification.Builder notificationBuilder =
                    new Notification.Builder(this)
                            .setSmallIcon(getSmallIcon())
                            .setContentTitle(getResources().getString(getAppNameResId()))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setVibrate(new long[]{1000, 1000})
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Posting with an id that is already showing replaces that notification. So messages
            // from handleViewMessage (id 1) or handleMessage (id 2) each replace the previous one
            // of their kind.
            notificationManager.notify(notifyId, notificationBuilder.build());
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification.Builder notificationBuilder =
                    new Notification.Builder(this)
                            .setSmallIcon(getSmallIcon())
                            .setContentTitle(getResources().getString(getAppNameResId()))
                            .setContentText(message)
                            .setAutoCancel(true)
                            .setStyle(new Notification.BigPictureStyle().bigPicture(icon128).setBigContentTitle(getResources().getString(getAppNameResId())).setSummaryText(message))
                            .setSound(defaultSoundUri)
                            .setVibrate(new long[]{1000, 1000})
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }
    public void handleViewMessage(Bundle data) {
        String url = data.getString("url");
        String message = data.getString("message");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // View messages use id 1, with the url from the data as the ACTION_VIEW target.
        showNotification(1, intent, message, data.getString("iconUrl"));
    }

    public void handleMessage(Bundle data) {
        String message = data.getString("message");
        Intent intent = new Intent(this, getTargetActivity());

        showNotification(2, intent, message, data.getString("iconUrl"));
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        boolean viewMessage = false;
        // For example, a message from "/topics/message" that carries a url still counts as a view
        // message. One from "/topics/view" counts even without a url.
        if (from.startsWith("/topics/view")) {
            viewMessage = true;
        } else {
            String url = data.getString("url");
            if (!TextUtils.isEmpty(url)) {
                viewMessage = true;
            }
        }

        if (viewMessage) {
            handleViewMessage(data);
        } else {
            handleMessage(data);
        }
    }
}
