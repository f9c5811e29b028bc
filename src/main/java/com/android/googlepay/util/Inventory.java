/*
 * Keeps two maps keyed by SKU, one of purchases and one of store details. Adding an entry with an
 * SKU that is already present replaces the older one, and looking up an unknown SKU returns null.
 */
package com.android.googlepay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases and store details, each by SKU.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void erasePurchase(String sku) {
		// Removes only the purchase and leaves that SKU's details in place.
		mPurchaseMap.remove(sku);
	}

	public int getPurchaseSize() {
		return mPurchaseMap.size();
	}

	public int getSkuDetailsSize() {
		return mSkuMap.size();
	}

	public void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}
}
