/*
 * Drives the course-transfer screen. The source orders being transferred out and the courses being
 * transferred into share one OrderSummary. After each change this presenter recalculates that
 * summary's totals and pushes prices, submit state and the remaining balance to CourseDealView.
 * Choosing a target course creates a course order on the server, and group choices go through
 * SelectGroupToJoin. Submitting verifies the order as a transformCourse order before opening
 * AccountActivity in refund mode, while availableBalance is read and written through zoom.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.switchto

import com.google.gson.Gson
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.order.model.eOrderSource
import com.quanevan.service.order.model.eOrderType
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SCourseOrder
import com.quanevan.service.social.model.course.SCourseOrderArgu
import com.quanevan.service.social.model.course.eAvailableOrder
import com.quanevan.service.user.model.SUser
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.OrderSummary
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.SelectGroupToJoin
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItemHelper
import com.quanevan.tyty.inst.ui.course.deal.way.view.CoursePricesWindow
import app.util.ArithUtils
import app.util.ToastUtils
import callback.ValueCallback2
import callback.listener.BuyCoursePresenter

class SwitchToPresenter(context: BaseActivity, user: SUser, private var availableBalance: Double, val courseOrder: SCourseOrder?, view: CourseDealView) : BuyCoursePresenter<CourseDealView>(context, user, view) {

    /**
     * This is the single order state for both sides of the transfer; buyCourseImpl returns this
     * same instance, so the local orderCart variables in the methods below point to it too.
     */
    private val orderCart = OrderSummary()

    override val buyCourseImpl: OrderSummary
        get() = orderCart

    /**
     * Backs the base presenter's zoom with availableBalance; updatePayState treats zero or less as
     * no balance left.
     */
    override var zoom: Double
        get() = availableBalance
        set(value) {
            availableBalance = value
        }

    init {
        init()
    }

    /**
     * Totals are recalculated first so the figures are current. With tips, the source total is
     * shown along with the gap between source profit and source total as the fee, flagged true
     * when profit covers the total: profit 120 and total 100 show fee 20 with the flag true.
     * Without tips, only the absolute order profit is shown.
     */
    override fun onLoadState(isShowTips: Boolean) {
        val orderCart = buyCourseImpl
        orderCart.recalculateTotals()
        if (isShowTips) {
            showPayAmounts(PriceFormat.formatNullableDouble(orderCart.sourceTotal), true, PriceFormat.formatNullableDouble(Math.abs(ArithUtils.subtract2(orderCart.sourceProfit, orderCart.sourceTotal))), orderCart.sourceProfit >= orderCart.sourceTotal)
        } else {
            showPayAmounts(PriceFormat.formatNullableDouble(Math.abs(orderCart.orderProfit)), false, "", false)
        }
    }

    override fun onDataReady() {
        val orderCart = buyCourseImpl
        // The source list is backed up here and restored at the end of the callback on every
        // outcome, so verifying leaves the source orders as they were.
        orderCart.backupSourceOrdersList()
        // The sign is captured before the abs() calls below, which would make any nonzero price
        // positive: realPrice -30 gives false here, and 30 is sent to the server.
        val realPrice = orderCart.orderArgu.realPrice > 0.0
        orderCart.orderArgu.payPrice = Math.abs(orderCart.orderArgu.payPrice)
        orderCart.orderArgu.realPrice = Math.abs(orderCart.orderArgu.realPrice)
        var json = Gson().toJson(orderCart.orderArgu)
        LSLogUtils.d(json)
        ServiceRegistry.scoreService.verifyOrder(eOrderType.transformCourse, orderCart.orderArgu) { res, ex ->
            if (ErrorHandler.handleError(baseActivity, res, ex)) {
                // Source orders go in first, then target orders; a key present in both keeps its
                // source position but ends up with the target entry, because LinkedHashMap keeps
                // the first insertion order.
                val allCourses = LinkedHashMap<String, MyOrderInfo>()
                allCourses.putAll(orderCart.sourceOrderMap)
                allCourses.putAll(orderCart.orderMap)
                AccountActivity.startWithRefund(baseActivity, user2, orderCart.orderArgu, allCourses, realPrice)
            } else if (res?.message != null) {
                ToastUtils.showLongToast(baseActivity, res.message)
            } else {
                ErrorHandler.handleErrorWithPromptE(baseActivity, res, ex)
            }
            orderCart.restoreSourceOrders()
        }
    }

    /**
     * Opens group selection for one target item and passes every course already in the order along
     * with it.
     */
    override fun onBindItem(singleItem: BuyCourseItemHelper, itemData: MyOrderInfo) {
        val argus = ArrayList<SCourseArgu>()
        for (orderInfo in orderCart.orderMap.values) {
            argus.add(orderInfo.courseInfo as SCourseArgu)
        }
        val current = itemData.courseInfo as SCourseArgu
        var activity = baseActivity.hostActivity2
        SelectGroupToJoin.startSelectGroup(user2, current, argus, activity) { result ->
            if (result.courses == null) {
                singleItem.setGroupInfo(result.groupInfo)
            } else {
                val tmp = ArrayList<SCourseArgu>()
                val removeArgus = ArrayList<SCourseArgu>()
                // tmp keeps the full returned list before duplicates are stripped, e.g. returned A
                // and B with A already in the order gives courses [B] and tmp [A, B] for
                // moveToGroup.
                tmp.addAll(result.courses)
                // courses already in the order are collected first and removed afterwards
                for (argu in result.courses) {
                    val pair = buyCourseImpl.orderMap.containsKey(argu.commodityMapId)
                    if (pair == true) {
                        removeArgus.add(argu)
                    }
                }
                // Removal runs in its own loop because removing inside the first loop would modify
                // the list being walked.
                for (argu in removeArgus) {
                    result.courses.remove(argu)
                }
                // If every returned course was already in the order, nothing moves and only the
                // group is set.
                if (!result.courses.isEmpty()) {
                    singleItem.moveToGroup(result.groupInfo, result.courses, tmp)
                } else {
                    singleItem.setGroupInfo(result.groupInfo)
                }
            }
        }
    }

    /**
     * Runs after the target course set changes. The price shown is the sum of pay prices in
     * orderMap, and totals are recalculated before the balance is redrawn because
     * updateRemainingMoney reads them.
     */
    override fun onCourseArgusChanged(courseArgus: LinkedHashMap<String, IClassHourCommodity>) {
        view.onMembersLoaded(courseArgus)
        view.onSubmitChanged(true)
        val totalPrice = OrderSummary.sumPayPrice(buyCourseImpl.orderMap)
        view.onPayCheck("¥" + PriceFormat.formatNullableDouble(totalPrice), false)
        buyCourseImpl.recalculateTotals()
        updateRemainingMoney()
    }

    override fun onCourseSelected(course: SCourseArgu, eGoodsSourceType: eGoodsSourceType) {
        view.hideLoading()
        // Requests one available order for just the chosen course id.
        val orders = SCourseOrderArgu(user2.userId, eAvailableOrder.availableOrder, arrayListOf(course.id), eGoodsSourceType)
        baseActivity.showLoadingOnUi()
        ServiceRegistry.ticketService.createCourseOrder(orders) { r, ex ->
            val pair = ErrorHandler.handleErrorWithPromptE(baseActivity, r, ex)
            if (pair) {
                // An empty course list ends the call with nothing shown, but loading is still
                // dismissed before returning.
                if (r.courses.isEmpty()) {
                    baseActivity.dismissLoading()
                    return@createCourseOrder
                }
                // Only the first returned course is shown.
                view.showOrder(r.courses[0] as SCourseOrder)
                view.onSubmitChanged(true)
            }
            baseActivity.dismissLoading()
        }
    }

    override fun loadItemPrice(itemData: MyOrderInfo, callback: ValueCallback2<IClassHourCommodityPrice>) {
        // Preselects the item's current price, or none when it has no price yet; the picked price
        // is handed straight to the caller's callback.
        val defaultId = itemData.coursePrice?.commodityPriceId
        view.showPrices(defaultId, itemData.courseInfo.commodityPrices, object : CoursePricesWindow.OnPriceSelectedListener {
            override fun onPriceSelected(price: IClassHourCommodityPrice) {
                callback.onValue(price)
            }
        })
    }

    /**
     * Every pay-amount update, including both branches of onLoadState, also refreshes the
     * remaining balance.
     */
    override fun showPayAmounts(money: String, showTips: Boolean, fee: String, isrefundEnough: Boolean) {
        super.showPayAmounts(money, showTips, fee, isrefundEnough)
        updateRemainingMoney()
    }

    fun updatePayState() {
        // A balance of zero or less shows the empty state and, when a source order was given, that
        // order; any positive balance shows the loading state instead.
        if (zoom <= 0) {
            view.showEmpty()
            courseOrder?.let {
                view.showOrder(courseOrder)
            }
        } else {
            view.showLoading4()
        }
    }

    override fun onBuyItemClick(orderItem: BuyCourseItem) {
        view.onDataLoaded(orderItem)
        // Submit is enabled only while orderArgu holds at least one order info.
        if (buyCourseImpl.orderArgu.orderInfos.size > 0) {
            view.onSubmitChanged(true)
            val reportSum = OrderSummary.sumPayPrice(buyCourseImpl.orderMap)
            view.onPayCheck("¥" + PriceFormat.formatNullableDouble(reportSum), false)
        } else {
            view.onSubmitChanged(false)
            view.onLoadingChanged(false)
        }
        buyCourseImpl.recalculateTotals()
        updateRemainingMoney()
    }

    override fun onReset() {
        // Sets the order source back to the general class period.
        buyCourseImpl.orderArgu.orderSource = eOrderSource.generalClassPeriod;
    }

    /**
     * The balance is the source total minus the order profit, e.g. 500 - 320 = 180; every caller
     * recalculates totals before this runs.
     */
    private fun updateRemainingMoney() {
        val totalPrice = buyCourseImpl.sourceTotal - buyCourseImpl.orderProfit
        view.showBalance(totalPrice)
    }

}
