/*
 * Stand-in for the Evsalin ad SDK (not served by any registry): the data of a native ad. The
 * stand-in's native ads are plain house ads (see EvsalinView).
 */
package com.evsalin.sdk.lib.and;

public class EvsalinNativeAd {
    public String mNative_icon;
    public String mNative_raw_data;
    public String mNative_fullDesc;
    public String mNative_buttonTitle;
}
