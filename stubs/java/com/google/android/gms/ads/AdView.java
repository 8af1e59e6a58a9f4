/*
 * Stand-in for the Google Mobile Ads SDK's AdView (play-services-ads is not served here; no ad
 * network). Only the members the program calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner. A non-empty ad unit id loads a placeholder ad (a solid box with the word AD); an empty
 * one fails to load. The listener is called on the main looper.
 */
public class AdView extends FrameLayout {
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (destroyed) {
				return;
			}
			if (adUnitId == null || adUnitId.isEmpty()) {
				adListener.onAdFailedToLoad(new LoadAdError());
				return;
			}
			removeAllViews();
			addView(placeholder(getContext(), Color.rgb(0xE6, 0x51, 0x00)));
			adListener.onAdLoaded();
		});
	}

	/** Drops the ad shown; a load still under way ends without a callback. */
	public void destroy() {
		destroyed = true;
		removeAllViews();
	}

	/** A solid box of the given colour with the word AD in white. */
	public static TextView placeholder(Context context, int color) {
		TextView view = new TextView(context);
		view.setText("AD");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
		return view;
	}
}
