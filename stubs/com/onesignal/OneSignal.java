// Stand-in for the OneSignal push SDK (not served here): init() starts it with the builder's settings
// and logs them; no push server is reached.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    static final String TAG = "OneSignal";

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption inFocusDisplay = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribeWhenNotificationsAreDisabled = false;

        Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplay = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        /**
         * The builder's settings reach only this log line; OneSignal applies them to how
         * notifications are shown.
         */
        public void init() {
            Log.i(TAG, "started for " + context.getPackageName() + ": in focus display " + inFocusDisplay
                    + ", unsubscribe when notifications are disabled " + unsubscribeWhenNotificationsAreDisabled);
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }
}
