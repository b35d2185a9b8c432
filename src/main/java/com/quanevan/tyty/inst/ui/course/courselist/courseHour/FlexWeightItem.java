/*
 * Gives each card cell the row share CommodityCardView uses for packing.
 */
package com.quanevan.tyty.inst.ui.course.courselist.courseHour;

import android.view.ViewParent;

public interface FlexWeightItem extends ViewParent {

    float getFlexWeight();
}
