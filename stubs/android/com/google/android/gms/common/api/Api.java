// Stand-in for the Google Play services class com.google.android.gms.common.api.Api, written for
// this project because the Google sign-in service can't be reached from here.
package com.google.android.gms.common.api;

/**
 * A Play services API whose options are of type O.
 */
public class Api<O> {
}
