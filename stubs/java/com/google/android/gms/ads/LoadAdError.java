/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (play-services-ads is not served here; no ad
 * network). Only the members the program calls.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
}
