/*
 * Wraps the Adjust SDK in a lazily created singleton that reports revenue and custom events. init
 * configures and starts the SDK and then sets _init; until that happens, every tracking and
 * lifecycle method returns without doing anything. Purchase revenue arrives from JGooglePay in
 * cents, and script calls arrive through the static JSB methods, which run the matching instance
 * method on the Cocos2d-x activity's UI thread and log any exception. SDK tracking outcomes go to
 * private listeners that only log in debug mode.
 */
package com.android.joyient.sdk.other;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.android.joyient.client.JDeviceUtils;

import merge.island.block.puzzle.free.android.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 事件打点
 */
public class JAdJust {
    private static String TAG = "JAdJust";

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile JAdJust _instance;

    /**
     * It starts true but is overwritten by init. Before init, every method that reads it returns
     * first anyway.
     */
    private boolean _debug = true;

    private boolean _init = false;

    private AppActivity _activity = null;

    private JAdJust() {
    }

    /**
     * Creation is checked twice, once without the lock and once inside it, so only the first
     * caller pays for synchronization and concurrent first calls still create one instance.
     */
    public static JAdJust getInstance() {
        if (_instance == null) {
            synchronized (JAdJust.class) {
                if (_instance == null) {
                    _instance = new JAdJust();
                }
            }
        }
        return _instance;
    }

    public void init(AppActivity activity, boolean debug) {
        _debug = debug;
        _activity = activity;
        // The debug flag alone decides whether events go to the sandbox or the production
        // environment.
        String environment = _debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        String appToken = activity.getResources().getString(R.string.adjust_app_token);
        AdjustConfig config = new AdjustConfig(activity, appToken, environment);
        config.setEventBufferingEnabled(true);//同步缓冲区
        if (_debug) {
            config.setLogLevel(LogLevel.VERBOSE);
        } else {
            config.setLogLevel(LogLevel.SUPRESS);
        }

        // 设置事件发送监听;
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                _onFinishedEventTrackingSucceeded(eventSuccessResponseData);
            }
        });
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                _onFinishedEventTrackingFailed(eventFailureResponseData);
            }
        });
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                _onFinishedSessionTrackingSucceeded(sessionSuccessResponseData);
            }
        });
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
                _onFinishedSessionTrackingFailed(sessionFailureResponseData);
            }
        });
        // _init is set only after onCreate returns, so an exception during configuration leaves
        // every send method disabled.
        Adjust.onCreate(config);
        _init = true;
    }

    /**
     * 恢复
     */
    public void onResume() {
        // Lifecycle calls made before init are ignored, so calling these from the activity before
        // init is harmless.
        if (!_init) {
            return;
        }
        Adjust.onResume();
    }

    /**
     * 停止
     */
    public void onPause() {
        if (!_init) {
            return;
        }
        Adjust.onPause();
    }

    /**
     * 支付
     * @param eventToken
     * @param revenue 多少钱。单位(分)
     * @param currency 货币代码(USD)
     * @param orderId 交易id
     */
    public void sendRevenueEvent(String eventToken, float revenue, String currency, String orderId) {
        // Revenue is taken in cents and converted here. For example, revenue 250 with "USD" is
        // tracked as 2.5 USD, and the order id is attached to the event.
        if (!_init) return;
        if (_debug) {
            Log.d(TAG, "消费 :" + eventToken + " revenue:" + (revenue/100f) + " currency:" + currency + " orderId:" +orderId);
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.setRevenue(revenue/100.f, currency);
        adjustEvent.setOrderId(orderId);
        adjustEvent.addPartnerParameter("iap$", "");
        Adjust.trackEvent(adjustEvent);//记录
    }

    /**
     * 发送一个事件
     * @param eventToken 事件的token
     */
    public void sendEvent(String eventToken, String key, String sendValue) {
        _sendEventImp(eventToken,key,sendValue,false);
    }

    /**
     * A value of "user" is replaced by the device UUID inside _sendEventImp, so the extra user
     * parameter is skipped because it would repeat it. For example, key "level" with "5" sends
     * level=5 and user=<uuid>, while key "id" with "user" sends only id=<uuid>.
     */
    public void sendEventAddUser(String eventToken, String key, String sendValue) {
        if (sendValue.equals("user")){
            _sendEventImp(eventToken,key,sendValue,false);
        }
        else{
            _sendEventImp(eventToken,key,sendValue,true);
        }
    }

    private void _sendEventImp(String eventToken, String key, String sendValue, boolean addUser) {
        if (!_init) {
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        String uuid = JDeviceUtils.UUID();
        // The literal "user" acts as a placeholder for the device UUID. A null sendValue throws
        // here, and the JSB wrappers catch and log that.
        if (sendValue.equals("user")){
            sendValue = uuid;
        }
        if (_debug){
            Log.d(TAG, "事件打点 eventToken:" + eventToken + " key:" + key + " sendValue:" + sendValue + " uuid:" + uuid + " adid:" + Adjust.getAdid());
        }
        adjustEvent.addPartnerParameter(key, sendValue);
        if (addUser) {
            adjustEvent.addPartnerParameter("user", uuid);
        }
        Adjust.trackEvent(adjustEvent);
    }

    private void _onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
        if (_debug) {
            Log.d(TAG, "事件追逐失败：" + eventFailureResponseData.toString());
        }
    }

    private void _onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
        if (_debug) {
            Log.d(TAG, "事件追逐成功:" + eventSuccessResponseData.toString());
        }
    }

    private void _onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
        if (_debug) {
            Log.d(TAG, "会话失败:" + sessionFailureResponseData.toString());
        }
    }

    private void _onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
        if (_debug) {
            Log.d(TAG, "会话成功:" + sessionSuccessResponseData.toString());
        }
    }

    /**
     * JSB代码: onEventRevenue
     * 这里传的currency一般是Google Play支付获取的参数，里面的代码。
     * @param fcurrency
     */
    public static void JSBSendRevenueEvent(final String feventToken, final float frevenue,
                                           final String fcurrency, final String forderId) {
        // Each bridge takes the activity from Cocos2dxActivity's context and posts to its UI
        // thread, so the SDK call runs there and any exception is logged, not thrown back to
        // script.
        Cocos2dxActivity ctx = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JAdJust.getInstance().sendRevenueEvent(feventToken, frevenue,
                            fcurrency, forderId);
                } catch (Exception e) {
                    Log.e(TAG, "jsb onEventRevenue error:" + e.toString());
                }
            }
        });
    }

    public static void JSBSendEvent(final String feventToken, final String fkey, final String fvalue) {
        Cocos2dxActivity ctx = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JAdJust.getInstance().sendEvent(feventToken, fkey, fvalue);
                } catch (Exception e) {
                    Log.e(TAG, "jsb onEvent error:" + e.toString());
                }
            }
        });
    }

    public static void JSBSendEventAddUser(final String feventToken, final String fkey, final String fvalue) {
        Cocos2dxActivity ctx = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JAdJust.getInstance().sendEventAddUser(feventToken, fkey, fvalue);
                } catch (Exception e) {
                    Log.e(TAG, "jsb onEventAddUser error:" + e.toString());
                }
            }
        });
    }
}
