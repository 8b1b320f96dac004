package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to Google Play game services through one GoogleApiClient and reports the
 * outcome to a GameHelperListener. GoogleGPSBaseActivity creates it, forwards its lifecycle to it
 * and calls setup() with itself as the listener.
 */
public class GoogleGPSHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /** Told about the outcome of every connection attempt, user-initiated or automatic. */
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why the last sign-in failed: the error code of its ConnectionResult. */
    public static class SignInFailureReason {
        private final int mServiceErrorCode;

        public SignInFailureReason(int serviceErrorCode) {
            mServiceErrorCode = serviceErrorCode;
        }

        @Override
        public String toString() {
            return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode + ")";
        }
    }

    private static final String TAG = "GoogleGPSHelper";

    private Activity mActivity;
    /** The CLIENT_* flags of GoogleGPSBaseActivity the helper was asked for. */
    private final int mRequestedClients;
    private final GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;
    private boolean mDebugLog = false;
    private boolean mShowErrorDialogs = true;
    /** Whether onStart connects; signOut turns it off until the user signs in again. */
    private boolean mConnectOnStart = true;
    /** Whether the connection in progress was asked for by the user. */
    private boolean mUserInitiatedSignIn = false;
    private SignInFailureReason mSignInFailureReason;

    public GoogleGPSHelper(Activity activity, int clients) {
        mActivity = activity;
        mRequestedClients = clients;
        mGoogleApiClient = new GoogleApiClient.Builder(activity, this, this).build();
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setShowErrorDialogs(boolean show) {
        mShowErrorDialogs = show;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        debugLog("Setup: requested clients: " + mRequestedClients);
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public void onStart(Activity activity) {
        mActivity = activity;
        if (mConnectOnStart) {
            debugLog("onStart: connecting");
            mGoogleApiClient.connect();
        }
    }

    public void onStop() {
        debugLog("onStop: disconnecting");
        mGoogleApiClient.disconnect();
    }

    /**
     * Signs in at the user's request. When already signed in the listener is told so again, later
     * on the main thread as a connection reports, so a sign-in the caller is still setting up goes
     * on.
     */
    public void beginUserInitiatedSignIn() {
        if (mGoogleApiClient.isConnected()) {
            debugLog("beginUserInitiatedSignIn: already signed in");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListener(true);
                }
            });
            return;
        }
        mConnectOnStart = true;
        mUserInitiatedSignIn = true;
        mSignInFailureReason = null;
        mGoogleApiClient.connect();
    }

    public void reconnectClient() {
        debugLog("reconnectClient");
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    public void signOut() {
        if (!mGoogleApiClient.isConnected()) {
            debugLog("signOut: was not signed in");
            return;
        }
        mConnectOnStart = false;
        mGoogleApiClient.disconnect();
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    /** The helper does not take part in multiplayer invitations, so there is never one. */
    public String getInvitationId() {
        return null;
    }

    /**
     * Nothing in the game receives Google+ result pages, so no page is requested.
     */
    public void getNextBatchResultsGooglePlus(String pageToken, int limit) {
        debugLog("getNextBatchResultsGooglePlus: pageToken: " + pageToken + " limit: " + limit + " (no receiver)");
    }

    /** The helper starts no activity for a result, so there is nothing to resolve here. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        debugLog("onActivityResult: req=" + requestCode + " resp=" + responseCode);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected: signed in");
        mSignInFailureReason = null;
        mUserInitiatedSignIn = false;
        notifyListener(true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        mSignInFailureReason = new SignInFailureReason(result.getErrorCode());
        debugLog("onConnectionFailed: " + mSignInFailureReason);
        // Only a sign-in the user asked for shows its failure; an automatic one fails quietly.
        if (mUserInitiatedSignIn && mShowErrorDialogs) {
            makeSimpleDialog("Failed to sign in. Please check your network connection and try again.").show();
        }
        mUserInitiatedSignIn = false;
        notifyListener(false);
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
    }

    private void notifyListener(boolean success) {
        if (success) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
