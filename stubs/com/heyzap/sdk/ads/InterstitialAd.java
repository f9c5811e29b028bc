// Stand-in for the Heyzap ad SDK (an ad service, not served here): interstitial ads, kept by HeyzapAds.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
    static final String FORMAT = "interstitial";

    public static void fetch(String tag) {
        HeyzapAds.fetch(FORMAT, tag);
    }

    public static boolean isAvailable(String tag) {
        return HeyzapAds.isAvailable(FORMAT, tag);
    }

    public static void display(Activity activity, String tag) {
        HeyzapAds.display(FORMAT, tag);
    }
}
