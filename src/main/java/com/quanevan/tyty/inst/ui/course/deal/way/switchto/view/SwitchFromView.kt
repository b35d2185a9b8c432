/*
 * Builds the transfer-out column around a RefundCourseView whose order_layout is filled in one of
 * two ways. It gets either one RefundCourseItem per class period of the source order, or a
 * general-hours account view, and both are wired to the shared presenter. Each way of filling
 * makes the account layout visible and sets its total title. When the general-hours value changes,
 * the presenter reloads its totals with tips before the total label is updated.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.switchto.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import callback.listener.BuyCoursePresenter
import com.quanevan.tyty.inst.R
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SCourseOrder
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.refund.general.RefundCourseGeneraView
import com.quanevan.tyty.inst.ui.course.deal.way.refund.view.RefundCourseItem
import com.quanevan.tyty.inst.ui.course.deal.way.refund.view.RefundCourseView
import com.zhy.autolayout.AutoLinearLayout
import resource.SkinUtils

internal class SwitchFromView(context: Context, val presenter: BuyCoursePresenter<*>) : LinearLayout(context) {

    /**
     * This is the only direct child, so the findViewById lookups below search inside it.
     */
    private val courseView: RefundCourseView

    init {
        orientation = VERTICAL
        // one of the transfer screen's two columns (CourseSwitchColumns): side by side each takes half the row; stacked, all of it
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        courseView = RefundCourseView(context)
        val courseNameTv = courseView.findViewById<TextView>(R.id.select_course_name)
        courseNameTv.text = SkinUtils.getString(R.string.description_p_o_transfer_out_project)
        courseView.buyCourse = presenter
        courseView.setupClickListener()
        addView(courseView)
        val totalTitleTv = courseView.findViewById<TextView>(R.id.total_title)
        totalTitleTv.text = SkinUtils.getString(R.string.description_course_zchj_sub)

        courseView.showTotalTitle()
    }

    /**
     * Fills the column with a general-hours view instead of period items, with zoom passed as its
     * limit.
     */
    fun addAutoAccountView(zoom: Double) {
        val generalAutoAccountView = RefundCourseGeneraView(this.context, null, 0, presenter, true)

        val generalLimitTitle = SkinUtils.getString(R.string.title_generalhour)
        generalAutoAccountView.setTitle(generalLimitTitle)

        val titleTv = generalAutoAccountView.findViewById<TextView>(R.id.title_head_tv)
        titleTv.text = SkinUtils.getString(R.string.description_p_o_transfer_out_project)

        generalAutoAccountView.setAutoAccountCallback(object : RefundCourseGeneraView.AutoAccountCallback {
            override fun onValueChanged(allMoney: Double?) {
                val allMoneyStr = "¥" + PriceFormat.formatNullableDouble(allMoney)
                // The presenter is reloaded with tips on every value change, so the fee and
                // balance follow the new amount; the total label then shows it with a ¥ prefix.
                presenter.onLoadState(true)
                setTotalMoney(allMoneyStr)
            }
        })
        generalAutoAccountView.setLimitCourseNum(zoom)
        val parent = findViewById<AutoLinearLayout>(R.id.order_layout)
        parent.addView(generalAutoAccountView)
        generalAutoAccountView.onBuyTypeChanged(MyOrderInfo.getOrderType_Refund())

        // account_layout is made visible by both ways of filling this column.
        val accountLayoutView = findViewById<View>(R.id.account_layout)
        accountLayoutView.visibility = View.VISIBLE
        val totalTitleTv = generalAutoAccountView.findViewById<TextView>(R.id.total_title)
        totalTitleTv.text = SkinUtils.getString(R.string.description_course_zchj_sub)

        // The same total title is set in both the general view and the account layout, since each
        // has its own total_title.
        val totalTitleForSubTv = accountLayoutView.findViewById<TextView>(R.id.total_title)
        totalTitleForSubTv.text = SkinUtils.getString(R.string.description_course_zchj_sub)
    }

    /**
     * Replaces whatever order_layout held with one item per class period of data.
     */
    fun showOrderPeriods(data: SCourseOrder) {
        courseView.setOrderType(data)
        val parent = findViewById<AutoLinearLayout>(R.id.order_layout)
        parent.removeAllViews()
        // The presenter drops the source orders it holds, so a reload does not add them twice.
        presenter.setAllSelected(true)
        for (orderPeriod in data.classOrderPeriods) {
            val info = MyOrderInfo(MyOrderInfo.getOrderType_Refund(), orderPeriod, data.courseGoodsType)
            info.courseOrder = data
            // asSrc marks each item as a source of the transfer, and each item gets its own empty
            // SOrderInfo.
            info.asSrc = true
            info.setOrder(SOrderInfo())
            // Course cards use the order's commodityId as both the order info id and the course
            // id; other goods take each period's own courseId, e.g. two periods of courses 7 and 9
            // give ids 7 and 9.
            if (data.courseGoodsType == eGoodsSourceType.courseCard) {
                info.setOrderInfoId(data.commodityId)
                (info.courseInfo as SCourseArgu).id = data.commodityId
            } else {
                (info.courseInfo as SCourseArgu).id = orderPeriod.courseId
            }
            (info.courseInfo as SCourseArgu).title = data.title
            val view = RefundCourseItem(this.context)
            view.refundPresenter = presenter
            // The switch is hidden only when the order has exactly one period.
            if (data.classOrderPeriods.size == 1) {
                view.hideSwitch()
            }
            // Each item is attached to the layout before setOrderInfo is called on it.
            parent.addView(view)
            view.setOrderInfo(info)
        }
        val accountLayoutView = findViewById<View>(R.id.account_layout)
        accountLayoutView.visibility = View.VISIBLE
    }

    /**
     * isHasMoney picks both the fee title and the text colour. Only the exact text ¥0 hides the
     * row, so any other formatting of zero stays visible.
     */
    fun setFeelMoney(money: String, isHasMoney: Boolean) {
        val feeTitleTv = findViewById<TextView>(R.id.fee_title)
        feeTitleTv.text = SkinUtils.getString(if (isHasMoney) R.string.description_course_sxf_sub else R.string.description_course_ksf_sub)
        val feeTv = findViewById<TextView>(R.id.fee_tv)
        SkinUtils.setTextColor(feeTv, if (isHasMoney) R.color.ls_color_passed_txt else R.color.ls_notice_create_tip_text_color)

        if (money == "¥0") {
            feeTv.visibility = View.GONE
            feeTitleTv.visibility = View.GONE
        } else {
            feeTv.text = money
            feeTv.visibility = View.VISIBLE
            feeTitleTv.visibility = View.VISIBLE
        }
    }

    fun setTotalMoney(money: String) {
        val totalTv = findViewById<TextView>(R.id.total_tv)
        totalTv.text = money
    }

    fun resetCourseView() {
        courseView.reset()
    }

    /**
     * Looks up order_layout on each read, so it reflects whatever showOrderPeriods or
     * addAutoAccountView last placed there.
     */
    val container: ViewGroup
        get() = findViewById<AutoLinearLayout>(R.id.order_layout)

    internal fun setCourseSelectorDisable() {
        courseView.setSelectCourseEnable(false)
    }
}
