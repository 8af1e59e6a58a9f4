/*
 * Bundles everything needed to serve one acquired ad: the handle and its ad, the media and format
 * configs, the originating request and the OMID session. Only `timestamp` changes after
 * construction, and its getter and setter are synchronized on the instance so threads see each
 * other's writes.
 */
package com.elvovia.ad.internal.context;

import com.elvovia.ad.internal.ad.Ad;
import com.elvovia.ad.internal.ad.format_config.FormatConfig;
import com.elvovia.ad.internal.media_config.MediaConfig;
import com.elvovia.ad.internal.media_config.MediaConfigSlot;
import com.elvovia.ad.internal.omid.OmidVerificationSession;

public final class AdContext {
    public final Ad ad;
    public final MediaConfig mediaConfig;
    public final FormatConfig formatConfig;
    public final AdRequest request;
    public final boolean omidEnabled;
    public final AdHandle adHandle;
    public final OmidVerificationSession omidSession;
    public long timestamp;

    public AdContext(AdHandle adHandle, MediaConfig mediaConfig, MediaConfigSlot slotConfig, FormatConfig formatConfig, AdRequest request, OmidVerificationSession omidSession, boolean omidEnabled) {
        this.adHandle = adHandle;
        // Taken from the handle so `ad` and `adHandle.ad` refer to the same object.
        this.ad = adHandle.ad;
        this.mediaConfig = mediaConfig;
        this.formatConfig = formatConfig;
        this.request = request;
        this.omidSession = omidSession;
        this.omidEnabled = omidEnabled;
        // Stays 0 until `setTimestamp` is called.
        this.timestamp = 0L;
    }

    public synchronized long getTimestamp() {
        return this.timestamp;
    }

    public synchronized void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
