/*
 * Builds the month-based course purchase form. A gift can be in months or days, and a start date
 * drives the computed end date. The gift cell's value, unit and typed text each write into
 * data.order and call updateEndDate, as do date picks and price changes. bindCourse fills the
 * cells from one MyOrderInfo. fullCourseArg returns the gift amount and unit to the order, and
 * buildCourseArgs requires a start date.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import callback.listener.BuyCoursePresenter
import callback.listener.MessageListener
import callback.listener.TextInputUtils
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.GivenMonthCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.StartDateCell
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.TotalMoneyCell
import resource.SkinUtils

class BuyCourseByMonthView constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, buyCourse: BuyCoursePresenter<*>) : BuyCourseView(context, attrs, defStyleAttr, buyCourse) {
    override var layoutId: Int
        get() = R.layout.course_buy_month_item
        set(value) {}

    /**
     * An empty gift field reads as 0. Any other text is parsed as a whole number.
     */
    val giveNum: Int
        get() =
            if (givenMonthCell.editText.text.isEmpty()) {
                0
            } else
                givenMonthCell.editText.text.toString().toInt()

    private val givenMonthCell: GivenMonthCell

    val giveType: ePeriodType
        get() = givenMonthCell.periodType

    init {
        courseBuySumCell.buyNumTv.inputType = InputType.TYPE_CLASS_NUMBER
        courseBuySumCell.setBuyTypeText(SkinUtils.getString(R.string.description_purchase_month_count))

        givenMonthCell = findViewById(R.id.course_given_month_cell)
        // Each value change from the cell is stored in the order before the end date is
        // recomputed.
        givenMonthCell.changeCallback = object : GivenMonthCell.GivenMonthCellCallback {
            override fun onValueChanged(value: Double) {
                data.order.giftPeriod = value
                updateEndDate()
            }
        }
        // Changing the unit stores it in the order and clears the entered amount before the end
        // date is recomputed.
        givenMonthCell.selectListener = {
            data.order.giftPeriodType = it
            givenMonthCell.clearText()
            updateEndDate()
        }

        // Typing and finishing input both recompute, so the end date follows the field while the
        // user types.
        TextInputUtils.addNumberListener(givenMonthCell.editText, object : MessageListener{
            override fun showMessage(num: String) {
                updateEndDate()
            }

            override fun onFinished() {
                updateEndDate()
            }

        })
    }

    override fun notifyPriceChanged() {
        updateEndDate()
    }

    private fun updateEndDate() {
        // 0.禁止信息
        val startDate = startDateCell!!.text
        if (startDate.isNullOrEmpty()) {
            return
        }
        // 1.公式
        val monthNum = courseBuySumCell.courseNum.toInt()
        // The end date is inclusive: N months from the start, minus one day. For example, 3 months
        // from the 10th ends on the 9th, three months later.
        // Zero months and no gift keep the start date, as the day view does.
        var endDate = if (monthNum <= 0 && givenMonthCell.givenNum <= 0) startDate else addMonthsAndDays(startDate, monthNum, -1)
        // The gift is added after the inclusive month span. For example, 2 months from the 10th
        // ends on the 9th, and a 5-day gift moves that to the 14th.
        if (givenMonthCell.givenNum > 0) {
            when (givenMonthCell.periodType) {
                ePeriodType.month -> endDate = addMonths(endDate, givenMonthCell.givenNum.toInt())
                ePeriodType.day -> endDate = DateUtils.dateOnlyFormatter.addDaysText(endDate, givenMonthCell.givenNum.toInt())
                else -> {}
            }
        }
        // 2.结果信息
        endDateCell!!.text = endDate
    }

    private fun addMonthsAndDays(startDate: String, months: Int, days: Int): String {
        // Months are added first and the day offset after, so a negative days value steps back
        // from the month result.
        val date: String = DateUtils.dateOnlyFormatter.addMonthsText(startDate, months)
        return DateUtils.dateOnlyFormatter.addDaysText(date, days)
    }

    private fun addMonths(startDate: String, months: Int): String {
        return DateUtils.dateOnlyFormatter.addMonthsText(startDate, months)
    }

    override fun bindCourse(data: MyOrderInfo, moneyCell: TotalMoneyCell) {
        super.bindCourse(data, moneyCell)
        // 0.初始化
        startDateCell!!.text = ""
        endDateCell!!.text = ""
        // 1.默认设置
        val order = data.order
        // The period count and its trailing space appear only when a package covers other than one
        // period.
        packageNameCell.title = String.format(SkinUtils.getString(R.string.description_brackets_yuan_per_month),
                data.coursePrice.commodityPriceTitle,
                PriceFormat.formatStringOrZero(data.coursePrice.commodityTotalPrice.toString()),
                if (data.coursePrice.commodityPeriodNum != 1.0) PriceFormat.formatDouble(
                        data.coursePrice.commodityPeriodNum
                ) + " " else ""
        )

        // The minus button only works when a gift is already set.
        givenMonthCell.setMinusClickable(data.order.giftPeriod > 0)
        givenMonthCell.editText.setText(
                if (data.order.giftPeriod > 0) PriceFormat.formatDouble(data.order.giftPeriod)
                else "0")

        // 2.选择开始时间
        startDateCell.callback = object : StartDateCell.OnDateSelected {
            override fun onDateSelected(date: String) {
                // The order is updated before the cell and end date, so it holds the picked date.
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
    }

    override fun fullCourseArg(buildCourse: Boolean): String? {
        val result = super.fullCourseArg(buildCourse)
        // Unlike the day view, the gift unit is whatever the cell holds, month or day. Super's
        // result is returned unchanged.
        data.order.giftPeriod = givenMonthCell.givenNum
        data.order.giftPeriodType = givenMonthCell.periodType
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
