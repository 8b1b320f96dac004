/*
 * Stand-in for Google Play services (not served by any registry). There is no Google sign-in
 * here: the signed-in user is the device's Google account, the first account of type "com.google"
 * that AccountManager holds (in Robolectric, the accounts a test adds).
 *
 * connect() works in a task posted to the main looper, as the real connection ends later: with
 * such an account the client is connected and ConnectionCallbacks.onConnected(null) is called;
 * without one OnConnectionFailedListener.onConnectionFailed gets
 * ConnectionResult.SIGN_IN_REQUIRED. disconnect() drops the connection (and a connect still
 * pending).
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final Context mContext;
        private final ConnectionCallbacks mConnectionCallbacks;
        private final OnConnectionFailedListener mConnectionFailedListener;

        public Builder(Context context, ConnectionCallbacks connectionCallbacks,
                OnConnectionFailedListener connectionFailedListener) {
            mContext = context;
            mConnectionCallbacks = connectionCallbacks;
            mConnectionFailedListener = connectionFailedListener;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mConnectionCallbacks, mConnectionFailedListener);
        }
    }

    private final Context mContext;
    private final ConnectionCallbacks mConnectionCallbacks;
    private final OnConnectionFailedListener mConnectionFailedListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mConnecting;
    private Account mAccount;

    private GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        mContext = context.getApplicationContext();
        mConnectionCallbacks = connectionCallbacks;
        mConnectionFailedListener = connectionFailedListener;
    }

    public void connect() {
        if (mConnecting || isConnected()) {
            return;
        }
        mConnecting = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                Account[] accounts = AccountManager.get(mContext).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length > 0) {
                    mAccount = accounts[0];
                    mConnectionCallbacks.onConnected(null);
                } else {
                    mConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mAccount = null;
    }

    public boolean isConnected() {
        return mAccount != null;
    }

    /** The signed-in account, or null when not connected (read by Plus). */
    public Account getAccount() {
        return mAccount;
    }

    /** The context the client was built with (read by Plus). */
    public Context getContext() {
        return mContext;
    }
}
