/*
 * OM event kinds; only one exists, with integer code 1.
 */
package com.elvovia.ad.internal.ad.third_party;

public enum OmEventType {
    // 検証スクリプトが実行されなかった
    verificationNotExecuted(1);

    public final int value;

    OmEventType(int value) {
        this.value = value;
    }
}
