// Stand-in for UMeng's common SDK (its served jar fails the JVM's verifier): init hands on to the real
// analytics 6.1.4 MobclickAgent.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    static final String TAG = "UMConfigure";

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appkey, channel));
        Log.i(TAG, "init: app key " + appkey + ", channel " + channel + ", device type " + deviceType);
    }
}
