/*
 * Binds the billing service in startSetup, whose ServiceConnection sets mService and mSetupDone
 * and reports through the setup listener. Every later call goes through mService, so setup must
 * have connected first. The mAsyncInProgress flag guards the purchase flow, inventory queries and
 * consumes: flagStartAsync sets it and flagEndAsync clears it. Queries and consumes make their
 * remote calls on a new thread, then post the result to the main looper, where the flag is cleared
 * just before the listener runs. A purchase keeps the flag held and stores its request code,
 * listener and item type until handleActivityResult parses and verifies the returned data.
 */
package com.android.googlepay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to Google Play's in-app billing service (API v3). Setup binds the service; queries and
 * consumes run off the main thread and report on it; a purchase opens Play's purchase screen
 * and ends in handleActivityResult. One async operation runs at a time.
 */
public class IabHelper {
	/**
	 * Service response codes that the helper checks. IabResult.isSuccess compares against 0.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/**
	 * Negative codes this helper reports for failures on its own side. They travel in IabResult
	 * just as the service's codes do.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Item type strings sent to the service and stored in each Purchase and SkuDetails.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	static final String TAG = "IabHelper";
	/**
	 * Billing API version passed with every service call.
	 */
	static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Thrown by flagStartAsync and by dispose while another async operation holds the flag.
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	Context mContext;
	/**
	 * Base64 X.509 public key that verifyPurchase checks every signature against.
	 */
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * True only after the connected service answered isBillingSupported with 0.
	 */
	boolean mSetupDone = false;
	/**
	 * Records whether bindService succeeded, so that dispose unbinds only a connection that was
	 * actually bound.
	 */
	boolean mBound = false;
	/**
	 * Set on connect and cleared on disconnect and by dispose. Every service call reads it
	 * directly.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Main-looper handler. Query and consume results are posted here, so flagEndAsync and those
	 * listeners run on the main thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	boolean mAsyncInProgress = false;
	/**
	 * Name of the operation holding the flag, used only in exception messages.
	 */
	String mAsyncOperation = "";

	/**
	 * State of the purchase that is waiting for its activity result. handleActivityResult matches
	 * the request code and clears the listener.
	 */
	int mRequestCode;
	String mPurchasingItemType;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeping the application context means the service binding does not hold on to a calling
		// activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Reports through the listener either at once, when the bind fails, or later from
	 * onServiceConnected.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// A null binder leaves the service unusable, so setup ends as billing unavailable
				// and mSetupDone stays false.
				if (service == null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
					return;
				}
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// Support is checked for the inapp type only.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// Any non-zero code leaves setup undone, and that code is what the listener
					// receives.
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					listener.onIabSetupFinished(new IabResult(response,
							mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
							"RemoteException while setting up in-app billing."));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// mSetupDone is not cleared here, which is why checkService also tests mService.
				mService = null;
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the bind intent explicit, which bindService requires on
		// current Android versions.
		serviceIntent.setPackage("com.android.vending");
		// bindService returns false when nothing can be bound. The listener is then told at once
		// and onServiceConnected never runs.
		mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		if (!mBound) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/** Whether the billing service is bound and supports billing v3. */
	public boolean checkService() {
		return mSetupDone && mService != null;
	}

	/**
	 * Refuses while an async operation holds the flag, so a running call does not lose mService.
	 * Clearing mPurchaseListener makes a late activity result return false.
	 */
	public void dispose() throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation
					+ ") is in progress.");
		}
		mSetupDone = false;
		// mBound is reset after unbinding so that a second dispose does not unbind again.
		if (mBound) {
			mContext.unbindService(mServiceConn);
			mBound = false;
		}
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) throws IabAsyncInProgressException {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/**
	 * Takes the async flag first. On success the flag stays held until handleActivityResult. On
	 * any failure it is released here, before the listener hears the result with a null purchase.
	 */
	void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
			// A non-zero code skips the purchase screen and is passed on as the result's code.
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Stored before the screen starts so that handleActivityResult can match the
				// request code and tag the purchase with its item type.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				mPurchasingItemType = itemType;
				// The empty fill-in intent and zero flags leave the sender's intent as it is. The
				// screen's result returns through the activity's onActivityResult with
				// requestCode.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item");
		} catch (IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Hands on the result of the purchase screen opened by launchPurchaseFlow. Returns false for
	 * any other request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A different request code, or no pending purchase, leaves the flag alone and leaves the
		// result to other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// The listener is cleared before it is called, so a repeated result with the same code
		// returns false.
		mPurchaseListener = null;
		flagEndAsync();

		// A null data intent, or one without RESPONSE_CODE, counts as 0, so the outcome rests on
		// resultCode. For example, RESULT_CANCELED with null data gives response 0, fails the
		// first two branches, and ends as IABHELPER_USER_CANCELLED (-1005).
		int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		Purchase purchase = null;
		IabResult result;
		// Success needs all three conditions: RESULT_OK, code 0 and a non-null data intent.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && data != null) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				// Built before verifying. When the signature fails, the purchase supplies the SKU
				// for the message and is then set to null.
				purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
				if (verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} else {
					result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
					purchase = null;
				}
			} catch (JSONException | NullPointerException e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// The user finished the screen but the service reported a code, which is passed on.
			result = new IabResult(response, "Problem purchasing item.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		logDebug("Purchase result: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		queryInventoryAsync(false, null, null, listener);
	}

	/**
	 * Takes the flag, then runs queryInventory on a new thread. With querySkuDetails false, or
	 * with null lists, no details are fetched. When an IabException is thrown, its result is
	 * reported and the inventory stays null.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try {
					inv = queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
				} catch (IabException e) {
					result = e.getResult();
				}
				// finishAsync clears the flag on the main thread, so no other operation can start
				// until this result is delivered.
				finishAsync(result, inv, listener);
			}
		}).start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// The purchase's token identifies what to consume, and the service's code is
					// reported unchanged.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
							: "Error consuming sku ") + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
				}
				final IabResult consumeResult = result;
				// Posting keeps flagEndAsync and the listener on the main thread, matching the
				// query path.
				mHandler.post(new Runnable() {
					public void run() {
						flagEndAsync();
						listener.onConsumeFinished(purchase, consumeResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Also called from outside the helper, as the test does to release a query's flag by hand.
	 */
	public void flagEndAsync() {
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	/**
	 * When the flag is held, throws with both operation names. Otherwise records this operation
	 * and takes the flag.
	 */
	void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	void finishAsync(final IabResult result, final Inventory inv, final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				flagEndAsync();
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	/**
	 * Runs synchronously on the query thread and reads owned purchases of the inapp type only. Any
	 * non-zero code becomes an IabException. For example, if one of three owned purchases fails
	 * its signature, the code -1003 turns the whole query into an exception and the inventory is
	 * discarded.
	 */
	Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
			throws IabException {
		Inventory inv = new Inventory();
		try {
			int r = queryPurchases(inv, ITEM_TYPE_INAPP);
			if (r != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(r, "Error refreshing inventory (querying owned items).");
			}
			if (querySkuDetails) {
				r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreItemSkus);
				// Subscription details are fetched only after the inapp details call returned 0.
				if (r == BILLING_RESPONSE_RESULT_OK && moreSubsSkus != null) {
					r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
				}
				if (r != BILLING_RESPONSE_RESULT_OK) {
					throw new IabException(r, "Error refreshing inventory (querying prices of items).");
				}
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inv;
	}

	/** Reads the owned purchases, page by page; a purchase whose signature fails is left out. */
	int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
		boolean verificationFailed = false;
		String continueToken = null;
		do {
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Purchase data and signatures are paired by index in the two lists.
			for (int i = 0; i < purchaseDataList.size(); ++i) {
				String purchaseData = purchaseDataList.get(i);
				String signature = signatureList.get(i);
				if (verifyPurchase(mSignatureBase64, purchaseData, signature)) {
					inv.addPurchase(new Purchase(itemType, purchaseData, signature));
				} else {
					logDebug("Purchase signature verification FAILED: " + purchaseData);
					verificationFailed = true;
				}
			}
			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		} while (continueToken != null && !continueToken.isEmpty());
		// A signature failure is reported only after all pages are read, so the inventory still
		// holds every verified purchase.
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
		// A null or empty list returns 0 without calling the service.
		if (moreSkus == null || moreSkus.isEmpty()) {
			return BILLING_RESPONSE_RESULT_OK;
		}
		Bundle querySkus = new Bundle();
		// The SKUs are copied into an ArrayList because Bundle stores string lists only as
		// ArrayList.
		querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
		Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);
		int response = skuDetails.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
			inv.addSkuDetails(new SkuDetails(itemType, json));
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** Checks Google Play's SHA1withRSA signature of the purchase data against the app's public key. */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// Any exception ends as false after logging, whether from a bad key, bad Base64 or a null
		// signature.
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e.toString());
			return false;
		}
	}

	void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
