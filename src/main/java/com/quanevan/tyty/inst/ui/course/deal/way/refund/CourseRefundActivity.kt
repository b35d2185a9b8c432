/*
 * Runs the screen where a user drops (refunds) courses, backed by CourseRefundPresenter. start()
 * packs the goods source type, the course ids and a Param into the Intent. onCreate reads them
 * back, builds the header buttons and creates the presenter. It then calls presenter.initView,
 * which calls back into refresh, and asks the presenter for the course orders. The presenter
 * answers through onMembersLoaded, which fills order_layout with one RefundCourseItem per class
 * period. The done button checks those items and hands the refund to the presenter, whose price
 * callbacks update the totals and fee views.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.TotalPriceResponse
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.order.model.eOrderSourceType
import com.quanevan.service.social.model.StuPeriodResponse
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SCourseOrder
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.ConfirmDialog
import com.quanevan.tyty.common.tools.IntentUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.deal.way.BuyCourseFooter
import com.quanevan.tyty.inst.ui.course.deal.way.BuyCourseHeader
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.refund.view.RefundCourseItem
import com.quanevan.tyty.inst.ui.course.deal.way.refund.view.RefundCourseView
import com.quanevan.tyty.inst.ui.course.deal.way.view.CoursePricesWindow
import com.zhy.autolayout.AutoLinearLayout
import ui.header.HeaderBarTitle
import refund.view.RefundCourseView2
import resource.SkinUtils
import tracking.ClickTracker

class CourseRefundActivity<V : BaseView, P : BasePresenter<V>> : ViewBaseActivity<V, P>(), RefundCourseView2 {

    companion object {
        /**
         * Asks the app's activity manager to finish any running CourseRefundActivity before
         * launching a new one. The source type and the Param are stored as JSON extras and read
         * back by class in onCreate.
         */
        fun start(context: Context, user: SUser, courseIdList: ArrayList<String>, eGoodsSourceType: eGoodsSourceType) {
            AppBootstrap.appSettings.activityManager.finishActivity(CourseRefundActivity::class.java)
            val intent = Intent(context, CourseRefundActivity::class.java)
            IntentUtils.putJsonExtra(intent, eGoodsSourceType)
            intent.putStringArrayListExtra("refund_course_id", courseIdList)
            // Built from the user alone, so money stays 0.0 and group and courseList stay null.
            IntentUtils.putJsonExtra(intent, CourseRefundPresenter.Param.Builder(user).build())
            context.startActivity(intent)
        }
    }

    private val coursePricesWindow: CoursePricesWindow by lazy {
        CoursePricesWindow(this)
    }

    private lateinit var helpBtn: ColorFiltButton
    private lateinit var doneBtn: ColorFiltButton
    /**
     * Stays null until refresh runs, which is why addOrderItems reaches it through a safe call.
     */
    private var refundCourseView: RefundCourseView? = null
    private lateinit var presenter: CourseRefundPresenter
    private lateinit var param: CourseRefundPresenter.Param
    /**
     * Null when the Intent carries no "refund_course_id" list; in that case no orders are
     * requested.
     */
    private var refundCourseIds: ArrayList<String>? = null

    override fun onSubmitChanged(finish: Boolean) {
    }

    override fun onDataLoaded(data: RefundCourseItem) {
    }

    /**
     * Reached through presenter.initView, so the presenter field must already be set. Each call
     * adds one more RefundCourseView to the title container.
     */
    override fun refresh() {
        val refundCourseView = RefundCourseView(this)
        refundCourseView.buyCourse = presenter
        refundCourseView.setupClickListener()
        findViewById<AutoLinearLayout>(R.id.buy_course_orders_title).addView(refundCourseView)
        this.refundCourseView = refundCourseView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.param = IntentUtils.getJsonExtraByClass(intent, CourseRefundPresenter.Param::class.java)
        refundCourseIds = intent.getStringArrayListExtra("refund_course_id")

        val title_question_title = SkinUtils.getString(R.string.button_drop_course)
        val title = HeaderBarTitle(title_question_title)
        setHeaderWithBinder(title)
        helpBtn = title.addStringButton(R.string.title_help)
        helpBtn.setOnClickListener {
            ClickTracker.onClick(it)
            showHelpDialog()
        }

        doneBtn = title.addStringButton(R.string.button_settle_accounts)
        doneBtn.setOnClickListener {
            ClickTracker.onClick(it)
            submitRefund()
        }

        setContentLayout(R.layout.course_buy_course_activity)
        val parentLayout = findView2(R.id.course_buy_course_layout) as ScrollView
        setViewBackground(parentLayout, R.drawable.top_rec_half_circle_white)
        parentLayout.setVerticalFadingEdgeEnabled(false)

        // Must be created before initView, because refresh hands this presenter to the new
        // RefundCourseView.
        presenter = CourseRefundPresenter(this, param, this)
        presenter.initView()

        val header = findViewById<BuyCourseHeader>(R.id.buy_course_orders_header)
        header.user = param.user
        header.presenter = presenter
        header.hideCourseParent()

        val footer = findViewById<BuyCourseFooter>(R.id.buy_course_orders_footer)
        footer.buyCoursePresenter = presenter
        footer.user = param.user
        // The belonger row from the shared buy layout is hidden on this screen.
        footer.findViewById<AutoLinearLayout>(R.id.course_buy_belonger_layout).visibility = View.GONE
        findViewById<TextView>(R.id.course_total_money_title).text = SkinUtils.getString(R.string.title_course_tk_sub)

        // Finishes this screen when the callback registered under 103 is invoked.
        registerCallback(103) { _, _ ->
            finish()
        }

        // If no source type was passed, it falls back to eGoodsSourceType.course.
        var type = IntentUtils.getJsonExtraByClass(intent, eGoodsSourceType::class.java)
        if (type == null) {
            type = eGoodsSourceType.course
        }

        // The safe call compared with false is true only for a non-null, non-empty list. A null
        // list gives null, which is not equal to false, so nothing is requested.
        if (refundCourseIds?.isNullOrEmpty() == false) {
            presenter.requestCourseOrders(refundCourseIds!!, type)
        }
    }

    /**
     * Every entry rebuilds order_layout from scratch, so with several entries only the last one's
     * items remain. The presenter's onOrdersLoaded sends one entry at most.
     */
    override fun onMembersLoaded(orders: LinkedHashMap<String, SCourseOrder>) {
        for (entry in orders.entries) {
            addOrderItems(entry.value)
        }
    }

    override fun onRefundDone() {

    }

    override fun onPeriodLoaded(periodInfo: StuPeriodResponse) {

    }

    override fun onLoadingChanged(loading: Boolean) {
        findViewById<AutoLinearLayout>(R.id.course_buy_total_money_layout).visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onPriceLoaded(priceResponse: TotalPriceResponse) {

    }

    /**
     * Makes the total layout visible and writes the same price into both total views.
     */
    override fun onPayCheck(totalPrice: String, isAllSelected: Boolean) {
        onLoadingChanged(true)
        findViewById<TextView>(R.id.course_total_money).text = totalPrice
        findViewById<TextView>(R.id.total_tv).text = totalPrice
    }

    override fun onPeriodUpdated(group: StuPeriodResponse) {

    }

    /**
     * isNeedPay selects both the fee label and its color. The price text is written as given.
     */
    override fun onPayResult(totalPrice: String, isNeedPay: Boolean) {
        findViewById<TextView>(R.id.fee_title).text = SkinUtils.getString(if (isNeedPay) R.string.description_course_sxf_sub else R.string.description_course_ksf_sub)

        SkinUtils.setTextColor(findViewById<TextView>(R.id.fee_tv), if (isNeedPay) R.color.ls_color_passed_txt else R.color.ls_notice_create_tip_text_color)

        findViewById<TextView>(R.id.fee_tv).text = totalPrice
    }

    /**
     * Clears earlier items and resets the presenter's selection first, so repeated loads don't
     * stack up. It then adds one RefundCourseItem per classOrderPeriods entry and finally reveals
     * account_layout.
     */
    private fun addOrderItems(orders: SCourseOrder) {
        refundCourseView?.setOrderType(orders)

        findViewById<AutoLinearLayout>(R.id.order_layout).removeAllViews()
        presenter.setAllSelected(false)

        for (order in orders.classOrderPeriods) {
            val info = MyOrderInfo(MyOrderInfo.getOrderType_RollIn(), order, orders.courseGoodsType)
            info.setOrder(SOrderInfo())

            // Course-card orders use the card's commodityId as both the order-info id and the
            // course id. Other orders use each period's own courseId. The title always comes from
            // the parent order.
            if (orders.courseGoodsType == eGoodsSourceType.courseCard) {
                info.setOrderInfoId(orders.commodityId)
                (info.courseInfo as SCourseArgu).id = orders.commodityId
            } else {
                (info.courseInfo as SCourseArgu).id = order.courseId
            }

            (info.courseInfo as SCourseArgu).title = orders.title

            // The item is attached to order_layout before setOrderInfo fills it.
            val orderItem = RefundCourseItem(this)
            orderItem.refundPresenter = presenter
            findViewById<AutoLinearLayout>(R.id.order_layout).addView(orderItem)
            orderItem.setOrderInfo(info)

            // The switch is hidden only when the order has exactly one period and that period's
            // sourceType does not pass eOrderSourceType.isFilter.
            if (orders.classOrderPeriods.size == 1 && !eOrderSourceType.isFilter(orders.classOrderPeriods[0].sourceType)) {
                orderItem.hideSwitch()
            }
        }

        findViewById<View>(R.id.account_layout).visibility = View.VISIBLE
    }

    /**
     * Checks run in a fixed order: no item, then the first error, then no switched-on item; only
     * after all three pass does it submit. Example: item A has switchOff true and item B has
     * switchOff false and an unfiltered sourceType, with neither reporting an error. isSwitchOn
     * stays 0 after A, becomes 1 at B, and the refund is submitted.
     */
    private fun submitRefund() {
        var isOrderSelected = false
        var error: String? = null
        var isSwitchOn = 0

        val count = findViewById<AutoLinearLayout>(R.id.order_layout).childCount
        for (i in 0 until count) {
            val orderItem = findViewById<AutoLinearLayout>(R.id.order_layout).getChildAt(i)
            // Only items up to the first one reporting an error are inspected
            if (orderItem is RefundCourseItem && error == null) {
                error = orderItem.getCountError()
                isOrderSelected = true

                // Once one inspected item has set it to 1, later items cannot reset it to 0.
                if (isSwitchOn == 0) {
                    isSwitchOn = if (orderItem.getData().order.switchOff || eOrderSourceType.isFilter(orderItem.getData().order.sourceType)) 0 else 1
                }
            }
        }

        if (!isOrderSelected) {
            showToast6(SkinUtils.getString(R.string.description_course_wtjkc_qtjkc))
        } else if (error != null) {
            showToast6(error)
        } else if (isSwitchOn == 0) {
            showToast6(SkinUtils.getString(R.string.description_course_qxzhyyxdddtckc_qut))
        } else {
            // A null description is sent as an empty string. The description is stored on the
            // presenter before submitRefundOrder reads the order data.
            presenter.setDesc(findViewById<EditText>(R.id.course_buy_desc).text?.toString() ?: "")
            presenter.submitRefundOrder()
        }
    }

    /**
     * Shows a left-aligned help message with one button that only dismisses the dialog.
     */
    private fun showHelpDialog() {
        val dialog = ConfirmDialog(hostActivity)
        dialog.setGravity(Gravity.LEFT)
        dialog.setMessage(SkinUtils.getString(R.string.message_tip_course_type_applet))
        dialog.addButtonDefault(SkinUtils.getString(R.string.button_wzdl_le)) {
            dialog.dismiss()
        }
        dialog.show()
    }
}
