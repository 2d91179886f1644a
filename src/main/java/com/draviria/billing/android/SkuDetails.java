package com.draviria.billing.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as Google Play describes them (id, type, price, title, description).
 */
public class SkuDetails {
	private final String mSku;
	private final String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		mSku = new JSONObject(jsonSkuDetails).optString("productId");
	}

	public String getSku() {
		return mSku;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
