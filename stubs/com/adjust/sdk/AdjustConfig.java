// Stand-in for the Adjust SDK (not served here).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    OnEventTrackingSucceededListener eventSucceededListener;

    /**
     * Nothing is checked here, unlike the Adjust SDK, which rejects an invalid app token or
     * environment.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /** Buffering, log level, failures and sessions: the stand-in sends nothing, so these change nothing. */
    public void setEventBufferingEnabled(Boolean enabled) {
    }

    public void setLogLevel(LogLevel level) {
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        eventSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
    }
}
