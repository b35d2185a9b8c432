/*
 * Four order source kinds whose toString returns localized text. applet has its own label, while
 * app, oss and other all get the second label, app and oss through the default branch.
 */
package com.quanevan.service.order.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eOrderSourceType {
    app,
    oss,
    applet,
    other,
    ;

    @Override
    public String toString() {

        switch (this) {
            case applet:
                return SkinUtils.getString(R.string.description_xcx);

            case other:
                return SkinUtils.getString(R.string.description_jgcj);

            default:
                return SkinUtils.getString(R.string.description_jgcj);
        }
    }

    public static boolean isFilter(eOrderSourceType type) {
        return false;
    }
}
