/*
 * Binds LectureDetailData rows. Every row gets its title and name, and every row except index 0
 * also gets a tvAll label chosen by whether the current user session is a student.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import resource.SkinUtils

class CourseDetailAdapter : BaseQuickAdapter<LectureDetailData , BaseViewHolder>(R.layout.item_course_detail) {

    override fun convert(helper: BaseViewHolder, item: LectureDetailData) {
        helper.D(R.id.tvTitle,item.title)
        helper.D(R.id.tvName,item.name)
        when(item.index) {
            0 -> {
                helper.z(R.id.tvAll,false)
            }
            else -> {
                helper.o(R.id.tvAll)
                // Students see the title_wdcqjl text; all other users see the button_all_homework
                // text.
                if (AppBootstrap.userSession.isStudent()) {
                    helper.D(R.id.tvAll,SkinUtils.getString(R.string.title_wdcqjl))
                } else {
                    helper.D(R.id.tvAll,SkinUtils.getString(R.string.button_all_homework))
                }
                helper.F(R.id.tvAll,true)
            }
        }

    }

}
