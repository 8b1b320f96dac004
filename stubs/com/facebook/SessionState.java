/*
 * Stand-in for the Facebook Android SDK (not served by any registry): the states a Session goes
 * through (see Session).
 */
package com.facebook;

public enum SessionState {
    CREATED,
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
