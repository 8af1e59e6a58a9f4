/*
 * Serves loaders waiting on a cache item: it swaps the listener list for a fresh one under the
 * lock, then reads the primary storage entry outside the lock. Every taken loader gets either the
 * same stored bytes or the same error.
 */
package com.elvovia.ad.internal.cache;

import com.elvovia.ad.internal.storage.StoredBytes;
import com.elvovia.ad.internal.util.Result;

import java.util.ArrayList;
import java.util.List;

public class PendingLoadTask implements Runnable {
    public final CacheItem cache;

    public PendingLoadTask(CacheItem cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        final List<UrlBitmapLoader> listeners;
        synchronized (cache.lock) {
            listeners = cache.listeners;
            if (listeners.isEmpty()) {
                return;
            }
            cache.listeners = new ArrayList<>();
            // Consume listeners
        }
        // The read is done once for the whole batch; loaders added after the swap are not part of
        // it.
        final Result<StoredBytes> primaryRead =
            cache.primaryStorage.store.readValue(cache.primaryStorage.key);
        if (primaryRead.success) {
            for (UrlBitmapLoader listener : listeners) {
                listener.onContentReady(primaryRead.value);
            }
        } else {
            for (UrlBitmapLoader listener : listeners) {
                listener.onContentFailure(primaryRead.error);
            }
        }
    }
}
