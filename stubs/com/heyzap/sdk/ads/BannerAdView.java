// Stand-in for the Heyzap ad SDK (an ad service, not served here): a banner view; load() only logs, no ad network fills it.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public static class BannerOptions {
        HeyzapAds.CreativeSize genericBannerSize = HeyzapAds.CreativeSize.SMART_BANNER;

        public void setGenericBannerSize(HeyzapAds.CreativeSize size) {
            genericBannerSize = size;
        }

        /** The stand-in has no ad networks behind it: only the generic size is used. */
        public void setAdmobBannerSize(HeyzapAds.CreativeSize size) {
        }

        public void setFacebookBannerSize(HeyzapAds.CreativeSize size) {
        }
    }

    private final BannerOptions bannerOptions = new BannerOptions();

    public BannerAdView(Activity activity) {
        super(activity);
    }

    public BannerOptions getBannerOptions() {
        return bannerOptions;
    }

    public void load() {
        Log.i(HeyzapAds.TAG, "banner loading, size " + bannerOptions.genericBannerSize);
    }

    public void destroy() {
        Log.i(HeyzapAds.TAG, "banner destroyed");
    }
}
