/*
 * Binds SOrderArguLocal entries to BuyCourseItem rows that are built in code and handed the shared
 * presenter, rather than inflated from a layout. createBaseViewHolder sets the per-adapter options
 * once per row view, and convert fills in each entry's data.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem
import app.device.SizeUtils

class BuyCourseAdapter constructor(private var presenter: BuyCoursePresenter, private var noDelete: Boolean, private var courseCardMode: Boolean) : BaseQuickAdapter<SOrderArguLocal, BaseViewHolder>(0) {

    override fun createBaseViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val item = BuyCourseItem(mContext)
        item.setBuyPresenter(presenter)
        // Deleting is turned off for group purchases or when the adapter was built with noDelete.
        if (presenter.param.groupInfo != null || noDelete) {
            item.setDelEnable(false)
        }


        // A group purchase also pins the group info on each row and blocks class selection.
        if (presenter.param.groupInfo != null){
            item.setSingleItemGroupInfo(presenter.param.groupInfo!!)
            item.setSelectClzEnable(false)
        }

        // Keeps any params the view already has; otherwise it fills the width with a scaled 30 top
        // margin.
        if (item.layoutParams == null) {
            val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = SizeUtils.scaleWidth(30)
            item.layoutParams = layoutParams
        }

        return createBaseViewHolder(item)
    }

    override fun convert(helper: BaseViewHolder, item: SOrderArguLocal) {
        (helper.itemView as BuyCourseItem).run {
            setOrderInfo4Buy(item.orderInfo, item)
            setEditMode(false)
            // Card mode is on when the adapter flag is set or the entry itself comes from a course
            // card.
            setCourseCardMode(courseCardMode || (item.courseArgu.commoditySourceType == eGoodsSourceType.courseCard))
        }
    }
}
