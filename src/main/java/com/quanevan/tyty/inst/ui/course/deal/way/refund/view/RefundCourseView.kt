/*
 * A row view that shows the chosen course order with a coloured goods-type tag. Tapping it fetches
 * the student's courses and course cards in parallel, then opens a list dialog for choosing
 * another order. Callers must assign buyCourse and call setOrderType before the row is tapped,
 * because the dialog needs orderInfo. setupClickListener wires the tap, and
 * setSelectCourseEnable(false) replaces that listener with one that only tracks clicks.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.refund.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.course.manager.ListDialog
import app.dialog.GenericDataDialog
import tracking.ClickTracker
import app.util.TaskWaiter
import callback.listener.BuyCoursePresenter
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.social.model.SRefundCourse
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SCourseOrder
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.ItemTypes
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.refund.TransferOutAdapter
import com.ruffian.library.widget.RTextView
import com.zhy.autolayout.AutoLinearLayout
import resource.SkinUtils

class RefundCourseView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
{
    /**
     * This is read on the row tap and on dialog selection, so it must be assigned before either
     * happens or lateinit access throws.
     */
    lateinit var buyCourse: BuyCoursePresenter<*>

    val totalTv: TextView

    // 当前选中的待退课程订单
    var orderInfo: SCourseOrder? = null

    // 保留的接口：读取始终为 null，写入被忽略
    var dialog: GenericDataDialog<SRefundCourse>?
        get() = null
        set(value) {}
    var dataSize = 0

    //当前展示类型：显示总体，显示退费的课程
    private var refundType = MyOrderInfo.getOrderType_Refund()

    init {
        // Passing this as the root attaches the layout to the FrameLayout itself, so every later
        // findViewById searches the inflated content.
        val view = LayoutInflater.from(context).inflate(R.layout.course_refund_select_course, this)

        totalTv = view.findViewById(R.id.total_title)
    }

    private fun loadCourseList(activity: BaseActivity, user: SUser) {

        // Each request reports to its own wait handle, and the finish callback registered below
        // waits for both handles.
        val taskWaiter = TaskWaiter("getCommodityList")
        val waitCourse = taskWaiter.newWaitHandle("getCourse")
        val waitCourseCard = taskWaiter.newWaitHandle("classHourCard")

        activity.showLoadingOnUi()
        val courseList = mutableListOf<SCourseArgu>()
        // On an error the prompt is shown and nothing is added, but onFinish(true) still runs, so
        // a failed request never blocks the dialog. Items are tagged with their goods type so the
        // selection check can tell courses from course cards.
        ServiceRegistry.bannerService.getStudentPeriodInfo(user.userId, eGoodsSourceType.course) { result, e ->
            if (ErrorHandler.handleErrorWithPromptE(context, result, e)) {
                result.studentPeriod?.courseList?.let {
                    for (course in it) {
                        course.courseGoodsType = eGoodsSourceType.course
                    }
                    courseList.addAll(it)
                }
            }
            waitCourse.onFinish(true)
        }
        ServiceRegistry.bannerService.getStudentPeriodInfo(user.userId, eGoodsSourceType.courseCard) { result, e ->
            if (ErrorHandler.handleErrorWithPromptE(context, result, e)) {
                result.studentPeriod?.courseList?.let {
                    for (course in it) {
                        course.courseGoodsType = eGoodsSourceType.courseCard
                    }
                    courseList.addAll(it)
                }
            }
            waitCourseCard.onFinish(true)
        }

        // 两个请求都结束后再弹出选择列表
        taskWaiter.setFinishCallback({ success ->
            activity.dismissLoading()
            // The success flag is not checked, so the dialog opens even if both requests failed,
            // possibly with an empty list. The list order depends on which callback ran first.
            showCourseDialog(courseList, activity)
        })

    }

    private fun showCourseDialog(list: List<SCourseArgu>, activity: BaseActivity) {
        // This is declared before the adapter so the click lambda can capture it and dismiss the
        // dialog that is assigned further down.
        var listDialog: ListDialog? = null
        // orderInfo must be set, since !! throws after reset or before any setOrderType call.
        val adapter = TransferOutAdapter(list, orderInfo!!)
        adapter.setOnItemClickListener { _, _, position ->
            listDialog?.dismiss()
            // Picking the current order only closes the dialog. For example, with the current
            // order being course card id 7, picking course card 7 does nothing, while picking
            // course id 7 calls onCourseSelected.
            if (list[position].courseGoodsType != adapter.orderInfo.commoditySourceType || list[position].commodityId != adapter.orderInfo.commodityId) {
                buyCourse.onCourseSelected(list[position], list[position].courseGoodsType)
            }
        }
        // The default refundType gives the first title, and after showTotalTitle the second one is
        // used.
        listDialog = ListDialog(activity, SkinUtils.getString(if (refundType == MyOrderInfo.getOrderType_Refund()) R.string.description_p_o_xztcxm else R.string.description_p_o_xzzcxm), adapter)
        listDialog.show()
    }

    //展示合计标题并切换展示类型
    fun showTotalTitle() {
        totalTv.text = SkinUtils.getString(R.string.description_course_zchj_sub)
        refundType = MyOrderInfo.getOrderType_RollIn()
    }

    internal fun setSelectCourseEnable(enable: Boolean) {
        if (enable) {
            // Enabling only restores the background; it does not bring back the flag or the
            // loading listener.
            findViewById<AutoLinearLayout>(R.id.refund_course_layout).background = SkinUtils.getDrawable(R.drawable.edit_box_bg2)
        } else {
            findViewById<AutoLinearLayout>(R.id.refund_course_layout).background = null
            findViewById<ImageView>(R.id.refund_course_flag).visibility = View.INVISIBLE
            // Taps are still tracked but no longer load the course list.
            findViewById<AutoLinearLayout>(R.id.refund_course_layout).setOnClickListener { ClickTracker.onClick(it) }
        }
    }

    fun setOrderType(data: SCourseOrder) {
        // Course cards get a white fill with theme-coloured text, and every other type gets the
        // inverse.
        when (data.courseGoodsType) {
            eGoodsSourceType.courseCard -> {
                findViewById<RTextView>(R.id.tv_commodity_type).helper.m(SkinUtils.getColor(R.color.white))
                findViewById<RTextView>(R.id.tv_commodity_type).setTextColor(SkinUtils.getColor(R.color.ls_color_theme))
            }
            else -> {
                findViewById<RTextView>(R.id.tv_commodity_type).helper.m(SkinUtils.getColor(R.color.ls_color_theme_80))
                findViewById<RTextView>(R.id.tv_commodity_type).setTextColor(SkinUtils.getColor(R.color.white))
            }
        }

        findViewById<RTextView>(R.id.tv_commodity_type).text = data.courseGoodsType.strName
        findViewById<RTextView>(R.id.tv_commodity_type).visibility = View.VISIBLE
        findViewById<TextView>(R.id.refund_course_show).text = data.title
        // The stored order feeds the adapter and the duplicate check in showCourseDialog.
        orderInfo = data
    }

    // 清空选中的订单：不再显示课程名和商品类型标签
    fun reset() {
        // A later tap needs setOrderType again before the dialog can open.
        orderInfo = null
        findViewById<TextView>(R.id.refund_course_show).text = ""
        findViewById<RTextView>(R.id.tv_commodity_type).visibility = View.GONE
    }

    val itemType: Int
        get() = ItemTypes.getTypeFifth()

    fun hideSelectCourseContainer() {
        findViewById<AutoLinearLayout>(R.id.select_course_container).visibility = View.GONE
    }

    fun setupClickListener() {
        findViewById<AutoLinearLayout>(R.id.refund_course_layout).setOnClickListener { v ->
            ClickTracker.onClick(v)
            // The context must be a BaseActivity, because the cast throws for any other host.
            loadCourseList(context as BaseActivity, buyCourse.user2)

        }
    }
}
