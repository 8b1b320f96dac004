/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): the callback through which an
 * EvsalinView's wallet reports its transactions (see EvsalinWallet).
 */
package com.evsalin.sdk.lib.and.offers;

import com.evsalin.sdk.lib.and.EvsalinView;

public interface EvsalinOffersCallback {
    void onAdmWalletTransactionSuccess(EvsalinView view, EvsalinReward reward, String walletID);

    void onAdmWalletGetStatus(EvsalinView view, EvsalinReward reward, String walletID);

    void onAdmWalletException(EvsalinView view, Exception exc, String walletID);

    void onAdmWalletFailed(EvsalinView view, String walletID);
}
