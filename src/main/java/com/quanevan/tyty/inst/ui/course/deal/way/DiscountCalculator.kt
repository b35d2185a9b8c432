/*
 * Turns the quantity and discount typed into two text fields into the payable price of a course
 * purchase. The result goes into the shared order info and the total-money cell, and the
 * presenter's loading state ends on every path that returns. A total the user may edit overrides
 * the computation. A commodity whose period count is exactly 1 is priced per unit times quantity;
 * any other is priced as one package whatever the quantity.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.widget.TextView
import app.util.ArithUtils
import callback.listener.BuyCoursePresenter
import com.quanevan.service.order.model.SOrderInfo
import com.quanevan.service.order.model.eDiscountType
import com.quanevan.service.social.model.course.IClassHourCommodityPrice
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.TotalMoneyCell

class DiscountCalculator(
    private val buyCourse: BuyCoursePresenter<*>,
    private val orderInfo: SOrderInfo,
    private val coursePrice: IClassHourCommodityPrice,
    private val buyNumTv: TextView,
    private val discountTv: TextView,
    private val totalMoneyTv: TotalMoneyCell
) {

    /**
     * For the percentage type the discount field holds a percent: unit price 200, quantity 3 and
     * discount 80 give 200*3*80/100 = 480. For the minus type it is an amount: 200*3 - 50 = 550.
     */
    fun calculatePayPrice(discountType: eDiscountType): Double {
        var payPrice = 0.0
        val text = buyNumTv.text
        // A blank quantity zeroes the pay price and the display but leaves orderInfo.totalPrice as
        // it was.
        if (text == null || text.toString().trim().isEmpty()) {
            orderInfo.payPrice = 0.0
            totalMoneyTv.money = 0.0
            buyCourse.stopLoading()
            return payPrice
        } else {
            val buyNumber = text.toString().toDouble()
            payPrice =
                if (totalMoneyTv.allowModify)
                    totalMoneyTv.money
                else if (coursePrice.commodityPeriodNum == 1.0)
                    when (discountType) {
                        eDiscountType.discount ->
                            ArithUtils.divideDefault(
                                ArithUtils.multiply2(
                                    ArithUtils.multiply2(
                                        coursePrice.getCommodityTotalPrice().toDouble(),
                                        buyNumber
                                    ),
                                    getDiscountValue()
                                ),
                                100.0
                            )
                        eDiscountType.minus -> ArithUtils.subtract2(
                            ArithUtils.multiply2(coursePrice.getCommodityTotalPrice().toDouble(), buyNumber),
                            getDiscountValue()
                        )
                    }
                else
                    when (discountType) {
                        // Package pricing ignores buyNumber: a package price of 1000 with discount
                        // 90 gives 900.
                        eDiscountType.discount ->
                            ArithUtils.divideDefault(
                                ArithUtils.multiply2(
                                    coursePrice.getCommodityTotalPrice().toDouble(),
                                    getDiscountValue()
                                ),
                                100.0
                            )
                        eDiscountType.minus -> ArithUtils.subtract2(
                            coursePrice.getCommodityTotalPrice().toDouble(),
                            getDiscountValue()
                        )
                    }
            this.orderInfo.payPrice = payPrice
            // totalPrice is the price before discount: the package price alone, or the unit price
            // times the quantity.
            if (coursePrice.commodityPeriodNum != 1.0)
                this.orderInfo.totalPrice = coursePrice.getCommodityTotalPrice().toDouble()
            else
                this.orderInfo.totalPrice =
                    ArithUtils.multiply2(buyNumber, coursePrice.getCommodityTotalPrice().toDouble())
            totalMoneyTv.money = payPrice
            buyCourse.stopLoading()
        }
        return payPrice
    }

    /**
     * An empty field counts as 0.0, which leaves the price unchanged under the minus type.
     */
    fun getDiscountValue(): Double =
        if (discountTv.text.isEmpty()) 0.0
        else discountTv.text.toString().toDouble()
}
