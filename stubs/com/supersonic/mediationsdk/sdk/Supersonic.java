/*
 * Stand-in for the Supersonic mediation SDK (not served by any registry): the rewarded-video
 * agent. No ad server is reached and no video is played. initRewardedVideo succeeds
 * (onRewardedVideoInitSuccess, then onVideoAvailabilityChanged(true)) and from then on a video is
 * available. showRewardedVideo opens a plain full-screen dialog on the activity given to init
 * (onRewardedVideoAdOpened, onVideoStart); closing it, by its button or by back, ends the video
 * (onVideoEnd), rewards the placement (onRewardedVideoAdRewarded with REWARD_AMOUNT of
 * REWARD_NAME) and then reports it closed (onRewardedVideoAdClosed). Every listener call runs
 * on the main thread, after the call that caused it has returned.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.supersonic.mediationsdk.model.Placement;

public class Supersonic {
    /** The reward of the stand-in's one placement. */
    private static final String REWARD_NAME = "coins";
    private static final int REWARD_AMOUNT = 10;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoListener mListener;
    private Activity mActivity;
    /** Read from any thread: the project's adapter asks from a timer thread. */
    private volatile boolean mVideoAvailable = false;

    Supersonic() {
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        mListener = listener;
    }

    public boolean isRewardedVideoAvailable() {
        return mVideoAvailable;
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        mActivity = activity;
        mMainHandler.post(() -> {
            mVideoAvailable = true;
            mListener.onRewardedVideoInitSuccess();
            mListener.onVideoAvailabilityChanged(true);
        });
    }

    public void showRewardedVideo() {
        mMainHandler.post(() -> {
            Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(mActivity);
            text.setText("Rewarded video");
            layout.addView(text);
            Button close = new Button(mActivity);
            close.setText("Close");
            close.setOnClickListener(v -> dialog.dismiss());
            layout.addView(close);
            dialog.setContentView(layout);
            dialog.setOnDismissListener(d -> {
                mListener.onVideoEnd();
                mListener.onRewardedVideoAdRewarded(new Placement(REWARD_NAME, REWARD_AMOUNT));
                mListener.onRewardedVideoAdClosed();
            });
            dialog.show();
            mListener.onRewardedVideoAdOpened();
            mListener.onVideoStart();
        });
    }

    /** Nothing plays, so there is nothing to pause or resume. */
    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    /** Forgets the listener, the activity and the initialisation. */
    public void release(Activity activity) {
        mListener = null;
        mActivity = null;
        mVideoAvailable = false;
    }
}
