/*
 * Configures Umeng analytics for a game as a lazily created singleton, and forwards activity
 * resume and pause events to both analytics agents. init reads the app key from the ugame_app_key
 * string resource and must run before onResume or onPause, which pass the stored activity.
 */
package com.android.joyient.sdk.other;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import merge.island.block.puzzle.free.android.R;

import org.cocos2dx.javascript.AppActivity;

public class JUMeng {
    private static String TAG = "JUMeng";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile JUMeng _instance = null;
    private AppActivity _activity = null;
    private boolean _debug = false;

    private JUMeng(){

    }
    public static JUMeng getInstance() {
        if (null == _instance) {
            synchronized (JUMeng.class) {
                if (null == _instance) {
                    _instance = new JUMeng();
                }
            }
        }
        return _instance;
    }

    /**
     * The resource lookup sits outside the try, so a missing key throws to the caller. SDK setup
     * errors are caught and logged, which can leave analytics partly configured. The game scenario
     * type is set on both agents.
     */
    public void init(AppActivity activity, boolean debug) {
        _debug = debug;
        _activity = activity;
        String appkey = _activity.getResources().getString(R.string.ugame_app_key);
        try {
            UMConfigure.init(activity, appkey, "googlePay", 0, "");
            // init setting gameType
            UMGameAgent.init(activity);
            MobclickAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_GAME);
            UMGameAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_GAME);
        }catch (Exception e){
            Log.e(TAG, "init: " + e.toString());
        }
    }
    /**
     * Must follow init, since both agents receive the activity that init stored.
     */
    public void onResume(){
        MobclickAgent.onResume(_activity);
        UMGameAgent.onResume(_activity);
    }
    public void onPause(){
        MobclickAgent.onPause(_activity);
        UMGameAgent.onPause(_activity);
    }
}
