// Stand-in for the Google Play services class com.google.android.gms.common.ConnectionResult,
// written for this project because the Google sign-in service can't be reached from here.
package com.google.android.gms.common;

/**
 * A failed connection to Google Play services; the stand-in never fails, so none is made.
 */
public class ConnectionResult {
}
