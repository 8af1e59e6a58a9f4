/*
 * Connects the Google Play Billing Library to one-time in-app products and reports every outcome
 * through NativeCall methods, keyed by a caller's delegate handle. Init opens the billing
 * connection. Once setup succeeds, it starts two independent async queries: one fetches product
 * details and fills prices, the other lists owned purchases, and each callback sets its own ready
 * flag. GetPriceString, PurchaseItem and PurchaseRestore act at once when their flag is set;
 * otherwise each parks one task in a single-entry slot, which the matching callback drains onto
 * the UI thread. Purchase results arrive in purchasesUpdatedListener, which checks state and RSA
 * signature, then grants acknowledged purchases or acknowledges new ones.
 */
package jp.co.galdanix.commonlib;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//-------------------------------------------------------
// ゲーム内課金(google play)
//-------------------------------------------------------
public class InAppBillingGooglePlay extends InAppBillingBase {
	static final String TAG = "InAppBillingGooglePlay";

	static final int RC_REQUEST = 10001;

	private BillingClient mBillingClient;					// BillingClient
	private ArrayList<ProductDetails> mItemDetails = null;	// 商品詳細情報(アイテムリスト)
	/**
	 * Set once by the details callback and never reset. GetPriceString reads it inside
	 * runOnUiThread, while PurchaseItem reads it on the caller's thread.
	 */
	private boolean mProductDetailsReady = false;			// 商品詳細情報取得済みフラグ
	private boolean mPurchasesReady = false;				// 購入状態復元済みフラグ
	/**
	 * One slot shared by GetPriceString and PurchaseItem. A second deferral before details arrive
	 * overwrites the first, so only the last parked request ever runs.
	 */
	private Runnable mPendingProductDetailsReady = null;	// 商品詳細取得待ち登録
	/**
	 * One slot for PurchaseRestore; a later deferral replaces an earlier one.
	 */
	private Runnable mPendingPurchasesReady = null;			// 購入復元待ち登録
	/**
	 * Base64-encoded X.509 RSA public key, loaded in Init through ActivityBase.GetMetaDataString.
	 * While it is null or empty, verifyPurchase rejects every purchase.
	 */
	private String mPublicKey = null;						// ライセンス公開鍵

	@Override
	public void Init() {
		super.Init();
		// The list starts empty and is only appended to by the details callback, which
		// doPurchaseItem later searches by product id.
		mItemDetails = new ArrayList<>();

		mPublicKey = ActivityBase.GetMetaDataString("iabhelper_key");

		// BillingClient
		mBillingClient = BillingClient.newBuilder(ActivityBase.self)
				.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
				.setListener(purchasesUpdatedListener)
				.build();

		// setup
		mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
				// Any other setup result, and any disconnection, starts neither query. Both ready
				// flags then stay false, and parked tasks are never drained.
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					// 商品詳細情報一覧を取得
					List<QueryProductDetailsParams.Product> products = new ArrayList<>();
					// Each registered identifier becomes one INAPP product in the query, in
					// registration order.
					int identifierCount = NativeCallInAppPurchaseProductIdentifierCount();
					for (int i = 0; i < identifierCount; i++) {
						products.add(
								QueryProductDetailsParams.Product.newBuilder()
										.setProductId(NativeCallGetInAppPurchaseProductIdentifier(i))
										.setProductType(BillingClient.ProductType.INAPP)
										.build()
						);
					}

					QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
					mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
						@Override
						public void onProductDetailsResponse(@NonNull BillingResult response, @NonNull List<ProductDetails> productDetails) {
							int count = productDetails.size();
							for (int i = 0; i < count; i++) {
								ProductDetails details = productDetails.get(i);
								mItemDetails.add(details);

								// 商品登録順のインデックスに価格を入れる
								int index = GetItemIndex(details.getProductId());
								// A negative index skips the price only. The details were already
								// added to mItemDetails, so that product can still be bought.
								if (0 <= index) {
									mItemPrice.set(index, details.getOneTimePurchaseOfferDetails().getFormattedPrice());
								}
							}
							Log.d(TAG, "ProductDetails query response: " + response);
							// The flag is set whatever the response code. On a failed query,
							// waiters are still released, and they see whatever mItemPrice already
							// held.
							mProductDetailsReady = true;
							// The flag is set before draining, so requests arriving afterwards run
							// directly instead of parking in a slot that no one drains again.
							drainPendingProductDetailsReady();
						}
					});

					// 購入状態を取得
					QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder()
							.setProductType(BillingClient.ProductType.INAPP)
							.build();
					mBillingClient.queryPurchasesAsync(purchasesParams, new PurchasesResponseListener() {
						@Override
						public void onQueryPurchasesResponse(@NonNull BillingResult response, @NonNull List<Purchase> purchases) {
							// The flag is set whatever the response code and without reading the
							// list, which only unblocks a deferred call to the superclass
							// PurchaseRestore.
							mPurchasesReady = true;
							drainPendingPurchasesReady();
						}
					});
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	//----------------------------------------------------------------------
	// 価格文字列取得
	//----------------------------------------------------------------------
	@Override
	public void GetPriceString(String inProductIdentifier, long inDelegate) {
		// A null id returns before anything is stored, so no price callback is ever sent for it.
		if (inProductIdentifier == null) {
			return;
		}
		mPriceStringProductIdentifier = inProductIdentifier;
		// Overwrites the shared mDelegate, which the purchase and acknowledge listeners read later
		// when they report results.
		mDelegate = inDelegate;

		runOnUiThread(() -> {
			Runnable task = () -> {
				// 最初に一致した商品の価格、見つからない場合は空文字
				String price = null;
				int count = NativeCallInAppPurchaseProductIdentifierCount();
				// Linear scan in which the first match wins. For example, if an id were registered
				// at slots 1 and 3, the price stored at index 1 is returned.
				for (int i = 0; i < count; i++) {
					if (inProductIdentifier.equals(NativeCallGetInAppPurchaseProductIdentifier(i))) {
						price = mItemPrice.get(i);
						break;
					}
				}
				// Covers both an unknown id and a slot with no fetched price, so the caller always
				// receives a non-null string.
				if (price == null) {
					price = "";
				}
				NativeCallInAppPurchaseGetPriceString(inDelegate, inProductIdentifier, price);
			};
			if (mProductDetailsReady) {
				task.run();
			} else {
				mPendingProductDetailsReady = task;
			}
		});
	}

	//----------------------------------------------------------------------
	// 商品購入
	//----------------------------------------------------------------------
	@Override
	public void PurchaseItem(String inProductIdentifier, long inDelegate) {
		mPurchaseItemProductIdentifier = inProductIdentifier;
		mDelegate = inDelegate;

		// Unlike GetPriceString, this check runs on the caller's thread. A deferred purchase later
		// runs on the UI thread through drainPendingProductDetailsReady.
		if (!mProductDetailsReady) {
			// 商品詳細情報未取得の場合は完了後に登録
			Log.d(TAG, "ProductDetails not ready yet, deferring PurchaseItem");
			mPendingProductDetailsReady = () -> doPurchaseItem(inProductIdentifier, inDelegate);
			return;
		}
		doPurchaseItem(inProductIdentifier, inDelegate);
	}

	/**
	 * Looks up details by product id. An unknown id ends with ResultNG and opens no dialog.
	 */
	private void doPurchaseItem(String inProductIdentifier, long inDelegate) {
		// 対象のProductDetailsを検索
		ProductDetails productDetails = mItemDetails.stream()
				.filter(pd -> pd.getProductId().equals(inProductIdentifier))
				.findFirst()
				.orElse(null);

		if (productDetails == null) {
			Log.w(TAG, "ProductDetails not found for: " + inProductIdentifier);
			NativeCallInAppPurchaseProcEnd(inDelegate, ResultNG);
			return;
		}

		// 購入フローを起動
		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(
						Collections.singletonList(
								BillingFlowParams.ProductDetailsParams.newBuilder()
										.setProductDetails(productDetails)
										.build()
						)
				)
				.build();

		// This reports only whether the dialog opened: OK gives ResultProc. The purchase outcome
		// arrives separately through purchasesUpdatedListener.
		BillingResult result = mBillingClient.launchBillingFlow(ActivityBase.self, billingFlowParams);
		if (result.getResponseCode() == BillingResponseCode.OK) {
			// ダイアログ表示に成功
			NativeCallInAppPurchaseProcEnd(inDelegate, ResultProc);
		} else {
			Log.w(TAG, "Launch billing flow failed: " + result.getDebugMessage());
			NativeCallInAppPurchaseProcEnd(inDelegate, ResultNG);
		}
	}

	//----------------------------------------------------------------------
	// 購入状態復元
	//----------------------------------------------------------------------
	@Override
	public void PurchaseRestore(long inDelegate) {
		mDelegate = inDelegate;

		runOnUiThread(() -> {
			// Deferred until the owned-purchase query has answered with any response code; it then
			// runs from the drain on the UI thread.
			Runnable task = () -> super.PurchaseRestore(inDelegate);
			if (mPurchasesReady) {
				task.run();
			} else {
				// 購入状態取得後に実行
				mPendingPurchasesReady = task;
			}
		});
	}

	//----------------------------------------------------------------------
	// BillingClientAPI
	//----------------------------------------------------------------------
	private boolean verifyPurchase(String signedData, String signature) {
		// A null or empty key, data or signature returns false before any decoding.
		if (mPublicKey == null || mPublicKey.isEmpty() || signedData == null || signedData.isEmpty()
				|| signature == null || signature.isEmpty()) {
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(mPublicKey, Base64.DEFAULT);
			// The key is parsed as an X.509-encoded RSA key. The signature is checked as
			// SHA1withRSA over the UTF-8 bytes of the signed JSON.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.w(TAG, "Purchase signature verification error: " + e);
			return false;
		}
	}

	private void drainPendingProductDetailsReady() {
		Runnable pending = mPendingProductDetailsReady;
		// The slot is cleared before posting, so each parked task runs at most once.
		// Activity.runOnUiThread runs it at once when already on the UI thread.
		mPendingProductDetailsReady = null;
		if (pending != null) {
			ActivityBase.self.runOnUiThread(pending);
		}
	}

	private void drainPendingPurchasesReady() {
		Runnable pending = mPendingPurchasesReady;
		// Same take-then-clear order for the restore slot.
		mPendingPurchasesReady = null;
		if (pending != null) {
			ActivityBase.self.runOnUiThread(pending);
		}
	}

	private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
			switch (result.getResponseCode()) {
			case BillingResponseCode.OK:
				if (purchases != null) {
					// Each purchase is handled and reported separately, so a list of two gives two
					// end callbacks on the same mDelegate. An empty non-null list reports nothing.
					for (Purchase purchase : purchases) {
						handlePurchase(purchase, false);
					}
				} else {
					NativeCallInAppPurchaseProcEnd(mDelegate, ResultNG);
				}
				break;
			case BillingResponseCode.USER_CANCELED:
				// Cancellation uses its own result code rather than ResultNG.
				NativeCallInAppPurchaseProcEnd(mDelegate, IN_APP_PURCHASE_RESPONSE_CODE_CANCEL);
				break;
			case BillingResponseCode.ITEM_ALREADY_OWNED:
				// 所有済みの購入は復元として処理
				if (purchases != null) {
					for (Purchase purchase : purchases) {
						// Passing restoring as true makes handlePurchase hand false to
						// Item_Purchased and Item_Apply and take the restored-callback branch.
						handlePurchase(purchase, true);
					}
				} else {
					NativeCallInAppPurchaseProcEnd(mDelegate, ResultNG);
				}
				break;
			default:
				// Every other response code ends the process with ResultNG.
				NativeCallInAppPurchaseProcEnd(mDelegate, ResultNG);
				break;
			}
		}

		private void handlePurchase(Purchase purchase, boolean restoring) {
			// Pending purchases end with ResultProc and grant nothing.
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				Log.d(TAG, "Purchase not in PURCHASED state: " + purchase.getPurchaseState());
				NativeCallInAppPurchaseProcEnd(mDelegate, ResultProc);
				return;
			}

			// This fails for a missing key as well as a bad signature. It then ends with the
			// literal result 2 and grants nothing.
			if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
				Log.w(TAG, "Purchase signature verification failed.");
				NativeCallInAppPurchaseProcEnd(mDelegate, 2);
				return;
			}

			// Only the first product id of the purchase is used.
			String sku = purchase.getProducts().get(0);

			// Only purchases that are already acknowledged are granted here. A new purchase is
			// only acknowledged, and this listener does not pass it to Item_Purchased or
			// Item_Apply.
			if (purchase.isAcknowledged()) {
				// すでに承認済み(復元時等)
				Item_Purchased(sku, purchase.getPurchaseToken(), !restoring);
				Item_Apply(sku, !restoring);
				if (restoring) {
					notifyPaymentTransactionRestored();
					// The callbacks pass mPurchaseItemProductIdentifier, the id last given to
					// PurchaseItem, not sku. Several purchases therefore all report that same id.
					NativeCallInAppPurchasePaymentTransactionCallBack(mDelegate, mPurchaseItemProductIdentifier, true);
				} else {
					NativeCallInAppPurchasePaymentTransactionCallBack(mDelegate, mPurchaseItemProductIdentifier, false);
				}

				Log.d(TAG, "Payment Transaction Purchased. : " + sku);
				NativeCallInAppPurchaseProcEnd(mDelegate, ResultProc);
			} else {
				// 未承認
				AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();
				// The result goes to acknowledgePurchaseResponseListener, which reports only
				// failures (ResultNG).
				mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
			}
		}
	};

	private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
		@Override
		public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
			// Success sends nothing. A failure sends ResultNG to whatever mDelegate holds when the
			// response arrives.
			switch (billingResult.getResponseCode()) {
			case BillingResponseCode.OK:
				break;
			default:
				NativeCallInAppPurchaseProcEnd(mDelegate, ResultNG);
				break;
			}
		}
	};
}
