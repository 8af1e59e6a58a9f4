/*
 * Tracks in-app purchase state for products listed by native code, indexing both a purchased flag
 * list and a price list by the native registration order. Init must run first to size both lists
 * to the native product count; subclasses then set flags through Item_Purchased and fill prices.
 * PurchaseRestore replays every flagged product to native code, shows a result dialog and reports
 * a result code, while GetPriceString looks up one product's price and passes it back. Results go
 * to native code through the delegate value, and closing the result dialog sends a separate
 * ResultDialogDismissed notice.
 */
package jp.co.galdanix.commonlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

public class InAppBillingBase extends Activity
{
	static final int ResultProc = 0;			//!< 処理中
	static final int ResultOK = 1;				//!< 成功
	static final int ResultNG = 2;				//!< 処理失敗
	static final int ResultCancel = 3;			//!< キャンセル
	static final int ResultRestoreOK = 4;		//!< 復元成功
	static final int ResultRestoreNG = 5;		//!< 復元失敗

	/**
	 * Sent by the dismiss listener in ShowAlertWithDismiss, after the restore result code itself
	 * has been reported.
	 */
	static final int ResultDialogDismissed = 100;	//!< ダイアログを閉じたときのコールバック

	static final int IN_APP_PURCHASE_RESPONSE_CODE_CANCEL = ResultCancel;	//!< ストアでキャンセルされたときの応答

	/**
	 * Passed back to every native call as an opaque value; GetPriceString overwrites it.
	 */
	protected long mDelegate = 0;				//!< InAppPurchaseのポインタ
	protected boolean mWaitRestoreCheck = false;
	protected String mPurchaseItemProductIdentifier = "";		//!< 購入するアイテムのid
	protected String mPriceStringProductIdentifier = "";		//!< 価格取得するアイテムのid
	/**
	 * Null until Init runs; PurchaseRestore returns early while it is null.
	 */
	protected ArrayList<Boolean> mPurchasedItem = null;			//!< 購入済フラグ（商品登録順にインデックスを照らす）
	protected ArrayList<String> mItemPrice = null;


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}


	/**
	 * 購入
	 */
	public void PurchaseItem(String itemid, long delegate)
	{
	}

	/**
	 * リストア
	 */
	public void PurchaseRestore(long delegate)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null == mPurchasedItem)
				{
					return;
				}

				// Success means at least one flagged product had a non-null identifier and was
				// replayed as a restore.
				boolean success = false;
				int count = NativeCallInAppPurchaseProductIdentifierCount();
				String itemid;

				for (int i = 0; i < count; i ++)
				{
					if (mPurchasedItem.get(i))
					{
						itemid = NativeCallGetInAppPurchaseProductIdentifier(i);
						if (null != itemid)
						{
							NativeCallInAppPurchaseRestoreItem(mDelegate, itemid);
							success = true;
						}
					}
				}

				//ダイアログ表示とエラー通知
				String text;
				int resultCode;
				if(success)
				{
					text = ActivityBase.LocalizedString("InAppPurchaseRestoreOK", -1);
					resultCode = ResultRestoreOK;
				}
				else
				{
					text = ActivityBase.LocalizedString("InAppPurchaseRestoreNG", -1);
					resultCode = ResultRestoreNG;
				}
				// A missing localized string becomes an empty message rather than failing the
				// dialog.
				if (null == text) {
					text = "";
				}

				// The dialog is shown before the result is reported, so native code receives the
				// restore result first and ResultDialogDismissed only when the user closes it.
				ShowAlertWithDismiss(text, mDelegate);
				NativeCallInAppPurchaseProcEnd(mDelegate, resultCode);

			}
		});
	}

	public void GetPriceString(String productIdentifier, long delegate)
	{
		// Stored in fields because the posted task reads them when it runs; a second call before
		// then replaces both values.
		this.mPriceStringProductIdentifier = productIdentifier;
		this.mDelegate = delegate;

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean find = false;
				int count = NativeCallInAppPurchaseProductIdentifierCount();
				String itemId;
				String price = "";

				for (int i = 0; i < count; i ++)
				{
					itemId = NativeCallGetInAppPurchaseProductIdentifier(i);
					if (!mPriceStringProductIdentifier.equals(itemId))
					{
						continue;
					}
					find = true;

					price = mItemPrice.get(i);
					// An unset price is passed on as "".
					if (null == price || price.isEmpty()) {
						price = "";
					}
					break;
				}

				// Unknown product ids produce no callback at all.
				if (!find)
				{
					return;
				}

				NativeCallInAppPurchaseGetPriceString(mDelegate, mPriceStringProductIdentifier, price);
			}
		});
	}

	public void Init()
	{
		// Both lists get one entry per native product, all unpurchased with empty prices, so their
		// indices match GetItemIndex.
		mPurchasedItem = new ArrayList<>();
		mItemPrice = new ArrayList<>();
		int count = NativeCallInAppPurchaseProductIdentifierCount();
		for (int i = 0; i < count; i ++) {
			mPurchasedItem.add(false);
			mItemPrice.add("");
		}
	}


	/**
	 * ネイティブの商品登録順のインデックス。見つからない場合は -1
	 */
	protected int GetItemIndex(String itemid)
	{
		// Linear search using the same order as the lists; e.g. an id registered second returns 1.
		int count = NativeCallInAppPurchaseProductIdentifierCount();
		for (int i = 0; i < count; i ++)
		{
			if (itemid.equals(NativeCallGetInAppPurchaseProductIdentifier(i)))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * 購入済フラグを立てる
	 */
	protected void Item_Purchased(String itemid, String purchaseToken, boolean newPurchase)
	{
		int index = GetItemIndex(itemid);
		// Unknown ids are ignored and leave every flag unchanged.
		if (0 <= index)
		{
			mPurchasedItem.set(index, true);
		}
	}

	/**
	 * アイテムをゲームに反映する（新規購入か復元か）
	 */
	protected void Item_Apply(String itemid, boolean newPurchase)
	{
		// A new purchase and a restore go to different native callbacks with the same delegate.
		if (newPurchase)
		{
			NativeCallInAppPurchasePurchaseItem(mDelegate, itemid);
		}
		else
		{
			NativeCallInAppPurchaseRestoreItem(mDelegate, itemid);
		}
	}

	/**
	 * 復元成功をネイティブに通知
	 */
	protected void notifyPaymentTransactionRestored()
	{
		NativeCallInAppPurchaseProcEnd(mDelegate, ResultRestoreOK);
	}

	void ShowAlert(String msg) {
		// Built on ActivityBase.self rather than this activity.
		AlertDialog.Builder ad = new AlertDialog.Builder(ActivityBase.self);
		ad.setMessage(msg);
		ad.setNeutralButton("OK", null);
		ad.create().show();
	}

	void ShowAlertWithDismiss(String msg, final long delegate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityBase.self);
		builder.setMessage(msg);
		builder.setNeutralButton("OK", null);
		Dialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Uses the delegate captured at creation, so a later change to mDelegate does not
				// affect it.
				NativeCallInAppPurchaseProcEnd(delegate, ResultDialogDismissed);
			}
		});
		dialog.show();
	}

	native protected static String NativeCallGetInAppPurchaseProductIdentifier(int index);
	native protected static int NativeCallInAppPurchaseProductIdentifierCount();
	native protected static void NativeCallInAppPurchaseProcEnd(long delegate, int result);
	native protected static void NativeCallInAppPurchaseGetPriceString(long delegate, String productIdentifier, String price);
	native protected static void NativeCallInAppPurchasePurchaseItem(long delegate, String itemId);
	native protected static void NativeCallInAppPurchaseRestoreItem(long delegate, String itemId);
	native protected static void NativeCallInAppPurchasePaymentTransactionCallBack(long delegate, String itemId, boolean restored);
}
