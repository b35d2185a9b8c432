/*
 * Extends the purchase-amount cell with a switch between buying class hours, days or months. The
 * base constructor calls the overridden initView, which inflates a different layout, wires the
 * amount field and plus/minus buttons, and makes the buy-type row open a dropdown sheet menu. Each
 * menu item, and setPeriod, routes into one of three setters. Each setter records discountType,
 * sets the amount, limits the field's input type, relabels the title and unit, and notifies the
 * listener registered through setPeriodTypeListener.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quanevan.common.app.eLan
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.LSSheetMenu
import com.quanevan.tyty.common.customView.SheetMenuPresenter
import com.quanevan.tyty.inst.R
import com.zhy.autolayout.AutoLinearLayout
import resource.SkinUtils
import tracking.ClickTracker

/**
 * 课时购买cell 带切换
 */
class CourseBuySumAndSwitchCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CourseBuySumCell(context, attrs, defStyleAttr) {

    /**
     * Assigned in initView, which runs from the superclass init before this class's property
     * initialisers; being lateinit, these fields have no initialiser that could overwrite those
     * assignments.
     */
    lateinit var tvBuyTypeTitle: TextView
    private lateinit var llBuyType: AutoLinearLayout
    private lateinit var tvBuyType: TextView

    private var periodTypeListener: ((ePeriodType) -> Unit)? = null

    /**
     * Only the three set*Buy methods change it; it starts as ordinary, which matches the
     * class-hour title that initView shows.
     */
    var discountType = ePeriodType.ordinary
        private set

    private fun setClassHourBuy(num: String) {
        discountType = ePeriodType.ordinary
        buyNumTv.setText(num)
        // Class hours accept a decimal amount, while the day and month setters below allow whole
        // numbers only.
        buyNumTv.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        tvBuyTypeTitle.text = SkinUtils.getString(R.string.description_p_o_buy_class_hour)
        tvBuyType.text = SkinUtils.getString(R.string.description_k_shi)
        periodTypeListener?.invoke(discountType)
    }

    private fun setDayBuy(num: String) {
        discountType = ePeriodType.day
        buyNumTv.setText(num)
        buyNumTv.inputType = InputType.TYPE_CLASS_NUMBER
        tvBuyTypeTitle.text = SkinUtils.getString(R.string.description_p_o_buy_day)
        tvBuyType.text = SkinUtils.getString(R.string.description_day)
        periodTypeListener?.invoke(discountType)
    }

    private fun setMonthBuy(num: String) {
        discountType = ePeriodType.month
        buyNumTv.setText(num)
        buyNumTv.inputType = InputType.TYPE_CLASS_NUMBER
        tvBuyTypeTitle.text = SkinUtils.getString(R.string.description_purchase_month_count)
        tvBuyType.text = SkinUtils.getString(R.string.description_month)
        periodTypeListener?.invoke(discountType)
    }

    private fun onBuyTypeClicked(v: View) {
        ClickTracker.onClick(v)
        showBuyTypeMenu()
    }


    private fun showBuyTypeMenu() {
        val builder = SheetMenuPresenter.SheetMenuBuilder()
        builder.addItem(SkinUtils.getString(R.string.description_k_shi)) { v ->
            selectClassHour(v)
        }
        builder.addItem(SkinUtils.getString(R.string.description_day)) { v ->
            selectDay(v)
        }
        builder.addItem(SkinUtils.getString(R.string.description_yue)) { v ->
            selectMonth(v)
        }
        builder.setStyle(LSSheetMenu.Style.itemStyle)

        builder.setTitleRes(
            if (AppBootstrap.kidsSetting.language == eLan.en) 280 else 180
        )

        // The cast requires this view's context to be an Activity; the menu drops down anchored to
        // the buy-type row.
        builder.setActivityAndAnchor(context as Activity, llBuyType)
        builder.buildDropDownDimmed()
    }

    private fun selectClassHour(v: View) {
        ClickTracker.onClick(v)
        // Picking a type from the menu resets the amount to 1 instead of keeping the previous
        // number.
        setClassHourBuy("1")
    }

    private fun selectDay(v: View) {
        ClickTracker.onClick(v)
        setDayBuy("1")
    }

    private fun selectMonth(v: View) {
        ClickTracker.onClick(v)
        setMonthBuy("1")
    }

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.course_buy_sum_element_switch, this)
        buyNumTv = findViewById(R.id.buy_sum)
        titleLayout = findViewById(R.id.title_layout)
        titleTv = findViewById(R.id.title_tv)
        subTitleTv = findViewById(R.id.subtitle_tv)
        tvBuyTypeTitle = findViewById(R.id.tv_buy_type_title)

        buyMinusBtn = findViewById(R.id.buy_minus_btn)
        buyPlusBtn = findViewById(R.id.buy_plus_btn)

        // Must run after the minus and plus buttons are found, because setNumRange binds them into
        // the range watcher.
        setNumRange(0.0, 9999.99)

        llBuyType = findViewById(R.id.ll_buy_type)
        tvBuyType = findViewById(R.id.tv_buy_type)

        llBuyType.setOnClickListener { v -> onBuyTypeClicked(v) }

        // Makes the plus/minus buttons visible and enables the amount field.
        setCanEdit(true)

        tvBuyTypeTitle.text = SkinUtils.getString(R.string.description_p_o_buy_class_hour)
    }

    fun setPeriodTypeListener(listener: (ePeriodType) -> Unit) {
        this.periodTypeListener = listener
    }

    /**
     * Parses num as a whole number. For example, null gives 1 and "3" gives 3; "0" or "-2" become
     * 1; "2.5" fails toInt, is logged and stays 1. A null or unmatched type falls through to class
     * hours.
     */
    fun setPeriod(type: ePeriodType?, num: String?) {
        var tmpNum = 1
        try {
            tmpNum = num?.toInt() ?: 1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (tmpNum <= 0) {
            tmpNum = 1
        }

        val tmpNumStr = tmpNum.toString()

        when (type) {
            ePeriodType.month -> {
                setMonthBuy(tmpNumStr)
            }
            ePeriodType.day -> {
                setDayBuy(tmpNumStr)
            }
            else -> {
                setClassHourBuy(tmpNumStr)
            }
        }
    }

    // Passing true hides the buy type switch, false shows it
    fun setBuyTypeVisible(visible: Boolean = true) {
        llBuyType.visibility = if (visible) View.GONE else View.VISIBLE
    }
}
