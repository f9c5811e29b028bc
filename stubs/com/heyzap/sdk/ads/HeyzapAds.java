// Stand-in for the Heyzap ad SDK (an ad service, not served here): it keeps which ads are loaded, per format and tag, and
// logs what it shows; no ad network is reached.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class HeyzapAds {
    static final String TAG = "HeyzapAds";
    public static final String ACTION_TEST_ACTIVITY = "com.heyzap.sdk.ads.TEST_ACTIVITY";

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public enum CreativeSize {
        SMART_BANNER, BANNER_HEIGHT_50, BANNER_HEIGHT_90
    }

    static boolean started = false;
    static boolean gdprConsent = false;
    static boolean expensiveWorkPaused = false;
    /** "format:tag" of each loaded ad */
    static final Set<String> loaded = new HashSet<>();
    static OnIncentiveResultListener incentiveListener = null;

    public static void start(String publisherId, Activity activity) {
        loaded.clear();
        started = true;
        Log.i(TAG, "started with publisher id " + publisherId + ", gdpr consent " + gdprConsent);
    }

    public static void setGdprConsent(boolean consent, Context context) {
        gdprConsent = consent;
    }

    public static void pauseExpensiveWork() {
        expensiveWorkPaused = true;
    }

    public static void resumeExpensiveWork() {
        expensiveWorkPaused = false;
    }

    public static void startTestActivity(Activity activity) {
        activity.startActivity(new Intent(ACTION_TEST_ACTIVITY).setPackage(activity.getPackageName()));
    }

    public static void shutdown() {
        started = false;
        loaded.clear();
        Log.i(TAG, "shut down");
    }

    static void fetch(String format, String tag) {
        if (started) {
            loaded.add(format + ":" + tag);
            Log.i(TAG, "fetched " + format + " for tag " + tag);
        }
    }

    static boolean isAvailable(String format, String tag) {
        return started && loaded.contains(format + ":" + tag);
    }

    /**
     * Shows the loaded ad once; a rewarded ad, once watched to the end, is reported to the listener
     * on the main thread.
     */
    static void display(String format, final String tag) {
        if (loaded.remove(format + ":" + tag)) {
            Log.i(TAG, "displayed " + format + " for tag " + tag);
            final OnIncentiveResultListener listener = incentiveListener;
            if (format.equals(IncentivizedAd.FORMAT) && listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onComplete(tag);
                    }
                });
            }
        }
    }
}
