/*
 * Stand-in for Google Play Billing's PurchasesResponseListener (the billing service is not part of this program; see
 * BillingClient). Only the members the program calls.
 */
package com.android.billingclient.api;

public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
