/*
 * Stand-in for the Supersonic mediation SDK (not served by any registry): an error reported to a
 * RewardedVideoListener.
 */
package com.supersonic.mediationsdk.logger;

public class SupersonicError {
    private final int mErrorCode;
    private final String mErrorMessage;

    public SupersonicError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
