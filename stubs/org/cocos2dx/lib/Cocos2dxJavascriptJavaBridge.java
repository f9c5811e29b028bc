// Stand-in for the Cocos2d-x JS bridge: there is no JS engine, so each script is logged under this tag.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 1;
    }
}
