/*
 * Stand-in for Google Play Billing's BillingClient: no Play Store is here, so it
 * answers unpaid. Setup succeeds; product details come for the requested ids that its catalog, the
 * system property billing.catalog ("id=price;id=price"), prices; nothing is owned; a launched
 * purchase flow opens and ends USER_CANCELED. Every answer is posted to the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_ALREADY_OWNED = 7;
	}

	public interface ProductType {
		String INAPP = "inapp";
	}

	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder enablePendingPurchases(PendingPurchasesParams params) {
			return this;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener) {
		handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
		List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : params.products) {
			// Prices come from the billing.catalog property instead of Play: a requested id that
			// is absent from it is left out, and an entry without "=" is skipped.
			for (String entry : System.getProperty("billing.catalog", "").split(";")) {
				int eq = entry.indexOf('=');
				if (eq > 0 && entry.substring(0, eq).equals(product.productId)) {
					details.add(new ProductDetails(product.productId, entry.substring(eq + 1)));
				}
			}
		}
		handler.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
		// Always an empty list, unlike the real client, which returns the purchases the account
		// owns.
		handler.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), Collections.<Purchase>emptyList()));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		// No purchase screen appears here: the listener always gets USER_CANCELED with null
		// purchases, while the call itself returns OK.
		handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "canceled"), null));
		return new BillingResult(BillingResponseCode.OK, "");
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
		handler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
	}
}
