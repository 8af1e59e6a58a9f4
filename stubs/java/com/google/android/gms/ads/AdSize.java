/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (play-services-ads is not served here; no ad
 * network). Only the members the program calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size; the stand-in keeps no dimensions, since nothing reads them. */
public final class AdSize {

	private AdSize() {
	}

	/** The anchored banner size for the given width in dp. */
	public static AdSize a(Context context, int width) {
		return new AdSize();
	}
}
