/*
 * Stand-in for the i-mobile SDK's ad listener (the SDK is not served here; no ad network). The
 * stand-in f_2 calls c() when a spot's ad is ready and f() when it fails; a(), b() and d() are the
 * other events the program overrides.
 */
package D1;

import app.ads.AdErrorCode;

public abstract class g_2 {
	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void f(AdErrorCode reason) {
	}
}
