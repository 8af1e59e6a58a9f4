/*
 * Mutable holder for legacy ad settings: a raw item list that starts empty, button and tracking
 * settings, text fields, a URL, and boxed size and offset values that stay null until set.
 */
package com.elvovia.ad.internal.ad.legacy_config;

import java.util.ArrayList;
import java.util.List;

public class LegacyAdConfig {
    public List items = new ArrayList();
    public ButtonConfig buttonConfig;
    public TrackingConfig trackingConfig;
    public String url;
    public String message;
    public Integer width;
    public Integer height;
    public Integer offsetX;
    public Integer offsetY;
    public String title;
}
