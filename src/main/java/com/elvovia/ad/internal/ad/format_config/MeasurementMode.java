/*
 * Two measurement modes, each tagged with an integer code, 0 or 1.
 */
package com.elvovia.ad.internal.ad.format_config;

public enum MeasurementMode {
    FIVE_DEFAULT_MODE(0), OM_COMPATIBLE_MODE(1);

    public final int value;

    MeasurementMode(int value) {
        this.value = value;
    }
}
