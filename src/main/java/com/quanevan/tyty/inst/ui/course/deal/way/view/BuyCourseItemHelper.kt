/*
 * Builds one course purchase row from a layout and keeps one price view inside its room container
 * that matches the order's commodity period type. Each bindOrderInfo call compares the new type
 * with currentPeriodType and, on a change, returns the old view to its kind's pool before taking a
 * pooled or new view of the new kind. Choosing a price on a priced view asks buyPresenter for
 * price info, writes it into the order and calls bindOrderInfo again, so the row rebuilds itself.
 * orderInfo is lateinit, so bindOrderInfo must run before any method or join click that reads it.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import callback.ValueCallback2
import com.quanevan.service.order.model.eBuyType
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.SOrderArguLocal
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.CourseNameCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.TotalMoneyCell
import tracking.ClickTracker
import java.util.LinkedList

class BuyCourseItemHelper (private val parentItem:BuyCourseItem){
    private val rootView = LayoutInflater.from(parentItem.context).inflate(R.layout.course_buy_base_item, null) as ViewGroup
    private var currentPeriodType: ePeriodType? = null
    private var currentCourseView: BuyCourseView? = null
    private val roomContainer: ViewGroup = rootView.findViewById<ViewGroup>(R.id.buy_course_room)
    private lateinit var deleteItemButton: View
    /**
     * One pool per view kind; recycleCurrentView fills them and the obtain methods drain them, so
     * views are reused rather than inflated again on each type switch.
     */
    private val ordinaryViewPool: LinkedList<BuyCourseOrdinaryView> = LinkedList<BuyCourseOrdinaryView>()
    private val monthViewPool: LinkedList<BuyCourseByMonthView> = LinkedList<BuyCourseByMonthView>()
    private val dayViewPool: LinkedList<BuyCourseByDayView> = LinkedList<BuyCourseByDayView>()
    private val noPriceViewPool: LinkedList<BuyCourseByNoPriceView> = LinkedList<BuyCourseByNoPriceView>()
    private val totalMoneyCell: TotalMoneyCell = rootView.findViewById<TotalMoneyCell>(R.id.course_total_money_cell)
    private lateinit var orderInfo: MyOrderInfo
    private val joinClassText: TextView = rootView.findViewById<TextView>(R.id.buy_join_clz)
    /**
     * This lookup runs at construction and can give null; setBuyType repeats it until a cell is
     * found.
     */
    private var courseNameCell:CourseNameCell?=roomContainer.findViewById(R.id.course_name_cell)

    init {
        joinClassText.setOnClickListener{
            ClickTracker.onClick(it)
            // This listener stays until setJoinSelected replaces it.
            parentItem.buyPresenter.onBindItem(this, orderInfo)
        }
    }

    fun setDeleteButtonVisible(visible: Boolean) {
        // deleteItemButton is only assigned in bindOrderInfo, so calls made before the first bind
        // do nothing.
        if (::deleteItemButton.isInitialized) {
            deleteItemButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setGroupInfo(groupInfo: SGroupInfo) {
        joinClassText.text = groupInfo.title
        // Writes into the bound order, so bindOrderInfo must have run first or this throws.
        orderInfo.order.groupId = groupInfo.id
        orderInfo.order.groupTitle = groupInfo.title
    }

    fun bindOrderInfo(orderInfo:MyOrderInfo,orderArgsLocal: SOrderArguLocal? = null){
        this.orderInfo = orderInfo
        // The join text shows the group title stored in the order, so a rebind keeps any group
        // chosen earlier.
        refreshGroupTitle()
        when (orderInfo.coursePrice.commodityPeriodType) {
            null->{
                // With no period type, the old view is recycled only if the previous type was not
                // null; a null to null rebind keeps and rebinds the no-price view already shown.
                if (currentPeriodType != null) {
                    recycleCurrentView()
                }
                // currentCourseView is null here on the first bind or right after a recycle;
                // otherwise the same-kind view is reused. Example: month then day, the month view
                // goes to monthViewPool and a day view is obtained.
                if (currentCourseView == null) {
                    showNoPriceCourseView()
                }
                currentCourseView?.bindCourse(orderInfo, totalMoneyCell)
                currentPeriodType = null
            }
            ePeriodType.ordinary->{
                if (currentPeriodType != ePeriodType.ordinary) {
                    recycleCurrentView()
                }
                if (currentCourseView == null) {
                    showOrdinaryCourseView()
                }
                currentCourseView?.bindCourse(orderInfo, totalMoneyCell)
                currentPeriodType = ePeriodType.ordinary
            }
            ePeriodType.month->{
                if (currentPeriodType != ePeriodType.month) {
                    recycleCurrentView()
                }
                if (currentCourseView == null) {
                    showMonthCourseView()
                }
                currentCourseView?.bindCourse(orderInfo, totalMoneyCell)
                currentPeriodType = ePeriodType.month
            }
            ePeriodType.day-> {
                if (currentPeriodType != ePeriodType.day) {
                    recycleCurrentView()
                }
                if (currentCourseView == null) {
                    showDayCourseView()
                }
                currentCourseView?.bindCourse(orderInfo, totalMoneyCell)
                currentPeriodType = ePeriodType.day
            }
            else -> {}
        }
        // 删除课程;
        deleteItemButton = rootView.findViewById(R.id.delete_buy_course_item)
        // Set again on every bind, replacing the earlier listener, so one tap runs the delete path
        // once.
        deleteItemButton.setOnClickListener{
            ClickTracker.onClick(it)
            parentItem.prepareForDelete()
            parentItem.buyPresenter.onBuyItemClick(parentItem)
        }
    }

    fun setJoinSelected(selected:Boolean) {
        rootView.findViewById<ImageView>(R.id.buy_join_clz_select_flag).visibility = if (selected) View.VISIBLE else View.INVISIBLE
        // This replaces the listener set in init: while selected, tapping the join text is only
        // tracked and does not bind the item; deselecting restores the binding listener.
        if (selected) {
            joinClassText.setOnClickListener { ClickTracker.onClick(it) }
        } else {
            joinClassText.setOnClickListener {
                ClickTracker.onClick(it)
                parentItem.buyPresenter.onBindItem(this, orderInfo)
            }
        }
    }

    /**
     * Priced views go through attachCurrentView, which installs the price-selection listener and
     * adds the view.
     */
    fun showDayCourseView() {
        currentCourseView = obtainDayView()
        attachCurrentView()
    }

    fun showMonthCourseView() {
        currentCourseView = obtainMonthView()
        attachCurrentView()
    }

    fun showNoPriceCourseView() {
        val obtainNoPriceView = obtainNoPriceView()
        // Unlike the other kinds, the no-price view gets no price-selection listener, so tapping
        // it loads nothing.
        obtainNoPriceView.selectPriceClickListener = null
        roomContainer.addView(obtainNoPriceView)
        currentCourseView = obtainNoPriceView
    }

    fun showOrdinaryCourseView() {
        currentCourseView = obtainOrdinaryView()
        attachCurrentView()
    }

    fun setBuyType(buyType: eBuyType) {
        // Retries the lookup only while the cell is still missing; once found, it is kept.
        if (courseNameCell==null){
            courseNameCell=roomContainer.findViewById(R.id.course_name_cell)
        }
        courseNameCell?.setBuyType(buyType)
    }

    fun moveToGroup(groupInfo: SGroupInfo, courseArgs: List<IClassHourCommodity?>, courseArgsOrgin: List<IClassHourCommodity?>) {
        removeFromParent()
        val buyCourseWrapper = GroupCourseWrapper(this.parentItem)
        parentItem.addView(buyCourseWrapper.rootGroup())
        // The price view is taken out of this row's container and passed on to the group wrapper,
        // while currentCourseView still refers to it.
        roomContainer.removeView(currentCourseView)
        parentItem.setBuyCourseByGroup(buyCourseWrapper, groupInfo, courseArgs, courseArgsOrgin, currentCourseView)
    }

    private fun refreshGroupTitle() {
        joinClassText.text = orderInfo.order.groupTitle
    }

    fun getCoursePriceText(org: Boolean): String? {
        // Throws if no price view has been bound yet.
        return currentCourseView!!.fullCourseArg(org)
    }

    fun getOrderInfo(): MyOrderInfo {
        return orderInfo
    }

    fun getRootView(): ViewGroup {
        return rootView
    }

    fun setInGroupVisible(hide: Boolean) {
        // A true argument hides the view; false shows it.
        rootView.findViewById<View>(R.id.buy_course_in_group).visibility = if (hide) View.INVISIBLE else View.VISIBLE
    }

    fun removeFromParent() {
        parentItem.removeView(getRootView())
    }

    private fun recycleCurrentView() {
        // Only the first child decides which pool gets the view, although every child is removed.
        val childAt = roomContainer.getChildAt(0)
        if (childAt != null) {
            roomContainer.removeAllViews()
            if (childAt is BuyCourseOrdinaryView) {
                ordinaryViewPool.add(childAt)
            } else if (childAt is BuyCourseByMonthView) {
                monthViewPool.add(childAt)
            } else if (childAt is BuyCourseByDayView) {
                dayViewPool.add(childAt)
            } else if (childAt is BuyCourseByNoPriceView) {
                noPriceViewPool.add(childAt)
            }
        }
        // Cleared even when the container was empty, so the caller then shows a fresh view.
        currentCourseView = null
    }

    private fun obtainDayView(): BuyCourseByDayView
            = dayViewPool.pollFirst()?: BuyCourseByDayView(rootView.context, null, 0,parentItem.buyPresenter)

    private fun obtainMonthView(): BuyCourseByMonthView =
            monthViewPool.pollFirst()?: BuyCourseByMonthView(rootView.context, null, 0,parentItem.buyPresenter)

    private fun obtainNoPriceView(): BuyCourseByNoPriceView =
            noPriceViewPool.pollFirst()?: BuyCourseByNoPriceView(rootView.context, null, 0, parentItem.buyPresenter)

    private fun obtainOrdinaryView(): BuyCourseOrdinaryView {
        return ordinaryViewPool.pollFirst()?: BuyCourseOrdinaryView(rootView.context, null, 0,parentItem.buyPresenter)
    }

    private fun attachCurrentView() {
        // The listener reads orderInfo when tapped, so it always uses the order from the latest
        // bind.
        currentCourseView!!.selectPriceClickListener = View.OnClickListener {
            ClickTracker.onClick(it)
            parentItem.buyPresenter.loadItemPrice(orderInfo, ValueCallback2 {  priceInfo->
                val data = currentCourseView!!.data
                orderInfo.order.periodType = priceInfo.commodityPeriodType
                // Month purchases take their gift period in days; every other type gives a gift of
                // the same type, and the gift amount starts again at 0.0.
                if (priceInfo.commodityPeriodType == ePeriodType.month) {
                    orderInfo.order.giftPeriodType = ePeriodType.day
                } else {
                    orderInfo.order.giftPeriodType = priceInfo.commodityPeriodType
                }
                orderInfo.order.coursePriceId = priceInfo.commodityPriceId
                // The period count from the chosen price is passed through
                // PriceFormat.formatPeriod before it is stored on the order.
                orderInfo.order.period = PriceFormat.formatPeriod(priceInfo.commodityPeriodNum)
                orderInfo.order.giftPeriod = 0.0
                data.coursePrice = priceInfo
                // Rebinding with the new price may change the period type, which swaps the view.
                // Example: an ordinary view whose chosen price is monthly goes back to
                // ordinaryViewPool, and a month view is shown.
                bindOrderInfo(data)
            })
        }
        // Added after the listener is set, so the view is never shown without it.
        roomContainer.addView(currentCourseView)
    }
}
