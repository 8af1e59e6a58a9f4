/*
 * Runnable that hands one stored AdError to the callback's onError when a handler runs it, so the
 * error reaches the callback on that handler's thread.
 */
package com.elvovia.ad.internal.adselector;

import com.elvovia.ad.internal.AdCallback;
import com.elvovia.ad.internal.AdError;

/** AdError を msg queue から取り出して実行する Runnable */
public class AdErrorTask implements Runnable {
    public final AdCallback callback;
    public final AdError error;

    public AdErrorTask(AdSelectorHelper helper, AdCallback callback, AdError error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onError(error);
    }
}
