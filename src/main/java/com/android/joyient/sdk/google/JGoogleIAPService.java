/*
 * Wraps the IabHelper billing helper for one activity and forwards each outcome to JGooglePay's
 * static callbacks. init creates the helper once and starts its asynchronous setup. When setup
 * finishes, a receiver for purchase-update broadcasts is registered and the setup result is
 * reported. Product queries, purchases, subscriptions and consumption each start a helper
 * operation and pass its result through a private relay that drops null results. Purchase screens
 * report back through onActivityResult, which hands the result to the helper.
 */
package com.android.joyient.sdk.google;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.android.googlepay.util.IabBroadcastReceiver;
import com.android.googlepay.util.IabHelper;
import com.android.googlepay.util.IabResult;
import com.android.googlepay.util.Inventory;
import com.android.googlepay.util.Purchase;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class JGoogleIAPService {
    static String TAG = "JGoogleIAPService";

    private IabHelper mHelper = null;
    private IabBroadcastReceiver mBroadcastReceiver;
    private AppActivity _activity = null;

    private boolean _debug = false;

    /**
    *初始化操作，绑定Google支付服务
    **/
    public void init(String fPublicKey, AppActivity activity, boolean debug) {
        _activity = activity;
        _debug = debug;

        if(_debug) Log.d(TAG, "init");

        // The helper survives repeated init calls. A second init keeps the first public key but
        // still reruns setup.
        if(mHelper == null){
            mHelper = new IabHelper(_activity, fPublicKey);
        }

        mHelper.enableDebugLogging(_debug);
        _startSetup();
    }

    /**
     * Returns false when there is no helper, for example after dispose.
     */
    public boolean checkService()
    {
        if(mHelper != null) {
            return mHelper.checkService();
        }

        return false;
    }

    public void _startSetup(){
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                _onIabSetupFinished(result);
            }
        });
    }

    /**
     * mHelper is set to null even if dispose throws because an operation is running. A setup
     * callback arriving afterward then returns before registering the receiver.
     */
    public void dispose()
    {
        try {
            mHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        mHelper = null;
    }

    public void reqGoogleDetails(final List<String> fproductMoreItem, final List<String> fproductSubsSkus) { //查询商品信息
        if(_debug) Log.d(TAG, "reqGoogleDetails: 查询商品信息:" + fproductMoreItem.size()+"|"+fproductSubsSkus.size());
        try {
            if (!mHelper.checkService()) {
                return;
            }

            int i;
            for(i = 0; i< fproductMoreItem.size(); ++i) {
                if(_debug) Log.d(TAG, "商品: " + fproductMoreItem.get(i));
            }
            for(i = 0; i< fproductSubsSkus.size(); ++i) {
                if(_debug) Log.d(TAG, "订阅: " + fproductSubsSkus.get(i));
            }
            // Only fproductMoreItem is sent to the helper, as item SKUs. The subscription list
            // only travels to the success callback alongside the inventory. A failed query is
            // logged and not reported.
            mHelper.queryInventoryAsync(true, fproductMoreItem, null, new IabHelper.QueryInventoryFinishedListener() { //Query an inventory of purchases and product details
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if(_debug) Log.d(TAG, "onQueryInventoryFinished: " + result.isSuccess());
                    if(result.isSuccess())
                    {
                        _onQuerySkuDetailsFinished(result, fproductMoreItem, fproductSubsSkus, inventory);
                    }
                    else
                    {
                        if(_debug) Log.d(TAG, "onQueryInventoryFinished error: " + result.getMessage());
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            if(_debug) Log.e(TAG, "reqGoogleDetails:Failed to Query inventory. error:" + e.toString());
            e.printStackTrace();
        }
    }
    /**
    *查询库存，包括商品的信息
    **/
    public void inventoryGoogleDetails() {
        try {
            if (!mHelper.checkService()) {
                return;
            }

            // Unlike reqGoogleDetails, this reports the result whether or not the query succeeded.
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() { //商品的信息
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    _onQueryInventoryFinished(result, inventory);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            if(_debug) Log.e(TAG, "Query inventory was error: " + e.toString());
            e.printStackTrace();
        }
    }
    /*
     * @param type 0商品购买；1商品订阅
     * */
    public void payGoogle(int type, String fproductId, int fItemId, String appstoreExtData) { //0商品购买；1商品订阅
        if(_debug) Log.d(TAG, "payGoogle:" + fproductId);
        if (!mHelper.checkService()) {
            return;
        }

        // Type 0 launches a one-time item purchase and type 1 a subscription purchase. Any other
        // value does nothing and reports nothing.
        if (type == 0) {
            _payGoogleImp(fproductId, fItemId, appstoreExtData);
        } else if (type == 1) {
            _payGoogleSubImp(fproductId,  fItemId, appstoreExtData);
        }
    }

    public void consumeGoogle(Purchase fPurchase) {
        if(_debug) Log.d(TAG, "消耗商品 consumeGoogle: "+ fPurchase.getSku());
        try{
            if (!mHelper.checkService()) {
                return;
            }
            mHelper.flagEndAsync();
            mHelper.consumeAsync(fPurchase, new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) { //消耗商品
                    _onConsumeFinished(purchase, result);
                }
            });
        }
        catch(IabHelper.IabAsyncInProgressException e){
            if(_debug) Log.e(TAG,"消耗商品 error: " + e.toString());
            e.printStackTrace();
        }

    }

    private void _payGoogleImp(String fproductId, int fItemId, String appstoreExtData)
    {
        try {
            if (_debug) Log.d(TAG, "_payGoogleImp: 购买商品:" + fproductId);
            mHelper.launchPurchaseFlow(_activity, fproductId, fItemId, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) { //商品购买
                    _onIabPurchaseFinished(result, purchase);
                    // The JGooglePay callback runs before this debug log, so the log line appears
                    // after whatever JGooglePay did.
                    if(_debug) Log.d(TAG, "onIabPurchaseFinished: "+ result.toString());
                }
            }, appstoreExtData);
        } catch (IabHelper.IabAsyncInProgressException e) {
            if(_debug) Log.e(TAG, "Error launching purchase flow. Another async operation in progress.: " + e.toString());
            e.printStackTrace();
        }
    }

    private void _payGoogleSubImp(String fproductId, int fItemId, String appstoreExtData)
    {
        try {
            mHelper.launchSubscriptionPurchaseFlow(_activity, fproductId, fItemId, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) { //商品订阅
                    // Unlike one-time purchases, subscriptions pass on no response code.
                    _onIabSubPurchaseFinished(result, purchase);

                }
            }, appstoreExtData);
        } catch (IabHelper.IabAsyncInProgressException e) {
            if(_debug) Log.e(TAG, "Error launching subscription purchase flow. Another async operation in progress.: " + e.toString());
            e.printStackTrace();
        }
    }

    private void _onConsumeFinished(Purchase purchase, IabResult result)
    {
        // Each relay below forwards only a non-null result; a null result produces no callback.
        if(result != null)
        {
            // Reports the purchase together with the helper's raw response code.
            JGooglePay.onConsumeFinished(result.isSuccess(), purchase, result.getResponse());
        }
    }

    private void _onIabPurchaseFinished(IabResult result, Purchase purchase)
    {
        if(result != null)
        {
            JGooglePay.onIabPurchaseFinished(result.isSuccess(), purchase, result.getResponse());
        }
    }

    private void _onIabSubPurchaseFinished(IabResult result, Purchase purchase)
    {
        if(result != null)
        {
            JGooglePay.onIabSubPurchaseFinished(result.isSuccess(), purchase);
        }
    }

    private void _onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        if(result != null)
        {
            JGooglePay.onQueryInventoryFinished(result.isSuccess(), inventory);
        }
    }

    private void _onQuerySkuDetailsFinished(IabResult result, List<String> productMoreItem, List<String> productSubsSkus, Inventory inventory)
    {
        if(result != null)
        {
            JGooglePay.onQuerySkuDetailsFinished(result.isSuccess(), productMoreItem, productSubsSkus, inventory);
        }
    }

    private void _onIabSetupFinished(IabResult result)
    {
        if(_debug) Log.d(TAG, "Setup finished. result："+ result.toString());
        // Setup can finish after dispose has nulled the helper. Returning here avoids registering
        // a receiver for a disposed service.
        if (mHelper == null) return;
        mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
            public void receivedBroadcast() {
                // 收到广播通知
                _onReceivedBroadcast();
            }
        });
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // A new receiver is registered on every setup callback that finds a helper, so calling
        // init twice registers two receivers.
        AppActivity.getContext().registerReceiver(mBroadcastReceiver, broadcastFilter);
        // The receiver is registered even when setup failed. Only the reported flag tells
        // JGooglePay the outcome.
        if(result != null)
        {
            JGooglePay.onIabSetupFinished(result.isSuccess());
        }
    }

    private void _onReceivedBroadcast()
    {
        JGooglePay.onReceivedBroadcast();
    }

    boolean verifyDeveloperPayload(Purchase p) {  //购买返回验证
        String payload = p.getDeveloperPayload();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(_debug) Log.d(TAG, "内购 onActivityResult:"+ requestCode + "," + resultCode);
        if (mHelper == null) return;

        // The return value only picks which debug line is logged; nothing else here depends on it.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            if(_debug) Log.d(TAG, "onActivityResult not handled, so handle it ourselves.");
        }
        else {
            if(_debug) Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

}
