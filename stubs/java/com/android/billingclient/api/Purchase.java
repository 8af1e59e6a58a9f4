/*
 * Stand-in for Google Play Billing's Purchase (the billing service is not part of this program; see
 * BillingClient). Only the members the program calls.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/** A purchase as the store signs it: its JSON (productId, purchaseToken, purchaseState, acknowledged) and signature. */
public final class Purchase {

	public interface PurchaseState {
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String originalJson;
	private final String signature;
	private final JSONObject json;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		this.json = new JSONObject(originalJson);
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState", PurchaseState.PURCHASED);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public List<String> getProducts() {
		return Collections.singletonList(json.optString("productId"));
	}

	public boolean isAcknowledged() {
		return json.optBoolean("acknowledged", false);
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken");
	}
}
