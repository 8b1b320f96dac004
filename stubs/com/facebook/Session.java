/*
 * Stand-in for the Facebook Android SDK (not served by any registry). There is no Facebook login
 * here: the logged-in user is the device's Facebook account, the first account of type
 * "com.facebook.auth.login" that AccountManager holds (in Robolectric, the accounts a test adds).
 *
 * openForRead: with such an account the session becomes OPENED, is granted the requested
 * permissions, and the request's StatusCallback is called with no exception; without one it becomes
 * CLOSED_LOGIN_FAILED and the callback gets a FacebookException. Either way the callback is posted
 * to the main looper, as the SDK reports a login later.
 */
package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {

    static final String ACCOUNT_TYPE = "com.facebook.auth.login";

    private static Session sActiveSession;

    private final Context mContext;
    private SessionState mState = SessionState.CREATED;
    private List<String> mPermissions = new ArrayList<String>();
    private Account mAccount;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {

        private List<String> mPermissions = new ArrayList<String>();
        private StatusCallback mCallback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            mPermissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            mCallback = callback;
            return this;
        }
    }

    public Session(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return sActiveSession;
    }

    public static void setActiveSession(Session session) {
        sActiveSession = session;
    }

    public boolean isOpened() {
        return mState == SessionState.OPENED;
    }

    public boolean isClosed() {
        return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
    }

    public List<String> getPermissions() {
        return mPermissions;
    }

    public void openForRead(final OpenRequest openRequest) {
        mState = SessionState.OPENING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Exception exception = null;
                mAccount = deviceAccount();
                if (mAccount != null) {
                    mState = SessionState.OPENED;
                    mPermissions = new ArrayList<String>(openRequest.mPermissions);
                } else {
                    mState = SessionState.CLOSED_LOGIN_FAILED;
                    exception = new FacebookException("No Facebook account on this device");
                }
                if (openRequest.mCallback != null) {
                    openRequest.mCallback.call(Session.this, mState, exception);
                }
            }
        });
    }

    public void closeAndClearTokenInformation() {
        mState = SessionState.CLOSED;
        mPermissions = new ArrayList<String>();
        mAccount = null;
    }

    /** The account the open session stands for, or null when it is not open or has left the device. */
    public Account getAccount() {
        if (isOpened() && Arrays.asList(accountManager().getAccountsByType(ACCOUNT_TYPE)).contains(mAccount)) {
            return mAccount;
        }
        return null;
    }

    AccountManager accountManager() {
        return AccountManager.get(mContext);
    }

    private Account deviceAccount() {
        Account[] accounts = accountManager().getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }
}
