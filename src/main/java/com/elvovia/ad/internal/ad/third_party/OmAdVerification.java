/*
 * Immutable description of one OM verification: script resource URL, vendor key, parameter string
 * and a raw list of events.
 */
package com.elvovia.ad.internal.ad.third_party;

import java.util.List;

/** OMのVerification設定 */
public class OmAdVerification {
    public final String javaScriptResourceUrl;
    public final String vendorKey;
    public final String verificationParam;
    /**
     * Raw list with no declared element type; the constructor keeps the caller's list reference as
     * given.
     */
    public final List events;

    public OmAdVerification(
            String javaScriptResourceUrl,
            String vendorKey,
            String verificationParam,
            List events) {
        this.javaScriptResourceUrl = javaScriptResourceUrl;
        this.vendorKey = vendorKey;
        this.verificationParam = verificationParam;
        this.events = events;
    }

    @Override
    public String toString() {
        // Only the resource URL is quoted, and the vendor key appears under the label venderKey,
        // so anything parsing this output must match that spelling.
        return "OMAdVerification{"
                + "javaScriptResourceURL='"
                + javaScriptResourceUrl
                + '\''
                + ", venderKey="
                + vendorKey
                + ", verificationParam="
                + verificationParam
                + ", events="
                + events
                + '}';
    }
}
