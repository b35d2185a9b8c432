/*
 * Holds the presenter side of the course-refund screen, built on BuyCoursePresenter around an
 * OrderSummary. It fetches a user's available course orders and passes the first one to the view.
 * When the order state loads, it recomputes the refund amounts. On submit it verifies the order as
 * quitCourse with the score service. After a successful check it opens AccountActivity with the
 * order argument and order map.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.refund

import callback.listener.BuyCoursePresenter
import com.aliyun.vod.common.utils.ToastUtil
import com.google.gson.Gson
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.order.model.OrderResponse
import com.quanevan.service.order.model.SOrderArgu
import com.quanevan.service.order.model.eGeneralOperationType
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.order.model.eOrderSource
import com.quanevan.service.order.model.eOrderType
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SCourseOrder
import com.quanevan.service.social.model.course.SCourseOrderArgu
import com.quanevan.service.social.model.course.SCourseOrderResponse
import com.quanevan.service.social.model.course.eAvailableOrder
import com.quanevan.service.user.model.SUser
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.OrderSummary
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import kotlin.math.abs
import refund.view.RefundCourseView2
import app.util.ArithUtils
import app.util.ToastUtils

class CourseRefundPresenter(context: BaseActivity, private val param: Param, view: RefundCourseView2) : BuyCoursePresenter<RefundCourseView2>(context, param.user, view) {

    /**
     * Exposed as buyCourseImpl; holds the orderArgu and orderMap used for pricing and submission.
     */
    private val orderHelper = OrderSummary()

    class Param internal constructor(
        val user: SUser,
        private val group: SGroupInfo?,
        private val courseList: List<SCourseArgu>?,
        val money: Double?
    ) {
        // Only money can be set. Group and course list always stay null from this builder, and
        // money defaults to 0.0.
        class Builder(private val user: SUser) {
            private var group: SGroupInfo? = null
            private var money: Double = 0.0
            private var courseList: List<SCourseArgu>? = null

            fun build(): Param {
                return Param(user, group, courseList, money)
            }

            fun setMoney(money: Double): Builder {
                this.money = money
                return this
            }
        }
    }

    init {
        // A missing money value is treated as 0.0. zoom is sets before init().
        zoom = param.money ?: 0.0
        init()
    }

    override val buyCourseImpl: OrderSummary
        get() = orderHelper

    /**
     * Marks the order argument as a quit-course operation from the general class-period source.
     */
    override fun onReset() {
        buyCourseImpl.orderArgu.generalOperationType = eGeneralOperationType.quitCourse
        buyCourseImpl.orderArgu.orderSource = eOrderSource.generalClassPeriod
    }

    /**
     * Recomputes totals, then passes absolute values, so negative refund prices show as positive.
     * Example: payPrice 100 and realPrice 80 give amounts "80" and "20", and the last flag is true
     * because 100 >= 80.
     */
    override fun onLoadState(isLoading: Boolean) {
        buyCourseImpl.recalculateTotals()
        showPayAmounts(PriceFormat.formatNullableDouble(
                        abs(buyCourseImpl.orderArgu.realPrice)),
                false,
                PriceFormat.formatNullableDouble(
                        abs(ArithUtils.subtract2(buyCourseImpl.orderArgu.payPrice, buyCourseImpl.orderArgu.realPrice))),
                buyCourseImpl.orderArgu.payPrice >= buyCourseImpl.orderArgu.realPrice
        )
    }

    override fun onCourseSelected(course: SCourseArgu, sourceType: eGoodsSourceType) {
        requestCourseOrders(mutableListOf(course.id), sourceType)
    }

    /**
     * Shows the loading UI before the async call. onOrdersLoaded dismisses it on both success and
     * failure.
     */
    fun requestCourseOrders(courseIdList: List<String>, type: eGoodsSourceType) {
        val argu = SCourseOrderArgu(user2.userId, eAvailableOrder.availableOrder, courseIdList, type)
        baseActivity.showLoadingOnUi()
        ServiceRegistry.ticketService.createCourseOrder(argu) { response, e -> this.onOrdersLoaded(response, e) }
    }

    /**
     * Only the first returned course is forwarded, keyed by its commodityMapId. An error or an
     * empty course list shows the "no orders" toast instead.
     */
    private fun onOrdersLoaded(response: SCourseOrderResponse?, e: Exception?) {
        if (ErrorHandler.handleErrorWithPromptE(baseActivity, response, e) && response!!.courses.size > 0) {
            val refundView = view
            val orders = LinkedHashMap<String, SCourseOrder>()
            orders[response.courses[0].commodityMapId] = response.courses[0]
            refundView.onMembersLoaded(orders)
        } else {
            ToastUtil.showToast(baseActivity, R.string.description_course_kczwdd)
        }
        baseActivity.dismissLoading()
    }

    /**
     * The argument passed to verifyOrder and later to AccountActivity is the one obtained from
     * copyAndFilter before recalculateTotals runs.
     */
    fun submitRefundOrder() {
        val orderArgu = buyCourseImpl.orderArgu.copyAndFilter()
        buyCourseImpl.recalculateTotals()
        LSLogUtils.d(Gson().toJson(orderArgu))
        ServiceRegistry.scoreService.verifyOrder(eOrderType.quitCourse, orderArgu) { response, exception ->
            onRefundSubmitted(orderArgu, response, exception)
        }
    }

    /**
     * When handleError returns false, a server message is shown as a long toast if present.
     * Otherwise the generic error prompt handles it.
     */
    private fun onRefundSubmitted(argu: SOrderArgu, response: OrderResponse?, e: Exception?) {
        if (ErrorHandler.handleError(baseActivity, response, e)) {
            AccountActivity.startWithOrderType(baseActivity, user2, argu, buyCourseImpl.orderMap, MyOrderInfo.getOrderType_RollIn())
        } else {
            if(response?.message != null){
                ToastUtils.showLongToast(baseActivity, response?.message)
            } else {
                ErrorHandler.handleErrorWithPromptE(baseActivity, response, e)
            }
        }
    }

    fun showRefundDone() {
        view.onRefundDone()
    }

    /**
     * Lets the presenter trigger the view's refresh, where the activity builds its
     * RefundCourseView.
     */
    fun initView() {
        view.refresh()
    }
}
