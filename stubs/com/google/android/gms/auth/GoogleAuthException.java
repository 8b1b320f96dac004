/*
 * Stand-in for Google Play services (not served by any registry): the failure of
 * GoogleAuthUtil.getToken (see GoogleAuthUtil).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
