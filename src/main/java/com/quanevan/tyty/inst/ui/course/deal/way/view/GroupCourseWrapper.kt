/*
 * Builds and keeps up to date one purchase card for a group of courses. The card is an inflated
 * layout whose container holds one course view per commodity, plus a total price and a delete
 * icon. bindGroup fills the container and picks an ordinary, monthly or daily view from each
 * course's first price. A price-selector click goes through the presenter's loadItemPrice and back
 * into an apply step, which either rebinds the current view or swaps it for a view of the new
 * period type at the same position. courseViews is the shared state that updateSum totals, and
 * startDates carries a chosen start date across such swaps.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.zhy.autolayout.AutoLinearLayout
import tracking.ClickTracker

class GroupCourseWrapper(private val parentItem: BuyCourseItem) {
    private val rootView: ViewGroup = LayoutInflater.from(parentItem.context).inflate(R.layout.course_buy_group_item, null) as ViewGroup
    /**
     * Holds one view per commodity id. A swap overwrites the entry, so this map, not the
     * container, is what updateSum totals.
     */
    private val courseViews = HashMap<String, BuyCourseView>()
    /**
     * Saved start date per commodity id, written before a monthly or daily view may be replaced so
     * that the replacement view can restore it.
     */
    private val startDates = HashMap<String, String>()

    private var firstChild: BuyCourseView? = null
    private var courseList: List<IClassHourCommodity>? = null
    private var groupInfo: SGroupInfo? = null

    /**
     * Shows the group title without a background or selection flag, and wires the delete icon to
     * remove the whole parent item.
     */
    init {
        rootView.findViewById<TextView>(R.id.buy_join_clz).setBackgroundColor(ContextCompat.getColor(rootView.context, android.R.color.transparent))
        rootView.findViewById<ImageView>(R.id.buy_join_clz_select_flag).visibility = View.INVISIBLE
        rootView.findViewById<ImageView>(R.id.delete_buy_course_item).setOnClickListener { onDeleteClick(it) }
    }

    /**
     * The parent item is released before it is passed to onBuyItemClick, so the presenter receives
     * an item that has already been released.
     */
    private fun onDeleteClick(view: View) {
        ClickTracker.onClick(view)
        parentItem.release()
        parentItem.buyPresenter.onBuyItemClick(parentItem)
    }

    private fun onMonthPriceClick(view: BuyCourseView, info: MyOrderInfo, i: Int, v: View) {
        ClickTracker.onClick(v)
        // The chosen price only arrives in this callback, so comparing and swapping happen in
        // applyMonthPrice and not here.
        parentItem.buyPresenter.loadItemPrice(view.data) {
            this.applyMonthPrice(info, view, i, it)
        }
    }

    /**
     * If the returned price id equals the current one, nothing happens. A different monthly price
     * only rebinds this view in place. An ordinary or daily price removes this view and inserts
     * the matching view type at index i. Any other period type changes no view but still
     * recomputes the sum.
     */
    private fun applyMonthPrice(orderInfo: MyOrderInfo, child: BuyCourseView, i: Int, price: IClassHourCommodityPrice) {
        // Stored even when the price turns out unchanged, so a later swap to a daily view keeps
        // the date.
        startDates[orderInfo.courseInfo.commodityId] = orderInfo.order.startDate
        if (price.commodityPriceId != child.data.coursePrice.commodityPriceId) {
            when (price.commodityPeriodType) {
                ePeriodType.ordinary -> {
                    // The old view must leave the container first, because the add call only
                    // inserts a new view and never removes the view of the other type.
                    removeCourseView(child)
                    orderInfo.resetPrice(price)
                    addOrdinaryView(orderInfo, i)
                }
                ePeriodType.month -> {
                    // 有效期不同，只刷新就价格
                    orderInfo.resetPrice(price)
                    refreshPrice(child, price)
                }
                ePeriodType.day -> {
                    removeCourseView(child)
                    orderInfo.resetPrice(price)
                    addDayView(orderInfo, i)
                }
                else -> {
                }
            }
            // Runs for every differing price id, since the course's total price may have changed.
            updateSum()
        }
    }

    private fun onDayPriceClick(view: BuyCourseView, info: MyOrderInfo, i: Int, v: View) {
        ClickTracker.onClick(v)
        parentItem.buyPresenter.loadItemPrice(view.data) {
            this.applyDayPrice(view, info, i, it)
        }
    }

    /**
     * Mirrors applyMonthPrice, but here a daily price stays in place and an ordinary or monthly
     * price swaps the view.
     */
    private fun applyDayPrice(child: BuyCourseView, orderInfo: MyOrderInfo, i: Int, price: IClassHourCommodityPrice) {
        startDates[orderInfo.courseInfo.commodityId] = orderInfo.order.startDate
        if (price.commodityPriceId != child.data.coursePrice.commodityPriceId) {
            when (price.commodityPeriodType) {
                ePeriodType.ordinary -> {
                    removeCourseView(child)
                    orderInfo.resetPrice(price)
                    addOrdinaryView(orderInfo, i)
                }
                ePeriodType.month -> {
                    removeCourseView(child)
                    orderInfo.resetPrice(price)
                    addMonthView(orderInfo, i)
                }
                ePeriodType.day -> {
                    // 有效期不同，只刷新就价格
                    orderInfo.resetPrice(price)
                    refreshPrice(child, price)
                }
                else -> {
                }
            }
            updateSum()
        }
    }

    private fun onOrdinaryPriceClick(view: BuyCourseView, info: MyOrderInfo, i: Int, v: View) {
        ClickTracker.onClick(v)
        parentItem.buyPresenter.loadItemPrice(view.data) {
            this.applyOrdinaryPrice(view, info, i, it)
        }
    }

    /**
     * No start date is saved here, because an ordinary price never uses one: addOrdinaryView does
     * not restore it.
     */
    private fun applyOrdinaryPrice(child: BuyCourseView, orderInfo: MyOrderInfo, i: Int, price: IClassHourCommodityPrice) {
        if (price.commodityPriceId != child.data.coursePrice.commodityPriceId) {
            when (price.commodityPeriodType) {
                ePeriodType.ordinary -> {
                    // 有效期不同，只刷新就价格
                    orderInfo.resetPrice(price)
                    refreshPrice(child, price)
                }
                ePeriodType.month -> {
                    removeCourseView(child)
                    orderInfo.resetPrice(price)
                    addMonthView(orderInfo, i)
                }
                ePeriodType.day -> {
                    removeCourseView(child)
                    orderInfo.resetPrice(price)
                    addDayView(orderInfo, i)
                }
                else -> {
                }
            }
            updateSum()
        }
    }

    /**
     * There are three cases. With no view, or a view of another type, for this commodity, it
     * creates a daily view, inserts it at i and registers it. With a daily view already at i, it
     * returns without rebinding. With a daily view elsewhere, it moves the view to i. In the first
     * and third cases it then attaches a daily listener tied to info and i, restores a saved start
     * date, marks the order daily, registers it with the presenter and binds the view.
     */
    private fun addDayView(info: MyOrderInfo, i: Int) {
        var child: BuyCourseView? = courseViews[info.courseInfo.commodityId]
        if (child == null || child !is BuyCourseByDayView) {
            child = BuyCourseByDayView(rootView.context, null, 0, parentItem.buyPresenter)
            // addView with an index needs 0 ≤ i ≤ childCount, and bindGroup clamps its index for
            // this reason.
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).addView(child, i)
            courseViews[info.courseInfo.commodityId] = child
        } else if (child == rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).getChildAt(i)) {
            return
        } else {
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).removeView(child)
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).addView(child, i)
        }
        child.singleItem = false
        child.selectPriceClickListener = dayListener(child, info, i)
        // Only a non-empty saved date overwrites the order's own start date.
        if (!TextUtils.isEmpty(startDates[info.courseInfo.commodityId]))
            info.order.startDate = startDates[info.courseInfo.commodityId]
        info.order.periodType = ePeriodType.day
        parentItem.buyPresenter.addItem(info)
        child.bind(info)
        child.setTailVisible(true)
        child.setNameEditable(!child.singleItem)
    }

    /**
     * Follows the same flow as addDayView, with a monthly view, a monthly listener and the monthly
     * period type.
     */
    private fun addMonthView(info: MyOrderInfo, i: Int) {
        var child: BuyCourseView? = courseViews[info.courseInfo.commodityId]
        if (child == null || child !is BuyCourseByMonthView) {
            child = BuyCourseByMonthView(rootView.context, null, 0, parentItem.buyPresenter)
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).addView(child, i)
            courseViews[info.courseInfo.commodityId] = child
        } else if (child == rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).getChildAt(i)) {
            return
        } else {
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).removeView(child)
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).addView(child, i)
        }
        child.singleItem = false
        child.selectPriceClickListener = monthListener(child, info, i)
        if (!TextUtils.isEmpty(startDates[info.courseInfo.commodityId]))
            info.order.startDate = startDates[info.courseInfo.commodityId]
        info.order.periodType = ePeriodType.month
        parentItem.buyPresenter.addItem(info)
        child.bind(info)
        child.setTailVisible(true)
        child.setNameEditable(!child.singleItem)
    }

    /**
     * Follows the same flow as addDayView with an ordinary view, but carries no start date over.
     */
    private fun addOrdinaryView(info: MyOrderInfo, i: Int) {
        var child: BuyCourseView? = courseViews[info.courseInfo.commodityId]
        if (child == null || child !is BuyCourseOrdinaryView) {
            child = BuyCourseOrdinaryView(rootView.context, null, 0, parentItem.buyPresenter)
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).addView(child, i)
            courseViews[info.courseInfo.commodityId] = child
        } else if (child == rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).getChildAt(i)) {
            return
        } else {
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).removeView(child)
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).addView(child, i)
        }
        child.singleItem = false
        child.selectPriceClickListener = ordinaryListener(child, info, i)
        info.order.periodType = ePeriodType.ordinary
        parentItem.buyPresenter.addItem(info)
        child.bind(info)
        child.setTailVisible(true)
        child.setNameEditable(!child.singleItem)
    }

    /**
     * Rebinding the same view with the new price keeps its position, map entry and listener.
     */
    private fun refreshPrice(child: BuyCourseView, price: IClassHourCommodityPrice) {
        child.data.coursePrice = price
        child.bind(child.data)
    }

    /**
     * Leaves the courseViews entry in place, because the add call that follows replaces it with
     * the new view. The view's order data is handed to the presenter's addOrderInfo.
     */
    private fun removeCourseView(view: BuyCourseView) {
        rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).removeView(view)
        parentItem.buyPresenter.addOrderInfo(view.data)
    }


    /**
     * A given childView is placed first at position 0 and gets a listener that matches its type.
     * Each course with at least one price is then added after it, and the total is computed once
     * at the end.
     */
    fun bindGroup(groupInfo: SGroupInfo, courseArgus: List<IClassHourCommodity>, list: List<IClassHourCommodity>?, childView: BuyCourseView?) {
        courseList = courseArgus
        firstChild = childView
        this.groupInfo = groupInfo

        if (childView != null) {
            courseViews[childView.data.courseInfo.commodityId] = childView
            rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).addView(childView)
            parentItem.buyPresenter.addItem(childView.data)
            if (childView is BuyCourseOrdinaryView) {
                childView.selectPriceClickListener = ordinaryListener(childView, childView.data, 0)
            } else if (childView is BuyCourseByMonthView) {
                childView.selectPriceClickListener = monthListener(childView, childView.data, 0)
            } else if (childView is BuyCourseByDayView) {
                childView.selectPriceClickListener = dayListener(childView, childView.data, 0)
            }
            childView.singleItem = false
            childView.setTailVisible(true)
            childView.setNameEditable(!childView.singleItem)
        }

        rootView.findViewById<TextView>(R.id.buy_join_clz).text = groupInfo.title

        for (jdx in 0 until courseArgus.size) {
            val index: Int
            val c = courseArgus[jdx]
            // A null price list throws here, and an empty list skips the course.
            val prices = c.commodityPrices!!
            if (prices.size > 0) {
                val adapter = MyOrderInfo(MyOrderInfo.getOrderType_Purchase(), c).withOrderInit()

                // Only the first price decides which view type the course starts with.
                val itemPrice = prices[0]
                val periodType = itemPrice.commodityPeriodType
                // Shifted by one when childView holds position 0, then clamped to the current
                // child count. Example: childView is present and the course at jdx 1 had no
                // prices, so the container has 2 children. At jdx 2 the index is min(3, 2) = 2,
                // which appends the view.
                index = minOf(if (childView != null) jdx + 1 else jdx, rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).childCount)
                when (periodType) {
                    ePeriodType.ordinary -> addOrdinaryView(adapter, index)
                    ePeriodType.month -> addMonthView(adapter, index)
                    ePeriodType.day -> addDayView(adapter, index)
                    else -> LSLogUtils.d("未处理的类型，已忽略")
                }
            }
        }
        updateSum()
    }

    /**
     * Adds commodityTotalPrice over every view in courseViews as a Double and shows the result
     * through PriceFormat.
     */
    fun updateSum() {
        var sum = 0.0
        for ((_, value) in courseViews) {
            sum += value.data.coursePrice.commodityTotalPrice
        }
        rootView.findViewById<TextView>(R.id.sum_money).text = PriceFormat.formatPrice(sum)
    }

    /**
     * Walks the container in order and calls fullCourseArg on each course view. It keeps the first
     * non-null buildCourseArgs result and sets the group id on the order of the view at position
     * 0.
     */
    fun collectOrderArgs(): String? {
        var courseOrderId: String? = null
        // The last index equals childCount, so getChildAt returns null there and the is check
        // skips it.
        for (i in 0..rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).childCount) {
            val child = rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).getChildAt(i)
            if (child is BuyCourseView) {
                child.fullCourseArg()
                if (courseOrderId == null) {
                    courseOrderId = child.buildCourseArgs()
                }
                if (i == 0) {
                    // 设置分组ID
                    child.data.order.groupId = groupInfo?.id
                }
            }
        }
        return courseOrderId
    }

    /**
     * Hands every course view's order data to addOrderInfo, as removeCourseView does for a single
     * view.
     */
    fun clearOrderInfos() {
        for (i in 0..rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).childCount) {
            val child = rootView.findViewById<AutoLinearLayout>(R.id.buy_course_group_space).getChildAt(i)
            if (child is BuyCourseView) {
                parentItem.buyPresenter.addOrderInfo(child.data)
            }
        }
    }

    /**
     * The listener captures child, info and i when it is created. A later price change therefore
     * reuses that same index for the swap.
     */
    private fun monthListener(child: BuyCourseView, info: MyOrderInfo, i: Int): View.OnClickListener {
        return View.OnClickListener { v -> onMonthPriceClick(child, info, i, v) }
    }

    private fun dayListener(child: BuyCourseView, info: MyOrderInfo, i: Int): View.OnClickListener {
        return View.OnClickListener { v -> onDayPriceClick(child, info, i, v) }
    }

    private fun ordinaryListener(child: BuyCourseView, info: MyOrderInfo, i: Int): View.OnClickListener {
        return View.OnClickListener { v -> onOrdinaryPriceClick(child, info, i, v) }
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, so the card does not shift when the icon is
     * hidden.
     */
    fun setDeleteVisible(show: Boolean) {
        rootView.findViewById<ImageView>(R.id.delete_buy_course_item).visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The root is inflated without a parent, so the caller must attach it to a view hierarchy.
     */
    fun rootGroup(): ViewGroup {
        return rootView
    }
}
