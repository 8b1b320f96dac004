/*
 * Stand-in for the Facebook Android SDK (not served by any registry): the error of a failed
 * Request, read through Response.getError().
 */
package com.facebook;

public class FacebookRequestError {

    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + mErrorMessage;
    }
}
