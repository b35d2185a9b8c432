/*
 * Holds an editable price field. The constructor attaches a decimal input watcher and a number
 * watcher bounded from 0 to 999999.99 to the same EditText. num writes a formatted value into the
 * field, and getBuyNum reads back whatever is currently typed.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.quanevan.tyty.common.customView.DecimalInputWatcher
import com.quanevan.tyty.common.customView.NumberInputWatcher
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat

class GeneralPriceCell : FrameLayout {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.course_generay_price_cell, this)
        DecimalInputWatcher.create(findCachedView<EditText>(R.id.buy_price_num))
                .attachWatcher()

        NumberInputWatcher.create(findCachedView<EditText>(R.id.buy_price_num))
                .setMinValueInt(0)
                .setMaxValue(999999.99)
                .attachWatcher()
    }

    /**
     * Kotlin runs property initializers before the constructor body, so this map is ready for the
     * lookups in the constructor even though it is declared below it.
     */
    private var viewCache = mutableMapOf<Int, View>()

    /**
     * Typing does not update this field; use getBuyNum to get the current entry.
     */
    var num: Double = 0.0
        set(value) {
            field = value
            findCachedView<EditText>(R.id.buy_price_num)!!.setText(PriceFormat.format(field))
        }

    fun getBuyNum(): Double {
        var editText = findCachedView<EditText>(R.id.buy_price_num)!!
        return if (editText.text == null || editText.text.trim().isEmpty()) {
            0.0
        } else {
            editText.text.trim().toString().toDouble()
        }
    }

    /**
     * Only views that are found are cached, so a missing id is searched again on each call. The
     * cast to T is unchecked.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            val resultView = findViewById<T>(id)
            if (resultView != null) {
                viewCache[id] = resultView
                view = resultView
            }
        }

        return view as T?
    }
}
