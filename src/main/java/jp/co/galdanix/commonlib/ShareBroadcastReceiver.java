/*
 * Handles a broadcast that carries a long "callBack" extra. When that value is nonzero, it reports
 * completion with status 1 through ActivityBase.NativeCallSendTweetEnd. Before that, it reads the
 * chosen-component extra, using the typed or untyped getParcelableExtra depending on the API
 * level.
 */
package jp.co.galdanix.commonlib;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

public class ShareBroadcastReceiver extends BroadcastReceiver {
	public ShareBroadcastReceiver() {
	}

	private static ComponentName getChosenComponent(@NonNull Intent intent){
		// API 33 adds the typed getParcelableExtra, and older versions need the untyped call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
		} else {
			// On older versions, a null extras bundle returns null before the untyped lookup.
			if(intent.getExtras() == null) {
				return null;
			}else {
				return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		getChosenComponent(intent);

		// A missing extra yields the default 0, and then no callback is sent.
		long callBack = intent.getLongExtra("callBack", 0);
		if (callBack != 0) {
			ActivityBase.NativeCallSendTweetEnd(callBack, 1);
		}
	}
}
