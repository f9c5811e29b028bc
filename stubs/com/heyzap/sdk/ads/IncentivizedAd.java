// Stand-in for the Heyzap ad SDK (an ad service, not served here): rewarded ads, kept by HeyzapAds.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {
    static final String FORMAT = "rewarded";

    public static void fetch(String tag) {
        HeyzapAds.fetch(FORMAT, tag);
    }

    public static boolean isAvailable(String tag) {
        return HeyzapAds.isAvailable(FORMAT, tag);
    }

    public static void display(Activity activity, String tag) {
        HeyzapAds.display(FORMAT, tag);
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        HeyzapAds.incentiveListener = listener;
    }
}
