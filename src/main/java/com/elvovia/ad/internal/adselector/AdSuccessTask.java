/*
 * Runnable that, on the helper's handler, turns an acquired AdHandle into an AdContext through the
 * helper's context factory, queues that context on the AuxCache and MovCache handlers, and then
 * passes it to callback.onSuccess. If context creation fails, the error goes to callback.onError
 * and nothing is queued on either cache.
 */
package com.elvovia.ad.internal.adselector;

import com.elvovia.ad.internal.AdCallback;
import com.elvovia.ad.internal.context.AdContext;
import com.elvovia.ad.internal.context.AdHandle;
import com.elvovia.ad.internal.context.AdLoadRequest;
import com.elvovia.ad.internal.http.auxcache.AuxCache;
import com.elvovia.ad.internal.http.auxcache.AuxCacheTask;
import com.elvovia.ad.internal.http.movcache.MovCache;
import com.elvovia.ad.internal.http.movcache.MovCacheTask;
import com.elvovia.ad.internal.util.Result;

/** 広告コンテキストを生成し、キャッシュに登録してコールバックに渡す Runnable */
public class AdSuccessTask implements Runnable {
    public final AdSelectorHelper helper;
    public final AdHandle adToken;
    public final AdLoadRequest adLoadRequest;
    public final AdCallback callback;

    public AdSuccessTask(
            AdSelectorHelper helper, AdHandle adToken, AdLoadRequest adLoadRequest, AdCallback callback) {
        this.helper = helper;
        this.adToken = adToken;
        this.adLoadRequest = adLoadRequest;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result result = helper.adContextProvider.createAdContext(adToken, adLoadRequest, true);
        if (!result.isSuccess) {
            callback.onError(result.error);
            return;
        }
        AdContext newAdContext = (AdContext) result.value;
        AuxCache auxCache = helper.auxCache;
        // Cache tasks are only posted here, so they run later on those handlers; the callback
        // receives the context without waiting for either cache.
        auxCache.handler.post(new AuxCacheTask(auxCache, newAdContext));
        MovCache movCache = helper.movCache;
        movCache.handler.post(new MovCacheTask(movCache, newAdContext));
        callback.onSuccess(newAdContext);
    }
}
