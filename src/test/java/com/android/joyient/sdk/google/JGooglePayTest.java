/*
 * Robolectric tests of JGooglePay's script-driven purchase flow, with billing answered by
 * Host.billing and results read as JS call strings. payAndReturn walks a real purchase: it calls
 * pay, lets the pending work settle, takes the IntentSender the activity was given, asks
 * Host.billing for that screen's result and delivers it through onActivityResult. That path runs
 * through IabHelper.launchPurchaseFlow and handleActivityResult. Other tests cut the network,
 * dispose the helper, bind a null binder, or hand a purchase straight to onIabPurchaseFinished.
 */
package com.android.joyient.sdk.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.googlepay.util.IabHelper;
import com.android.googlepay.util.Purchase;
import com.android.vending.billing.PlayStoreBillingService;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JGooglePayTest {
    /**
     * The SKU used by the pay tests. Host.billing knows its price and description, as the details
     * test shows.
     */
    static final String SKU = "merge.island.block.puzzle.free.android.1.99.paiditems";

    AppActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        activity = Host.start().get();
    }

    /** Opens the purchase screen for SKU and hands its result back through the activity. */
    Intent payAndReturn() throws Exception {
        JGooglePay.JSBPayGoogle(SKU);
        Host.settle();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The RoboIntentSender wraps the PendingIntent, and its saved intent is the purchase
        // screen, whose extras carry the sku.
        Intent screen = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        Instrumentation.ActivityResult result = Host.billing.purchaseScreenResult(screen);
        // Delivered with the request code the sender was started with, so handleActivityResult
        // takes it.
        shadowOf(activity).callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
        return screen;
    }

    @Test
    public void setupLoadsTheDetailsForPriceCodeAndSkuDetails() throws Exception {
        // After setup, a receiver for the PURCHASES_UPDATED action is registered with the
        // application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent("com.android.vending.billing.PURCHASES_UPDATED")));
        JGooglePay.JSBGetPriceCodeGoogle();
        assertEquals("jGameIAP.onJSBGetPriceCode('USD')", Host.lastScript());
        // The first argument is echoed back. An unknown SKU gives an empty price and description
        // rather than an error.
        JGooglePay.JSBGetSkuDetails(3, SKU);
        assertEquals("jGameIAP.onJSBGetSkuDetails(3,\"$1.99\",\"A pack of paid items\");", Host.lastScript());
        JGooglePay.JSBGetSkuDetails(4, "unknown.sku");
        assertEquals("jGameIAP.onJSBGetSkuDetails(4,\"\",\"\");", Host.lastScript());
    }

    @Test
    public void payOpensThePurchaseScreenAndACancelComesBack() throws Exception {
        Intent screen = payAndReturn();
        assertEquals(SKU, screen.getStringExtra("sku"));
        // With nothing bought, the screen returns a cancel, so handleActivityResult reports
        // IABHELPER_USER_CANCELLED (-1005).
        assertEquals("jGameIAP.onJSBPay(false,-1005)", Host.lastScript());
    }

    @Test
    public void payReportsNoNetworkNoSetupAndNoService() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, pay answers 8889 at once. The network is restored afterwards so
        // the later steps are not stopped by this check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        JGooglePay.JSBPayGoogle(SKU);
        assertEquals("jGameIAP.onJSBPay(false,8889)", Host.lastScript());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        JGooglePay.dispose();
        // dispose unbinds the one service connection, and pay then answers 8891.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        JGooglePay.JSBPayGoogle(SKU);
        assertEquals("jGameIAP.onJSBPay(false,8891)", Host.lastScript());

        // a billing service that binds with no binder: setup fails with billing unavailable
        Host.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(Host.BILLING_BIND, null, null);
        // setup() takes the new activity through create, start and resume, so its helper binds and
        // receives the null binder.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Host.settle();
        JGooglePay.JSBPayGoogle(SKU);
        assertEquals("jGameIAP.onJSBPay(false,8890)", Host.lastScript());
    }

    @Test
    public void restoreAndConsumeOfAnUnownedSku() throws Exception {
        JGooglePay.JSBRestoreGoogle(SKU);
        // For an SKU that is not owned, restore and consume both answer false with null and 8888.
        assertEquals("jGameIAP.onJSBRestore(false,null,8888)", Host.lastScript());
        JGooglePay.JSBConsumeGoogle(SKU);
        assertEquals("jGameIAP.onJSBConsume(false,null,8888)", Host.lastScript());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyAgainstTheAppKeyFails() throws Exception {
        // Even with the SKU bought, the signature returned by the screen does not verify against
        // the app's key, so the result is IABHELPER_VERIFICATION_FAILED (-1003).
        Host.billing.buy(SKU);
        payAndReturn();
        assertEquals("jGameIAP.onJSBPay(false,-1003)", Host.lastScript());
    }

    @Test
    public void anErrorResponseFromTheStoreReachesJsAtOnce() throws Exception {
        JGooglePay.JSBPayGoogle("unknown.sku");
        // A non-zero code from getBuyIntent reaches JS at once with that code, and no IntentSender
        // is started.
        assertEquals("jGameIAP.onJSBPay(false,4)", Host.lastScript());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void behindTheCheckAPurchaseIsOwnedRestoredAndConsumed() throws Exception {
        Host.billing.buy(SKU);
        Intent data = Host.billing.purchaseScreenResult(new Intent().putExtra("sku", SKU)).getResultData();
        // The purchase is built from the screen's data and handed straight to
        // onIabPurchaseFinished, which skips the signature check that fails in the test above.
        Purchase purchase = new Purchase("inapp", data.getStringExtra("INAPP_PURCHASE_DATA"),
                data.getStringExtra("INAPP_DATA_SIGNATURE"));
        JGooglePay.onIabPurchaseFinished(true, purchase, 0);
        assertEquals("jGameIAP.onJSBPay(true,0)", Host.lastScript());
        // The second GameAnalytics message records the price in cents: $1.99 is 1990000 micros,
        // and 1990000 / 10000 gives 199.
        assertTrue(Host.messages("GameAnalytics").get(1).startsWith("business event: USD 199, item inapp:" + SKU));

        // Once owned, pay answers true with 8888 and opens no screen, and restore lists the SKU.
        JGooglePay.JSBPayGoogle(SKU); // owned: no purchase screen
        assertEquals("jGameIAP.onJSBPay(true,8888)", Host.lastScript());
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        JGooglePay.JSBRestoreGoogle(SKU);
        assertEquals("jGameIAP.onJSBRestore(true,['" + SKU + "'],8888)", Host.lastScript());

        JGooglePay.JSBConsumeGoogle(SKU);
        // Consume puts the purchase's JSON into the script unquoted, through Purchase.toString.
        // The SKU is then no longer restorable.
        assertEquals("jGameIAP.onJSBConsume(true," + purchase.getOriginalJson() + ",0)", Host.lastScript());
        JGooglePay.JSBRestoreGoogle(SKU);
        assertEquals("jGameIAP.onJSBRestore(false,null,8888)", Host.lastScript());
    }

    @Test
    public void theHelperRunsOneAsyncOperationAtATimeAndOnlyItsOwnResults() throws Exception {
        // A helper of its own, separate from JGooglePay's, exercised directly.
        IabHelper helper = new IabHelper(activity, "key");
        helper.startSetup(result -> assertTrue(result.isSuccess()));
        Host.settle();
        IabHelper.QueryInventoryFinishedListener listener = (result, inv) -> { };
        helper.queryInventoryAsync(listener);
        try {
            // flagStartAsync runs before the thread is created, so the second query throws without
            // starting any work.
            helper.queryInventoryAsync(listener);
            fail("a second async operation started");
        } catch (IabHelper.IabAsyncInProgressException expected) {
        }
        // Released by hand. mRequestCode is still 0 and no purchase listener is set, so request
        // code 7 returns false.
        helper.flagEndAsync();
        assertFalse(helper.handleActivityResult(7, Activity.RESULT_OK, null));
    }
}
