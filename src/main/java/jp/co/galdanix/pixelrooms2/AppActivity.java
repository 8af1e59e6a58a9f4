/*
 * Sets up the ad-hosting activity, calling Init once the base onCreate has run.
 */
package jp.co.galdanix.pixelrooms2;

import android.os.Bundle;

import jp.co.galdanix.commonlib.AdActivity;

public class AppActivity extends AdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Init();
	}
}
