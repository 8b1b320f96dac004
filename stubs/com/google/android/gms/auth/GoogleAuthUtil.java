/*
 * Stand-in for Google Play services (not served by any registry). Tokens are the ones the device's
 * AccountManager holds for a Google account (type "com.google"):
 * - getToken: the token AccountManager.peekAuthToken holds for that account and scope (in
 *   Robolectric, one a test set with setAuthToken); when it holds none, UserRecoverableAuthException
 *   whose intent is the platform's account chooser for that account; for an account not on the
 *   device, GoogleAuthException.
 * - invalidateToken: AccountManager.invalidateAuthToken.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import java.io.IOException;
import java.util.Arrays;

public final class GoogleAuthUtil {

    private static final String ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(accountName, ACCOUNT_TYPE);
        if (!Arrays.asList(accountManager.getAccountsByType(ACCOUNT_TYPE)).contains(account)) {
            throw new GoogleAuthException("No Google account " + accountName + " on this device");
        }
        String token = accountManager.peekAuthToken(account, scope);
        if (token == null) {
            throw new UserRecoverableAuthException("No token for " + scope,
                    AccountManager.newChooseAccountIntent(account, null, new String[] {ACCOUNT_TYPE}, null, null, null, null));
        }
        return token;
    }

    public static void invalidateToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(ACCOUNT_TYPE, token);
    }
}
