/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): the ad a view hands to a custom
 * adapter, with its type and the ad network's keys (see EvsalinView).
 */
package com.evsalin.sdk.lib.and;

public class EvsalinAd {
    private final int mAdType;
    private final String[] mAdapterKeys;

    EvsalinAd(int adType, String... adapterKeys) {
        mAdType = adType;
        mAdapterKeys = adapterKeys;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getAdapterKey(int index) {
        return mAdapterKeys[index];
    }
}
