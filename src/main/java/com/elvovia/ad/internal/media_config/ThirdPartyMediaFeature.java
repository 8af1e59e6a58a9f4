/*
 * Groups the Moat config and the OM SDK feature that MediaConfig exposes as
 * thirdPartyMediaFeature. The constructor stores both arguments without checks, so either
 * reference may be null.
 */
package com.elvovia.ad.internal.media_config;

public class ThirdPartyMediaFeature {
    public final MoatMediaConfig moatMediaConfig;
    public final OmsdkFeature omsdkFeature;
    public ThirdPartyMediaFeature(MoatMediaConfig moatMediaConfig, OmsdkFeature omsdkFeature) {
        this.moatMediaConfig = moatMediaConfig;
        this.omsdkFeature = omsdkFeature;
    }

    @Override
    public String toString() {
        return "ThirdPartyMediaFeature{" +
                "moatMediaConfig=" + moatMediaConfig + 
                "omsdkFeature=" + omsdkFeature +
                '}';
    }

}
