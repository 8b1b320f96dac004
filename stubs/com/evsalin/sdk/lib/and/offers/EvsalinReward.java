/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): a reward or wallet amount, as a
 * custom adapter reports it and as the wallet answers with it.
 */
package com.evsalin.sdk.lib.and.offers;

public class EvsalinReward {
    private final int mCurrencyValue;

    /** Only the value is kept: nothing reads the currency's name, the success flag or the message. */
    public EvsalinReward(String currencyName, int currencyValue, boolean success, String message) {
        mCurrencyValue = currencyValue;
    }

    public int getCurrencyValue() {
        return mCurrencyValue;
    }
}
