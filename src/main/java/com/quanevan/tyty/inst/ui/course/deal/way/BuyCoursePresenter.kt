/*
 * Drives a screen for buying class-hour commodities. It keeps the order state in buyCourseImpl:
 * orderMap holds the chosen entries and orderArgu holds the request. It pushes lists and a "¥"
 * total to a BuyCourseView whenever the selection changes. submitOrder recalculates totals, logs
 * orderArgu as JSON and calls checkNoPrices. onDataReady checks the order with the score service
 * and, when that succeeds, opens AccountActivity with the same orderArgu and orderMap. Param
 * decides whether the screen starts with only the add button or also with a preset group's
 * commodities.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import callback.ValueCallback2
import com.google.gson.Gson
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.order.model.eGeneralOperationType
import com.quanevan.service.order.model.eOrderSource
import com.quanevan.service.order.model.eOrderType
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.user.model.SUser
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.inst.ui.course.deal.account.AccountActivity
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItem
import com.quanevan.tyty.inst.ui.course.deal.way.view.BuyCourseItemHelper
import com.quanevan.tyty.inst.ui.course.deal.way.view.CoursePricesWindow
import callback.listener.BuyCoursePresenter as OrderPresenter
import app.util.ToastUtils
import java.io.Serializable

class BuyCoursePresenter(
    context: BaseActivity,
    val param: Param,
    view: BuyCourseView
) : OrderPresenter<BuyCourseView>(context, param.user, view) {

    /**
     * Shared order state. Every handler below reads or changes this one instance rather than
     * keeping its own copy.
     */
    override val buyCourseImpl: OrderSummary = OrderSummary()

    init {
        // Runs after buyCourseImpl is assigned, because Kotlin runs initializers in declaration order
        // and buyCourseImpl is declared above.
        init()
    }

    override fun onLoadState(loading: Boolean) {
        // Totals are recalculated before payPrice is read, so the amount shown matches the current
        // entries.
        buyCourseImpl.recalculateTotals()
        // The amount is shown without its sign: a payPrice of -12.5 is formatted from 12.5.
        showPayAmounts(PriceFormat.formatPrice(Math.abs(buyCourseImpl.orderArgu.payPrice)), false, "", false)
    }

    fun bindGroupCourses(groupInfo: SGroupInfo, courseArgus: List<IClassHourCommodity>) {

    }

    override fun onBindItem(singleItem: BuyCourseItemHelper, itemData: MyOrderInfo) {
        // Collects every course already chosen, from the order entries and from
        // buyCourseImpl.courseArgus, for the group picker.
        val courseArgus = mutableListOf<SCourseArgu>()
        for (order in buyCourseImpl.orderMap.values) {
            if (order.courseInfo is SCourseArgu) {
                courseArgus.add(order.courseInfo)
            }
        }
        courseArgus.addAll(buyCourseImpl.courseArgus)
        // itemData.courseInfo must be an SCourseArgu here, or the cast throws.
        SelectGroupToJoin.startSelectGroup(user2, itemData.courseInfo as SCourseArgu, courseArgus, baseActivity.hostActivity2) { resp ->
            if (resp.courses == null) {
                singleItem.setGroupInfo(resp.groupInfo)
            } else {
                // courses is an unfiltered copy taken before the filter below. Example: the picker
                // returns A, B, C and orderMap already has B's commodityMapId. moveToGroup then
                // gets resp.courses = A, C and courses = A, B, C.
                val courses = mutableListOf<IClassHourCommodity>()
                courses.addAll(resp.courses)
                // Drop the courses that are already part of the order
                val iterator = resp.courses.iterator()
                while (iterator.hasNext()) {
                    val course = iterator.next()
                    if (buyCourseImpl.orderMap.containsKey(course.commodityMapId)) {
                        iterator.remove()
                    }
                }
                // If every returned course was already in the order, the item only takes the group
                // info.
                if (resp.courses.isNotEmpty()) {
                    singleItem.moveToGroup(resp.groupInfo, resp.courses, courses)
                } else {
                    singleItem.setGroupInfo(resp.groupInfo)
                }
            }
        }
    }

    override fun onCourseArgusChanged(courseArgus: LinkedHashMap<String, IClassHourCommodity>) {
        view.onMembersLoaded(courseArgus)
        // The total is summed from orderMap, not from the courseArgus map just received.
        view.onPayCheck("\u00a5" + PriceFormat.format(OrderSummary.sumPayPrice(buyCourseImpl.orderMap)), false)
    }

    override fun loadItemPrice(itemData: MyOrderInfo, callback: ValueCallback2<IClassHourCommodityPrice>) {
        // The current price id is passed along; it is null when the item has no coursePrice yet.
        view.showPrices(itemData.coursePrice?.commodityPriceId, itemData.courseInfo.commodityPrices, object : CoursePricesWindow.OnPriceSelectedListener {
            override fun onPriceSelected(price: IClassHourCommodityPrice) {
                callback.onValue(price)
            }
        })
    }

    override fun onReset() {
        // After a reset, orderArgu is tagged again as a course purchase from a general class
        // period.
        buyCourseImpl.orderArgu.generalOperationType = eGeneralOperationType.buyCourse
        buyCourseImpl.orderArgu.orderSource = eOrderSource.generalClassPeriod
    }

    fun submitOrder() {
        buyCourseImpl.recalculateTotals()
        LSLogUtils.d(Gson().toJson(buyCourseImpl.orderArgu))
        checkNoPrices()
    }

    fun showInitialView() {
        // Both Param fields null means a plain purchase. A non-null courseArgus with a null
        // groupInfo takes the next branch and shows commodities with a null group.
        if (param.isJustBuyCourse()) {
            view.showAddCourseButton()
        } else if (param.courseArgus != null) {
            view.showAddCourseButton()
            view.showCommodities(param.groupInfo, param.courseArgus!!, true)
        }
    }

    fun showCourseList(courseArgs: List<IClassHourCommodity>) {
        // Entries are keyed by commodityMapId. A repeated id replaces the earlier value but keeps
        // its first position in the LinkedHashMap.
        val courseArgusMap = LinkedHashMap<String, IClassHourCommodity>()
        for (arg in courseArgs) {
            courseArgusMap[arg.commodityMapId] = arg
        }
        view.onMembersLoaded(courseArgusMap)
        view.onSubmitChanged(true)
        view.onPayCheck("\u00a5" + PriceFormat.format(OrderSummary.sumPayPrice(buyCourseImpl.orderMap)), false)
    }

    override fun onBuyItemClick(orderItem: BuyCourseItem) {
        view.onDataLoaded(orderItem)
        // The total is refreshed only when orderArgu has entries; with none, only the loading
        // state is cleared.
        if (buyCourseImpl.orderArgu.orderInfos.size > 0) {
            view.onPayCheck("\u00a5" + PriceFormat.format(OrderSummary.sumPayPrice(buyCourseImpl.orderMap)), false)
        } else {
            view.onLoadingChanged(false)
        }
    }

    override fun onDataReady() {
        // A true result from ErrorHandler.handleError is treated as success and moves on to the
        // account screen.
        ServiceRegistry.scoreService.verifyOrder(eOrderType.buyCourse, buyCourseImpl.orderArgu) { response, e ->
            if (ErrorHandler.handleError(baseActivity, response, e)) {
                AccountActivity.startWithOrderType(baseActivity, user2, buyCourseImpl.orderArgu, buyCourseImpl.orderMap, MyOrderInfo.getOrderType_Purchase())
            } else {
                // A server message is shown as-is when present; otherwise the generic error prompt
                // is used.
                if (response?.message != null) {
                    ToastUtils.showLongToast(baseActivity, response.message)
                } else {
                    ErrorHandler.handleErrorWithPromptE(baseActivity, response, e)
                }
            }
        }
    }

    class Param(
        val user: SUser,
        val groupInfo: SGroupInfo?,
        val courseArgus: List<IClassHourCommodity>?
    ) : Serializable {
        fun isJustBuyCourse(): Boolean {
            return groupInfo == null && courseArgus == null
        }

        /**
         * True only when both a group and a course list were supplied.
         */
        fun isClazBind(): Boolean {
            return groupInfo != null && courseArgus != null
        }

        /**
         * Both fields start as null, so build() with no with-calls yields a Param for which
         * isJustBuyCourse() is true.
         */
        class Builder(val user: SUser) : Serializable {
            var groupInfo: SGroupInfo? = null
            var courseArgus: List<IClassHourCommodity>? = null

            fun withGroupInfo(groupInfo: SGroupInfo?): Builder {
                this.groupInfo = groupInfo
                return this
            }

            fun withCourseArgus(courseArgus: List<IClassHourCommodity>?): Builder {
                this.courseArgus = courseArgus
                return this
            }

            fun build(): Param {
                return Param(user, groupInfo, courseArgus)
            }
        }
    }
}
