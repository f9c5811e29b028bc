package com.android.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's store listing, read from the SKU details JSON that Google Play returns.
 */
public class SkuDetails {
	String mItemType;
	String mSku;
	String mPrice;
	long mPriceAmountMicros;
	String mPriceCurrencyCode;
	String mDescription;
	String mJson;

	public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
		mItemType = itemType;
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mPriceAmountMicros = o.optLong("price_amount_micros");
		mPriceCurrencyCode = o.optString("price_currency_code");
		mDescription = o.optString("description");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}

	/** A million micros make one unit, so micros / 10000 are cents: 1990000 gives 199. */
	public int getPriceInCents() {
		return (int) (mPriceAmountMicros / 10000);
	}

	public String getDescription() {
		return mDescription;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
