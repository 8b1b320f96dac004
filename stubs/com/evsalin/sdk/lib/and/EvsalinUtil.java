/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): logging to the Android log and
 * the user agent the project's tracking requests send.
 */
package com.evsalin.sdk.lib.and;

import android.util.Log;

public class EvsalinUtil {
    private static final String TAG = "Evsalin";

    public static void logMessage(String tag, int level, String message) {
        Log.println(level, tag == null ? TAG : tag, message);
    }

    public static String getUA() {
        return System.getProperty("http.agent", "");
    }
}
