/*
 * Three invalid-order kinds. toString is overridden to return localized text, and toEnum maps that
 * text back to a constant.
 */
package com.quanevan.service.order.model;

import android.text.TextUtils;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eOrderInvalidType {

    repeat,
    wrongInfo,
    other,
    ;

    /**
     * Compares against toString(), which is overridden below, so it matches localized labels
     * rather than constant names. Null, empty or unmatched input returns null.
     */
    public static eOrderInvalidType toEnum(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.equals(repeat.toString())) {
                return repeat;
            }
            if (value.equals(wrongInfo.toString())) {
                return wrongInfo;
            }
            if (value.equals(other.toString())) {
                return other;
            }

        }
        return null;
    }

    @Override
    public String toString() {

        String value = "";
        switch (this) {
            case repeat:
                value = SkinUtils.getString(R.string.message_alt_description_order_repeat);
                break;

            case wrongInfo:
                value = SkinUtils.getString(R.string.message_alt_description_order_wrong);
                break;

            case other:
                value = SkinUtils.getString(R.string.description_qt);
                break;

        }
        return value;
    }
}
