package com.android.joyient.sdk.other;

import android.content.Context;
import android.util.Log;

import com.android.joyient.client.JDeviceUtils;
import com.android.joyient.client.JUtils;
import com.tencent.bugly.crashreport.CrashReport;

import merge.island.block.puzzle.free.android.R;

import org.cocos2dx.javascript.AppActivity;

/**
 * Sets up crash reporting from the resource app key.
 */
public class JBugly {
    private static String TAG = "BuglyUtils";

    /**
     * init . you can get app_key and app_id in bugly server.
     */
    public static void init(AppActivity activity,boolean debug) {
        Context ctx = activity.getApplicationContext();

        // get application's package name
        String packageName = activity.getPackageName();

        // get application's current process name
        String processName = JUtils.getProcessName(android.os.Process.myPid());
        // before init bugly sdk. create a UserStrategy object
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);

        // customize upload process
        //true: if current process is main progress. else false
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // Channel and version are set on both the strategy and CrashReport before initCrashReport,
        // so reports carry them from the start.
        String version = JDeviceUtils.VersionName();
        // 设置自定义渠道标识
        strategy.setAppChannel("google");
        strategy.setAppVersion(JDeviceUtils.VersionName());

        CrashReport.setAppChannel(ctx, "google");
        CrashReport.setAppVersion(ctx, version);

        // if you add 4th parameter and set it to true, that means you want to see the log after init()
        String appKey = activity.getResources().getString(R.string.bugly_app_key);
        // Must run after the strategy is set up. The strategy uploads only from the main process,
        // and a null process name counts as main.
        CrashReport.initCrashReport(ctx,appKey, debug,strategy);
        Log.d(TAG, "init: " + version + " key:" + appKey);
    }
}
