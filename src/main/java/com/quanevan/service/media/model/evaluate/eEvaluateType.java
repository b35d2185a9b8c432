/*
 * Three reading modes, each tied by toEnum to a localized label that SkinUtils loads from string
 * resources. Despite its name, toEnum returns display text, not an enum.
 */
package com.quanevan.service.media.model.evaluate;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eEvaluateType {
    PointRead,
    PageRead,
    WholeRead,


    ;



    /**
     * Every constant has a case, so the empty starting value comes back only if a constant is
     * added without a case.
     */
    public String toEnum(){
        String ret = "";

        switch (this){
            case PageRead:
                ret = SkinUtils.getString(R.string.button_page_record);
                break;
            case PointRead:
                ret = SkinUtils.getString(R.string.button_point_rec);
                break;
            case WholeRead:
                ret = SkinUtils.getString(R.string.title_overall_recording);
                break;
        }

        return ret;
    }
}
