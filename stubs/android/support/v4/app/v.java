/*
 * Stand-in for the support library's notification builder, which the project names by its
 * shrunk name (v, with d the builder and b the big picture style): it hands each call on to
 * android.app.Notification.Builder and Notification.BigPictureStyle.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class v {

    public static class b {
        final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

        public b a(Bitmap picture) {
            style.bigPicture(picture);
            return this;
        }

        public b a(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public b b(CharSequence summary) {
            style.setSummaryText(summary);
            return this;
        }
    }

    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public d a(b style) {
            builder.setStyle(style.style);
            return this;
        }

        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public d a(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return builder.build();
        }
    }
}
