/*
 * Static helpers that report the package name, Play services availability, network state, a stored
 * install id, the version name and the screen size. Every helper except isNetworkConnected takes
 * its context from Cocos2dxActivity.getContext(), so their results depend on that context.
 */
package com.android.joyient.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Device facts for the SDK wrappers, read from the current Cocos2dx activity.
 */
public class JDeviceUtils {
    private static String TAG = "JDeviceUtils";

    public static String PackgeName() {
        return Cocos2dxActivity.getContext().getPackageName();
    }

    public static boolean GoogleServiceAvailability() {
        // True only for ConnectionResult.SUCCESS. Any other status, such as services being missing
        // or out of date, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Cocos2dxActivity.getContext())
                == ConnectionResult.SUCCESS;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network is reported as not connected.
        return info != null && info.isConnected();
    }

    /**
     * A random id made on first use and kept in the app's preferences, so it stays the same
     * across calls and restarts.
     */
    public static String UUID() {
        // The preferences file is named after TAG and is private to the app.
        SharedPreferences prefs = Cocos2dxActivity.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = java.util.UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value, so a later call in the same process reads the same id.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String VersionName() {
        Context context = Cocos2dxActivity.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "VersionName: " + e.toString());
            // Returns null when the package manager cannot find the app's own package.
            return null;
        }
    }

    public static int Width() {
        // Pixel size from the current display metrics of the context's resources.
        return Cocos2dxActivity.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int Height() {
        return Cocos2dxActivity.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
