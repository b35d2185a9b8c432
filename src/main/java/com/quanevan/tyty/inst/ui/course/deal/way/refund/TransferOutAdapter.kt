/*
 * Binds a list of class-hour commodities into item_transfer_out rows. Each row shows the title,
 * highlights the row matching orderInfo, and sets a type label that reads differently for course
 * cards and plain courses.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.refund

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.tyty.inst.R
import com.ruffian.library.widget.RTextView
import resource.SkinUtils

class TransferOutAdapter(
    private val list: List<IClassHourCommodity>,
    val orderInfo: IClassHourCommodity
) : BaseQuickAdapter<IClassHourCommodity, BaseViewHolder>(R.layout.item_transfer_out, list) {

    /**
     * A row counts as the selected one only when both commodityId and commoditySourceType equal
     * orderInfo's.
     */
    override fun convert(helper: BaseViewHolder, item: IClassHourCommodity) {
        // The currently selected commodity is highlighted in the theme color
        helper.E(R.id.tv_name, SkinUtils.getColor(if (orderInfo.commodityId == item.commodityId && orderInfo.commoditySourceType == item.commoditySourceType) R.color.ls_color_theme else R.color.ls_color_black))
        helper.setText(R.id.tv_name, item.commodityTitle)
        // Course cards get the class-hour-card label with theme-colored text. Anything else gets
        // the course label with white text.
        if (item.commoditySourceType == eGoodsSourceType.courseCard) {
            helper.setText(R.id.tv_type,SkinUtils.getString(R.string.description_p_o_class_hour_card))
            val tv = helper.getView<RTextView>(R.id.tv_type)
            tv.helper.m(SkinUtils.getColor(R.color.white))
            tv.setTextColor(SkinUtils.getColor(R.color.ls_color_theme))
        } else {
            helper.setText(R.id.tv_type, SkinUtils.getString(R.string.description_k_cheng))
            val tv = helper.getView<RTextView>(R.id.tv_type)
            tv.helper.m(SkinUtils.getColor(R.color.ls_color_theme_80))
            tv.setTextColor(SkinUtils.getColor(R.color.white))
        }
    }
}
