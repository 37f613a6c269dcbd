/*
 * Stand-in for Google Play services (common, served only as an Android archive): the services
 * are always there.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
