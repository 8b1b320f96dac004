/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): the base of the custom adapters
 * the SDK loads by class name, as EvsalinView loads the project's CustomAdaptersupersonicvi.
 * loadAd keeps the view's handler and the ad; the adapter's adEvent* reports go as messages to
 * that handler, which relays them on the main thread to the view (see EvsalinView).
 */
package com.evsalin.sdk.lib.and.adapters;

import android.content.Context;
import android.os.Handler;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;

public abstract class CustomAdapterImpl {
    /** Message codes of the adapter's reports to the view's handler. */
    public static final int EVENT_READY = 1;
    public static final int EVENT_LOAD_FAILED = 2;
    public static final int EVENT_COMPLETED = 3;
    public static final int EVENT_REWARD_SUCCESS = 4;

    protected Context mContext;
    private Handler mHandler;
    private EvsalinAd mAd;

    public CustomAdapterImpl(Context context) {
        mContext = context;
    }

    public void loadAd(Handler h, EvsalinView view, EvsalinAd ad, String adType) {
        mHandler = h;
        mAd = ad;
    }

    public abstract boolean showinterstitial();

    public abstract void onAdmBackPressed();

    public void onAdmPause() {
    }

    public void onAdmResume() {
    }

    public void onAdmDestroy() {
    }

    /** The stand-in loads one custom adapter and has no other to fall back on, so it keeps no flag. */
    public void setSupported(boolean supported) {
    }

    public EvsalinAd getAd() {
        return mAd;
    }

    public void adEventReady(Object ad) {
        mHandler.obtainMessage(EVENT_READY, ad).sendToTarget();
    }

    public void adEventLoadFailed(int errorCode) {
        mHandler.obtainMessage(EVENT_LOAD_FAILED, errorCode, 0).sendToTarget();
    }

    public void adEventCompleted() {
        mHandler.obtainMessage(EVENT_COMPLETED).sendToTarget();
    }

    public void adEventRewardSuccess(EvsalinReward reward) {
        mHandler.obtainMessage(EVENT_REWARD_SUCCESS, reward).sendToTarget();
    }
}
