/*
 * Stand-in for the Supersonic mediation SDK (not served by any registry): the listener of
 * rewarded videos (see Supersonic).
 */
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoInitSuccess();

    void onRewardedVideoInitFail(SupersonicError supersonicError);

    void onVideoStart();

    void onVideoEnd();

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdRewarded(Placement placement);

    void onRewardedVideoShowFail(SupersonicError supersonicError);

    void onVideoAvailabilityChanged(boolean isAvailable);
}
