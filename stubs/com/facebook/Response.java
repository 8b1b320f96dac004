/*
 * Stand-in for the Facebook Android SDK (not served by any registry): the answer to a Request,
 * handed to its callback; getError() is null when the request succeeded.
 */
package com.facebook;

public class Response {

    private final FacebookRequestError mError;

    Response(FacebookRequestError error) {
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }
}
