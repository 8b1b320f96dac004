/*
 * Stand-in for the Supersonic mediation SDK (not served by any registry): a rewarded-video
 * placement and its reward (see Supersonic).
 */
package com.supersonic.mediationsdk.model;

public class Placement {
    private final String mRewardName;
    private final int mRewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }
}
