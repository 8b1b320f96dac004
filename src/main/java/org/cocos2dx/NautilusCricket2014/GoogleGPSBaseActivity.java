package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base activity that forwards sign-in and lifecycle calls to a GoogleGPSHelper. When
 * GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES is off, most methods do nothing or return
 * null/false, and mHelper is never created in onCreate.
 */
public abstract class GoogleGPSBaseActivity extends Cocos2dxActivity implements GoogleGPSHelper.GameHelperListener {

    /**
     * Bit flags that are OR-ed together, so CLIENT_ALL is 1 | 2 | 4 = 7.
     */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_ALL = 7;

    protected GoogleGPSHelper mHelper;
    private int showGoogle;
    /**
     * The default of CLIENT_GAMES | CLIENT_PLUS is 3, which leaves out CLIENT_APPSTATE.
     */
    protected int mRequestedClients = CLIENT_GAMES | CLIENT_PLUS;
    protected boolean mDebugLog = true;

    protected static final String TAG = "GoogleGPSBaseActivity";

    /**
     * Static fields set from the application context, so they are shared by every instance and
     * outlive this activity.
     */
    public static Context baseGameContextGoogle;
    public static SharedPreferences preferences;
    /** Constructs a BaseGameActivity to handle sign-in. Clients should
     *  call this constructor from their own constructors.
     */
    protected GoogleGPSBaseActivity() {
        super();
    }

    /**
     * Constructs a BaseGameActivity that listens to the specified API client(s).
     * @param requestedClients one or more of the CLIENT_* flags
     */
    protected GoogleGPSBaseActivity(final int requestedClients) {
        super();
        // The value only reaches the helper if it is set before getGameHelper() builds it.
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            setRequestedClients(requestedClients);
        }
    }

    /**
     * Sign in Google GameCenter
     */
    protected void beginUserInitiatedSignIn() {
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            Log.d("BaseGameActivity", "beginUserInitiatedSignIn______________");
            // Needs mHelper to exist, and only onCreate creates it while the flag is on.
            this.mHelper.beginUserInitiatedSignIn();
        }
    }

    /**
     * Sets whether or not to show the debug log and error dialogs of the helper.
     * @param b true to enable
     */
    protected void enableDebugLog(final boolean b) {
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            this.mDebugLog = b;
            // Before onCreate the helper may not exist yet. The stored mDebugLog is applied when
            // getGameHelper() creates it.
            if (this.mHelper != null) {
                this.mHelper.enableDebugLog(b);
                this.mHelper.setShowErrorDialogs(b);
            }
        }
    }

    /**
     * Use {@link #enableDebugLog(boolean)} instead; the tag is ignored.
     */
    @Deprecated
    protected void enableDebugLog(final boolean b, @SuppressWarnings("unused") final String tag) {
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is deprecated. Use enableDebugLog(boolean)");
            this.enableDebugLog(b);
        }
    }

    /**
     * Fetch player details and achievements
     */
    protected void fetchUserDetails() {
    }

    /**
     * Get GoogleApiClient
     * @return
     * GoogleApiClient
     */
    protected GoogleApiClient getApiClient() {
        GoogleApiClient googleApiClient;
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            googleApiClient = this.mHelper.getApiClient();
        } else {
            googleApiClient = null;
        }
        return googleApiClient;
    }

    
    
    /**
     * Google GameCenter Init
     * @return
     * GoogleGPSHelper
     */
    public GoogleGPSHelper getGameHelper() {
        // The helper is created lazily, once. It reads mRequestedClients and mDebugLog as they are
        // at this moment, so later changes to them do not rebuild it.
        if (mHelper == null) {
            mHelper = new GoogleGPSHelper(this, mRequestedClients);
            mHelper.enableDebugLog(mDebugLog);
        }
        return this.mHelper;
    }

    /**
     * Get Invitation id
     *  @return
     *  String
     */
    protected String getInvitationId() {
        String s;
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            s = this.mHelper.getInvitationId();
        } else {
            s = null;
        }
        return s;
    }

    /**
     * Requests the next batch of Google+ results from the helper.
     * 
     * @param strPref
     * passes through the page token to search the list activities from
     * @param limit
     * passes through the number of how many activities to return
     */
    protected void getNextBatchResultGooglePlus(String strPref, int limit) {
        // Unlike the other forwarding methods, this call is not gated on the config flag, so it
        // needs mHelper already created.
        mHelper.getNextBatchResultsGooglePlus(strPref, limit);
    }

    /** Get error */
    protected GoogleGPSHelper.SignInFailureReason getSignInError() {
        GoogleGPSHelper.SignInFailureReason signInFailureReason;
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            signInFailureReason = this.mHelper.getSignInError();
        } else {
            signInFailureReason = null;
        }
        return signInFailureReason;
    }

    /** @return whether there was a sign-in error. */
    protected boolean hasSignInError() {
        return GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES ? this.mHelper.hasSignInError() : false;
    }

    /** @return whether there user is signed in. */
    protected boolean isSignedIn() {
        return GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES ? this.mHelper.isSignedIn() : false;
    }

    /** Forwards activity results to the helper */
    @Override
    protected void onActivityResult(final int request, final int response, final Intent data) {
        Log.d(TAG, "[GMS] onActivityResult: request: " + request + "  response: " + response);
        // The activity result goes to the superclass first and then to the helper, which uses it
        // to resolve sign-in requests.
        super.onActivityResult(request, response, data);
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            mHelper.onActivityResult(request, response, data);
        }
    }

    /** Google GameCenter Call when Game Started */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            baseGameContextGoogle = getApplicationContext();
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // getGameHelper() already checks for null. setup() must run after it, once the helper
            // exists.
            if (this.mHelper == null) {
                this.getGameHelper();
            }
            this.mHelper.setup(this);
        }
    }


    /** Google GameCenter Call when Game Started */
    @Override
    protected void onStart() {
        super.onStart();
        // preferences is only set in onCreate when the flag is on, so it is loaded here in case it
        // is still null.
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
        if (preferences != null) {
            // If the key is absent the default is 1, so the helper connects on first start. Any
            // other stored value skips helper.onStart.
            showGoogle = preferences.getInt("showgoogleconfirmation", 1);
            Log.d("BaseGameActivity", "onStart--- preferences not null showGoogle Value = " + showGoogle);
        }
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES && showGoogle == 1) {
            Log.d("BaseGameActivity", "onStart start Google GameCenter___________");
            System.out.println("Bascegame Activity onStart_________________");
            this.mHelper.onStart(this);
        }
    }
    
    /** Google GameCenter Stop */
    @Override
    protected void onStop() {
        super.onStop();
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            // Called whenever the flag is on, even if onStart skipped helper.onStart because
            // showGoogle was not 1.
            this.mHelper.onStop();
        }
        Log.d("BaseGameActivity", "onStop stop Google GameCenter___________");

    }

    /** Reconnect to Google */
    protected void reconnectClient() {
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            this.mHelper.reconnectClient();
        }
    }

    /**
     * Sets the requested clients.
     * 
     * @param requestedClients
     *            One or more of the CLIENT_* flags, combined using the
     *            logical OR operator ('|'), to indicate which clients to
     *            connect to. You can also pass CLIENT_ALL.
     */
    protected void setRequestedClients(final int requestedClients) {
        // This only stores the value. It takes effect the next time getGameHelper() creates a
        // helper.
        this.mRequestedClients = requestedClients;
    }

    /** Share Using Google */
    protected void shareOnGoogle(final String title, final String message, final String imageUrl, final String url)
    {
    }

    /** Show google alerts */
    protected void showAlert(final String title) {
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            this.mHelper.makeSimpleDialog(title).show();
        }
    }

    /** Show google alerts */
    protected void showAlert(final String title, final String message)
    {
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES)
        {
            Log.d(TAG, "[showAlert] title: " + title + "\tmessage: " + message);
            this.mHelper.makeSimpleDialog(title, message).show();
        }
    }

    /** Signout google */
    protected void signOut() {
        if (GoogleGPSConfig.USE_GOOGLE_PLAY_GAME_SERVICES) {
            this.mHelper.signOut();
        }
    }

}
