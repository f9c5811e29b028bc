package com.android.joyient.sdk.other;

import com.onesignal.OneSignal;

import org.cocos2dx.javascript.AppActivity;

public class JOneSignal {
    public static void init(AppActivity activity) {
        // Notifications that arrive while the app is in the foreground are still shown as system
        // notifications.
        OneSignal.startInit(activity)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init(); // Call this method when you want to initialize OneSignal SDK.
    }
}
