/*
 * Manages the banner and popup ads for the activity: Init builds an ad container inside
 * mFrameLayout, configures a Google Mobile Ads banner and, when media id metadata is set, an
 * f_2-driven ad layout. Native code selects which ad to show by method name through SelectViewAd,
 * and each load failure calls back into native code through RotateAdCore so it can choose another.
 * Static entry points forward to the single instance kept in self, so they work only after
 * onCreate has run. Container placement is computed in design coordinates (320x480 portrait,
 * 480x320 landscape) and scaled to real pixels by the GL viewport width.
 */
package jp.co.galdanix.commonlib;

import D1.f_2;
import D1.g_2;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.AdErrorCode;

public class AdActivity extends ActivityBase
{
	/** 広告バナーの表示位置（従来どおり画面下部） */
	public static final int AD_POSITION_BOTTOM = 0;
	/** Cocos 上部セーフエリア付き領域の Y 軸上端に配置する */
	public static final int AD_POSITION_COCOS_VIEWPORT_TOP = 1;
	/** Cocos ビューポート上端のすぐ上に配置する */
	public static final int AD_POSITION_ABOVE_COCOS_VIEWPORT = 2;

	/** 広告表示領域のレイアウトID */
	private final int mAdLayoutID = 1000;

	/**
	 * Set in onCreate; every static wrapper dereferences it, so none may run before the activity
	 * is created.
	 */
	private static AdActivity self;

	/**
	 * One-shot flag: set when a popup ad has just been loaded and shown (type 2) or when the popup
	 * listener's c() fires (type 1), and consumed by the next ShowPopupAdViewCore call, which then
	 * returns without showing anything. It is volatile because it is written on the UI thread and
	 * read on the caller's thread.
	 */
	private volatile boolean mSkipPopupAd = false;

	private g_2 mAdViewListenerIMobile;
	private boolean mWaitAppBankPopupAd = true;
	private int mIconAdNewID = 0;

	private FrameLayout mImobileFramelayout = null;			//!< i-mobile 広告表示用レイアウト

	// Google Mobile Ads（AdMob）
	/** 広告バナーの表示位置（AD_POSITION_*） */
	private static int sAdPositionMode = AD_POSITION_BOTTOM;
	/** Cocos の上部セーフエリア上端から広告バナー上端までのオフセット */
	private static int sCocosViewportTopAdOffsetDesignPx = 0;
	private AdView mAdMobView;
	private InterstitialAd mAdMobPopup = null;

	public AdActivity()
	{
		// Shared listener for the banner spot; only f() has a body, which calls f_2.w() and then
		// asks native code to rotate to another ad.
		mAdViewListenerIMobile = new g_2() {
			@Override
			public void a() {
			}

			@Override
			public void b() {
			}

			@Override
			public void c() {
			}

			@Override
			public void d() {
			}

			@Override
			public void f(AdErrorCode reason) {
				f_2.w();
				RotateAdCore();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede any static call such as SetAdViewPosTopLeft, since they all go through
		// self.
		self = this;
	}

	@Override
	protected void onDestroy() {
		f_2.h();
		mAdMobView.destroy();
        super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Rect rect = new Rect();
		Window window = getWindow();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
	}

	protected void Init()
	{
		// 広告スペース用領域作成
		FrameLayout adspace = new FrameLayout(this);
		adspace.setId(mAdLayoutID);
		self.mFrameLayout.addView(adspace);
		hideAdBanner();

		// 広告初期化
		boolean testing = IsAdMobTesting();
		MobileAds.initialize(getApplicationContext(), initializationStatus -> {
		});
		mAdMobView = new AdView(this);
		String adUnitId;
		if (testing) {
			adUnitId = "ca-app-pub-3940256099942544/6300978111"; // テスト用Banner Ad Unit ID
		} else {
			adUnitId = GetMetaDataString("AdMob_BannerAdUnitID");
			// With no banner unit id in metadata, the application id with "~" replaced by "/" is
			// used as the unit id.
			if (null == adUnitId || adUnitId.isEmpty()) {
				adUnitId = GetMetaDataString("com.google.android.gms.ads.APPLICATION_ID").replace("~", "/");	// 互換用(本番はBanner Ad Unit IDを使用)
			}
		}
		mAdMobView.setAdUnitId(adUnitId);
		updateAdMobBannerSize();

		//i-mobile
		int pubid = GetMetaDataValue("i-mobile_Publisher_ID");
		int mediaid = GetMetaDataValue("i-mobile_media_id");
		int spotid = GetMetaDataValue("i-mobile_spot_id");

		// A zero media id leaves mImobileFramelayout null, which HideAllAdView checks for.
		if (0 != mediaid) {
			mImobileFramelayout = new FrameLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mImobileFramelayout.setLayoutParams(params);

			f_2.p(this, String.valueOf(pubid), String.valueOf(mediaid), String.valueOf(spotid));
		}

		HideAllAdView();
	}

	protected boolean IsAdMobTesting() {
		//Manifestのメタデータ【AdMob_Testing】がtrueならテスト広告を表示
		boolean result = GetMetaDataBoolean("AdMob_Testing");
		if(result) return true;
		//デバッグビルドか
		return 0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
	}

	public static boolean IsAdMobInterstitialAvailable() {
		String unitId = GetMetaDataString("adid_admob_popup_adunitid");
		return null != unitId && !unitId.isEmpty();
	}

	public void PushAdWhirlSubView(View view)
	{
		// Detaches the view from any current parent first, because a view can be added to only one
		// parent; the cast assumes that parent is a FrameLayout.
		FrameLayout adspace = self.mFrameLayout.findViewById(mAdLayoutID);
		ViewParent parent = view.getParent();
		if (null != parent)
		{
			((FrameLayout)parent).removeView(view);
		}

		FrameLayout.LayoutParams lp;
		// The banner gets its scaled pixel size, e.g. 720x113 px when the scale rate is 2.25, and
		// is pinned to the top in either top mode, otherwise to the bottom; any other view fills
		// the container.
		if (view == mAdMobView) {
			lp = new FrameLayout.LayoutParams(getAdBannerWidthPx(), getAdBannerHeightPx());
			if (sAdPositionMode == AD_POSITION_COCOS_VIEWPORT_TOP || sAdPositionMode == AD_POSITION_ABOVE_COCOS_VIEWPORT) {
				lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			} else {
				lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			}
		} else {
			lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
		}
		adspace.addView(view, lp);
	}

	public void SelectViewAdCore(String selectorName)
	{
		Log.d("AdActivity", selectorName);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Looks up a public no-argument method by name, e.g. "performEventAdMob", and
					// calls it on self; a missing name or any exception it throws falls back to
					// rotating to another ad.
					AdActivity.class.getMethod(selectorName).invoke(AdActivity.self);
				}
				catch (Exception e)
				{
					AdActivity.this.RotateAdCore();
				}
			}
		});
	}

	public void performEventAdMob()
	{
		updateAdMobBannerSize();
		// The listener is replaced on every call. On load, HideAllAdView also hides the banner, so
		// it is made visible again only after that call.
		mAdMobView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				PushAdWhirlSubView(mAdMobView);
				HideAllAdView();
				mAdMobView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				RotateAdCore();
			}
		});

		//広告のリクエスト
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdMobView.loadAd(adRequest);
	}

	public void RotateAdCore()
	{
		NativeCallRotateAd();
	}

	public void performEventIMobileAd() {
		//i-mobile
		int spotid = GetMetaDataValue("i-mobile_spot_id");

		String strSpotId = String.valueOf(spotid);
		f_2.t(strSpotId);
		f_2.q(strSpotId, mAdViewListenerIMobile);

		PushAdWhirlSubView(mImobileFramelayout);
		f_2.s(AdActivity.this, strSpotId, mImobileFramelayout, true);
		HideAllAdView();
		mImobileFramelayout.setVisibility(View.VISIBLE);
	}

	public void HideAllAdView()
	{
		// Hides both ad views; when the second layout exists, its spot is also handed to f_2.v.
		mAdMobView.setVisibility(View.GONE);
		//i-mobile
		if (null != mImobileFramelayout) {
			mImobileFramelayout.setVisibility(View.GONE);

			int spotid = GetMetaDataValue("i-mobile_spot_id");
			String strSpotid = String.valueOf(spotid);
			f_2.v(strSpotid);
		}
	}

	@Override
	protected void SetGLViewPointCore(int left, int top, int right, int bottom)
	{
		super.SetGLViewPointCore(left, top, right, bottom);

		Configuration conf = getResources().getConfiguration();
		int x, y;
		int width;
		int height;

		// Design coordinates for the default bottom banner: portrait gives x = 160 - 160 = 0 and y
		// = 480 - 50 = 430; landscape gives x = 240 - 160 = 80 and y = 270.
		if (conf.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			width = 320;
			height = 480;
		}
		else
		{
			width = 480;
			height = 320;
		}

		x = width / 2 - (320 / 2);
		y = height - 50;

		SetAdViewPosTopLeft(x, y);
	}

	/**
	 * Positions the ad container itself, not the banner, in real pixels on the UI thread; x and y
	 * are design coordinates and are used only by the bottom mode.
	 */
	private void SetAdViewPosTopLeftCore(int x, int y)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Configuration conf = getResources().getConfiguration();
				int width;
				int height;
				float xrate;

				if (conf.orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					width = 320;
					height = 480;
				}
				else
				{
					width = 480;
					height = 320;
				}
				xrate = getScreenWidthRate();
				int adBannerWidthPx = getAdBannerWidthPx();
				int adBannerHeightPx = getAdBannerHeightPx();

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adBannerWidthPx, adBannerHeightPx);
				if (sAdPositionMode == AD_POSITION_ABOVE_COCOS_VIEWPORT) {
					// Cocos ビューポート上端のすぐ上に広告の下端を合わせる
					lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					int cocosTop = getCocosViewportTopPx();
					// Places the container so the banner's bottom edge meets the viewport top,
					// e.g. viewport top 390 and banner height 113 give a margin of 277; a negative
					// result is clamped to 0.
					lp.topMargin = Math.max(0, cocosTop - adBannerHeightPx);
				} else if (sAdPositionMode == AD_POSITION_COCOS_VIEWPORT_TOP) {
					// Cocos の上部セーフエリア付き領域の上端（Cocos viewport top）に上端を合わせる
					lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					int cocosTop = getCocosViewportTopPx();
					// The design-pixel offset is scaled like the banner, e.g. offset 10 at rate
					// 2.25 gives 22.5, rounded to 23, added below the viewport top.
					lp.topMargin = cocosTop + Math.round(sCocosViewportTopAdOffsetDesignPx * xrate);
				} else {
					// 従来の画面下部配置
					lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
					if (conf.orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						// Portrait bottom margin is the GL view's top, minus the scaled distance
						// from y to the design bottom, plus the banner height; e.g. top 100, y
						// 430, rate 2, banner 100 gives 100 - 100 + 100 = 100.
						lp.setMargins((int)(x * xrate), 0, 0, (int)(mGLViewPoint.top - (height - y) * xrate + adBannerHeightPx));
					}
					else
					{
						// With the landscape defaults x = 80 and y = 270, both the left margin
						// ((-240 + 160 + 80) * rate) and the bottom margin ((320 - 320) * rate)
						// come to 0.
						lp.setMargins((int)(((-width / 2 + 640 / 4) + x) * xrate), 0, 0, (int)((height - (y + 100 / 2)) * xrate));
					}
				}
				FrameLayout adspace = self.mFrameLayout.findViewById(mAdLayoutID);
				// Skips layout if Init has not yet added the container.
				if (null != adspace)
				{
					adspace.setLayoutParams(lp);
				}
			}
		});
	}

	public void ShowAdFurikunPopupCore()
	{
	}

	public static void SetAdViewPosTopLeft(int x, int y)
	{
		self.SetAdViewPosTopLeftCore(x, y);
	}

	public static void SelectViewAd(String selectorName)
	{
		self.SelectViewAdCore(selectorName);
	}

	public void ShowPopupAdViewCore(final int type)
	{
		// A pending skip is consumed here, before anything is posted, so exactly one request is
		// dropped.
		if (mSkipPopupAd) {
			mSkipPopupAd = false;
			return;
		}
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Type 1 uses the popup spot id, type 2 loads an interstitial, and type 3 calls
				// ShowAdFurikunPopupCore; any other type does nothing.
				switch (type) {
				case 1:
					int pubid = GetMetaDataValue("i-mobile_Publisher_ID");
					int mediaid = GetMetaDataValue("i-mobile_media_id");
					int spotid = GetMetaDataValue("i-mobile_popup_spot_id");

					String strPubId = String.valueOf(pubid);
					String strMediaId = String.valueOf(mediaid);
					String strSpotId = String.valueOf(spotid);
					f_2.o(AdActivity.self, strPubId, strMediaId, strSpotId);
					f_2.q(strSpotId, new g_2() {
						@Override
						public void a() {
						}

						@Override
						public void b() {
						}

						@Override
						public void c() {
							mSkipPopupAd = true;
							f_2.r(AdActivity.self, strSpotId);
							f_2.v(strSpotId);
						}

						@Override
						public void d() {
						}

						@Override
						public void f(AdErrorCode reason) {
						}
					});
					f_2.t(strSpotId);
					break;
				case 2:
					String unitId = GetMetaDataString("adid_admob_popup_adunitid");
					// With no interstitial unit id in metadata the request is dropped silently,
					// matching IsAdMobInterstitialAvailable.
					if (null != unitId && !unitId.isEmpty())
					{
						if (IsAdMobTesting()) {
							unitId = "ca-app-pub-3940256099942544/1033173712";		//パブリッシャーテスト用
						}

						AdRequest req = new AdRequest.Builder().build();
						InterstitialAd.load(AdActivity.self, unitId, req, new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd mobileAd) {
								// The interstitial is shown as soon as it loads, and the skip flag
								// makes the next popup request a no-op.
								mAdMobPopup = mobileAd;
								mSkipPopupAd = true;

								mAdMobPopup.setFullScreenContentCallback(new FullScreenContentCallback() {
									@Override
									public void b() {
										// When the callback's b() fires, the reference is cleared
										// and native code is notified that the popup was shown.
										mAdMobPopup = null;
										NativeCallNotifyPopupAdShown();
									}
								});

								mAdMobPopup.show(AdActivity.self);
							}

							@Override
							public void onAdFailedToLoad(LoadAdError error) {
								mAdMobPopup = null;
							}
						});
					}
					break;
				case 3:
					ShowAdFurikunPopupCore();
					break;
				}
			}
		});
	}


	public static int MakeIconAdView(int x, int y, int w, int h, int orientation, boolean show)
	{
		return self.MakeIconAdViewCore(x, y, w, h, orientation, show);
	}

	private int MakeIconAdViewCore(int x, int y, int w, int h, int orientation, boolean show)
	{
			// Returns mIconAdNewID + 1000; the counter is not changed here, so with the initial 0
			// the result is 1000.
			int adid = mIconAdNewID + 1000;	//ViewID

		return adid;
	}


	private void updateAdMobBannerSize() {
		if (null == mAdMobView) {
			return;
		}
		// The size is applied only once; later calls keep the first size even if orientation or
		// scale changes.
		if (null != mAdMobView.getAdSize()) {
			return;
		}
		mAdMobView.setAdSize(AdSize.a(this, getAdMobBannerWidthDp()));
	}

	private int getBaseScreenWidth() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				? 320
				: 480;
	}

	/**
	 * Cocos ビューポート上端の px 座標。
	 * mGLViewPoint が未設定の場合は、画面内に縦横比を保って中央配置したゲーム領域の上端を計算する。
	 */
	private int getCocosViewportTopPx() {
		// Uses the GL viewport top when it is set and positive. Otherwise it letterboxes the
		// design size into the screen: 1080x2400 portrait gives rates 3.375 and 5.0, min 3.375,
		// height 1620 and top (2400 - 1620) / 2 = 390.
		if (null != mGLViewPoint && mGLViewPoint.top > 0) {
			return mGLViewPoint.top;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sw = dm.widthPixels;
		int sh = dm.heightPixels;
		int orientation = getResources().getConfiguration().orientation;
		int gw = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 320 : 480;
		int gh = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 480 : 320;
		float gameRateX = sw / (float) gw;
		float gameRateY = sh / (float) gh;
		float gameRate = Math.min(gameRateX, gameRateY);
		int viewH = Math.round(gh * gameRate);
		return Math.max(0, (sh - viewH) / 2);
	}

	/**
	 * 設計上の画面幅に対する実画面 px の倍率。
	 * GL ビューポート未設定時は画面短辺 / 320 を使う。
	 */
	private float getScreenWidthRate() {
		int baseWidth = getBaseScreenWidth();
		// Example: a GL width of 720 in portrait gives 720 / 320 = 2.25, and 1440 in landscape
		// gives 1440 / 480 = 3.0. Without a viewport, the short screen edge is divided by 320
		// regardless of orientation.
		if (null != mGLViewPoint && mGLViewPoint.width() > 0) {
			return mGLViewPoint.width() / (float) baseWidth;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int shortEdge = Math.min(dm.widthPixels, dm.heightPixels);
		return shortEdge / 320.0f;
	}

	/**
	 * バナーのピクセル幅。
	 */
	private int getAdBannerWidthPx() {
		// Clamped to at least 1 px so a zero rate never yields an empty layout size.
		return Math.max(1, Math.round(320 * getScreenWidthRate()));
	}

	/**
	 * バナーのピクセル高さ。幅と同じスケールを使う。
	 */
	private int getAdBannerHeightPx() {
		return Math.max(1, Math.round(50 * getScreenWidthRate()));
	}

	/**
	 * AdMob に渡すバナー幅（dp）。
	 * getAdBannerWidthPx() は px のため dp に変換する。
	 */
	private int getAdMobBannerWidthDp() {
		float density = getResources().getDisplayMetrics().density;
		// Converts the pixel width back to dp, e.g. 720 px at density 2.75 gives 261.8, rounded to
		// 262.
		return Math.max(1, Math.round(getAdBannerWidthPx() / density));
	}

	private int MakeAdfurikunIconAdViewCore(int newID, int width, int height)
	{
		return 1;
	}

	public static void DestroyIconAdView(int id)
	{
		self.DestroyIconAdViewCore(id);
	}

	private void DestroyIconAdViewCore(final int id)
	{
		if (0 == id)
		{
			return;
		}
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
	}

	public static void ShowHideIconAdView(int id, boolean show)
	{
		self.ShowHideIconAdViewCore(id, show);
	}

	private void ShowHideIconAdViewCore(final int id, final boolean show)
	{
	}

	public static void SetAdViewPositionTop(boolean flag)
	{
		// Only the viewport-top and bottom modes can be chosen here; the above-viewport mode is
		// reachable only through setAdPositionMode.
		sAdPositionMode = flag ? AD_POSITION_COCOS_VIEWPORT_TOP : AD_POSITION_BOTTOM;
		// The mode is stored even before the activity exists; layout is redone only when an
		// instance is present.
		if (null != self) {
			if (flag) {
				self.SetAdViewPosTopLeftCore(0, 0);
			} else {
				Configuration conf = self.getResources().getConfiguration();
				int width = conf.orientation == Configuration.ORIENTATION_PORTRAIT ? 320 : 480;
				int height = conf.orientation == Configuration.ORIENTATION_PORTRAIT ? 480 : 320;
				// Uses the same bottom-banner design coordinates as SetGLViewPointCore.
				self.SetAdViewPosTopLeftCore(width / 2 - (320 / 2), height - 50);
			}
		}
	}

	/**
	 * バナー広告の配置モード（AD_POSITION_*）を設定する。
	 */
	public static void setAdPositionMode(int position) {
		// Only stores the mode; it takes effect at the next PushAdWhirlSubView or
		// SetAdViewPosTopLeftCore call.
		sAdPositionMode = position;
	}

	/**
	 * AD_POSITION_COCOS_VIEWPORT_TOP 時の Cocos 上端から広告上端までの隙間（設計座標の px）。
	 */
	public static void setCocosViewportTopAdOffsetDesignPx(int marginDesignPx) {
		// In design pixels; it is scaled by getScreenWidthRate when the container is laid out.
		sCocosViewportTopAdOffsetDesignPx = marginDesignPx;
	}

	public static void ShowAdFurikunPopup()
	{
		self.ShowAdFurikunPopupCore();
	}

	public static void showAdBanner() {
		self.showAdBannerCore();
	}

	public static void hideAdBanner() {
		self.hideAdBannerCore();
	}

	public void showAdBannerCore() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout adspace = self.mFrameLayout.findViewById(mAdLayoutID);
				// Runs on the UI thread and assumes Init has already added the container.
				adspace.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideAdBannerCore() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FrameLayout adspace = self.mFrameLayout.findViewById(mAdLayoutID);
				adspace.setVisibility(View.GONE);
			}
		});
	}

	public static void ShowPopupAdView(int type) {
		self.ShowPopupAdViewCore(type);
	}

	private native static void NativeCallRotateAd();
	private native static void NativeCallNotifyPopupAdShown();
}
