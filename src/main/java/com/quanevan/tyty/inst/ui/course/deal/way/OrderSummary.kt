/*
 * Builds one order request (orderArgu) from two groups of lines: source order lines and new order
 * lines. Each line is kept both in a map keyed by commodityMapId and in the matching list inside
 * orderArgu, so the add, remove and clear methods change both together. recalculateTotals derives
 * the totals and orderArgu's payPrice and realPrice from those lists. backupSourceOrdersList
 * strips switched-off or filtered source lines and keeps a full copy, and restoreSourceOrders puts
 * that copy back.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import com.quanevan.service.order.model.SOrderArgu
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.eOrderSource
import com.quanevan.service.order.model.eOrderSourceType
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.tyty.common.tools.DateUtils
import callback.listener.TextInputUtils

class OrderSummary {

    companion object {

        /**
         * Adds every entry's payPrice in insertion order through TextInputUtils.add; an empty map
         * gives 0.0.
         */
        fun sumPayPrice(myOrders: LinkedHashMap<String, MyOrderInfo>): Double {
            var total = 0.0
            for (entry in myOrders.values) {
                total = TextInputUtils.add(total, entry.order.payPrice)
            }
            return total
        }
    }

    val orderArgu = SOrderArgu()
    /**
     * A full copy of the source list, including lines that backupSourceOrdersList removes.
     */
    private val backupSourceOrders = ArrayList<SOrderInfo>()
    /**
     * The map holds one line per key, while orderArgu.orderInfos receives every added order, so a
     * repeated key leaves two list entries.
     */
    val orderMap = LinkedHashMap<String, MyOrderInfo>()
    val sourceOrderMap = LinkedHashMap<String, MyOrderInfo>()

    val courseArgus = ArrayList<SCourseArgu>()
    private var localArgus: ArrayList<SOrderArguLocal> = ArrayList()
    /**
     * These three totals change only in recalculateTotals.
     */
    var sourceProfit = 0.0
        private set
    var orderProfit = 0.0
        private set
    var sourceTotal = 0.0
        private set

    /**
     * A new summary starts with empty order lists, an institution-created source and today
     * (yyyy-MM-dd, as the footer's date picker sets it) as its handling date.
     */
    init {
        orderArgu.orderInfos = ArrayList()
        orderArgu.sourceOrderInfos = ArrayList()
        orderArgu.orderSource = eOrderSource.instCreate
        orderArgu.handlingDate = DateUtils.dateOnlyFormatter.getStartTimeTextNow()
    }

    fun setUserId(userId: String) {
        orderArgu.userId = userId
    }

    fun setPrices(payPrice: Double, realPrice: Double) {
        orderArgu.payPrice = payPrice
        orderArgu.realPrice = realPrice
    }

    fun setHandlingDate(handlingDate: String) {
        orderArgu.handlingDate = handlingDate
    }

    /**
     * Converts the stored handling date to yyyy/MM/dd for display.
     */
    fun getFormattedHandlingDate(): String {
        return DateUtils.formatter.format(orderArgu.handlingDate, "yyyy/MM/dd")
    }

    /**
     * The backup list is not cleared here.
     */
    fun clearOrders() {
        orderMap.clear()
        sourceOrderMap.clear()
        orderArgu.orderInfos.clear()
        orderArgu.sourceOrderInfos.clear()
    }

    fun clearOrdersBySource(clearSource: Boolean) {
        if (clearSource) {
            sourceOrderMap.clear()
            orderArgu.sourceOrderInfos.clear()
        } else {
            orderMap.clear()
            orderArgu.orderInfos.clear()
        }
    }

    /**
     * The list removal matches the order object, not its key.
     */
    fun removeOrder(orderInfo: MyOrderInfo) {
        orderMap.remove(orderInfo.courseInfo.commodityMapId)
        orderArgu.orderInfos.remove(orderInfo.order)
    }

    fun addOrderBySource(orderInfo: MyOrderInfo, addSource: Boolean) {
        if (addSource) {
            if (orderInfo.courseOrder != null) {
                sourceOrderMap[orderInfo.courseInfo.commodityMapId] = orderInfo
                // the line is looked up by the key it is filed by (a refund's course is named after its order is set)
                orderInfo.order.commodityMapId = orderInfo.courseInfo.commodityMapId
            } else {
                // Source lines without a course order are all filed under the empty key, so each
                // replaces the previous map entry while the list keeps both.
                sourceOrderMap[""] = orderInfo
            }
            orderArgu.sourceOrderInfos.add(orderInfo.order)
        } else {
            orderMap[orderInfo.courseInfo.commodityMapId] = orderInfo
            // The key is copied onto the order so that a lookup by the order's own commodityMapId
            // finds this line.
            orderInfo.order.commodityMapId = orderInfo.courseInfo.commodityMapId
            orderArgu.orderInfos.add(orderInfo.order)
        }
    }

    /**
     * Unlike addOrderBySource, this does not copy commodityMapId onto the order.
     */
    fun addOrder(orderInfo: MyOrderInfo) {
        orderMap[orderInfo.courseInfo.commodityMapId] = orderInfo
        orderArgu.orderInfos.add(orderInfo.order)
    }

    fun recalculateTotals() {
        // Every total is reset first, so repeated calls do not accumulate.
        sourceTotal = 0.0
        sourceProfit = sourceTotal
        orderProfit = sourceTotal
        orderArgu.payPrice = sourceTotal
        orderArgu.realPrice = sourceTotal
        // With source lines present: a source line paying 500 with profit 20 gives sourceTotal 500
        // and sourceProfit 520. A new order paying 300 with profit 10 then gives orderProfit 310,
        // realPrice 500-300 = 200 and payPrice 500-310 = 190.
        if (orderArgu.sourceOrderInfos.size > 0) {
            for (i in 0 until orderArgu.sourceOrderInfos.size) {
                val sOrderInfo = orderArgu.sourceOrderInfos[i]
                if (!sOrderInfo.switchOff && !eOrderSourceType.isFilter(sOrderInfo.sourceType)) {
                    sourceProfit = TextInputUtils.add(sourceProfit, TextInputUtils.add(sOrderInfo.getPayPrice(), sOrderInfo.profitPrice))
                    sourceTotal = TextInputUtils.add(sourceTotal, sOrderInfo.getPayPrice())
                    orderArgu.realPrice = TextInputUtils.add(orderArgu.realPrice, sOrderInfo.getPayPrice())
                }
            }
            // Every new order is deducted from the source orders' totals.
            for (i in orderArgu.orderInfos) {
                orderProfit = TextInputUtils.add(orderProfit, TextInputUtils.add(i.getPayPrice(), i.profitPrice))
                orderArgu.realPrice = TextInputUtils.subtract(orderArgu.realPrice, i.getPayPrice())
            }
            orderArgu.payPrice = TextInputUtils.subtract(sourceTotal, orderProfit)
        } else {
            // With no source lines, only active, unfiltered new orders count; one paying 300 with
            // profit 10 gives realPrice 300 and payPrice 310.
            for (i in orderArgu.orderInfos) {
                if (!i.switchOff && !eOrderSourceType.isFilter(i.sourceType)) {
                    orderProfit = TextInputUtils.add(orderProfit, TextInputUtils.add(i.getPayPrice(), i.profitPrice))
                    orderArgu.realPrice = TextInputUtils.add(orderArgu.realPrice, i.getPayPrice())
                }
            }
            orderArgu.payPrice = orderProfit
        }
    }

    /**
     * Only the list is restored; sourceOrderMap keeps whatever it holds.
     */
    fun restoreSourceOrders() {
        orderArgu.sourceOrderInfos.clear()
        orderArgu.sourceOrderInfos.addAll(backupSourceOrders)
    }

    /**
     * Call this before restoreSourceOrders, because the restore copies back whatever this method
     * last saved.
     */
    fun backupSourceOrdersList() {
        backupSourceOrders.clear()
        backupSourceOrders.addAll(orderArgu.sourceOrderInfos)
        var i = 0
        // The index advances only when nothing is removed, so adjacent removable lines are all
        // dropped.
        while (i < orderArgu.sourceOrderInfos.size) {
            if (orderArgu.sourceOrderInfos[i].switchOff || eOrderSourceType.isFilter(orderArgu.sourceOrderInfos[i].sourceType)) {
                orderArgu.sourceOrderInfos.removeAt(i)
            } else {
                i++
            }
        }
    }
}
