/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener (the billing service is not part of this program; see
 * BillingClient). Only the members the program calls.
 */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
