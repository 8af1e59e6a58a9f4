/*
 * Stand-in for the i-mobile SDK's entry point (the SDK is not served here; no ad network). Spots
 * are registered with p (inline) or o (popup). Starting one (t) posts to the main looper its ready
 * callback c() or, for a spot that is unregistered, empty or "0", its failure f(PARAM). s shows a
 * placeholder ad (a solid box with the word AD) in a layout, r shows one as a popup dialog.
 * h releases every spot.
 */
package D1;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.ads.AdErrorCode;

public class f_2 {

	public static final Set<String> sSpots = new HashSet<>();
	private static final Map<String, g_2> sListeners = new HashMap<>();

	private static final int COLOR = Color.rgb(0x2E, 0x7D, 0x32);

	/** Registers an inline spot. */
	public static void p(Activity activity, String publisherId, String mediaId, String spotId) {
		register(spotId);
	}

	/** Registers a popup spot. */
	public static void o(Activity activity, String publisherId, String mediaId, String spotId) {
		register(spotId);
	}

	private static void register(String spotId) {
		if (spotId != null && !spotId.isEmpty() && !spotId.equals("0")) {
			sSpots.add(spotId);
		}
	}

	public static void q(String spotId, g_2 listener) {
		sListeners.put(spotId, listener);
	}

	public static void t(String spotId) {
		new Handler(Looper.getMainLooper()).post(() -> {
			g_2 listener = sListeners.get(spotId);
			if (listener == null) {
				return;
			}
			if (sSpots.contains(spotId)) {
				listener.c();
			} else {
				listener.f(AdErrorCode.PARAM);
			}
		});
	}

	public static void s(Activity activity, String spotId, ViewGroup layout, boolean sizeAdjust) {
		if (sSpots.contains(spotId)) {
			layout.removeAllViews();
			layout.addView(AdView.placeholder(activity, COLOR));
		}
	}

	public static void r(Activity activity, String spotId) {
		if (sSpots.contains(spotId)) {
			Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			dialog.setContentView(AdView.placeholder(activity, COLOR));
			dialog.show();
		}
	}

	/** Stops a spot: no ad rotates here, so there is nothing to stop. */
	public static void v(String spotId) {
	}

	/** Stops every spot, likewise. */
	public static void w() {
	}

	public static void h() {
		sSpots.clear();
		sListeners.clear();
	}
}
