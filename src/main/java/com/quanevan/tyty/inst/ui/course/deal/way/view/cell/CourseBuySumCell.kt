/*
 * Shows an editable purchase amount with minus and plus buttons, a buy-type label and an optional
 * title row. Construction runs the open initView, which inflates the layout, looks up the views,
 * attaches a decimal input watcher and binds a range watcher from 0 to 9999.99. Subclasses
 * override initView to use another layout. Callers read the amount through courseNum or text, and
 * can rebind the limits with setNumRange, which detaches the previous range watcher first.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.DecimalInputWatcher
import com.quanevan.tyty.inst.R
import callback.listener.TextInputUtils
import resource.SkinUtils

/**
 * 课时购买cell
 */
open class CourseBuySumCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var titleLayout: View
    lateinit var titleTv: TextView
    lateinit var subTitleTv: TextView
    lateinit var buyTypeTv: TextView
    lateinit var buyMinusBtn: View
    lateinit var buyPlusBtn: View
    lateinit var buyNumTv: EditText
    var buyBumWatcher: TextWatcher? = null
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        // Because initView is open and is called during construction, an override runs before the
        // subclass's own property initialisers.
        initView()
    }

    open fun initView() {
        LayoutInflater.from(context).inflate(R.layout.course_buy_sum_element, this)

        buyNumTv = findViewById(R.id.buy_sum)
        titleLayout = findViewById(R.id.title_layout)
        titleTv = findViewById(R.id.title_tv)
        subTitleTv = findViewById(R.id.subtitle_tv)

        buyTypeTv = findViewById(R.id.buy_type)

        buyMinusBtn = findViewById(R.id.buy_minus_btn)
        buyPlusBtn = findViewById(R.id.buy_plus_btn)

        DecimalInputWatcher.create(buyNumTv).attachWatcher()
        setNumRange(0.0, 9999.99)

        buyTypeTv.text = SkinUtils.getString(R.string.description_p_o_buy_class_hour)
    }

    fun setNumRange(min: Double, max: Double) {
        // Detaches the previous range watcher so that repeated calls do not stack several range
        // checks on the same field.
        removeBuyNumWatcher()

        buyBumWatcher =
            TextInputUtils.bindRangeWatcher(
                buyNumTv,
                min,
                max,
                buyMinusBtn,
                findCachedView(R.id.buy_minus_btn_flag) as ColorFiltImageView,
                buyPlusBtn,
                findCachedView(R.id.buy_plus_btn_flag) as ColorFiltImageView
            )
    }

    /**
     * Hides the single buy-type label and shows the title and subtitle row in its place.
     */
    fun setTitle(title: String, subTitle: String) {
        // 配置类型
        buyTypeTv.visibility = View.GONE
        titleLayout.visibility = View.VISIBLE
        titleTv.text = title
        subTitleTv.text = subTitle
    }

    /**
     * Null or blank text counts as 0.0; otherwise the text is parsed, so "12.5" gives 12.5, while
     * non-numeric text such as "abc" throws NumberFormatException.
     */
    val courseNum: Double
        get() = if (buyNumTv.text == null
            || buyNumTv.text.toString().trim().isEmpty()
        ) 0.0 else java.lang.Double.parseDouble(
            buyNumTv.text.toString()
        )

    fun setBuyTypeText(title: String) {
        buyTypeTv.text = title
    }

    /**
     * Uses INVISIBLE rather than GONE, so the row keeps its spacing when editing is turned off.
     */
    fun setCanEdit(editable: Boolean) {
        buyMinusBtn.visibility = if (editable) View.VISIBLE else View.INVISIBLE
        buyPlusBtn.visibility = if (editable) View.VISIBLE else View.INVISIBLE
        (findCachedView(R.id.buy_sum) as EditText).isEnabled = editable
    }

    /**
     * Reads the raw text, which can be empty; "0" only when the field has no text object.
     */
    var text: String
        get() = if (buyNumTv.text == null) "0" else buyNumTv.text.toString()
        set(value) {
            // setText fires the attached text watchers, including the range watcher.
            buyNumTv.setText(value)
        }

    fun findCachedView(id: Int): View? {
        // A view is cached per id after the first successful lookup; null results are not stored,
        // so missing ids are searched again.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun removeBuyNumWatcher() {
        buyNumTv.removeTextChangedListener(buyBumWatcher)
    }
}
