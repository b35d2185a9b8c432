/*
 * Builds a price-style numeric stepper from an inflated layout with a label, a decimal EditText,
 * and plus and minus buttons that move the value by one within 0 to 9999.99. Each button handler
 * reads the field text, with empty counting as 0, clamps the step, writes the result back through
 * PriceFormat and pushes the new value to changeCallback. Typed input reaches the same callback
 * through the number listener. The text property only formats a value into the field, while
 * givenNum reads what is currently shown.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.DecimalInputWatcher
import com.quanevan.tyty.common.customView.NumberInputWatcher
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import callback.listener.MessageListener
import callback.listener.TextInputUtils
import tracking.ClickTracker

class GivenCell @JvmOverloads constructor
    (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    interface GivenCellCallback {
        fun onValueChanged(value: Double)
    }

    var changeCallback: GivenCellCallback? = null

    var title: String = ""
        set(value) {
            field = value
            giveTypeTv.setText(value)
        }

    // Holds the last value assigned from code. User edits and button steps change the field but
    // not this backing value, so read givenNum for the current number.
    var text: Double = 0.0
        set(value) {
            field = value
            givenTv.setText(PriceFormat.formatBoxedDouble(value))
        }

    val giveTypeTv: TextView
    val givenTv: EditText

    val givePlusBtn: View
    val giveMinusBtn: View

    init {
        LayoutInflater.from(context).inflate(R.layout.course_buy_given_element, this)

        giveTypeTv = findViewById(R.id.give_type_tv)

        givenTv = findViewById(R.id.given_it)

        givePlusBtn = findViewById(R.id.given_plus_btn)
        giveMinusBtn = findViewById(R.id.given_minus_btn)

        DecimalInputWatcher.create(givenTv).attachWatcher()

        NumberInputWatcher.create(givenTv)
            .setMinValue(0f)
            .setMaxValue(9999.99)
            .setSilentMax(true)
            .attachWatcher()

        // Uses the same 0 to 9999.99 bounds as the watcher above and the button handlers below, so
        // all three limits must change together.
        TextInputUtils.bindRangeWatcher(
            givenTv,
            0.0, 9999.99,
            giveMinusBtn,
            findViewById<ColorFiltImageView>(R.id.given_minus_btn_flag),
            givePlusBtn,
            findViewById<ColorFiltImageView>(R.id.give_plus_btn_flag)
        )

        givePlusBtn.setOnClickListener {
            ClickTracker.onClick(it)
            // 最大值
            val maxValue = 9999.99
            val text: String = if (TextUtils.isEmpty(givenTv.text)) {
                "0"
            } else {
                givenTv.text.toString()
            }
            val count: Double = text.toDouble()
            // At or above the cap the tap does nothing and no callback fires. Example: 9999.5 is
            // below the cap, steps to 10000.5, and is clamped to 9999.99 with plus disabled.
            if (count >= maxValue) return@setOnClickListener
            val tmpCount = count + 1
            val result: Double
            if (tmpCount > maxValue) {
                result = maxValue
                setMinusClickable(true)
                setPlusClickable(false)
            } else {
                result = tmpCount
                setMinusClickable(true)
                setPlusClickable(true)
            }
            givenTv.setText(PriceFormat.formatBoxedDouble(result))
            changeCallback?.onValueChanged(result)
        }
        giveMinusBtn.setOnClickListener {

            ClickTracker.onClick(it)
            // 最小值
            val mMinValue = 0.0
            val text: String = if (TextUtils.isEmpty(givenTv.text)) {
                "0"
            } else {
                givenTv.text.toString()
            }
            val count: Double = text.toDouble()
            if (count <= mMinValue) return@setOnClickListener

            val result: Double
            val tmpCount = count - 1
            // Example: 0.4 steps to -0.6, which is not above zero, so the result is 0.0 and minus
            // is disabled. A value of 3 simply becomes 2 with both buttons enabled.
            if (tmpCount > mMinValue) {
                result = tmpCount
                setMinusClickable(true)
                setPlusClickable(true)
            } else {
                result = mMinValue
                setMinusClickable(false)
                setPlusClickable(true)
            }
            givenTv.setText(PriceFormat.formatBoxedDouble(result))
            changeCallback?.onValueChanged(result)
        }
        TextInputUtils.addNumberListener(givenTv, object : MessageListener {
            override fun showMessage(msg: String) {
                // Typed input recomputes both button states from the parsed field value, then
                // forwards the listener's message parsed as a Double.
                setMinusClickable(TextInputUtils.getNumber(givenTv) > 0)
                setPlusClickable(TextInputUtils.getNumber(givenTv) < 9999.99)
                changeCallback?.onValueChanged(msg.toDouble())
            }

            override fun onFinished() {
                // The finished signal resets to the zero state: minus off, plus on, and 0.0
                // reported.
                setMinusClickable(false)
                setPlusClickable(true)
                changeCallback?.onValueChanged(0.0)
            }
        })
    }

    fun setMinusClickable(clickable: Boolean) {
    }

    fun setPlusClickable(clickable: Boolean) {
    }


    val givenNum: Double get() = if (givenTv.text != null && givenTv.text.isNotEmpty()) givenTv.text.toString().toDouble() else {
        0.0
    }

}
