/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener (the billing service is not part of this program; see
 * BillingClient). Only the members the program calls.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
	void onProductDetailsResponse(BillingResult billingResult, java.util.List<ProductDetails> productDetails);
}
