/*
 * Holds the views of one list cell that shows a class time range with a delete icon. The
 * constructor binds the views right after the base class is built, so both public fields are set
 * once construction returns.
 */
package com.quanevan.tyty.inst.ui.course;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;

import resource.SkinUtils;

public class CourseTimeCalendarCell extends ViewHolderBase {

    public ImageView deleteIcon;
    public TextView timeRangeView;

    public CourseTimeCalendarCell(ViewGroup parent, int layoutId) {
        super(R.layout.layout_item_select_time_calendar, parent, layoutId);
        bindViews();
    }

    public void bindViews() {
        deleteIcon = findView(R.id.delete_class_time_iv);
        timeRangeView = findView(R.id.schedule_course_time_range);
        SkinUtils.setImageResource(deleteIcon, R.drawable.icon_course_time_delete);
    }

}
