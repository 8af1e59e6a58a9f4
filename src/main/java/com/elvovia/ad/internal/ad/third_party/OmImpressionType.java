/*
 * OM impression types coded 1 through 8; no constant uses 0, so a zero code matches none of them.
 */
package com.elvovia.ad.internal.ad.third_party;

/** OM Impression Type */
public enum OmImpressionType {
    definedByJavaScript(1),
    unspecified(2),
    loaded(3),
    beginToRender(4),
    onePixel(5),
    viewable(6),
    audible(7),
    other(8);

    public final int value;

    OmImpressionType(int value) {
        this.value = value;
    }
}
