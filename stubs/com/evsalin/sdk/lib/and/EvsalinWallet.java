/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): a view's wallet. No wallet server
 * is reached: the balance of each app id is kept in the SDK's preferences on the device. Every
 * answer goes on the main thread to the view's EvsalinOffersCallback (none: no answer), with the
 * app id as the wallet id. A credit (addPoints, or a reward a custom adapter reports) answers
 * onAdmWalletTransactionSuccess with the credited reward; consumePoints answers
 * onAdmWalletGetStatus with the balance left, or onAdmWalletFailed when the balance is smaller
 * than the points; getStatus answers onAdmWalletGetStatus with the balance.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.evsalin.sdk.lib.and.offers.EvsalinOffersCallback;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;

public class EvsalinWallet {
    private static final String PREFERENCES = "evsalin_wallet";
    private static final String CURRENCY = "points";

    private final EvsalinView mView;
    private final EvsalinOffersCallback mOffersCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    EvsalinWallet(EvsalinView view, EvsalinOffersCallback offersCallback) {
        mView = view;
        mOffersCallback = offersCallback;
    }

    public void addPoints(final String transactionId, final int points) {
        mMainHandler.post(() -> credit(new EvsalinReward(CURRENCY, points, true, transactionId)));
    }

    public void consumePoints(final String transactionId, final int points) {
        mMainHandler.post(() -> {
            int balance = getBalance();
            if (points > balance) {
                if (mOffersCallback != null) {
                    mOffersCallback.onAdmWalletFailed(mView, mView.getAppID());
                }
                return;
            }
            setBalance(balance - points);
            reportStatus(new EvsalinReward(CURRENCY, balance - points, true, transactionId));
        });
    }

    public void getStatus() {
        mMainHandler.post(() -> reportStatus(new EvsalinReward(CURRENCY, getBalance(), true, "status")));
    }

    /** Called on the main thread, by addPoints and by the view for an adapter's reward. */
    void credit(EvsalinReward reward) {
        setBalance(getBalance() + reward.getCurrencyValue());
        if (mOffersCallback != null) {
            mOffersCallback.onAdmWalletTransactionSuccess(mView, reward, mView.getAppID());
        }
    }

    private void reportStatus(EvsalinReward balance) {
        if (mOffersCallback != null) {
            mOffersCallback.onAdmWalletGetStatus(mView, balance, mView.getAppID());
        }
    }

    private SharedPreferences preferences() {
        return mView.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private int getBalance() {
        return preferences().getInt(mView.getAppID(), 0);
    }

    private void setBalance(int balance) {
        preferences().edit().putInt(mView.getAppID(), balance).apply();
    }
}
