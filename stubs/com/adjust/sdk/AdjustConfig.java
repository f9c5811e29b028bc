// Stand-in for the Adjust SDK (not served here).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    boolean eventBufferingEnabled = false;
    LogLevel logLevel = LogLevel.INFO;
    OnEventTrackingSucceededListener eventSucceededListener;
    OnEventTrackingFailedListener eventFailedListener;
    OnSessionTrackingSucceededListener sessionSucceededListener;
    OnSessionTrackingFailedListener sessionFailedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setEventBufferingEnabled(Boolean enabled) {
        eventBufferingEnabled = enabled;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        eventSucceededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        eventFailedListener = listener;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        sessionSucceededListener = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        sessionFailedListener = listener;
    }
}
