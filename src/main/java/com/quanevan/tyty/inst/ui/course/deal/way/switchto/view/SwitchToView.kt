/*
 * Builds the transfer-in column. It holds a course picker subtitle, a container of BuyCourseItem
 * rows bound to SwitchToPresenter, and a bottom total row that stays hidden until a total is set.
 * Adding a course hides the picker, and removing one shows it again.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.switchto.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.CourseSubTitleView
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.switchto.SwitchToPresenter
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem
import resource.SkinUtils

internal class SwitchToView(context: Context, val presenter: SwitchToPresenter) : LinearLayout(context) {

    val buyCourseSubTitleView: CourseSubTitleView
    val bottomView: View
    val container: LinearLayout

    init {
        orientation = VERTICAL
        // one of the transfer screen's two columns (CourseSwitchColumns): side by side each takes half the row; stacked, all of it
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        val subTitleView = CourseSubTitleView(context)
        this.buyCourseSubTitleView = subTitleView
        // Each time the picker's parameters are prepared, it allows one course only and excludes
        // the source order's commodityMapId, with a reminder tip for that case, so the course
        // being transferred out cannot be picked as the target.
        subTitleView.paramPrepareListener = {
            it.setSingleSelect(true)
            it.setUnSelectTips(SkinUtils.getString(R.string.description_p_o_purchase_diffrent_from_refund_remind))
            val ownerCourseCommodityId = presenter.courseOrder?.commodityMapId ?: ""
            it.setUnSelectCommodityMapId(ownerCourseCommodityId)
        }
        buyCourseSubTitleView.setCourseName(SkinUtils.getString(R.string.description_p_o_change_into_project))
        buyCourseSubTitleView.buyCourse = presenter
        buyCourseSubTitleView.bindClickListener()
        addView(buyCourseSubTitleView)

        container = LinearLayout(context)
        val autoLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams = autoLayoutParams
        addView(container)

        // Inflated without a parent, so the XML root's layout params are dropped and addView
        // supplies defaults.
        val bottom = LayoutInflater.from(context).inflate(R.layout.course_money_item_result, null)
        this.bottomView = bottom
        // The fee views are INVISIBLE rather than GONE, so they keep their space in the row while
        // only the total is shown.
        bottomView.findViewById<TextView>(R.id.fee_title).visibility = View.INVISIBLE
        bottomView.findViewById<TextView>(R.id.fee_tv).visibility = View.INVISIBLE
        // The row stays hidden until setTotalMoney or setBottomVisible shows it.
        bottomView.visibility = View.GONE
        bottomView.findViewById<TextView>(R.id.total_title).text = SkinUtils.getString(R.string.description_course_zrhj_sub)
        addView(bottomView)
    }

    /**
     * Each added course becomes a purchase-type item with an empty SOrderInfo, attached to
     * container before setOrderInfo. The picker is hidden afterwards and shown again only by
     * removeCourseItem.
     */
    fun addCourseItem(courseArgu: IClassHourCommodity) {
        val orderInfo = MyOrderInfo(MyOrderInfo.getOrderType_Purchase(), courseArgu)
        orderInfo.setOrder(SOrderInfo())
        val singleCourse = BuyCourseItem(context)
        singleCourse.setBuyPresenter(presenter)
        container.addView(singleCourse)
        singleCourse.setOrderInfo(orderInfo)

        // Course cards switch the item into card mode.
        if (courseArgu.commoditySourceType == eGoodsSourceType.courseCard) {
            singleCourse.setCourseCardMode(true)
        }
        buyCourseSubTitleView.hideView()
        unSelectCommodityMapId = courseArgu.commodityMapId
    }

    fun removeCourseItem(singleCourse: BuyCourseItem) {
        buyCourseSubTitleView.showView()
        container.removeView(singleCourse)
    }

    /**
     * Holds the commodityMapId of the most recently added course.
     */
    var unSelectCommodityMapId:String? = null;

    // the same container, typed as ViewGroup
    fun getContainer(): ViewGroup {
        return container
    }

    /**
     * Setting a total also reveals the bottom row.
     */
    fun setTotalMoney(money: String) {
        bottomView.visibility = View.VISIBLE
        bottomView.findViewById<TextView>(R.id.total_tv).text = money
    }

    fun setBottomVisible(visible: Boolean) {
        bottomView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
