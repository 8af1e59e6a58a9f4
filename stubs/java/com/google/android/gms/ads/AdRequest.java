/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads is not served here; no ad
 * network). Only the members the program calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
