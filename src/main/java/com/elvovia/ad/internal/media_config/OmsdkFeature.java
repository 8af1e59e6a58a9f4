/*
 * Holds whether OM SDK measurement is enabled and the OMID JS library URL. Both values are fixed
 * at construction, and toString prints both.
 */
package com.elvovia.ad.internal.media_config;

public class OmsdkFeature {
    public final boolean enableOmsdk;
    public final String omidJsLibUrl;

    public OmsdkFeature(boolean enableOmsdk, String omidJsLibUrl) {
        this.enableOmsdk = enableOmsdk;
        this.omidJsLibUrl = omidJsLibUrl;
    }

    @Override
    public String toString() {
        return "OMSDKFeature{" +
                "enableOMSDK=" + enableOmsdk +
                "omidJSLibURL=" + omidJsLibUrl +
                '}';
    }

}
