/*
 * Sort choices by period or day, each with a localized name.
 */
package com.quanevan.service.social.model;

import com.quanevan.service.R;

import resource.SkinUtils;

public enum eSortType {

    defaultSort,       //默认
    periodSortASC,     //期次升序
    periodSortDESC,    //期次降序
    daySortASC,        //天数升序
    daySortDESC;       //天数降序

    /**
     * Each of the five constants returns its own string from its case. The return after the switch
     * is reached only by a constant added without a case, and then gives the default sort label.
     */
    public String getSortName() {
        switch (this) {
            case defaultSort:
                return SkinUtils.getString(R.string.description_default_sort);
            case periodSortASC:
                return SkinUtils.getString(R.string.description_period_sort_asc);
            case periodSortDESC:
                return SkinUtils.getString(R.string.description_period_sort_desc);
            case daySortASC:
                return SkinUtils.getString(R.string.description_day_sort_asc);
            case daySortDESC:
                return SkinUtils.getString(R.string.description_day_sort_desc);

        }
        return SkinUtils.getString(R.string.description_default_sort);
    }
}
