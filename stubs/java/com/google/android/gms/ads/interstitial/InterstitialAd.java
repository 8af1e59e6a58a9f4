/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (play-services-ads is not served here; no ad
 * network). Only the members the program calls.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * A full screen ad. A non-empty ad unit id loads one, an empty one fails; show opens a placeholder
 * dialog (a solid box with the word AD) whose dismissal reaches the content callback.
 */
public class InterstitialAd {
	private FullScreenContentCallback callback;

	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adUnitId == null || adUnitId.isEmpty()) {
				loadCallback.onAdFailedToLoad(new LoadAdError());
			} else {
				loadCallback.onAdLoaded(new InterstitialAd());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(AdView.placeholder(activity, Color.rgb(0x15, 0x65, 0xC0)));
		dialog.setOnDismissListener(d -> {
			if (callback != null) {
				callback.b();
			}
		});
		dialog.show();
	}
}
