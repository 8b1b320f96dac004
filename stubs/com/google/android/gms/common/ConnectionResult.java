/*
 * Stand-in for Google Play services (not served by any registry): the outcome of a
 * GoogleApiClient connection, and the answer of GooglePlayServicesUtil.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    /** No Google account to sign in with. */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
