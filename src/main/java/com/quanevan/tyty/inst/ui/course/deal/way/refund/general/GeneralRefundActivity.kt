/*
 * Shows a course refund screen on top of the shared buy-course layout. The refund parameters
 * travel as a JSON intent extra: launch writes them and onCreate reads them back. onCreate then
 * builds a header with a settle button, creates CourseRefundPresenter and hands that one instance
 * to the header and footer views. The presenter reports back through the RefundCourseView2
 * callbacks below, which update the header, order items and total; several of them do nothing on
 * this screen. Pressing settle stores the typed description and submits the refund, and event 103
 * closes the screen.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.refund.general

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.order.model.TotalPriceResponse
import com.quanevan.service.order.model.eBuyType
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.social.model.StuPeriodResponse
import com.quanevan.service.social.model.course.SCourseOrder
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.deal.way.refund.view.RefundCourseItem
import com.quanevan.tyty.inst.ui.course.deal.result.DealResultActivity
import com.quanevan.tyty.inst.ui.course.deal.way.BuyCourseFooter
import com.quanevan.tyty.inst.ui.course.deal.way.BuyCourseHeader
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.refund.CourseRefundPresenter
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem
import com.zhy.autolayout.AutoLinearLayout
import ui.header.HeaderBarTitle
import refund.view.RefundCourseView2
import resource.SkinUtils
import tracking.ClickTracker

/**
 * Acts as the RefundCourseView2 for CourseRefundPresenter, so every callback override here is a
 * place the presenter can push results into the UI.
 */
class GeneralRefundActivity<V : BaseView, P : BasePresenter<V>> : ViewBaseActivity<V, P>(), RefundCourseView2 {

    /**
     * Filled from the intent extra at the start of onCreate; being lateinit, any read before that
     * throws.
     */
    private lateinit var param: CourseRefundPresenter.Param


    private lateinit var doneBtn: ColorFiltButton

    /**
     * Built once in onCreate and shared with the header and footer views, so they all work against
     * the same presenter state.
     */
    private lateinit var presenter: CourseRefundPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the presenter and the header/footer setup, because both read param and
        // param.user.
        param = AppUtils.getJsonExtraByClass(intent, CourseRefundPresenter.Param::class.java)

        val title = SkinUtils.getString(R.string.button_drop_course)
        val bar = HeaderBarTitle(title)
        setHeaderWithBinder(bar)
        // addTextButton returns the button it adds, which is kept so its click can be routed to
        // onSettleClicked.
        doneBtn = bar.addTextButton(R.string.button_settle_accounts)
        doneBtn.setOnClickListener { onSettleClicked(it) }

        // The view ids looked up below come from this layout, so this call has to come before
        // findView2 and findViewById.
        setContentLayout(R.layout.course_buy_course_activity)

        val scrollView = findView2(R.id.course_buy_course_layout) as ScrollView
        setViewBackground(scrollView, R.drawable.top_rec_half_circle_white)
        scrollView.isVerticalFadingEdgeEnabled = false

        // The activity is passed twice, once in each position the constructor takes it.
        presenter = CourseRefundPresenter(this, param, this)
        presenter.showRefundDone();

        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).user = param.user
        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).presenter = presenter

        findViewById<BuyCourseFooter>(R.id.buy_course_orders_footer).buyCoursePresenter = presenter
        findViewById<BuyCourseFooter>(R.id.buy_course_orders_footer).user = param.user

        val footer = findViewById<BuyCourseFooter>(R.id.buy_course_orders_footer)
        // Hides the belonger row inside the footer on this refund screen.
        footer.findViewById<AutoLinearLayout>(R.id.course_buy_belonger_layout).visibility = View.GONE


        // Replaces the total-money title with the refund subtitle string.
        findViewById<TextView>(R.id.course_total_money_title).setText(SkinUtils.getString(R.string.title_course_tk_sub))

        // Event 103 closes this screen
        registerCallback(103) { _, _ ->
            finish()
        };
    }

    private fun onSettleClicked(view: View) {
        ClickTracker.onClick(view)
        // getText may yield null, which is turned into an empty string below.
        val desc = findViewById<EditText>(R.id.course_buy_desc).getText()
        // setDesc has to come before submitRefundOrder so the submitted order carries the typed
        // description.
        presenter.setDesc(desc?.toString() ?: "")
        presenter.submitRefundOrder()
    }

    override fun onRefundDone() {
        // Adds a general-hour refund view that shares this presenter, and shows each new amount it
        // reports as the total.
        val periodView = RefundCourseGeneraView(this, null, 0, presenter, false)
        periodView.setTitle(SkinUtils.getString(R.string.title_generalhour))
        periodView.setAutoAccountCallback(object : RefundCourseGeneraView.AutoAccountCallback {
            override fun onValueChanged(money: Double?) {
                // For example, an amount of 12.5 is formatted by PriceFormat, prefixed with ¥ and
                // shown via onPayCheck, which also makes the total row visible.
                onPayCheck("¥" + PriceFormat.format(money), false);// 总价
            }
        })

        findViewById<AutoLinearLayout>(R.id.buy_course_orders_title).addView(periodView)// 课程信息
    }

    override fun onPayResult(money: String, isRenew: Boolean) {

    }

    /**
     * true shows the total-money row and false hides it; onPayCheck passes true just before
     * writing the amount.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        findViewById<AutoLinearLayout>(R.id.course_buy_total_money_layout)
            .visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onMembersLoaded(data: LinkedHashMap<String, SCourseOrder>) {
    }

    override fun refresh() {
    }

    override fun onSubmitChanged(finish: Boolean) {
    }

    override fun onDataLoaded(data: RefundCourseItem) {
    }

    override fun onPriceLoaded(priceResponse: TotalPriceResponse?) {
        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).updateConsumption(priceResponse)
    }

    override fun onPayCheck(money: String, isRenew: Boolean) {
        onLoadingChanged(true)
        findViewById<TextView>(R.id.course_total_money).setText(money)
    }

    override fun onPeriodLoaded(periodResponse: StuPeriodResponse?) {
        // Skips updates that arrive after the host activity is gone or no longer alive.
        if (hostActivity == null || !hostActivity.isActivityAlive) {
            return
        }
        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).updateOwnCourses(periodResponse)
        if (periodResponse != null) {
            // The header receives even a null response, but order item types are only recomputed
            // when data is present.
            updateOrderItemTypes(periodResponse, eGoodsSourceType.course)
        }
    }

    override fun onPeriodUpdated(periodResponse: StuPeriodResponse?) {
        if (hostActivity == null || !hostActivity.isActivityAlive) {
            return
        }
        findViewById<BuyCourseHeader>(R.id.buy_course_orders_header).updateCourseCards(periodResponse)
        if (periodResponse != null) {
            updateOrderItemTypes(periodResponse, eGoodsSourceType.courseCard)
        }
    }

    // Items of the given source type already in the student's course list are renewals, others first buys
    private fun updateOrderItemTypes(periodResponse: StuPeriodResponse, type: eGoodsSourceType) {
        // The child count is read once before the loop; children that are not BuyCourseItem or
        // have another source type are left untouched.
        val itemCount = findViewById<AutoLinearLayout>(R.id.buy_course_orders_layout).childCount
        for (i in 0 until itemCount) {
            val item = findViewById<AutoLinearLayout>(R.id.buy_course_orders_layout).getChildAt(i)
            if (item !is BuyCourseItem) {
                continue
            }
            if (item.orderInfo.courseInfo.commoditySourceType != type) {
                continue
            }

            // Matches by commodity id against course ids: with commodityId 7 and a course of id 7
            // in the list the item becomes a renewal; an empty list makes every matching item a
            // first buy.
            val belong = periodResponse.studentPeriod.courseList.find { item.orderInfo.courseInfo.commodityId == it.id }
            if (belong == null) {
                item.setBuyType(eBuyType.firstBuy)
            } else {
                item.setBuyType(eBuyType.renewal)
            }
        }
    }

    companion object {
        fun launch(context: Context, user: SUser, money: Double) {
            // Closes any open DealResultActivity before the refund screen starts.
            AppBootstrap.appSettings.activityManager.finishActivity(DealResultActivity::class.java)
            val intent = Intent(context, GeneralRefundActivity::class.java)
            // The Param built from user and money is stored as a JSON extra and read back with
            // getJsonExtraByClass in onCreate.
            AppUtils.putJsonExtra(intent, CourseRefundPresenter.Param.Builder(user).setMoney(money).build())
            context.startActivity(intent)
        }
    }
}
