/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (play-services-ads is not served here; no ad
 * network). Only the members the program calls.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	/** Called when the full screen ad is dismissed. */
	public void b() {
	}
}
