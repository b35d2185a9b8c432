/*
 * Two ways to order the user word list. getText returns the skin string for AddTime and gives the
 * letter-order string to any other value.
 */
package com.quanevan.tyty.inst.ui.memorizeWords.userWordsList.beans;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public enum eQueryUserWordsTypeEnum {
    AddTime,
    LetterOrder;

    public String getText(){
        if (this == AddTime){
            return SkinUtils.getString(R.string.description_tianjiashijian);
        }else{
            return SkinUtils.getString(R.string.description_zimupaixu);
        }
    }
}
