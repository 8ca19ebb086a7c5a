/*
 * Fills in owned purchases and SKU details while an inventory query runs, indexed by SKU.
 */
package com.mivevo.sdk.util.googleiabutil;

import java.util.HashMap;

/**
 * Owned purchases and SKU details found by IabHelper.queryInventoryAsync, keyed by SKU.
 */
public class Inventory {
	private final HashMap<String, SkuDetails> _skuMap = new HashMap<String, SkuDetails>();
	private final HashMap<String, Purchase> _purchaseMap = new HashMap<String, Purchase>();

	/** Null when the SKU's details were not fetched. */
	public SkuDetails getSkuDetails(String sku) {
		return _skuMap.get(sku);
	}

	/** Null when the SKU is not owned. */
	public Purchase getPurchase(String sku) {
		return _purchaseMap.get(sku);
	}

	/**
	 * Package-private, so only IabHelper fills it. A repeated SKU replaces the earlier entry, and
	 * the last one wins.
	 */
	void addSkuDetails(SkuDetails details) {
		_skuMap.put(details.getSku(), details);
	}

	void addPurchase(Purchase purchase) {
		_purchaseMap.put(purchase.getSku(), purchase);
	}
}
