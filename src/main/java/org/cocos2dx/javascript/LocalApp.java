/*
 * Application class that logs when its base context is attached, then installs MultiDex so classes
 * outside the primary dex file can load.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

public class LocalApp extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {

        Log.d("LocalApp:","attachBaseContext");
        // The base context is attached here, before the MultiDex install that follows.
        super.attachBaseContext(base);

        MultiDex.install(this);
    }
}
