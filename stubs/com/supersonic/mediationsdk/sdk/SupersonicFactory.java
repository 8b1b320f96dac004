/*
 * Stand-in for the Supersonic mediation SDK (not served by any registry): hands out the one
 * Supersonic agent (see Supersonic).
 */
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {
    private static Supersonic sInstance;

    public static synchronized Supersonic getInstance() {
        if (sInstance == null) {
            sInstance = new Supersonic();
        }
        return sInstance;
    }
}
