// Stand-in for the Play Store's billing service: a product listing (products.json beside it) and the
// purchases owned. It answers unpaid: nothing is owned and its purchase screen comes back cancelled,
// unless a test calls buy(). It signs purchases with a key of its own, never with the app's.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    public static final String ACTION_PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
    static final String TAG = "PlayStoreBilling";

    private final Context context;
    private final Map<String, String> listing = new LinkedHashMap<>();
    /** sku -> purchase data JSON, and sku -> its signature */
    private final Map<String, String> owned = new LinkedHashMap<>();
    private final Map<String, String> signatures = new LinkedHashMap<>();
    /** purchase token -> sku */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final PrivateKey storeKey;

    public PlayStoreBillingService(Context context) throws Exception {
        this.context = context;
        try (InputStream in = getClass().getResourceAsStream("products.json")) {
            JSONArray products = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < products.length(); i++) {
                listing.put(products.getJSONObject(i).getString("productId"), products.getJSONObject(i).toString());
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        storeKey = generator.generateKeyPair().getPrivate();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.i(TAG, "billing v" + apiVersion + " asked for by " + packageName);
        return apiVersion >= 3 ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (listing.containsKey(sku)) {
                details.add(listing.get(sku));
            }
        }
        Log.i(TAG, "details of " + details.size() + " products sent");
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /**
     * Only the SKU is checked, so an item already owned still gets a purchase screen here. Play's
     * service instead answers with response code 7, item already owned.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!listing.containsKey(sku)) {
            return response(4); // item unavailable
        }
        Log.i(TAG, "purchase screen for " + sku);
        Intent screen = new Intent(ACTION_PURCHASE_SCREEN).setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle bundle = response(0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /**
     * The type and continuation token are ignored and no INAPP_CONTINUATION_TOKEN is returned, so
     * every owned item comes back at once. Play's service may split a long list over several
     * calls.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures.values()));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        String sku = tokens.remove(purchaseToken);
        if (sku == null) {
            return 8; // item not owned
        }
        owned.remove(sku);
        signatures.remove(sku);
        Log.i(TAG, sku + " consumed");
        return 0;
    }

    /** A test's own call: the SKU is bought and owned from now on. */
    public void buy(String sku) throws Exception {
        String token = "token." + sku + "." + System.nanoTime();
        String data = new JSONObject().put("orderId", "GPA." + owned.size()).put("packageName", context.getPackageName())
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(storeKey);
        signer.update(data.getBytes());
        owned.put(sku, data);
        tokens.put(token, sku);
        signatures.put(sku, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }

    /** What the purchase screen opened by a buy intent gives back: the purchase when owned, else cancelled. */
    public Instrumentation.ActivityResult purchaseScreenResult(Intent screen) {
        String sku = screen.getStringExtra("sku");
        if (!owned.containsKey(sku)) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", owned.get(sku)).putExtra("INAPP_DATA_SIGNATURE", signatures.get(sku));
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
