/*
 * Immutable Moat settings: a partner code, a raw list of ad identifiers, and when tracking starts.
 */
package com.elvovia.ad.internal.ad.third_party;

import java.util.List;

/** Moat設定 */
public class MoatConfig {
    public final String partnerCode;
    /**
     * Raw list with no element type here; the constructor stores the caller's reference as given.
     */
    public final List moatAdIds;
    public final MoatTrackingTiming moatTrackingStartTiming;

    public MoatConfig(
            String partnerCode, List moatAdIds, MoatTrackingTiming moatTrackingStartTiming) {
        this.partnerCode = partnerCode;
        this.moatAdIds = moatAdIds;
        this.moatTrackingStartTiming = moatTrackingStartTiming;
    }

    @Override
    public String toString() {
        // The printed label is MoatAdConfig rather than the class name, so log searches must match
        // that text.
        return "MoatAdConfig{"
                + "partnerCode='"
                + partnerCode
                + '\''
                + ", moatAdIds="
                + moatAdIds
                + ", moatTrackingStartTiming="
                + moatTrackingStartTiming
                + '}';
    }
}
