/*
 * Holds the parsed media configuration together with the raw JSON response it came from. Every
 * field is set once in the constructor except soundEnabled, which stays mutable so sound can be
 * toggled later. The nested ThirdPartyMediaFeature carries the Moat and OM SDK measurement
 * settings.
 */
package com.elvovia.ad.internal.media_config;

import java.util.List;

public class MediaConfig {
    // 受け取ったmediaConfigAPIレスポンス
    public final String jsonString;
    // 配信可能な広告枠のリスト
    public final List deliverableSlots;

    // 音のON/OFF
    public boolean soundEnabled;

    public final List webViewMediaIds;

    // サードパーティ広告計測サービス対応
    public final ThirdPartyMediaFeature thirdPartyMediaFeature;
    // キャッシュの有効/無効
    public final boolean cacheEnabled;

    // タイムアウト時間(秒単位)
    public final int timeoutSeconds;

    // キャッシュ時間(ミリ秒単位)
    public final long cacheDurationMillis;

    public final boolean debugEnabled;

    /**
     * The lists and the feature object are stored as given and not copied. Later changes the
     * caller makes to those lists show up in this object.
     */
    public MediaConfig(String mediaConfigJsonString,
                       List deliverableSlots,
                       boolean isSoundEnabled,
                       List webViewMediaIds,
                       ThirdPartyMediaFeature thirdPartyMediaFeature,
                       boolean cacheEnabled,
                       int timeoutSeconds,
                       long cacheDurationMillis,
                       boolean debugEnabled) {

        this.jsonString = mediaConfigJsonString;
        this.deliverableSlots = deliverableSlots;
        // The isSoundEnabled parameter sets soundEnabled, the only field that is not final.
        this.soundEnabled = isSoundEnabled;
        this.webViewMediaIds = webViewMediaIds;
        this.thirdPartyMediaFeature = thirdPartyMediaFeature;
        this.cacheEnabled = cacheEnabled;
        this.timeoutSeconds = timeoutSeconds;
        this.cacheDurationMillis = cacheDurationMillis;
        this.debugEnabled = debugEnabled;
    }

    @Override
    public String toString() {
        // Prints the whole raw JSON string but leaves out cacheEnabled, timeoutSeconds,
        // cacheDurationMillis and debugEnabled.
        return "MediaConfig{" +
                "jsonString='" + jsonString + '\'' +
                ", deliverableSlots=" + deliverableSlots +
                ", soundEnabled=" + soundEnabled +
                ", webViewMediaIds=" + webViewMediaIds +
                ", thirdPartyMediaFeature=" + thirdPartyMediaFeature +
                '}';
    }
}
