package org.cocos2dx.NautilusCricket2014;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.offers.EvsalinOffersCallback;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;
import com.google.android.gms.auth.UserRecoverableAuthException;
import org.cocos2dx.NautilusCricket2014.Evsalin.EvsalinHelper;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's activity. It creates the parts of the Java layer and joins them: the mobile service
 * bridge, the native utilities, the in-house ads and the Evsalin ads, which the game reaches
 * through pInstance.
 */
public class NautilusCricket2014 extends GoogleGPSBaseActivity implements EvsalinOffersCallback {
	/** Set when the game starts a Google Play games sign-in, cleared when its result is handed on. */
	public static boolean bGoogleSignInInitiated = false;
	public static NautilusCricket2014 pInstance = null;

	private static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;

	public InHouseAdsManager mInHouseAdsManager;
	public EvsalinHelper mEvsalinHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pInstance = this;
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		NativeUtils.sharedInstance().configure(this);
		AzureManager.initialize(this, glView, this, getString(R.string.azure_mobile_service_url), getString(R.string.azure_mobile_service_key));
		mInHouseAdsManager = new InHouseAdsManager(this);
		mEvsalinHelper = new EvsalinHelper(this, null, this, glView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mEvsalinHelper.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEvsalinHelper.actResume();
	}

	@Override
	protected void onPause() {
		mEvsalinHelper.actPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mEvsalinHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		if (request == AzureManager.REQUEST_CODE_PICK_ACCOUNT) {
			// A cancelled pick has no account name, which getTokenAndLogin reports as failure 9.
			AzureManager.getTokenAndLogin(response == RESULT_OK && data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null);
		}
	}

	@Override
	public void onSignInSucceeded() {
		if (bGoogleSignInInitiated) {
			bGoogleSignInInitiated = false;
			AzureManager.postGGPSSignin(AzureManager.googlecallBackId);
		}
	}

	@Override
	public void onSignInFailed() {
		if (bGoogleSignInInitiated) {
			bGoogleSignInInitiated = false;
			AzureManager.handleCallBack(MobileServiceDefines.kEventGoogleLoginFailed, AzureManager.m_sServerErrorMessage, "", AzureManager.googlecallBackId);
		}
	}

	public static void showInhouseAds(String adId) {
		pInstance.mInHouseAdsManager.showAd(adId);
	}

	public void toastMsgWithLongDuration(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(NautilusCricket2014.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/** Hands the coins of a rewarded ad to the game. */
	public native void earningAdFinish(int coins);

	public void exitGame() {
		finish();
	}

	public boolean isInternetConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/** The game has no push registration. */
	public String getGCMRegistrationId() {
		return null;
	}

	public void handleException(final UserRecoverableAuthException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				startActivityForResult(e.getIntent(), REQUEST_CODE_RECOVER_FROM_AUTH_ERROR);
			}
		});
	}

	/** A wallet credit gives the reward's coins to the game. */
	@Override
	public void onAdmWalletTransactionSuccess(EvsalinView view, EvsalinReward reward, String walletID) {
		earningAdFinish(reward.getCurrencyValue());
	}

	@Override
	public void onAdmWalletGetStatus(EvsalinView view, EvsalinReward reward, String walletID) {
	}

	@Override
	public void onAdmWalletException(EvsalinView view, Exception exc, String walletID) {
	}

	@Override
	public void onAdmWalletFailed(EvsalinView view, String walletID) {
	}
}
