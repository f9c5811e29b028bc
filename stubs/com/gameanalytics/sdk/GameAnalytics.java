// Stand-in for the GameAnalytics SDK (not served here): after initializeWithGameKey it records each
// event in the log, with the build and the user id, instead of sending it; before that it drops them.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

public class GameAnalytics {
    static final String TAG = "GameAnalytics";
    private static boolean infoLog = false;
    private static boolean verboseLog = false;
    private static String build = null;
    private static String userId = null;
    private static boolean initialized = false;

    public static void setEnabledInfoLog(boolean enabled) {
        infoLog = enabled;
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        verboseLog = enabled;
    }

    public static void configureBuild(String value) {
        build = value;
    }

    /** As in the SDK, a custom user id counts only when configured before initializeWithGameKey. */
    public static void configureUserId(String value) {
        if (initialized) {
            Log.w(TAG, "a custom user id must be set before the SDK is initialized");
            return;
        }
        userId = value;
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        initialized = true;
        Log.i(TAG, "initialized: game key " + gameKey + ", secret key " + secretKey + ", build " + build);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
                                                    String cartType, String receipt, String store, String signature) {
        record("business event: " + currency + " " + amount + ", item " + itemType + ":" + itemId + ", cart "
                + cartType + ", store " + store + ", receipt " + receipt + ", signature " + signature);
    }

    public static void addDesignEventWithEventId(String eventId) {
        record("design event: " + eventId);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        record("design event: " + eventId + " value " + value);
    }

    private static void record(String event) {
        if (initialized) {
            Log.i(TAG, event + " (build " + build + ", user " + userId + ")");
        }
    }
}
