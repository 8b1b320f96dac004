/*
 * Stand-in for the Facebook Android SDK (not served by any registry): the exception a failed
 * login or a cancelled dialog reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
