/*
 * A numeric stepper cell: an EditText holds a count from 0 up to maxNum, and plus and minus
 * buttons step it by one. Typed input goes through the text listener registered in init, taps go
 * through onPlusClick and onMinusClick, and both paths report the new value to changeCallback.
 * setRange gives maxNum its value; until it is called maxNum is 0.0, so a plus tap clamps straight
 * to 0. getNum reads the live field text, whereas text returns only the last value assigned to it.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.helper.StringUtils2
import app.helper.ViewStyleHelper
import callback.listener.MessageListener
import callback.listener.TextInputUtils
import com.quanevan.common.app.eLan
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.DecimalInputWatcher
import com.quanevan.tyty.common.customView.NumberInputWatcher
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import tracking.ClickTracker

class RefundCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    val titleTv: TextView
    val subTitleTv: TextView
    val countEt: EditText
    val plusBtn: View
    val minusBtn: View

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.course_refund_edit_element, this)
        titleTv = rootView.findViewById(R.id.title_tv)
        subTitleTv = rootView.findViewById(R.id.subtitle_tv)
        plusBtn = rootView.findViewById(R.id.plus_btn)
        minusBtn = rootView.findViewById(R.id.minus_btn)
        countEt = rootView.findViewById(R.id.count_et)
        // This decimal watcher is attached once at construction; setRange later adds range
        // watchers on top of it.
        DecimalInputWatcher.create(countEt)
                .attachWatcher()

        // English uses the t14 title size and the t9 subtitle size; every other language uses t5
        // and t14.
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context, if (AppBootstrap.kidsSetting.language === eLan.en) R.dimen.font_text_t14 else R.dimen.font_text_t5).toFloat())
        subTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(context, if (AppBootstrap.kidsSetting.language === eLan.en) R.dimen.font_text_t9 else R.dimen.font_text_t14).toFloat())

        plusBtn.setOnClickListener {
            ClickTracker.onClick(it)
            onPlusClick()
        }
        minusBtn.setOnClickListener {
            ClickTracker.onClick(it)
            onMinusClick()
        }

        TextInputUtils.addNumberListener(countEt, object : MessageListener{
            override fun showMessage(num: String) {
                setMinusClickable(TextInputUtils.getNumber(countEt) > 0)
                setPlusClickable(TextInputUtils.getNumber(countEt) < maxNum)
                changeCallback?.onChange(if (StringUtils2.isEmpty(num)) 0.0 else num.toDouble())
            }

            override fun onFinished() {
                setMinusClickable(false)
                setPlusClickable(TextInputUtils.getNumber(countEt) < maxNum)
                // Reports 0.0 whatever the field currently holds.
                changeCallback?.onChange(0.0)
            }

        })

    }

    var title: String = ""
        set(value) {
            field = value
            titleTv.text = value
        }

    var maxNum: Double = 0.0
    /**
     * maxNum is stored before the watchers are attached and the text is written, so anything
     * reading maxNum during setText already sees the new maximum.
     */
    fun setRange(curNumber: Double, maxNum: Double) {
        this.maxNum = maxNum
        NumberInputWatcher.create(countEt)
                .setMinValue(0f)
                .setMaxValue(maxNum)
                .attachWatcher()

        TextInputUtils.bindRangeWatcher(countEt, 0.0,
                maxNum,
                minusBtn, findViewById<ColorFiltImageView>(R.id.minus_btn_flag),
                plusBtn, findViewById<ColorFiltImageView>(R.id.plus_btn_flag))

        setMinusClickable(curNumber > 0)
        setPlusClickable(curNumber < maxNum)
        countEt.setText(PriceFormat.formatNullableDouble(curNumber))
    }

    /**
     * The getter returns the stored field, not the current text; getNum gives what the user has
     * typed.
     */
    var text: Double = 0.0
        set(value) {
            field = value
            countEt.setText(PriceFormat.formatBoxedDouble(value))
        }

    private fun onPlusClick() {
        var num = if (countEt.text.isEmpty()) 0.0 else countEt.text.toString().toDouble()

        // Steps up by one and clamps to maxNum: with maxNum 5, "4.5" becomes 5 rather than 5.5,
        // while "2" becomes 3.
        if (++num >= maxNum) {
            num = maxNum.toDouble()
            setMinusClickable(true)
            setPlusClickable(false)
            changeCallback?.onChange(num)
        } else {
            setMinusClickable(true)
            setPlusClickable(true)
            changeCallback?.onChange(num)
        }

        countEt.setText(PriceFormat.formatBoxedDouble(num))
    }

    private fun onMinusClick() {
        var old = (if (countEt.text.isEmpty()) 0.0 else countEt.text.toString().toDouble())

        // Steps down by one and floors at zero: "3" becomes 2, but "0.5" gives -0.5, which is not
        // above 0, so 0 is written instead.
        if (--old > 0) {
            setMinusClickable(true)
            setPlusClickable(true)
            countEt.setText(PriceFormat.formatBoxedDouble(old))
            changeCallback?.onChange(old)
        } else {
            setMinusClickable(false)
            setPlusClickable(true)
            countEt.setText(PriceFormat.formatBoxedDouble(0.0))
            changeCallback?.onChange(0.0)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' layout space while rmb_mark is shown.
     */
    fun showRmbOnly() {
        plusBtn.visibility = View.INVISIBLE
        minusBtn.visibility = View.INVISIBLE
        val rmbText = findViewById<TextView>(R.id.rmb_mark)
        rmbText.visibility = View.VISIBLE
    }

    fun setMinusClickable(clickable: Boolean) {

    }

    fun setPlusClickable(clickable: Boolean) {

    }

    var changeCallback: ChangeCallback? = null

    interface ChangeCallback {
        fun onChange(num:Double)
    }

    fun getNum(): Double {
        // Null or empty text reads as 0.0.
        return if (countEt.text == null || countEt.text.isEmpty()) 0.0 else countEt.text.toString().toDouble()
    }

}
