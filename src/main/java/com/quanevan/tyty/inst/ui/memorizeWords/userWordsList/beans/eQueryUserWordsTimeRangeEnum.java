/*
 * Three time-range filters for the user word list. getText maps All and Recently7Day to their own
 * skin strings and every other value to the last one. The fragment's onTimeRangeChanged turns each
 * range into date bounds.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.beans;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public enum eQueryUserWordsTimeRangeEnum {
    All,
    Recently7Day,
    Recently3Day;

    public String getText(){
        if (this == All){
            return SkinUtils.getString(R.string.description_q_bu);
        }else  if (this == Recently7Day){
            return SkinUtils.getString(R.string.description_zuijinqitian);
        }else {
            return SkinUtils.getString(R.string.description_zuijinsantian);
        }
    }

}
