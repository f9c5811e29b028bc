// Stand-in for the Adjust SDK (not served here): it starts a session from the config and records each
// event in the log instead of sending it.
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {
    static final String TAG = "Adjust";
    private static AdjustConfig config = null;
    private static String adid = null;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "session started: app token " + config.appToken + ", environment " + config.environment
                + ", adid " + adid);
    }

    public static void onResume() {
        Log.i(TAG, "session resumed");
    }

    public static void onPause() {
        Log.i(TAG, "session paused");
    }

    public static String getAdid() {
        return adid;
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            return;
        }
        Log.i(TAG, "event tracked: " + event);
        if (config.eventSucceededListener != null) {
            config.eventSucceededListener.onFinishedEventTrackingSucceeded(new AdjustEventSuccess(event.eventToken, adid));
        }
    }
}
