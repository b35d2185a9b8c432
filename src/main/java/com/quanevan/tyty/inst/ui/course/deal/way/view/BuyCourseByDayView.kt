/*
 * Builds the day-based course purchase form: the shared purchase view gets a gift-days cell, a
 * start date and a computed end date. bindCourse fills the cells from one MyOrderInfo and hooks
 * the start-date callback. Date picks, price changes and existing order data all lead to
 * updateEndDate. fullCourseArg copies the gift days back into the order, and buildCourseArgs
 * blocks the purchase until a start date is chosen.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import callback.listener.BuyCoursePresenter
import callback.listener.TextInputUtils
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.GivenCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.StartDateCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.TotalMoneyCell
import resource.SkinUtils

class BuyCourseByDayView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, buyCourse: BuyCoursePresenter<*>) : BuyCourseView(context, attrs, defStyleAttr, buyCourse) {
    /**
     * The setter ignores its value, so this view always inflates the day layout.
     */
    override var layoutId: Int
        get() = R.layout.course_buy_day_item
        set(value) {}

    private val givenCell: GivenCell

    init {

        givenCell = findViewById(R.id.course_given_cell)

        // Only whole numbers are entered, since updateEndDate turns both counts to Int.
        givenCell.givenTv.inputType = InputType.TYPE_CLASS_NUMBER
        SkinUtils.setText(givenCell.giveTypeTv, R.string.description_p_o_given_day)
        courseBuySumCell.buyNumTv.inputType = InputType.TYPE_CLASS_NUMBER
        courseBuySumCell.setBuyTypeText(SkinUtils.getString(R.string.description_p_o_buy_day))
    }

    override fun notifyPriceChanged() {
        updateEndDate()
    }

    private fun updateEndDate() {
        // 0.禁止信息
        val startDate = startDateCell!!.text
        // With no start date there is nothing to count from, so the end cell is left as it is.
        if (startDate.isNullOrEmpty()) {
            return
        }
        // 1.公式
        val day = courseBuySumCell.courseNum.toInt() + givenCell.givenNum.toInt()
        // The end day counts as a used day, so the span is day - 1 days: 3 days from the 10th
        // gives the 12th. A total of 0 keeps the start date rather than going back one day.
        val endDate = if (day == 0) startDate else DateUtils.dateOnlyFormatter.addDaysText(startDate, day - 1)
        // 2.结果信息
        if (endDate != null) {
            endDateCell!!.text = endDate
        }
    }

    override fun bindCourse(data: MyOrderInfo, moneyCell: TotalMoneyCell) {
        super.bindCourse(data, moneyCell)
        // 0.初始化
        startDateCell!!.text = ""
        endDateCell!!.text = ""
        // The minus button only works when a gift is already set.
        givenCell.setMinusClickable(data.order.giftPeriod > 0)
        givenCell.givenTv.setText(
                if (data.order.giftPeriod > 0) PriceFormat.formatDouble(data.order.giftPeriod)
                else "0")
        // The period count and its trailing space appear only when a package covers other than one
        // period.
        packageNameCell.title = String.format(SkinUtils.getString(R.string.description_brackets_yuan_per_day),
                data.coursePrice.commodityPriceTitle,
                PriceFormat.formatStringOrZero(data.coursePrice.commodityTotalPrice.toString()),
                if (data.coursePrice.commodityPeriodNum != 1.0) PriceFormat.formatDouble(
                        data.coursePrice.commodityPeriodNum
                ) + " " else ""
        )

        // 1.默认设置
        val order = data.order?:return
        val coursePrice = data.coursePrice

        // 2.回调判断
        startDateCell.callback = object : StartDateCell.OnDateSelected {
            // The order is updated before the cell and end date, so it holds the picked date.
            override fun onDateSelected(date: String) {
                order.startDate = date
                startDateCell.text = date
                updateEndDate()
            }
        }
        // 3.现有信息
        if (!TextUtils.isEmpty(data.order.startDate)) {
            // An order that already has a start date gets it shown and its end date computed at
            // once.
            refreshStartDate()
            updateEndDate()
        }
        // 4.赠送信息
        givenCell.changeCallback = GivenDayChangeCallback(order,this)
    }

    override fun fullCourseArg(buildCourse: Boolean): String? {
        val result = super.fullCourseArg(buildCourse)
        // The result is whatever super returns. After that, the cell's gift amount is written into
        // the order, and the gift type is always days in this view.
        data.order.giftPeriod = givenCell.givenNum
        data.order.giftPeriodType = ePeriodType.day

        return result
    }

    override fun buildCourseArgs(): String? {
        // Returning null means nothing is missing, and the string is the message to show.
        if (TextInputUtils.isEmpty(startDateCell!!.startDateTv)) {
            return SkinUtils.getString(R.string.description_course_czyxkcwxzkkrq)
        }
        return null
    }
}
