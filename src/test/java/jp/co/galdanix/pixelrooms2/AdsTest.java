/*
 * Checks the banner and popup ad handling of AdActivity under Robolectric. It covers the banner
 * unit and layouts Init builds from manifest meta-data, how SelectViewAd shows a banner or asks
 * the game to rotate, how the ad space is sized and placed against the GL view, and how popups and
 * interstitials show and report back. Tests edit the package meta-data before Game.start so the
 * next activity reads the changed values, and they read private AdActivity fields by reflection.
 * Placement is static, so the @After method resets it to bottom mode with no offset.
 */
package jp.co.galdanix.pixelrooms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import D1.f_2;
import jp.co.galdanix.commonlib.AdActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void resetPlacement() {
		AdActivity.setAdPositionMode(AdActivity.AD_POSITION_BOTTOM);
		AdActivity.setCocosViewportTopAdOffsetDesignPx(0);
	}

	/**
	 * Returns the live meta-data bundle of the installed package; the next Game.start sees edits
	 * made here.
	 */
	private static Bundle metaData() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("jp.co.galdanix.pixelrooms2").applicationInfo.metaData;
	}

	private static Object field(AppActivity activity, String name) throws Exception {
		Field field = AdActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(activity);
	}

	/**
	 * The ad space is found by the fixed view id 1000.
	 */
	private static FrameLayout adSpace(AppActivity activity) {
		return activity.findViewById(1000);
	}

	/**
	 * After start, the ad space and both banner views exist but stay GONE until an ad is selected.
	 */
	@Test
	public void initAddsHiddenAdSpaceBannerAndImobileLayout() throws Exception {
		AppActivity activity = Game.start();

		assertEquals(View.GONE, adSpace(activity).getVisibility());
		AdView banner = (AdView) field(activity, "mAdMobView");
		assertEquals("ca-app-pub-0000000000000000/1111111111", banner.getAdUnitId());
		assertEquals(View.GONE, banner.getVisibility());
		FrameLayout imobile = (FrameLayout) field(activity, "mImobileFramelayout");
		assertEquals(View.GONE, imobile.getVisibility());
		assertTrue(f_2.sSpots.contains("30000"));
	}

	/**
	 * An empty banner unit makes Init fall back to a unit based on the application id, and a media
	 * id of 0 leaves mImobileFramelayout null. Either the AdMob_Testing flag or a debuggable build
	 * switches to the fixed test unit, and each Game.start reads the meta-data and flags again.
	 */
	@Test
	public void bannerUnitFallsBackToApplicationIdThenTestUnit() throws Exception {
		metaData().putString("AdMob_BannerAdUnitID", "");
		metaData().putInt("i-mobile_media_id", 0);
		AppActivity activity = Game.start();
		assertEquals("ca-app-pub-0000000000000000/0000000000", ((AdView) field(activity, "mAdMobView")).getAdUnitId());
		assertNull(field(activity, "mImobileFramelayout"));

		metaData().putBoolean("AdMob_Testing", true);
		assertEquals("ca-app-pub-3940256099942544/6300978111", ((AdView) field(Game.start(), "mAdMobView")).getAdUnitId());

		metaData().putBoolean("AdMob_Testing", false);
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertEquals("ca-app-pub-3940256099942544/6300978111", ((AdView) field(Game.start(), "mAdMobView")).getAdUnitId());
	}

	/**
	 * Selecting the banner puts it in the ad space at 320 by 50 and makes no native call.
	 */
	@Test
	public void selectViewAdShowsAdMobBanner() throws Exception {
		AppActivity activity = Game.start();

		AdActivity.SelectViewAd("performEventAdMob");
		Game.idle();

		AdView banner = (AdView) field(activity, "mAdMobView");
		assertSame(adSpace(activity), banner.getParent());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(320, banner.getLayoutParams().width);
		assertEquals(50, banner.getLayoutParams().height);
		assertEquals("AD", ((TextView) banner.getChildAt(0)).getText().toString());
		assertEquals(Collections.emptyList(), Game.calls());
	}

	/**
	 * Each failure path ends in one NativeCallRotateAd: no banner unit and no application id, a
	 * spot id of 0, or an unknown event name. Each Game.start begins a fresh call list, which is
	 * why every check expects a single entry.
	 */
	@Test
	public void selectViewAdRotatesOnFailureOrUnknownName() throws Exception {
		metaData().putString("AdMob_BannerAdUnitID", "");
		metaData().putString("com.google.android.gms.ads.APPLICATION_ID", "");
		Game.start();
		AdActivity.SelectViewAd("performEventAdMob");
		Game.idle();
		assertEquals(Collections.singletonList("NativeCallRotateAd()"), Game.calls());

		metaData().putInt("i-mobile_spot_id", 0);
		Game.start();
		AdActivity.SelectViewAd("performEventIMobileAd");
		Game.idle();
		assertEquals(Collections.singletonList("NativeCallRotateAd()"), Game.calls());

		Game.start();
		AdActivity.SelectViewAd("performEventNothing");
		Game.idle();
		assertEquals(Collections.singletonList("NativeCallRotateAd()"), Game.calls());
	}

	/**
	 * The second network's layout goes into the same ad space while the banner stays hidden, so
	 * only one ad is visible.
	 */
	@Test
	public void selectViewAdShowsImobileAd() throws Exception {
		AppActivity activity = Game.start();

		AdActivity.SelectViewAd("performEventIMobileAd");
		Game.idle();

		FrameLayout imobile = (FrameLayout) field(activity, "mImobileFramelayout");
		assertSame(adSpace(activity), imobile.getParent());
		assertEquals(View.VISIBLE, imobile.getVisibility());
		assertEquals("AD", ((TextView) imobile.getChildAt(0)).getText().toString());
		assertEquals(View.GONE, ((AdView) field(activity, "mAdMobView")).getVisibility());
		assertEquals(Collections.emptyList(), Game.calls());
	}

	@Test
	public void adSpaceFollowsGLViewAndPositionMode() {
		AppActivity activity = Game.start();

		// A 640 px wide GL view doubles the 320x50 banner; its bottom margin is top - 50 * 2 + 100.
		AdActivity.SetGLViewPoint(0, 300, 640, 1260);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adSpace(activity).getLayoutParams();
		assertEquals(640, lp.width);
		assertEquals(100, lp.height);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
		assertEquals(300, lp.bottomMargin);

		AdActivity.setCocosViewportTopAdOffsetDesignPx(10);
		// Top placement switches the gravity to TOP and positions by topMargin instead of
		// bottomMargin.
		AdActivity.SetAdViewPositionTop(true);
		lp = (FrameLayout.LayoutParams) adSpace(activity).getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, lp.gravity);
		assertEquals(320, lp.topMargin);

		AdActivity.setAdPositionMode(AdActivity.AD_POSITION_ABOVE_COCOS_VIEWPORT);
		AdActivity.SetAdViewPosTopLeft(0, 0);
		lp = (FrameLayout.LayoutParams) adSpace(activity).getLayoutParams();
		assertEquals(200, lp.topMargin);

		AdActivity.showAdBanner();
		assertEquals(View.VISIBLE, adSpace(activity).getVisibility());
		AdActivity.hideAdBanner();
		assertEquals(View.GONE, adSpace(activity).getVisibility());
	}

	/**
	 * A ready popup shows on every other request: the first shows, the next is skipped and the
	 * third shows again.
	 */
	@Test
	public void imobilePopupShowsWhenReadyAndSkipsNextRequest() {
		Game.start();
		int shown = ShadowDialog.getShownDialogs().size();

		AdActivity.ShowPopupAdView(1);
		Game.idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		AdActivity.ShowPopupAdView(1);
		Game.idle();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		AdActivity.ShowPopupAdView(1);
		Game.idle();
		assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * The interstitial reports NativeCallNotifyPopupAdShown only after it is dismissed, and a
	 * request right afterwards shows no new dialog.
	 */
	@Test
	public void admobInterstitialShowsAndNotifiesGameOnDismissal() {
		Game.start();
		assertTrue(AdActivity.IsAdMobInterstitialAvailable());

		AdActivity.ShowPopupAdView(2);
		Game.idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		assertEquals(Collections.emptyList(), Game.calls());
		popup.dismiss();
		Game.idle();
		assertEquals(Collections.singletonList("NativeCallNotifyPopupAdShown()"), Game.calls());

		AdActivity.ShowPopupAdView(2);
		Game.idle();
		assertSame(popup, ShadowDialog.getLatestDialog());
	}

	/**
	 * Without an interstitial unit, type 2 shows nothing, and type 3 shows nothing either.
	 */
	@Test
	public void popupWithoutInterstitialUnitOrOfTypeThreeDoesNothing() {
		metaData().putString("adid_admob_popup_adunitid", "");
		Game.start();
		assertFalse(AdActivity.IsAdMobInterstitialAvailable());

		AdActivity.ShowPopupAdView(2);
		AdActivity.ShowPopupAdView(3);
		Game.idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Collections.emptyList(), Game.calls());
	}

	/**
	 * Clearing game.calls drops calls left by earlier tests. newIntent must replace the activity's
	 * intent, and destroy must empty sSpots.
	 */
	@Test
	public void destroyReleasesImobileSpotsAndNewIntentIsKept() {
		System.clearProperty("game.calls");
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		Intent intent = new Intent("jp.co.galdanix.pixelrooms2.TEST");
		controller.newIntent(intent);
		assertSame(intent, controller.get().getIntent());

		assertTrue(f_2.sSpots.contains("30000"));
		controller.pause().stop().destroy();
		assertTrue(f_2.sSpots.isEmpty());
	}
}
