/*
 * Wraps the GameAnalytics SDK in a lazily created singleton that records purchase (business)
 * events and design events. init sets logging, the build label and any stored user id, and then
 * initializes the SDK with the game and secret keys. Every later method returns without doing
 * anything until _init is true. Script calls reach the instance methods through the static JSB
 * methods, which run on the Cocos2d-x activity's UI thread and log exceptions. JGooglePay also
 * calls sendBusinessEventWithCurrency directly after a successful purchase.
 */
package com.android.joyient.sdk.other;

import android.content.Context;
import android.util.Log;

import com.android.joyient.client.JDeviceUtils;
import com.gameanalytics.sdk.GameAnalytics;

import merge.island.block.puzzle.free.android.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * js添加事件记录
 */
public class JGameAnalytics {
    private static String TAG = "JGameAnalytics";
    /**
     * The key, inside the SharedPreferences file named by TAG, under which the last user id from
     * script is kept.
     */
    private static String USER_ID = "user_id";

    /**
     * volatile keeps the double-checked locking in getInstance from publishing a partly built
     * instance.
     */
    private static volatile JGameAnalytics _instance;

    private boolean _debug = false;

    private boolean _init = false;

    private JGameAnalytics() {
    }

    public static JGameAnalytics getInstance() {
        if (_instance == null) {
            synchronized (JGameAnalytics.class) {
                if (_instance == null) {
                    _instance = new JGameAnalytics();
                }
            }
        }
        return _instance;
    }

    public void init(AppActivity activity, boolean debug) {
        _debug = debug;
        GameAnalytics.setEnabledInfoLog(_debug);
        GameAnalytics.setEnabledVerboseLog(_debug);
        String version = JDeviceUtils.VersionName();
        // The build is labelled "android " plus the version name, for example "android 1.2.0".
        // When there is no version name, the build stays unset.
        if (version != null){
            GameAnalytics.configureBuild(String.format("android %s", version));
        }
        // The SDK takes a user id only before initializeWithGameKey: the one the script set last time.
        String uid = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(USER_ID, null);
        if (uid != null) {
            GameAnalytics.configureUserId(uid);
        }
        GameAnalytics.initializeWithGameKey(activity,
                activity.getResources().getString(R.string.ga_game_key),
                activity.getResources().getString(R.string.ga_secret_key)
        );
        // _init becomes true only after the SDK initialization call returns, so the send methods
        // stay disabled if initialization throws.
        _init = true;
    }

    /**
     * Calls made before init are ignored and not stored. After init, the id is saved so the next
     * launch's init can apply it, and it is also applied to the SDK right away.
     */
    public void setUserId(String uid) {
        if (!_init) {
            return;
        }
        Cocos2dxActivity.getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString(USER_ID, uid).apply();
        GameAnalytics.configureUserId(uid);
    }



    /**
     * 货币消费
     * @param currency 货币代码
     * @param amount 单位(分)
     * @param itemType 项目类型
     * @param itemId 项目id
     * @param cartType 购物手推车的类型。
     * @param receipt pay:原始的json字符串、
     * @param signature pay:一个包含签名和Google Play帐单的值
     */
    public void sendBusinessEventWithCurrency(String currency, int amount, String itemType,
                                              String itemId, String cartType,
                                              String receipt,
                                              String signature) {
        // amount is in cents and is passed through unchanged. For example, JGooglePay passes 199
        // for a 1.99 price. The store name is fixed as "google_play".
        if (!_init) {
            return;
        }
        if (_debug) {
            Log.d(TAG, "addBusinessEventWithCurrency:" + currency);
        }
        GameAnalytics.addBusinessEventWithCurrency(currency,
                amount,
                itemType,
                itemId,
                cartType,
                receipt,
                "google_play",
                signature);
    }

    /**
     * 发送设计事件
     * @param eventId
     */
    public void sendEvent(String eventId) {
        if (!_init){
            return;
        }
        if(_debug){
            Log.d(TAG, "onEvent:" + eventId);
        }
        GameAnalytics.addDesignEventWithEventId(eventId);
    }

    /**
     * 发送设计事件 带有值
     * @param eventId
     * @param value
     */
    public void sendEventValue(String eventId, float value) {
        if (!_init){
            return;
        }
        if(_debug) {
            Log.d(TAG, "onEventValue:" + eventId + " value:" + value);
        }
        // The value is sent as a float next to the event id. With no value, sendEvent uses the
        // one-argument form instead.
        GameAnalytics.addDesignEventWithEventId(eventId, value);
    }

    /**
     * JSB桥接，设置当前的id
     * @param fuid
     */
    public static void JSBSetUserId(final String fuid) {
        // Each bridge posts to the activity's UI thread and catches exceptions, so a failure is
        // logged and never returned to script.
        Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JGameAnalytics.getInstance().setUserId(fuid);
                } catch (Exception e) {
                    Log.e(TAG, "jsb setUserId error:" + e.toString());
                }
            }
        });
    }

    public static void JSBSendBusinessEvent(final String fcurrency, final int famount, final String fitemType,
                                                         final String fitemId, final String fcartType,
                                                         final String freceipt,
                                                         final String fsignature) {
        Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JGameAnalytics.getInstance().sendBusinessEventWithCurrency(fcurrency,
                            famount,
                            fitemType,
                            fitemId,
                            fcartType,
                            freceipt,
                            fsignature);
                } catch (Exception e) {
                    Log.e(TAG, "jsb addBusinessEventWithCurrency error:" + e.toString());
                }
            }
        });
    }

    public static void JSBSendEvent(final String fevent) {
        Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JGameAnalytics.getInstance().sendEvent(fevent);
                } catch (Exception e) {
                    Log.e(TAG, "jsb onEvent error:" + e.toString());
                }
            }
        });
    }

    public static void JSBSendEventValue(final String fevent, final float fvalue) {
        Cocos2dxActivity ctx = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JGameAnalytics.getInstance().sendEventValue(fevent, fvalue);
                } catch (Exception e) {
                    Log.e(TAG, "jsb onEventValue error:" + e.toString());
                }
            }
        });
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


}
