/*
 * Stand-in for Google Play Billing's BillingClientStateListener (the billing service is not part of this program; see
 * BillingClient). Only the members the program calls.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
