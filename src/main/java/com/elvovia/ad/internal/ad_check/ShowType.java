/*
 * Two ad sources with codes 1 and 2 in value; their ordinals are 0 and 1.
 */
package com.elvovia.ad.internal.ad_check;

/** 表示する広告の種別 */
public enum ShowType {
    // 新しい広告を選択する
    SHOW_NEW_AD(1),
    // 指定された広告キャッシュを読み込む
    SHOW_CACHED_AD(2);

    public final int value;
    ShowType(int value) { this.value = value; }
}
