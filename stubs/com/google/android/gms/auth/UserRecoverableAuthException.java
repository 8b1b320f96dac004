/*
 * Stand-in for Google Play services (not served by any registry): a GoogleAuthUtil.getToken
 * failure the user can resolve; getIntent() is the screen to start for it (see GoogleAuthUtil).
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent mIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
