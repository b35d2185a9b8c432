/*
 * Holds the order being prepared for one course commodity, as an SOrderInfo plus the chosen price.
 * For purchase-style types, setOrder or resetPrice copy course and price ids, period type and
 * total into the SOrderInfo; roll-in and refund orders are built with the secondary constructor,
 * which keeps the source period record that setOrder then copies from. The with-methods return
 * this for chaining, and since setOrder overwrites coursePrice for purchase-style types, a price
 * set by withGeneraPriceArg only survives if it is called after withOrderInit.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.eGoodsSourceType
import com.quanevan.service.social.model.course.CourseCardPriceBean
import com.quanevan.service.social.model.course.CoursePrice
import com.quanevan.service.social.model.course.IClassHourCommodity
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SCourseOrder
import com.quanevan.service.utils.LSLogUtils
import java.io.Serializable
import java.math.BigDecimal

class MyOrderInfo(var orderType: Int, val courseInfo: IClassHourCommodity) : Serializable {
    private lateinit var orderInfo: SOrderInfo
    var asSrc = false
    lateinit var coursePrice : IClassHourCommodityPrice
    var courseOrder: SCourseOrder? = null
    private lateinit var refundCourseInfo: SCourseOrder.ClassOrderPeriodsBean

    companion object {
        private const val ORDER_TYPE_PURCHASE = 1
        private const val TRANSFER_OUT_ORDER = 2 // 课包转移(转出)
        private const val TRANSFER_INT_ORDER = 3
        /**
         * Derived from purchase: 1 + 3 gives roll-in 4 and 1 + 4 gives refund 5, distinct from 1,
         * 2 and 3.
         */
        private const val ORDER_TYPE_ROLL_IN = ORDER_TYPE_PURCHASE + 3
        private const val ORDER_TYPE_REFUND = ORDER_TYPE_PURCHASE + 4

        fun getOrderType_Purchase() = ORDER_TYPE_PURCHASE

        fun getOrderType_RollIn() = ORDER_TYPE_ROLL_IN
        fun getOrderType_Refund() = ORDER_TYPE_REFUND
    }

    /**
     * Needed for roll-in and refund types: setOrder reads refundCourseInfo in that case, and
     * reading it before assignment throws. The course argument is a fresh SCourseArgu carrying
     * only the goods type.
     */
    constructor(type: Int, refundCourseInfo: SCourseOrder.ClassOrderPeriodsBean, goodsType: eGoodsSourceType) : this(type, SCourseArgu().apply { courseGoodsType = goodsType }) {
        this.refundCourseInfo = refundCourseInfo
    }

    val order: SOrderInfo
        get() {
            if (!this::orderInfo.isInitialized) {
                LSLogUtils.d("MyOrderInfo -> SOrderInfo 没有初始化")
                orderInfo = SOrderInfo()
            }
            return orderInfo
        }

    fun resetPrice(coursePrice: IClassHourCommodityPrice) {
        this.coursePrice = coursePrice
        if (!this::orderInfo.isInitialized) {
            LSLogUtils.d("MyOrderInfo -> SOrderInfo 没有初始化")
            orderInfo = SOrderInfo()
        }
        orderInfo.periodType = coursePrice.commodityPeriodType
        orderInfo.courseId = courseInfo.commodityId
        orderInfo.coursePriceId = coursePrice.commodityPriceId
        // A missing total becomes 0.0; unlike setOrder, this leaves courseGoodsType untouched.
        orderInfo.totalPrice = (coursePrice.commodityTotalPrice ?: BigDecimal("0")).toDouble()
    }

    // Roll-in and refund orders take their values from refundCourseInfo
    fun setOrder(orderInfo: SOrderInfo) {
        this.orderInfo = orderInfo
        // the key OrderSummary stores this line under, by which the account screen finds its course
        orderInfo.commodityMapId = courseInfo.commodityMapId

        if (orderType != ORDER_TYPE_ROLL_IN && orderType != ORDER_TYPE_REFUND) {
            // Elvis binds tighter than the comparison, so a null price list counts as size -1;
            // null or empty lists fall back to a zero-priced placeholder with quantity 1 and an
            // empty id and name.
            coursePrice = if (courseInfo.commodityPrices?.size ?: -1 > 0) courseInfo.commodityPrices[0] else {
                val cb = CourseCardPriceBean(0.0)
                cb.priceType = null
                cb.totalPrice = 0.0
                cb.quantity = 1.0
                cb.id = ""
                cb.priceName = ""
                cb
            }
            orderInfo.periodType = coursePrice.commodityPeriodType
            orderInfo.courseId = courseInfo.commodityId
            orderInfo.coursePriceId = coursePrice.commodityPriceId
            orderInfo.totalPrice = (coursePrice.commodityTotalPrice ?: BigDecimal("0")).toDouble()

            orderInfo.courseGoodsType = courseInfo.commoditySourceType
        } else {
            orderInfo.periodType = refundCourseInfo.rollinPeriodType
            orderInfo.giftPeriodType = refundCourseInfo.giftPeriodType
            orderInfo.courseId = refundCourseInfo.courseId
            orderInfo.coursePriceId = refundCourseInfo.id
            orderInfo.sourceOrderNo = refundCourseInfo.orderNo
            orderInfo.goodPrice = refundCourseInfo.periodPrice?.toDouble() ?: 0.0
            orderInfo.rollinAvailable = refundCourseInfo.rollinAvailable?.toDouble() ?: 0.0
            orderInfo.giftAvailable = refundCourseInfo.giftAvailable?.toDouble() ?: 0.0
            orderInfo.periodBalance = refundCourseInfo.periodBalance?.toDouble() ?: 0.0
            orderInfo.sourceType = refundCourseInfo.sourceType

            orderInfo.courseGoodsType = courseInfo.commoditySourceType
        }
    }

    fun setOrderInfoId(courseId: String) {
        // Needs orderInfo assigned first by setOrder, resetPrice or reading order, otherwise it
        // throws.
        orderInfo.setCourseId(courseId)
    }

    fun withOrderInit(): MyOrderInfo {
        setOrder(SOrderInfo())
        return this
    }

    fun withGeneraPriceArg(): MyOrderInfo {
        coursePrice = CoursePrice(null, null, null, null, null)
        return this
    }
}
