/*
 * Button placement choices, each tied to an integer code from 0 to 4, with fromValue turning a
 * code back into its constant.
 */
package com.elvovia.ad.internal.ad.legacy_config;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.exception.AdException;

public enum ButtonPosition {
    // ボタンを表示しない
    NONE(0),
    // 左上
    TOP_LEFT(1),
    // 右上
    TOP_RIGHT(2),
    // 左下
    BOTTOM_LEFT(3),
    // 右下
    BOTTOM_RIGHT(4);

    public final int value;

    ButtonPosition(int value) {
        this.value = value;
    }

    /**
     * Scans every constant in declaration order; a code with no match, such as 5 or -1, throws
     * AdException carrying ENUM_UNKNOWN_POSITION and the unmatched value.
     */
    public static ButtonPosition fromValue(int value) throws AdException {
        for (ButtonPosition v : ButtonPosition.values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new AdException(ErrorCode.ENUM_UNKNOWN_POSITION, value);
    }
}
