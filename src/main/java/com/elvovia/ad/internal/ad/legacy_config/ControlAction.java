/*
 * Control actions, each mapped to an integer code from 0 to 4 and read through value.
 */
package com.elvovia.ad.internal.ad.legacy_config;

public enum ControlAction {
    NONE(0), PAUSE_RESUME(1), REDIRECT(2), PLAY_IN_FULLSCREEN(3), TOGGLE_SOUND(4);

    public final int value;

    ControlAction(int value) {
        this.value = value;
    }


}
