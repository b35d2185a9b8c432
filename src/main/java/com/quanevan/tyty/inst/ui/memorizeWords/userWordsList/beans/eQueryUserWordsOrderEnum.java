/*
 * Two time-based sort directions for the user word list. getText returns a skin-resolved label:
 * TimePositiveSequence gets its own string, and any other value gets the reverse-order string.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.beans;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public enum eQueryUserWordsOrderEnum {
    TimePositiveSequence,
    TimeReverseOrder;

    public String getText(){
        if (this == TimePositiveSequence){
            return SkinUtils.getString(R.string.description_shijianzhengxu);
        }else{
            return SkinUtils.getString(R.string.description_shijiandaoxu);
        }
    }
}
