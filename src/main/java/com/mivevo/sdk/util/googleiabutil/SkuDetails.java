/*
 * Wraps one SKU details JSON string, pulling out productId as the key.
 */
package com.mivevo.sdk.util.googleiabutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SKU's details as returned in DETAILS_LIST (productId, type, price, title, description...).
 */
public class SkuDetails {
	private final String _json;
	private final String _sku;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		_json = jsonSkuDetails;
		// Throws JSONException for malformed text, which aborts IabHelper's whole inventory query.
		_sku = new JSONObject(jsonSkuDetails).optString("productId");
	}

	public String getSku() {
		return _sku;
	}

	/**
	 * A JSON array holding this SKU's JSON. The game reads it back with new JSONArray(...).
	 */
	public String toString() {
		// For example, {"productId":"a"} becomes [{"productId":"a"}].
		return "[" + _json + "]";
	}
}
