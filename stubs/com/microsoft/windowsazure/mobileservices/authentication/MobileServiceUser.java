/*
 * Replacement for the Azure Mobile Services Android client's user (see MobileServiceClient): the
 * user id and the token sent as X-ZUMO-AUTH.
 */
package com.microsoft.windowsazure.mobileservices.authentication;

public class MobileServiceUser {
    private final String mUserId;
    private String mAuthenticationToken;

    public MobileServiceUser(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getAuthenticationToken() {
        return mAuthenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        mAuthenticationToken = authenticationToken;
    }
}
