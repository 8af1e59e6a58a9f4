/*
 * Immutable Open Measurement settings bundling a raw list of verifications, the impression type
 * and a content URL.
 */
package com.elvovia.ad.internal.ad.third_party;

import java.util.List;

/** Open Measurement設定 */
public class OmAdConfig {
    public final List verifications;
    public final OmImpressionType impressionType;
    public final String contentUrl;

    public OmAdConfig(
            List verifications, OmImpressionType impressionType, String contentUrl) {
        this.verifications = verifications;
        this.impressionType = impressionType;
        this.contentUrl = contentUrl;
    }

    @Override
    public String toString() {
        // Output opens with OMAdConfig, not the class name, and wraps the verifications list in
        // single quotes.
        return "OMAdConfig{"
                + "verifications='"
                + verifications
                + '\''
                + ", impressionType="
                + impressionType
                + ", contentURL="
                + contentUrl
                + '}';
    }
}
