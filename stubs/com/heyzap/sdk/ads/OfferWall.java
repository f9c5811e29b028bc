// Stand-in for the Heyzap ad SDK (an ad service, not served here): the offer wall, kept by HeyzapAds.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class OfferWall {
    static final String FORMAT = "offerwall";

    public static class OfferWallOptions {
        public boolean closeOnRedirect = false;
    }

    public static void fetch(String tag) {
        HeyzapAds.fetch(FORMAT, tag);
    }

    public static boolean isAvailable(String tag) {
        return HeyzapAds.isAvailable(FORMAT, tag);
    }

    public static void display(Activity activity, String tag, OfferWallOptions options) {
        HeyzapAds.display(FORMAT, tag);
    }
}
