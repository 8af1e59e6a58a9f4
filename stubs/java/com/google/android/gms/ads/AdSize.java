/*
 * Stand-in for the Google Mobile Ads SDK's AdSize (play-services-ads is not served here; no ad
 * network). Only the members the program calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp. */
public final class AdSize {
	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The anchored banner size for the given width in dp: that width and 50 dp high. */
	public static AdSize a(Context context, int width) {
		return new AdSize(width, 50);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
