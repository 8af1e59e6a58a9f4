/*
 * Drives the in-app purchase calls of ActivityBase against a billing setup configured through
 * system properties, then checks the NativeCallInAppPurchase results recorded by Game.calls. The
 * catalog prices only item_01, so item_02 stands for a product the store lacks. Tests cover price
 * lookup, purchases, the disabled and alternate-store paths, deliveries to the private update
 * listener, and a restore with nothing owned.
 */
package jp.co.galdanix.pixelrooms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.galdanix.commonlib.ActivityBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	@Before
	public void setUp() {
		System.setProperty("game.productIds", "item_01,item_02");
		System.setProperty("billing.catalog", "item_01=\u00a5120");
	}

	/**
	 * Clears every property a test may set, so a disabled-purchase or alternate-store flag cannot
	 * leak into the next test.
	 */
	@After
	public void tearDown() {
		System.clearProperty("game.productIds");
		System.clearProperty("billing.catalog");
		System.clearProperty("game.purchaseEnabled");
		System.clearProperty("game.amazon");
	}

	/**
	 * The price arrives asynchronously, so nothing is reported until the looper idles. item_02
	 * reports an empty price instead of failing.
	 */
	@Test
	public void priceComesFromStoreCatalogAndIsEmptyForProductTheStoreLacks() {
		Game.start();

		ActivityBase.GetPriceString("item_01", 11);
		assertEquals(Collections.emptyList(), billingCalls());
		Game.idle();
		assertEquals(Arrays.asList("NativeCallInAppPurchaseGetPriceString(11, item_01, \u00a5120)"), billingCalls());

		ActivityBase.GetPriceString("item_02", 12);
		Game.idle();
		assertEquals(Arrays.asList(
				"NativeCallInAppPurchaseGetPriceString(11, item_01, \u00a5120)",
				"NativeCallInAppPurchaseGetPriceString(12, item_02, )"), billingCalls());
	}

	/**
	 * The purchase reports 0 first and then 3, the cancel the test name refers to.
	 */
	@Test
	public void purchaseEndsWithCancelFromUnpaidStore() {
		Game.start();

		ActivityBase.PurchaseItem("item_01", 21);
		Game.idle();

		assertEquals(Arrays.asList(
				"NativeCallInAppPurchaseProcEnd(21, 0)",
				"NativeCallInAppPurchaseProcEnd(21, 3)"), billingCalls());
	}

	@Test
	public void purchaseOfProductMissingFromStoreFails() {
		Game.start();

		ActivityBase.PurchaseItem("item_02", 22);
		Game.idle();

		assertEquals(Arrays.asList("NativeCallInAppPurchaseProcEnd(22, 2)"), billingCalls());
	}

	/**
	 * With purchases disabled, or with the alternate-store check true, PurchaseItem records no
	 * purchase call and mInAppBilling stays null. The recorded NativeCallIsBuildAmazonAppStore
	 * shows the check was made.
	 */
	@Test
	public void purchaseDoesNothingWhenGameDisablesItOrOnAmazonBuild() throws Exception {
		AppActivity activity = Game.start();

		System.setProperty("game.purchaseEnabled", "false");
		ActivityBase.PurchaseItem("item_01", 23);
		Game.idle();
		assertEquals(Collections.emptyList(), Game.calls());

		System.clearProperty("game.purchaseEnabled");
		System.setProperty("game.amazon", "true");
		ActivityBase.PurchaseItem("item_01", 24);
		Game.idle();
		assertEquals(Collections.emptyList(), Game.calls());
		assertTrue(System.getProperty("game.calls").contains("NativeCallIsBuildAmazonAppStore()"));
		assertNull(billing(activity));
	}

	/**
	 * A first purchase creates the billing client, then the earlier calls are cleared and its
	 * private listener gets three deliveries directly. The acknowledged purchase fails with 2, the
	 * pending one ends with 0, and ITEM_ALREADY_OWNED with a null list fails with 2.
	 */
	@Test
	public void deliveredPurchasesFailUnsignedEndPendingAndFailOwnedWithoutPurchases() throws Exception {
		AppActivity activity = Game.start();
		ActivityBase.PurchaseItem("item_01", 31);
		Game.idle();
		System.clearProperty("game.calls");
		Field field = billing(activity).getClass().getDeclaredField("purchasesUpdatedListener");
		field.setAccessible(true);
		PurchasesUpdatedListener listener = (PurchasesUpdatedListener) field.get(billing(activity));

		listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(new Purchase(
				"{\"productId\":\"item_01\",\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":true}", "c2lnbmF0dXJl")));
		listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(new Purchase(
				"{\"productId\":\"item_01\",\"purchaseToken\":\"t2\",\"purchaseState\":2}", "c2lnbmF0dXJl")));
		listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, ""), null);
		Game.idle();

		assertEquals(Arrays.asList(
				"NativeCallInAppPurchaseProcEnd(31, 2)",
				"NativeCallInAppPurchaseProcEnd(31, 0)",
				"NativeCallInAppPurchaseProcEnd(31, 2)"), billingCalls());
	}

	/**
	 * An empty restore reports 5 while the alert is up, and reports 100 only after the alert is
	 * dismissed.
	 */
	@Test
	public void restoreWithNothingOwnedShowsNoPurchasesAlertAndReportsDismissal() {
		Game.start();

		ActivityBase.PurchaseRestore(41);
		Game.idle();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("There are no purchases to restore.", shadowOf(alert).getMessage().toString());
		assertEquals(Arrays.asList("NativeCallInAppPurchaseProcEnd(41, 5)"), billingCalls());

		alert.dismiss();
		Game.idle();
		assertEquals(Arrays.asList(
				"NativeCallInAppPurchaseProcEnd(41, 5)",
				"NativeCallInAppPurchaseProcEnd(41, 100)"), billingCalls());
	}

	/**
	 * Keeps only purchase results, dropping every other native call.
	 */
	private static List<String> billingCalls() {
		return Game.calls().stream().filter(c -> c.startsWith("NativeCallInAppPurchase")).collect(Collectors.toList());
	}

	private static Object billing(AppActivity activity) throws Exception {
		Field field = ActivityBase.class.getDeclaredField("mInAppBilling");
		field.setAccessible(true);
		return field.get(activity);
	}
}
