/*
 * Builds the objects that take an ad request through loading. `createAdRequest` stamps a request
 * with the app id and a fresh random id. `prepareAdContext` reads the current cache state once and
 * collects the candidate ads. It then picks the slot config that matches the slot id and format,
 * and rejects a missing config or a web view the slot does not allow. `createAdContext` then joins
 * an acquired handle with that prepared request, a new OMID session and the ad's format config.
 */
package com.elvovia.ad.internal.context;

import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.FiveAdFormat;
import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.AdValidator;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.cache.CacheStateHolder;
import com.elvovia.ad.internal.cache.CacheValue;
import com.elvovia.ad.internal.media_config.MediaConfigSlot;
import com.elvovia.ad.internal.omid.OmidManager;
import com.elvovia.ad.internal.omid.OmidVerificationSession;
import com.elvovia.ad.internal.storage.ResourceStorage;
import com.elvovia.ad.internal.util.Clock;
import com.elvovia.ad.internal.util.Result;

import java.util.List;
import java.util.UUID;

public class ContextFactory {
    public FiveAdConfig config;
    public CacheStateHolder cacheState;
    public Clock clock;
    public OmidManager omid;
    public ResourceStorage storage;

    public CacheSnapshot createCacheSnapshot() {
        return new CacheSnapshot(cacheState.getState(), new OmidSettings(omid.getVersion(), omid.getState(), "ExamplePartner1"));
    }

    public AdRequest createAdRequest(
            String slotId, FiveAdFormat format, boolean webView, boolean soundEnabled) {
        // A new random UUID is generated on each call, so two calls with identical arguments still
        // produce distinct request ids.
        return new AdRequest(UUID.randomUUID().toString(), config.appId, slotId, format, webView, soundEnabled);
    }

    public Result<AdLoadRequest> prepareAdContext(AdRequest adRequest, AdValidator validator) {
        final long now = clock.now();
        final CacheValue cache = cacheState.getState();
        // The ad list is computed before the null check below, so `getAdList` runs even when the
        // method then fails.
        final List<Ad> ads = cache.source.getAdList(adRequest, storage, validator, now);
        if (cache.mediaConfig == null) {
            return Result.failure(new AdError(ErrorCode.EMPTY_MEDIA_CONFIG, "media config is empty"));
        }

        // find the last MediaConfigSlot whose `slotId` equals to the `request.slotId` and which supports the requested format.
        MediaConfigSlot slotConfig = null;
        // The loop never breaks, so when several slots match, the last one in the list is used.
        for (MediaConfigSlot slot : (List<MediaConfigSlot>) cache.mediaConfig.deliverableSlots) {
            if (!slot.formats.contains(adRequest.format)) {
                continue;
            }
            if (!slot.slotId.equals(adRequest.slotId)) {
                continue;
            }
            slotConfig = slot;
        }
        if (slotConfig == null) {
            return Result.failure(new AdError(ErrorCode.BAD_SLOT_ID, "config for slot id " + adRequest.slotId + " is not found"));
        }
        // A request without a web view passes regardless of the slot's setting.
        if (adRequest.webView && !slotConfig.webViewEnabled) {
            return Result.failure(new AdError(ErrorCode.SLOT_WEBVIEW_NOT_ALLOWED));
        }
        // OMID settings are read again here, at preparation time, and `now` becomes the start
        // time.
        return Result.success(new AdLoadRequest(adRequest, cache.mediaConfig, slotConfig, cache, ads, new OmidSettings(omid.getVersion(), omid.getState(), "ExamplePartner1"), now));
    }

    public Result<AdContext> createAdContext(AdHandle adHandle, AdLoadRequest adLoadRequest, boolean webViewEnabled) {
        // The session is created before the format lookup, so it exists even when
        // FORMAT_CONFIG_NOT_FOUND is returned.
        OmidVerificationSession session = omid.createSession(adHandle.ad);
        FormatConfig formatConfig = Ad.findFormatConfig(adHandle.ad, adLoadRequest.request.slotId);
        if (formatConfig == null) {
            return Result.failure(new AdError(ErrorCode.FORMAT_CONFIG_NOT_FOUND));
        }
        return Result.success(new AdContext(adHandle, adLoadRequest.mediaConfig, adLoadRequest.slotConfig, formatConfig, adLoadRequest.request, session, webViewEnabled));
    }
}
