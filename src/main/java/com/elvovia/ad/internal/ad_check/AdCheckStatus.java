package com.elvovia.ad.internal.ad_check;

/**
ad_check サーバーからの指定による分岐
 */
public enum AdCheckStatus {
    // 指定された新しい広告を読み込む
    SHOW_NEW_AD(1),
    // 指定された広告をクライアントのキャッシュから読み込む
    SHOW_CACHED_AD(2),
    // 広告を表示しない
    NOT_SHOW(3),
    // 広告を表示しない(抑制)
    SUPPRESSED(4),
    // 直近勝ち(Win Ad)の広告から選択する
    SHOW_ONE_OF_AD(5);

    /**
     * Codes run from 1 to 5, so value is the ordinal plus one.
     */
    public final int value;
    AdCheckStatus(int value) {
        this.value = value;
    }
}
