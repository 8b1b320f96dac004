/*
 * Connects the Supersonic mediation SDK's rewarded video to the Evsalin ad lifecycle. loadAd
 * checks that the SDK class is present, stores the view's unique id and the host Activity, then
 * routes by ad type. For type 2 it registers this object as the listener, either checks
 * availability or starts SDK initialization, and arms a timer that later reports ready or failed.
 * showinterstitial plays the video when one is available, and the SDK callbacks turn a credited
 * reward and the close event into Evsalin reward and completion events. Pause, resume and destroy
 * are forwarded to the shared SDK instance through the stored Activity.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.Timer;
import java.util.TimerTask;

public class CustomAdaptersupersonicvi extends CustomAdapterImpl implements RewardedVideoListener {

    /**
     * Sent to the SDK as the user id on initialization; loadAd replaces this empty default with
     * the view's unique id before any load runs.
     */
    private String userId = "";

    private Supersonic mMediationAgent;
    Activity mAct = null;
    /**
     * Seconds to wait before checking availability: 14 gives a timer delay of 14 * 1000 = 14000
     * ms.
     */
    private int iAdTimeout = 14;
    private Timer timer = null;

    public CustomAdaptersupersonicvi(Context context) {
        super(context);
    }

    /**
     * Banner requests (ad type 1) end here and are always reported as a load failure with code 4.
     */
    private void loadBanner(Context context, EvsalinAd ad) {
        try {
            adEventLoadFailed(4);
        } catch (Exception e) {
            adEventLoadFailed(4);
        }

    }

    public static boolean rewardedVideoInitSuccess = false;
    private void loadInterstitial(Context context, EvsalinAd ad) {
        try {
            EvsalinUtil.logMessage(null, Log.DEBUG,
                    "Evsalin supersonicvi Event Load Interstitial");

            // The factory hands back the SDK's shared instance, which the lifecycle methods below
            // also use.
            mMediationAgent = SupersonicFactory.getInstance();

            mMediationAgent.setRewardedVideoListener(this);
            // When the static flag is set, availability is checked at once and a ready video is
            // reported right away; otherwise the SDK is initialized with the first adapter key and
            // the user id, and the timer makes the decision.
            if(rewardedVideoInitSuccess)
            {
                if (mMediationAgent != null) {
                    if (mMediationAgent.isRewardedVideoAvailable()) {
                        EvsalinUtil.logMessage(null, Log.DEBUG,
                                "Evsalin supersonicvi Event videoadready ");
                        adEventReady(null);
                    }
                }
            }else {
                // The context is cast to Activity, so a non-Activity context throws here and is
                // reported by the outer catch as failure code 3.
                mMediationAgent.initRewardedVideo((Activity) context, ad.getAdapterKey(0), userId);
            }
            try {

                // Once the timeout elapses, report the ad as ready or failed. A timer left from an
                // earlier load is stopped first, so only this load reports.
                stopTimer();
                timer = new Timer();
                // The task is scheduled with a repeating period, but each run cancels the timer
                // first, so it reports only once.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {


                        // This runs on the Timer's own thread, so adEventReady and
                        // adEventLoadFailed are called off the main thread.
                        if (mMediationAgent != null && mMediationAgent.isRewardedVideoAvailable()) {
                            stopTimer();
                            adEventReady(null);
                            EvsalinUtil.logMessage(null, Log.DEBUG,
                                    "Evsalin supersonicvi Timer Event Ad available");
                        } else {
                            stopTimer();
                            adEventLoadFailed(2);
                            EvsalinUtil.logMessage(null, Log.DEBUG,
                                    "Evsalin supersonicvi Timer Event Ad failed");
                        }
                    }
                }, iAdTimeout * 1000, iAdTimeout * 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            EvsalinUtil.logMessage(null, Log.DEBUG,
                    "Evsalin supersonicvi Event Load Interstitial Exception :: " + e.getLocalizedMessage());
            adEventLoadFailed(3);
        }

    }

    @Override
    public void loadAd(Handler h, EvsalinView admofiview, EvsalinAd ad, String adType) {
        super.loadAd(h, admofiview, ad, adType);

        try {
            // Reflection probes for the SDK at runtime; if the class is absent the adapter is
            // marked unsupported and fails with code 3 without touching any SDK type.
            Class.forName("com.supersonic.mediationsdk.sdk.SupersonicFactory");
        } catch (ClassNotFoundException cnfe) {
            super.setSupported(false);
            adEventLoadFailed(3);
            return;
        }
        super.setSupported(true);

        userId = admofiview.getUniqId();

        mContext = super.mContext;
        // Stored for the pause, resume and release calls; a non-Activity context makes this cast
        // throw.
        mAct = (Activity) mContext;

        // Only type 2 reaches the rewarded video path; any type other than 1 or 2 fails with code
        // 4.
        if (ad.getAdType() == 1) {
            loadBanner(mContext, ad);
        } else if (ad.getAdType() == 2) {
            loadInterstitial(mContext, ad);
        } else {
            adEventLoadFailed(4);
        }
    }

    @Override
    public boolean showinterstitial() {

        try {
            // Reset before showing so that a later reward can raise it to 100 in
            // onRewardedVideoAdRewarded.
            EvsalinView.percentVideoWatched = 0;
            if (getAd().getAdType() == 2) {
                if (mMediationAgent != null) {
                    if (mMediationAgent.isRewardedVideoAvailable()) {
                        EvsalinUtil.logMessage(null, Log.DEBUG,
                                "Evsalin supersonicvi Event showInterstitial");
                        mMediationAgent.showRewardedVideo();
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        // Reached when the ad type is not 2, no SDK instance exists, no video is ready, or the SDK
        // throws.
        return false;
    }


    @Override
    public void onAdmBackPressed() {
    }


    @Override
    public void onAdmPause() {
        if (mMediationAgent != null && mAct != null) {
            mMediationAgent.onPause(mAct);
        }
        super.onAdmPause();
    }

    @Override
    public void onAdmResume() {
        if (mMediationAgent != null && mAct != null) {
            mMediationAgent.onResume(mAct);
        }
        super.onAdmResume();
    }

    @Override
    public void onAdmDestroy() {

        // Stopping the timer before release keeps a pending availability check from reporting
        // after the SDK has been released.
        stopTimer();
        if (mMediationAgent != null && mAct != null) {
            mMediationAgent.release(mAct);
        }
        super.onAdmDestroy();
    }

    @Override
    public void onRewardedVideoInitSuccess() {

    }

    @Override
    public void onRewardedVideoInitFail(SupersonicError supersonicError) {
        try {

            EvsalinUtil.logMessage(null, Log.DEBUG,
                    "Evsalin supersonicvi Event onRewardedVideoInitFail :: " + "error code :: " + supersonicError.getErrorCode() + "reason :: " + supersonicError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoEnd() {


    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

        EvsalinUtil.logMessage(null, Log.DEBUG,
                "Evsalin supersonicvi Event onRewardedVideoAdClosed  ");
        // Completion is reported on close whether or not a reward was credited.
        adEventCompleted();

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        try {
            String rewardName = placement.getRewardName();
            int rewardPoints = placement.getRewardAmount();

            EvsalinView.percentVideoWatched = 100;

            // The reward's name is the placement's reward name with a fixed prefix, and its amount
            // is the placement's reward amount.
            EvsalinReward reward = new EvsalinReward("Evsalin supersonicv Points " + rewardName, rewardPoints, true, "supersonicvideo Reward Success");
            adEventRewardSuccess(reward);

            EvsalinUtil.logMessage(null, Log.DEBUG,
                    "Evsalin supersonicvi Event onRVAdCredited :: " + rewardName + " ::: " + rewardPoints);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoShowFail(SupersonicError supersonicError) {

    }

    @Override
    public void onVideoAvailabilityChanged(boolean isAvailable) {

        EvsalinUtil.logMessage(null, Log.DEBUG,
                "Evsalin supersonicvi Event onVideoAvailabilityChanged :: " + isAvailable);

    }


    /**
     * The field is not cleared after cancelling, so later calls cancel the same Timer again, which
     * has no effect in java.util.Timer. purge drops the cancelled tasks from its queue.
     */
    public void stopTimer() {
        if (timer != null) {
            try {
                EvsalinUtil.logMessage(null, Log.DEBUG,
                        "Evsalin supersonicvi Stop Timer");
                timer.cancel();
                timer.purge();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
