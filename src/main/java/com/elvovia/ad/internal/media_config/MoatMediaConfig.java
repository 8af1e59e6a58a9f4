/*
 * Carries one flag, fixed at construction, saying whether Moat tracking is enabled;
 * ThirdPartyMediaFeature holds it.
 */
package com.elvovia.ad.internal.media_config;

public class MoatMediaConfig {
    final public boolean enabled;
    public MoatMediaConfig(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "MoatMediaConfig{" +
                "enabled=" + enabled +
                '}';
    }

}
