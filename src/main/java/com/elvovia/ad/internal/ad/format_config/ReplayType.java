/*
 * Replay choices with integer codes 0 to 2, held in value.
 */
package com.elvovia.ad.internal.ad.format_config;

public enum ReplayType {
    NONE(0),
    REPLAY_WITH_BEACON(1),
    REPLAY_WITHOUT_BEACON(2);

    public final int value;
    ReplayType(int value) { this.value = value; }
}
