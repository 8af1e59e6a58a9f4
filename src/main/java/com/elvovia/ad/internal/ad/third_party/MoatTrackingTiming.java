/*
 * Two start points for Moat tracking, each stored with integer code 0 or 1.
 */
package com.elvovia.ad.internal.ad.third_party;

/** Moatのトラッキング開始タイミング */
public enum MoatTrackingTiming {
    // 広告ロード時にトラッキングを開始する
    OnLoad(0),
    // 広告表示時にトラッキングを開始する
    Impression(1);

    public final int value;

    MoatTrackingTiming(int value) {
        this.value = value;
    }
}
