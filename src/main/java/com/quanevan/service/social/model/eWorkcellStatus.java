/*
 * Six workcell states, each with a localized name and a background drawable.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eWorkcellStatus {

    publishing,//未开始
    done, //已完成
    ongoing,//进行中
    expired,//已过期
    finished,
    all,
    ;

    public static String getStatusName(eWorkcellStatus eWorkcellStatus) {
        // Switching on a null status throws NullPointerException, so callers must pass a value.
        // The -1 stays only for a constant added without a case, giving "".
        int ids = -1;
        switch (eWorkcellStatus) {
            case all:
                ids = R.string.description_q_bu;
                break;
            case publishing:
                ids = R.string.description_wks;
                break;
            case done:
                ids = R.string.description_ywj;
                break;
            case ongoing:
                ids = R.string.description_jxz;
                break;
            case expired:
                ids = R.string.description_ygq;
                break;
            case finished:
                ids = R.string.description_yjs;
                break;
        }

        return ids == -1 ? "" : SkinUtils.getString(ids);
    }


    public static int getStatusBg(eWorkcellStatus eWorkcellStatus) {
        // Yellow is the fallback, so all, which has no case, gets bg_circle_yellow, while
        // publishing gets a different yellow drawable; a null status throws here as well.
        int bg = R.drawable.bg_circle_yellow;
        switch (eWorkcellStatus) {
            case publishing:
                bg = R.drawable.bg_circle_new_yellow;
                break;
            // done falls through to finished, so both get the green background.
            case done:
            case finished:
                bg = R.drawable.bg_circle_green;
                break;
            case ongoing:
                bg = R.drawable.bg_button_common;
                break;
            case expired:
                bg = R.drawable.bg_circle_gray;
                break;
        }
        return bg;
    }

}
