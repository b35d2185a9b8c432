/*
 * Three states of a training workcell, with a lookup for a localized name.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.R;

import resource.SkinUtils;

//--状态
public enum eTrainWorkcellStatus {
    unpublished,
    published,
    ended,
    ;

    public static String getStatusName(eTrainWorkcellStatus trainWorkcellStatus) {
        // A null status gets the same label as unpublished rather than throwing.
        if (trainWorkcellStatus == null) {
            return SkinUtils.getString(R.string.description_unpublish);
        }
        // -1 marks no match; all three constants set an id, so the empty string is returned only
        // for a constant added without a case.
        int ids = -1;
        switch (trainWorkcellStatus) {
            case unpublished:
                ids = R.string.description_unpublish;
                break;
            case published:
                ids = R.string.description_jxz;
                break;
            case ended:
                ids = R.string.description_yjs;
                break;
        }

        return ids == -1 ? "" : SkinUtils.getString(ids);
    }
}
