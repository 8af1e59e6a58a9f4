/*
 * Immutable container joining the Moat and Open Measurement settings; the constructor stores both
 * unchecked, so either may be null and then prints as null in toString.
 */
package com.elvovia.ad.internal.ad.third_party;

/** メジャメント関係の設定 */
public class ThirdPartyAdFeature {
    public final MoatConfig moatAdConfig;
    public final OmAdConfig omAdConfig;

    public ThirdPartyAdFeature(MoatConfig moatAdConfig, OmAdConfig omAdConfig) {
        this.moatAdConfig = moatAdConfig;
        this.omAdConfig = omAdConfig;
    }

    @Override
    public String toString() {
        return "ThirdPartyAdFeature{"
                + "moatAdConfig="
                + moatAdConfig
                + ", omAdConfig="
                + omAdConfig
                + '}';
    }
}
