/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): a reward or wallet amount, as a
 * custom adapter reports it and as the wallet answers with it.
 */
package com.evsalin.sdk.lib.and.offers;

public class EvsalinReward {
    private final String mCurrencyName;
    private final int mCurrencyValue;
    private final boolean mSuccess;
    private final String mMessage;

    public EvsalinReward(String currencyName, int currencyValue, boolean success, String message) {
        mCurrencyName = currencyName;
        mCurrencyValue = currencyValue;
        mSuccess = success;
        mMessage = message;
    }

    public int getCurrencyValue() {
        return mCurrencyValue;
    }
}
