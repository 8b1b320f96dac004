/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): the callback through which an
 * EvsalinView reports its ads (see EvsalinView).
 */
package com.evsalin.sdk.lib.and;

public interface EvsalinViewCallback {
    void onAdmException(EvsalinView ads, Exception exc);

    void onAdmNoAd(EvsalinView ads);

    void onAdmAdReady(EvsalinView ads);

    void onAdmErrorNoNetwork(EvsalinView ads);

    void onAdmCompleted(EvsalinView ads);

    void onAdmIllegalHttpStatusCode(EvsalinView ads, int statusCode, String url);

    void onAdmAdLoaded(EvsalinView ads, boolean slot_ready);

    void onAdmAdClicked(EvsalinView ads);
}
