/*
 * An immutable snapshot of where cached data came from, its media config, which may be null, and
 * when it was loaded.
 */
package com.elvovia.ad.internal.cache;

import com.elvovia.ad.internal.CacheSource;
import com.elvovia.ad.internal.media_config.MediaConfig;

// this class holds a value held by a cache.
public class CacheValue {
    public final CacheSource source;
    public final MediaConfig mediaConfig;
    public final long loadedAt;

    public CacheValue(CacheSource source, MediaConfig mediaConfig, long loadedAt) {
        this.source = source;
        this.mediaConfig = mediaConfig;
        this.loadedAt = loadedAt;
    }
}
