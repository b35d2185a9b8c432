/*
 * Builds a whole-number stepper for a gift period, with a day or month unit picked from a
 * drop-down menu. Picking a unit updates periodType and two labels, then notifies selectListener.
 * The count field accepts digits only and is capped at 9999 by its watcher and the plus handler;
 * the minus handler floors it at 0. Button taps, typed input and taps on the field itself all
 * report the current number through changeCallback, while givenNum reads the field through
 * TextValueReader rather than the text property.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.quanevan.common.app.eLan
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.LSSheetMenu
import com.quanevan.tyty.common.customView.NumberInputWatcher
import com.quanevan.tyty.common.customView.SheetMenuPresenter
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.course.deal.way.TextValueReader
import com.zhy.autolayout.AutoLinearLayout
import callback.listener.MessageListener
import callback.listener.TextInputUtils
import resource.SkinUtils
import tracking.ClickTracker

class GivenMonthCell @JvmOverloads constructor
    (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    interface GivenMonthCellCallback {
        fun onValueChanged(value: Double)
    }


    var changeCallback: GivenMonthCellCallback? = null

    // Setting this writes a formatted value into the field. The stored value does not follow later
    // edits.
    var text: Double = 0.0
        set(value) {
            field = value
            editText.setText(PriceFormat.formatBoxedDouble(value))
        }

    var selectListener : ((ePeriodType)-> Unit)? = null

    val editText: EditText
    val llGivenType: AutoLinearLayout
    val tvGivenType: TextView

    // Written only by selectDayType and selectMonthType, which also update both labels.
    var periodType = ePeriodType.day
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.course_buy_given_month_element, this)

        editText = findViewById(R.id.given_it)
        llGivenType = findViewById(R.id.ll_given_type)
        tvGivenType = findViewById(R.id.tv_given_type)

        // 赠送类型
        llGivenType.setOnClickListener {
            ClickTracker.onClick(it)
            showTypeMenu()
        }

        // Applies the default day unit during construction. selectListener is still null at this
        // point, so no listener hears this initial choice.
        setPeriodType(periodType)
        /**
         * 处理数字输入内容监听
         */
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        NumberInputWatcher.create(editText)
            .setMinValue(0f)
            .setMaxValue(9999.0)
            .setSilentMax(true)
            .attachWatcher()

        findViewById<AutoLinearLayout>(R.id.given_plus_btn).setOnClickListener {
            ClickTracker.onClick(it)
            val maxValue = 9999.0
            // 计算输入框内值
            val text: String = if (TextUtils.isEmpty(editText.text)) {
                "0"
            } else {
                editText.text.toString()
            }
            var count: Double = text.toDouble()
            val tmpCount = count + 1
            val result: Double
            // There is no early return at the cap here: 9999 steps to 10000, is clamped back to
            // 9999, and the callback still fires with 9999.
            if (tmpCount > maxValue) {
                result = maxValue
                setMinusClickable(true)
                setPlusClickable(false)
            } else {
                result = tmpCount
                setMinusClickable(true)
                setPlusClickable(true)
            }
            count = result
            editText.setText(PriceFormat.formatBoxedDouble(result))
            changeCallback?.onValueChanged(count)
        }
        findViewById<AutoLinearLayout>(R.id.given_minus_btn).setOnClickListener {
            ClickTracker.onClick(it)
            val text: String = if (TextUtils.isEmpty(editText.text)) {
                "0"
            } else {
                editText.text.toString()
            }
            var count: Double = text.toDouble()
            val result: Double
            val tmpCount = count - 1
            // Example: 1 steps to 0, which is not above zero, so the result is 0.0 with minus
            // disabled. A value of 5 becomes 4 with both buttons enabled.
            if (tmpCount > 0) {
                result = tmpCount
                setMinusClickable(true)
                setPlusClickable(true)

            } else {
                result = 0.0
                setMinusClickable(false)
                setPlusClickable(true)
            }
            count = result
            editText.setText(PriceFormat.formatBoxedDouble(result))
            changeCallback?.onValueChanged(count)
        }

        TextInputUtils.addNumberListener(editText, object : MessageListener {
            override fun showMessage(msg: String) {
                setMinusClickable(TextInputUtils.getNumber(editText) > 0)
                // Uses the same 9999 cap as the watcher and the plus handler, so keep the three in
                // step.
                setPlusClickable(TextInputUtils.getNumber(editText) < 9999)
                changeCallback?.onValueChanged(msg.toDouble())
            }

            override fun onFinished() {
                setMinusClickable(false)
                setPlusClickable(true)
                changeCallback?.onValueChanged(0.0)
            }
        })
        // A tap on the field re-reports its current value, with empty counting as 0, without
        // changing it.
        findViewById<EditText>(R.id.given_it).setOnClickListener {
            ClickTracker.onClick(it)
            val text: String = if (TextUtils.isEmpty(editText.text)) "0" else editText.text.toString()
            val count: Double = text.toDouble()
            changeCallback?.onValueChanged(count)
        }
    }

    // Switches the unit to days, updates the unit text and the give_type_tv prompt, and notifies
    // selectListener between the two label updates.
    private fun selectDayType() {
        periodType = ePeriodType.day
        tvGivenType.text = SkinUtils.getString(R.string.description_day);

        selectListener?.invoke(periodType)

        findViewById<TextView>(R.id.give_type_tv).setText(SkinUtils.getString(R.string.description_p_o_given_day))

    }

    private fun selectMonthType() {

        periodType = ePeriodType.month
        tvGivenType.text = SkinUtils.getString(R.string.description_month);
        selectListener?.invoke(periodType)
        // Unlike the day branch, this prompt is a literal string rather than a string resource.
        findViewById<TextView>(R.id.give_type_tv).setText("赠送月数：")
    }

    /**
     * 选择赠送天或者月
     */
    private fun showTypeMenu() {
        val builder = SheetMenuPresenter.SheetMenuBuilder()
        builder.addItem(SkinUtils.getString(R.string.description_day)) {
            ClickTracker.onClick(it)
            selectDayType()
        }
        builder.addItem(SkinUtils.getString(R.string.description_yue)) {
            ClickTracker.onClick(it)
            selectMonthType()
        }
        builder.setStyle(LSSheetMenu.Style.itemStyle)
        // The menu is wider when the app language is English: 280 versus 180.
        builder.setWidth(
            if (AppBootstrap.kidsSetting.language == eLan.en) {
                280
            } else {
                180
            }
        )
        // Casts context to Activity, so the cell must be created with an Activity context for the
        // menu to open; any other context throws ClassCastException here.
        builder.setActivityAndAnchor(context as Activity, llGivenType)
        builder.buildDropDownDimmed()
    }

    // Any value other than day selects the month unit.
    fun setPeriodType(periodType: ePeriodType) {
        if (periodType == ePeriodType.day)
            selectDayType()
        else
            selectMonthType()
    }

    // Acts on the flag image inside the minus button, looked up on every call, not on the button
    // view that owns the click listener.
    fun setMinusClickable(clickable: Boolean){
        if (clickable) {
            findViewById<ColorFiltImageView>(R.id.given_minus_btn_flag)
                .setClickableWithOutAlpha(false)
        } else {
            findViewById<ColorFiltImageView>(R.id.given_minus_btn_flag).setClickable(false);
        }
    }

    fun setPlusClickable(clickable: Boolean){
        if (clickable) {
            findViewById<ColorFiltImageView>(R.id.give_plus_btn_flag)
                .setClickableWithOutAlpha(false)
        } else {
            findViewById<ColorFiltImageView>(R.id.give_plus_btn_flag)
                .setClickable(clickable)
        }
    }

    val givenNum: Double
        get() = TextValueReader.readTextAsDouble(editText)

    // Writes to the field directly, leaving the text property's backing value unchanged and making
    // no direct call to changeCallback.
    fun clearText(){
        editText.setText("0")
    }
}
