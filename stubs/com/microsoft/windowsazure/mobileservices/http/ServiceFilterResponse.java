/*
 * Replacement for the Azure Mobile Services Android client's HTTP response (see MobileServiceClient):
 * the status and the body text of one answer of the service.
 */
package com.microsoft.windowsazure.mobileservices.http;

public class ServiceFilterResponse {
    private final int mStatus;
    private final String mContent;

    public ServiceFilterResponse(int status, String content) {
        mStatus = status;
        mContent = content;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getContent() {
        return mContent;
    }
}
