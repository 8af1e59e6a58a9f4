/*
 * Result of `ContextFactory.prepareAdContext`: the request, the current media config and its
 * matching slot, the candidate ads from the cache source, and the OMID settings. It also records
 * the clock time of preparation, and it is later passed to `createAdContext`.
 */
package com.elvovia.ad.internal.context;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.cache.CacheValue;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.media_config.MediaConfigSlot;

import java.util.List;

public class AdLoadRequest {
    public final AdRequest request;
    public final MediaConfig mediaConfig;
    public final MediaConfigSlot slotConfig;
    public final List<Ad> resources;
    public final OmidSettings omidSettings;
    /**
     * The same clock reading that was used to filter the candidate ads.
     */
    public final long startTime;

    public AdLoadRequest(AdRequest request, MediaConfig mediaConfig, MediaConfigSlot slotConfig, CacheValue cache, List<Ad> resources, OmidSettings omidSettings, long startTime) {
        this.request = request;
        this.mediaConfig = mediaConfig;
        this.slotConfig = slotConfig;
        this.resources = resources;
        this.omidSettings = omidSettings;
        this.startTime = startTime;
    }
}
