/*
 * Stand-in for the Facebook SDK (served only as an Android archive and talking to Facebook): it
 * only notes that it was initialised.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static boolean initialized;

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
