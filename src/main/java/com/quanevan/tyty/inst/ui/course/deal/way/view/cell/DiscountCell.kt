/*
 * Edits a discount that is either a percentage or an amount off. Switching modes changes the input
 * type, the visible flag and the type label. showDiscount and showMinus each notify switchCallback
 * before and after writing the new text, and applyDiscountType chooses between them. The discount
 * property reads the current text back as a number.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.quanevan.service.order.model.eDiscountType
import com.quanevan.tyty.common.customView.DecimalInputWatcher
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.zhy.autolayout.AutoLinearLayout
import resource.SkinUtils

class DiscountCell : FrameLayout {

    /**
     * onSwitching fires before a mode's text is written, and the value callback fires after it.
     */
    interface SwitchCallback {
        fun onSwitching() // 正在切换
        fun onMinusChanged(value: Double)
        fun onDiscountChanged(value: Double)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.course_buy_discount_element, this)
        discountTv = findViewById(R.id.buy_discount_num)
        minusFlag = findViewById( R.id.buy_discount_minus_flag)
        discountFlag = findViewById( R.id.buy_discount_discount_flag)
        llDiscountType = findViewById( R.id.ll_discount_type)
        discountTypeTv = findViewById( R.id.tv_discount_type)
        DecimalInputWatcher.create(discountTv)
                .attachWatcher()
    }

    var switchCallback: SwitchCallback? = null

    lateinit var discountTv: EditText
        private set
    private lateinit var discountTypeTv: TextView
    lateinit var minusFlag: View // 折扣减号
        private set
    lateinit var discountFlag: View // 折扣标志
        private set
    lateinit var llDiscountType: AutoLinearLayout
        private set

    var discountType: eDiscountType = eDiscountType.discount
        private set
    /**
     * The initial "100" is not written to discountTv, because a Kotlin property initializer does
     * not run the setter.
     */
    var text: String? = "100"
        set(value) {
            field = value
            discountTv.setText(field)
        }

    /**
     * Values of zero or less, or above 100, show "100". Other values are scaled by 100, so 0.85 is
     * formatted from 85.0. onDiscountChanged receives the unscaled argument, even when "100" is
     * shown.
     */
    fun showDiscount(discount: Double) {
        switchCallback?.onSwitching()
        discountType = eDiscountType.discount
        discountTv.setInputType(InputType.TYPE_CLASS_NUMBER)
        val text = when (discount <= 0 || discount > 100) {
            true -> "100"
            false -> PriceFormat.format(discount * 100)
        }
        discountTv.setText(text)
        switchCallback?.onDiscountChanged(discount)
        minusFlag.visibility = View.INVISIBLE
        discountFlag.visibility = View.VISIBLE
        SkinUtils.setText(discountTypeTv, R.string.button_discount)
    }

    /**
     * Zero or negative input becomes 0.0, and onMinusChanged receives that clamped value.
     */
    fun showMinus(minus: Double) {
        switchCallback?.onSwitching()
        discountType = eDiscountType.minus
        // Decimal input is allowed in this mode, while showDiscount restricts the field to plain
        // numbers.
        discountTv.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        val value = if (minus <= 0) 0.0 else minus
        discountTv.setText(PriceFormat.format(value))
        switchCallback?.onMinusChanged(value)
        minusFlag.visibility = View.VISIBLE
        discountFlag.visibility = View.INVISIBLE
        SkinUtils.setText(discountTypeTv, R.string.button_minus)
    }

    fun applyDiscountType(discountType: eDiscountType, discount: Double) {
        if (discountType == eDiscountType.discount) {
            showDiscount(discount)
        } else if (discountType == eDiscountType.minus) {
            showMinus(discount)
        }
    }

    val discount: Double
        get() {
            val text = discountTv.text.toString()
            return if (TextUtils.isEmpty(text)) {
                when (discountType) {
                    eDiscountType.discount -> 1.0
                    eDiscountType.minus -> 0.0
                }
            } else {
                discountTv.text.toString().toDouble()
            }
        }
}
