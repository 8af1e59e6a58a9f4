/*
 * Immutable pairing of an OM event type with its tracking URL.
 */
package com.elvovia.ad.internal.ad.third_party;

/** OMのトラッキングURL */
public class OmTracking {
    public final OmEventType eventType;
    public final String trackingUrl;

    public OmTracking(OmEventType eventType, String trackingUrl) {
        this.eventType = eventType;
        this.trackingUrl = trackingUrl;
    }

    @Override
    public String toString() {
        // The event type is printed inside single quotes and the URL under the label trackingURL.
        return "OMTracking{"
                + "eventType='"
                + eventType
                + '\''
                + ", trackingURL="
                + trackingUrl
                + '}';
    }
}
