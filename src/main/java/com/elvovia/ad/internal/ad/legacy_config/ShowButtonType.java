/*
 * Button display timing relative to view-through, coded 0 to 3, with fromValue mapping an integer
 * code back to its constant.
 */
package com.elvovia.ad.internal.ad.legacy_config;

import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.exception.AdException;

/** ボタンの表示方法 */
public enum ShowButtonType {
    // 常に表示しない
    NONE(0),
    // 常に表示する
    ALL_TIME(1),
    // VIEW-THROUGH以後に表示する
    AFTER_VIEW_THROUGH(2),
    // VIEW-THROUGH以前に表示する
    BEFORE_VIEW_THROUGH(3);

    public final int value;

    ShowButtonType(int value) {
        this.value = value;
    }

    /**
     * Scans all constants for an equal code; an unmatched value such as 4 throws AdException with
     * ENUM_UNKNOWN_SHOW_BUTTON_TYPE and that value.
     */
    public static ShowButtonType fromValue(int value) throws AdException {
        for (ShowButtonType v : ShowButtonType.values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new AdException(ErrorCode.ENUM_UNKNOWN_SHOW_BUTTON_TYPE, value);
    }
}
