/*
 * Connects a Cocos2d-x script layer to Google Play in-app billing through one JGoogleIAPService,
 * keeping the owned purchases and the store details in static fields. init builds the product list
 * and creates the service. onIabSetupFinished then asks the service for inventory,
 * onQueryInventoryFinished stores the owned purchases and asks for store details, and
 * onQuerySkuDetailsFinished stores those details. Script calls enter through the JSB methods,
 * which hop onto the UI thread and call payGoogle, restoreGoogle, consume or the detail getters.
 * Every outcome goes back to script as a jGameIAP call built with String.format and run through
 * JUtils.runJSBCode, carrying a success flag and one of the result codes.
 */
package com.android.joyient.sdk.google;

import android.content.Intent;
import android.util.Log;

import com.android.googlepay.util.Inventory;
import com.android.googlepay.util.Purchase;
import com.android.googlepay.util.SkuDetails;
import com.android.joyient.client.JDeviceUtils;
import com.android.joyient.client.JUtils;
import com.android.joyient.sdk.other.JAdJust;
import com.android.joyient.sdk.other.JGameAnalytics;

import java.util.ArrayList;
import java.util.List;

import merge.island.block.puzzle.free.android.R;

import org.cocos2dx.javascript.AppActivity;

public class JGooglePay {

    /**
     * Result codes passed to script as the last argument of the jGameIAP callbacks. NO_ERROR only
     * means the precondition checks passed, so it can come with success false, for example when
     * restore finds nothing owned.
     */
    public static final int NO_ERROR = 8888;
    public static final int NO_INIT = 8890;
    public static final int NO_NETWORK = 8889;
    public static final int NO_SERVICE = 8891;

    private static String TAG = "JGooglePay";

    /**
     * Set only by init. Every network check and every UI-thread hop dereferences it, so init must
     * come before any other call.
     */
    private static AppActivity _activity;
    private static boolean _debug;
    /**
     * Stays false until onIabSetupFinished reports success. Until then payGoogle and restoreGoogle
     * report NO_INIT, consume does nothing, and hasProducts returns null.
     */
    private static boolean _isSetup;

    private static JGoogleIAPService _iap;

    /**
     * The in-app product ids sent for store details, in insertion order. getPriceCodeGoogle reads
     * element 0, which is SKU_PAIDITEMS.
     */
    private static List<String> _skus;

    /**
     * !!!!!!!!!!!!!!!这里具体的productId要结合谷歌后台提供
     */
    private static String SKU_ADREMOVE = "merge.island.block.puzzle.free.android.1.99.adremove";
    private static String SKU_PAIDITEMS = "merge.island.block.puzzle.free.android.1.99.paiditems";

    /**
     * Subscription ids sent with the details request. The list is created empty and nothing adds
     * to it.
     */
    private static List<String> _subSkus;

    /**
     * Owned purchases keyed by sku. It is replaced by each successful inventory query, grows in
     * onIabPurchaseFinished and shrinks in onConsumeFinished, so hasProducts reflects local
     * purchase and consume results without a new query.
     */
    private static Inventory _inventoryBySkus;
    /**
     * Store details such as price and currency. It is null until the first successful details
     * query, and lookups made before then throw and are caught by their callers.
     */
    private static Inventory _detailsBySkus;

    /**
     * A second call refreshes the activity, the debug flag and the sku lists, but keeps the
     * existing service, so that service's init runs only once.
     */
    public static void init(AppActivity activity, boolean debug) {
        _activity = activity;
        _debug = debug;

        if (_debug) {
            Log.d(TAG, "init");
        }
        // The app_base64 resource string is handed to the service's init as its first argument.
        String appBase64 = _activity.getResources().getString(R.string.app_base64);

        _skus = new ArrayList<>();
        _skus.add(SKU_PAIDITEMS);
        _skus.add(SKU_ADREMOVE);
        _subSkus = new ArrayList<>();

        // Creating the service only when none exists keeps repeated init calls from starting a
        // second billing connection.
        if (_iap == null) {
            _iap = new JGoogleIAPService();
            _iap.init(appBase64, activity, debug);
        }
    }

    /**
     * 销毁
     */
    public static void dispose() {
        // Dereferences _iap without a check, so it must come after init.
        _iap.dispose();
    }

    /**
     * 买买买
     * @param type 购买类型
     * @param sku SKU
     */
    public static void payGoogle(final int type, final String sku) {
        if (_debug) {
            Log.d(TAG, "payGoogle type:" + type + " sku:" + sku.toString());
        }
        try {
            // The do/while(false) acts as a breakable block. The first failing check sets payCode
            // and breaks out, and the code after the loop reports that failure exactly once.
            int payCode = NO_ERROR;
            do {
                if (!JDeviceUtils.isNetworkConnected(_activity)) {//没有网络
                    payCode = NO_NETWORK;
                    break;
                }
                if (_iap == null || !_isSetup) {//还没初始化
                    payCode = NO_INIT;
                    break;
                }
                if (!_iap.checkService()) {//服务不可用
                    payCode = NO_SERVICE;
                    break;
                }
                //可以买。
                int qty = 1;
                //已经购买了，不用去google买了
                Purchase purchase = hasProducts(sku);
                // An sku already in the cached inventory is reported as a success with NO_ERROR
                // and never reaches the store. payCode stays NO_ERROR, so the failure report after
                // the loop is skipped.
                if (purchase != null) {
                    onIabPurchaseFinished(true,purchase,NO_ERROR);
                    break;
                }
                // The purchase result does not return here. It arrives later through
                // onIabPurchaseFinished. The quantity is fixed at 1.
                _iap.payGoogle(type, sku, qty, null);
            }while (false);

            // This runs only for the three precondition failures. For example, with no network the
            // script gets jGameIAP.onJSBPay(false,8889).
            if (payCode != NO_ERROR){
                onIabPurchaseFinished(false, null, payCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "payGoogle error: " + e.getStackTrace().toString());
        }
    }

    /**
     * 谷歌恢复购买
     * @param type 类型
     */
    public static void restoreGoogle(final int type, final String fsku) {
        if (_debug) {
            Log.d(TAG, "restoreGoogle type:" + type + " sku:" + fsku.toString());
        }
        try {
            // The same check sequence as payGoogle, but ownership comes only from the cached
            // inventory and no store request is made.
            int payCode = NO_ERROR;
            do {
                if (!JDeviceUtils.isNetworkConnected(_activity)) {//没有网络
                    payCode = NO_NETWORK;
                    break;
                }
                if (_iap == null || !_isSetup) {//还没初始化
                    payCode = NO_INIT;
                    break;
                }
                if (!_iap.checkService()) {//服务不可用
                    payCode = NO_SERVICE;
                    break;
                }

                Purchase purchase = hasProducts(fsku);
                if (purchase != null){
                    onReIabPurchaseFinished(true, purchase, NO_ERROR);
                }
                else{
                    // Reaching this point means every check passed but the sku is not owned, so
                    // the script gets success false together with NO_ERROR.
                    onReIabPurchaseFinished(false, null, NO_ERROR);
                }
            }while (false);

            if (payCode != NO_ERROR){
                onReIabPurchaseFinished(false, null, payCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "restoreGoogle error: " + e.getStackTrace().toString());
        }
    }

    /**
     * 谷歌获取价格代码，每一种sku的美元符号代码都是一样的。可以调用一次
     * @return
     */
    public static String getPriceCodeGoogle() {
        // This fallback is returned when the service is missing, when the list is empty, or when
        // the details are not loaded yet. In the last case the lookup throws and the exception is
        // caught.
        String code = "unknown";
        do {
            if (_iap == null) {
                break;
            }
            if (_skus == null || _skus.size() <= 0) {
                break;
            }
            try {
                // Reads only the first sku, relying on every product sharing one currency as noted
                // above.
                code = _detailsBySkus.getSkuDetails(_skus.get(0)).getPriceCurrencyCode();
            } catch (Exception e) {
                Log.e(TAG, "getPriceCodeGoogle: error" + e.toString());
            }
        } while (false);

        return code;
    }

    /**
     * 获取商店里商品信息
     * @param sku
     * @return
     */
    public static SkuDetails requestProductsDetailsGoogle(final String sku) {
        // Returns null when the service does not exist or the details have not arrived. In the
        // second case the lookup on a null _detailsBySkus throws and is caught.
        SkuDetails details = null;
        try {
            if (_iap != null){
                SkuDetails skuDetails = _detailsBySkus.getSkuDetails(sku);
                if (skuDetails != null){
                    details = skuDetails;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "requestProductsDetailsGoogle: error" + e.toString());
        }
        return details;
    }

    /**
     * 是否有sku商品
     * @param sku sku
     * @return {@link Purchase}
     */
    public static Purchase hasProducts(final String sku){
        Purchase mark = null;
        try {
            do {
                // Before setup it answers null without touching the inventory. After setup but
                // before an inventory result arrives, the getPurchase call throws, is caught, and
                // the method still returns null.
                if (!_isSetup){
                    break;
                }
                // Reads only the local cache, so a purchase made or consumed elsewhere is seen
                // only after the next inventory query.
                Purchase purchase = _inventoryBySkus.getPurchase(sku);
                if (purchase != null){
                    mark = purchase;
                }
            }while (false);
        } catch (Exception e) {
            Log.e(TAG, "hasProducts: error" + e.toString());
        }
        return mark;
    }

    /**
     * 消费（一次性商品购买之后一定要消费掉，不然再次购买会导致购买失败的问题）
     * @param fsku
     */
    public static void consume(final String fsku){
        do {
            // When any of these three checks fails, the method returns without calling
            // onConsumeFinished, so the script gets no consume callback at all.
            if (!JDeviceUtils.isNetworkConnected(_activity)){
                break;
            }
            if (_iap == null || !_isSetup){
                break;
            }
            if (!_iap.checkService()){
                break;
            }
            Purchase purchase = hasProducts(fsku);//拿到刚才买到的权利
            // The completion of a real consume arrives later through onConsumeFinished. An unowned
            // sku is reported at once as jGameIAP.onJSBConsume(false,null,8888).
            if (purchase != null && _isSetup) {
                _iap.consumeGoogle(purchase);
            }
            else{
                onConsumeFinished(false, null, NO_ERROR);
            }
        }while (false);
    }

    /**
     * 设置activity的回调函数
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        // Calls that arrive before init are dropped.
        if (_iap != null) {
            _iap.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 取得订阅关系，以确保接受应用内的帐单
     * @param setupSuccess
     */
    public static void onIabSetupFinished(boolean setupSuccess){
        // This flag gates every purchase path. On success, asking for inventory is the first step
        // of the chain that later fills both caches.
        _isSetup = setupSuccess;
        if (_isSetup) {
            _iap.inventoryGoogleDetails();
        }
    }

    /**
     * 请求当前商店拥有情况，商品和订阅
     * @param success
     * @param inventory
     */
    public static void onQueryInventoryFinished(boolean success, final Inventory inventory){
        if (_debug) {
            Log.d(TAG, "查询商品的拥有情况: " + success);
        }
        // On failure the previous inventory is kept, which is null on first launch. The details
        // request after this block still runs, so prices can load even when ownership could not be
        // read.
        if (success) {
            _inventoryBySkus = inventory;
            if (_debug) {
                Log.d(TAG, "商品拥有数量: " + _inventoryBySkus.getPurchaseSize());
            }
        }
        //请求商店的价格等信息---------
        _iap.reqGoogleDetails(_skus, _subSkus);
    }

    /**
     * 请求当前商店商品的信息
     * @param success
     * @param inventory
     */
    public static void onQuerySkuDetailsFinished(boolean success, List<String> skuList, List<String> subSkuList, final Inventory inventory){
        if (_debug) {
            Log.d(TAG, "查询商品信息: " + success);
        }
        // On failure the previous details, possibly null, stay in place, and the price getters
        // fall back to "unknown" or null.
        if (success) {
            _detailsBySkus = inventory;
            if (_debug) {
                Log.d(TAG, "商品信息数量: " + _detailsBySkus.getSkuDetailsSize() + "\n 测试: " + _detailsBySkus.getSkuDetails(SKU_ADREMOVE).toString());
            }
        }
    }

    /**
     * 广播消息回调
     */
    public static void onReceivedBroadcast(){

    }

    /**
     * 订阅购买结果
     * @param success
     * @param purchase
     */
    public static void onIabSubPurchaseFinished(boolean success, final Purchase purchase){
        if (_debug) {
            Log.e(TAG, "onIabSubPurchaseFinished: 不应该出现这个");
        }
    }

    /**
     * 道具购买结果
     * @param success
     * @param purchase
     */
    public static void onIabPurchaseFinished(boolean success, final Purchase purchase, final int ret){
        if (_debug) {
            Log.d(TAG, "onIabPurchaseFinished: 购买结果");
        }
        do {
            // Failures skip the cache update and analytics but still reach the script callback
            // below.
            if (!success) {
                break;
            }
            //购买成功了。
            try {
                // Adding the purchase to the cache lets a later consume or restore find it without
                // a new query.
                _inventoryBySkus.addPurchase(purchase);
                // The price for analytics comes from the cached store details. If they are
                // missing, the exception is caught and logged only in debug mode, so neither
                // analytics event is sent, yet the script still gets success true.
                SkuDetails detail = _detailsBySkus.getSkuDetails(purchase.getSku());
                String currency = detail.getPriceCurrencyCode();
                int priceInCents = detail.getPriceInCents();

                JGameAnalytics.getInstance().sendBusinessEventWithCurrency(currency,
                        priceInCents,
                        purchase.getItemType(),    //inapp ,subs
                        purchase.getSku(),
                        null,
                        purchase.getOriginalJson(),
                        purchase.getSignature());

                // priceInCents is widened to float, and sendRevenueEvent divides it by 100. For
                // example, 199 cents is reported as 1.99 in the given currency.
                JAdJust.getInstance().sendRevenueEvent("YOUR_ADJUST_EVENT_TOKEN", priceInCents,
                        currency, purchase.getOrderId());
            } catch (Exception e){
                if (_debug){
                    Log.e(TAG, "onIabPurchaseFinished error:" + e.toString());
                }
            }
        }while (false);

        // This runs on every path, so the script always gets exactly one onJSBPay per call, for
        // example jGameIAP.onJSBPay(true,8888).
        JUtils.runJSBCode(String.format("jGameIAP.onJSBPay(%s,%d)", success ? "true":"false", ret));
    }

    /**
     * 道具恢复购买
     * @param success
     * @param purchase
     */
    public static void onReIabPurchaseFinished(boolean success, final Purchase purchase, final int ret){
        String js = "";
        String bstr = success ? "true" : "false";
        // On success the sku goes into a one-element script array, giving for example
        // jGameIAP.onJSBRestore(true,['id'],8888). Otherwise the literal null is passed in its
        // place.
        if (success){
            js = String.format("jGameIAP.onJSBRestore(%s,['%s'],%d)",
                    bstr,
                    purchase.getSku(),
                    ret);
        }else{
            js = String.format("jGameIAP.onJSBRestore(%s,%s,%d)",
                    bstr,
                    "null",
                    ret);
        }
        JUtils.runJSBCode(js);
    }

    /**
     * 消费了
     * @param success
     * @param purchase
     * @param ret
     */
    public static void onConsumeFinished(boolean success, final Purchase purchase, int ret){
        // Any exception, such as a null inventory at erasePurchase, is swallowed, and in that case
        // the script receives no consume callback.
        try {
            String js = "";

            String bstr = success ? "true" : "false";
            // Removing the sku from the cache means the next payGoogle for it no longer
            // short-circuits as already owned and goes to the store again.
            if (success){
                //消费后从库存中移除
                _inventoryBySkus.erasePurchase(purchase.getSku());
                // The purchase is inserted through its toString(), not through its sku.
                js = String.format("jGameIAP.onJSBConsume(%s,%s,%d)", bstr, purchase, ret);
            } else {
                js = String.format("jGameIAP.onJSBConsume(%s,%s,%d)", bstr, "null", ret);
            }
            JUtils.runJSBCode(js);
        }catch (Exception e){
            if(_debug) {
                Log.e(TAG, "onConsumeFinished: error" + e.toString());
            }
        }
    }

    /**
     * JSB代码桥接。获取价格的货币代码
     */
    public static void JSBGetPriceCodeGoogle() {
        // The lookup and the script call both run on the UI thread, so reads of the caches happen
        // on the same thread as the purchase paths that the JSB methods also post there.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String code = getPriceCodeGoogle();
                String js = String.format("jGameIAP.onJSBGetPriceCode('%s')",code);
                JUtils.runJSBCode(js);
            }
        });
    }

    /**
     * 获取商品的详细信息
     * @param findex
     * @param fsku
     */
    public static void JSBGetSkuDetails(final int findex, final String fsku){
        // findex is echoed back unchanged, so the script can match each reply to its request.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SkuDetails skuDetails = requestProductsDetailsGoogle(fsku);

                String js = "";
                // Missing details produce empty price and description strings, not a null
                // argument.
                if (skuDetails == null) {
                    js = String.format("jGameIAP.onJSBGetSkuDetails(%d,\"%s\",\"%s\");", findex, "", "");
                }
                else{
                    String price = skuDetails.getPrice();
                    String desc = skuDetails.getDescription();
                    js = String.format("jGameIAP.onJSBGetSkuDetails(%d,\"%s\",\"%s\");", findex, price, desc);
                }
                JUtils.runJSBCode(js);
            }
        });
    }

    /**
     * jsb桥接购买
     * @param fsku
     */
    public static void JSBPayGoogle(final String fsku) {
        if (_debug) {
            Log.d(TAG, "JSBPayGoogle: 购买");
        }
        // Before init, _activity is null and the request is dropped with no onJSBPay callback.
        // Type 0 is the only type passed from script.
        if (_activity != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    payGoogle(0, fsku);
                }
            });
        }
    }

    /**
     * jsb桥接恢复购买
     * @param fsku
     */
    public static void JSBRestoreGoogle(final String fsku) {
        // Like JSBPayGoogle, a call made before init is ignored silently.
        if (_activity != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    restoreGoogle(0, fsku);
                }
            });
        }
    }

    /**
     * jsb桥接消费
     * @param fsku
     */
    public static void JSBConsumeGoogle(final String fsku) {
        // Posts consume to the UI thread. Calls made before init are dropped.
        if (_activity != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    consume(fsku);
                }
            });
        }
    }

}
