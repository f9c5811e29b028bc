/*
 * Passes the host activity's setup and lifecycle callbacks on to the individual wrapper classes
 * through static methods. initOther and initGoogle take the AppActivity. The later forwards
 * (onResume, onPause, onDestroy, onActivityResult, onWindowFocusChanged,
 * onRequestPermissionsResult) reach only the wrappers each one names, so a wrapper that needs a
 * callback must be added to that forward. The shared isDebug flag is handed to each wrapper as it
 * is initialised.
 */
package com.android.joyient.sdk;

import android.content.Intent;
import android.util.Log;

import com.android.joyient.client.JDeviceUtils;
import com.android.joyient.sdk.google.JGoogleClient;
import com.android.joyient.sdk.google.JGooglePay;
import com.android.joyient.sdk.other.JAdJust;
import com.android.joyient.sdk.other.JBugly;
import com.android.joyient.sdk.other.JGameAnalytics;
import com.android.joyient.sdk.other.JHeyzap;
import com.android.joyient.sdk.other.JOneSignal;
import com.android.joyient.sdk.other.JUMeng;

import org.cocos2dx.javascript.AppActivity;

public class SDKUtils {
    static public String TAG = "SDKUtils";
    /**
     * Passed by value into every init call, so it must be set before initOther and initGoogle run
     * to take effect there.
     */
    static public boolean isDebug = false;
    static public void initOther(AppActivity appActivity){
        Log.d(TAG, "init Other sdk");
        JAdJust.getInstance().init(appActivity, isDebug);
        JGameAnalytics.getInstance().init(appActivity, isDebug);
        JHeyzap.getInstance().init(appActivity, isDebug);
        JOneSignal.init(appActivity);
        JUMeng.getInstance().init(appActivity, isDebug);
        JBugly.init(appActivity, isDebug);
    }

    static public void initGoogle(AppActivity appActivity){
        // When this device check fails, Google sign-in and billing are not initialised.
        // JGoogleClient's onResume, onPause and onActivityResult then return early because its
        // service object stays null.
        if(!JDeviceUtils.GoogleServiceAvailability())
        {
            return;
        }

        Log.d(TAG, "init Google sdk");
        JGoogleClient.init(appActivity, isDebug);
        JGooglePay.init(appActivity, isDebug);
    }

    static public void onResume(){
        JAdJust.getInstance().onResume();
        JUMeng.getInstance().onResume();
        JHeyzap.getInstance().onResume();
        JGoogleClient.onResume();
    }
    static public void onPause(){
        JAdJust.getInstance().onPause();
        JUMeng.getInstance().onPause();
        JHeyzap.getInstance().onPause();
        JGoogleClient.onPause();
    }

    static public void onDestroy(){
        JHeyzap.getInstance().onDestroy();
    }

    /**
     * Each result goes to both Google wrappers. JGoogleClient hands it to JGoogleGameService,
     * which acts only on its own sign-in request code.
     */
    static public void onActivityResult(int requestCode, int resultCode, Intent data){
        JGoogleClient.onActivityResult(requestCode, resultCode, data);
        JGooglePay.onActivityResult(requestCode, resultCode, data);
    }

    static public void onWindowFocusChanged(boolean hasFocus){
        JHeyzap.getInstance().onWindowFocusChanged(hasFocus);
    }
    static public  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        JGameAnalytics.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
