/*
 * Gives every LectureDetailData item's title and name to the item_lecture_detail row, and handles
 * tvTotal by index.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.tyty.inst.R

class LectureDetailAdapter : BaseQuickAdapter<LectureDetailData, BaseViewHolder>(
    R.layout.item_lecture_detail
) {
    override fun convert(helper: BaseViewHolder, item: LectureDetailData) {
        helper.D(R.id.tvTitle, item.title)
        helper.D(R.id.tvName, item.name)
        // Only index exactly 1 passes des for tvTotal; every other index takes the z call instead.
        if (item.index == 1) {
            helper.D(R.id.tvTotal, item.des)
            helper.F(R.id.tvTotal, true)
        } else {
            helper.z(R.id.tvTotal, true)
        }
    }
}
