/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (play-services-ads is not served here; no ad
 * network). Only the members the program calls.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}
}
