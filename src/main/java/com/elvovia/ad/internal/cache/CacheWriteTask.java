/*
 * Creates an empty entry in a cache item's secondary storage and marks the item ready under its
 * lock. It then reports success to the callback and, if loaders were already waiting on the item,
 * posts a PendingLoadTask to serve them. A failed create goes to the callback, and the item is not
 * marked ready.
 */
package com.elvovia.ad.internal.cache;

import com.elvovia.ad.internal.util.Result;

public class CacheWriteTask implements Runnable {
    public final CacheItem cache;
    public final CacheItem.LoadCallback callback;

    public CacheWriteTask(CacheItem cache, CacheItem.LoadCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void run() {
        Result<Void> storeResult =
            cache.secondaryStorage.store.createEntry(cache.secondaryStorage.key,
                new byte[0]);
        if (!storeResult.success) {
            callback.onFailure(storeResult.error);
            return;
        }
        boolean pending = false;
        synchronized (cache.lock) {
            pending = !cache.listeners.isEmpty();
            CacheItem.setReady(cache, true);
        }
        // The callback's success is reported before pending listeners are served.
        callback.onSuccess();
        if (pending) {
            // Notify existing listeners on cache update
            cache.handler.post(new PendingLoadTask(cache));
        }
    }
}
