/*
 * Binds a list of ICoursePair items into rows of the dialog_period_optimize_course_range layout,
 * writing each item's courseTitle into tv_name, while BaseQuickAdapter creates and recycles the
 * rows.
 */
package com.quanevan.tyty.inst.ui.course.deal

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.social.model.course.ICoursePair
import com.quanevan.tyty.inst.R

public class CourseListAdapter(list: List<ICoursePair>) :
    BaseQuickAdapter<ICoursePair, BaseViewHolder>(
        R.layout.dialog_period_optimize_course_range, list
    ) {
    private val courses: List<ICoursePair> = list
    protected override fun convert(helper: BaseViewHolder, item: ICoursePair) {
        helper.setText(R.id.tv_name, item.courseTitle)
    }
}
