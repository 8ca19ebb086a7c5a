/*
 * Parses a purchase JSON, keeping the SKU, the token, the exact text and the signature.
 */
package com.mivevo.sdk.util.googleiabutil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, parsed from the INAPP_PURCHASE_DATA JSON, with its signature.
 */
public class Purchase {
	private final String _originalJson;
	private final String _signature;
	private final String _sku;
	private final String _token;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		// Kept exactly as received, because re-serializing would change the text the signature
		// covers.
		_originalJson = jsonPurchaseInfo;
		_signature = signature;
		// optString gives "" when productId is missing, and never null.
		_sku = json.optString("productId");
		// Uses purchaseToken, then token, then "". An item missing both cannot be consumed by its
		// token.
		_token = json.optString("purchaseToken", json.optString("token"));
	}

	public String getSku() {
		return _sku;
	}

	public String getToken() {
		return _token;
	}

	public String getOriginalJson() {
		return _originalJson;
	}

	public String getSignature() {
		return _signature;
	}
}
