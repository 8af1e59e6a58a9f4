/*
 * Pairs the current cache value with OMID settings read at the same moment by
 * `createCacheSnapshot`.
 */
package com.elvovia.ad.internal.context;

import com.elvovia.ad.internal.cache.CacheValue;

public class CacheSnapshot {
    public final CacheValue value;
    public final OmidSettings omidSettings;
    public CacheSnapshot(CacheValue value, OmidSettings omidSettings) {
        this.value = value;
        this.omidSettings = omidSettings;
    }
}
