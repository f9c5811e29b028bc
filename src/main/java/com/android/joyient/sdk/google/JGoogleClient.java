/*
 * Static bridge between the JavaScript game layer and a single JGoogleGameService instance. Script
 * calls arrive through the JSB-prefixed methods, which post to the UI thread through the stored
 * activity and then call the plain methods. Each plain method returns quietly while the service is
 * null. Results flow the other way: the service calls the on* callbacks, which build a jGameClient
 * script call and pass it to JUtils.runJSBCode, but only once launch has set _init. So init must
 * run from native code and JSBLaunch from script before any sign-in or leaderboard result reaches
 * script.
 */
package com.android.joyient.sdk.google;

import android.content.Intent;
import android.util.Log;

import com.android.joyient.client.JUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class JGoogleClient {

    static private JGoogleGameService _googleClient = null;
    /**
     * Set only by launch. Until then, every on* callback drops its result and init may rebuild the
     * service each time it is called. After launch, init returns at once.
     */
    static private boolean _init = false;
    private static boolean _debug = false;
    private static String TAG = "JGoogleClient";
    /**
     * Assigned only after the service's own init returns, so it stays null if init throws.
     */
    private static Cocos2dxActivity _activity = null;

    static public void init(AppActivity activity, boolean debug){

        Log.d(TAG,"Clientment init");
        if (_init)
        {
            return;
        }
        // Exceptions are logged and swallowed. _googleClient is assigned before the service's init
        // runs, so after a failure it can still hold a service whose init stopped partway.
        try{
            _googleClient = new JGoogleGameService();
            _googleClient.init(activity, debug);
            _debug = debug;
            _activity = activity;
        }
        catch(Exception e)
        {
            Log.e(TAG,"init error: "+ e.toString());
        }
    }

    /**
     * Only marks the bridge as ready; it starts no sign-in. Without a service, _init stays false.
     */
    static public void launch() {
        if (null == _googleClient)
            return;
        _init = true;
    }

    static public boolean  isSignedIn() {
        if (null == _googleClient)
            return false;
        return _googleClient.isSignedIn();
    }

    static public void signInSilently() {
        if (null == _googleClient)
            return;
        _googleClient.signInSilently();
    }

    static public void startSignInIntent() {
        if (null == _googleClient)
            return;
        if(_debug) Log.d(TAG, "startSignInIntent: 交互式登陆 ");
        _googleClient.startSignInIntent();
    }

    static public void showLeaderboards(String fRankId) {
        if (null == _googleClient)
            return;
        _googleClient.showLeaderboards(fRankId);
    }

    static public void submitScore(String fRankId, int fScore) {
        if (null == _googleClient)
            return;
        if (_debug) {
            Log.d(TAG, "submitScore:" + fRankId + "|" + fScore);
        }
        _googleClient.submitScore(fRankId, fScore);
    }

    static public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(null == _googleClient)
        {
            return;
        }

        _googleClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every resume retries silent sign-in. The result comes back through onSignInSilently.
     */
    static public void onResume(){
        if(null == _googleClient)
        {
            return;
        }

        JGoogleClient.signInSilently();
    }

    static public void onPause(){
        if(null == _googleClient)
        {
            return;
        }
    }

    static public void onSignInSilently(boolean isSignIned) {
        if (_debug)
            Log.d(TAG, "onSignInSilently 静默登陆:" + isSignIned);
        if (!_init)
            return;
        // For example, isSignIned true produces the script text
        // jGameClient.onJSBSignInSilently(true).
        JUtils.runJSBCode(String.format("jGameClient.onJSBSignInSilently(%s)", isSignIned ? "true" : "false"));
    }

    static public void onSignInIntent(boolean isSignIned) {
        if (_debug)
            Log.d(TAG, "onSignInSilently 主动登陆:" + isSignIned);
        if (!_init)
            return;
        JUtils.runJSBCode(String.format("jGameClient.onJSBSignInIntent(%s)", isSignIned ? "true" : "false"));
    }

    static public void onInitPlayerSuccess(String playerId, String displayName) {
        if (!_init)
            return;
        // Both strings are escaped before they are placed between double quotes, so a display name
        // holding a quote or a backslash stays inside its string literal.
        JUtils.runJSBCode(String.format("jGameClient.onJSBInitPlayerSuccess(\"%s\",\"%s\")", escapeJS(playerId), escapeJS(displayName)));
    }

    // Escapes a value for use inside a double-quoted JS string literal
    static private String escapeJS(String value) {
        if (value == null)
            return null;
        // Backslashes are replaced first; doing it later would double the backslashes just added
        // for quotes and line breaks. U+2028 and U+2029 are escaped because older JavaScript
        // engines reject them inside string literals. For example, the value a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    static public void onShowLeaderboardsSuccess() {
        if (!_init)
            return;
        JUtils.runJSBCode("jGameClient.onJSBShowLeaderboardsSuccess()");
    }

    static public void onSignOut(boolean isSignOut) {
        if (!_init)
            return;
        JUtils.runJSBCode(String.format("jGameClient.onJSBSignOut(%s)", isSignOut ? "true" : "false"));
    }

    static public void JSBLaunch() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launch();
            }
        });
    }

    /**
     * fIndex is sent back unchanged so the script side can match the answer to its request. For
     * example, index 3 while signed in yields jGameClient.onJSBIsSignedIn(3,true). A null service
     * sends no reply, and unlike the on* callbacks this reply does not wait for _init.
     */
    static public void JSBIsSignedIn(final int fIndex) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == _googleClient) {
                    return;
                }
                String isSignedIn = isSignedIn() ? "true" : "false";
                JUtils.runJSBCode(String.format("jGameClient.onJSBIsSignedIn(%d,%s)", fIndex, isSignedIn));
            }
        });
    }

    static public void JSBSignInSilently() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signInSilently();
            }
        });
    }

    static public void JSBStartSignInIntent() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startSignInIntent();
            }
        });
    }

    static public void JSBShowLeaderboards(final String fRankId) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLeaderboards(fRankId);
            }
        });
    }

    static public void JSBSubmitScore(final String fRankId, final int fScore) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitScore(fRankId, fScore);
            }
        });
    }
}
