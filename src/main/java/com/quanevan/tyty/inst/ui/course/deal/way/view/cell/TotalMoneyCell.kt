/*
 * A total-amount cell that switches between a read-only display and an editable numeric field.
 * enableEditing and disableEditing toggle allowModify, the field's enabled state, its styling and
 * its input watchers. allowModify then decides whether money values are written with a "¥" prefix.
 * The money getter always parses the current text, so it reflects user edits, and switching mode
 * does not rewrite text that is already shown.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.helper.ViewStyleHelper
import com.quanevan.tyty.common.customView.DecimalInputWatcher
import com.quanevan.tyty.common.customView.NumberInputWatcher
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import resource.SkinUtils

class TotalMoneyCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    val titleLayout: View
    val titleTv: TextView
    val subTitleTv: TextView
    val totalTitleTv: TextView
    val totalMoneyTv: EditText
    val tvMoneyPrefix: TextView

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.course_buy_money_element, this)
        titleLayout = rootView.findViewById(R.id.title_layout)
        titleTv = rootView.findViewById(R.id.title_tv)
        subTitleTv = rootView.findViewById(R.id.subtitle_tv)
        totalTitleTv = rootView.findViewById(R.id.total_title)
        totalMoneyTv = rootView.findViewById(R.id.buy_money)
        tvMoneyPrefix = rootView.findViewById(R.id.tv_prefix)
    }

    /**
     * Changed only by enableEditing and disableEditing; setMoneyText reads it to pick the prefix.
     */
    var allowModify = false
        private set
    /**
     * Kept so that the same watcher instances can be removed and re-added across mode switches.
     */
    var watch1: TextWatcher? = null
    var watch2: TextWatcher? = null

    private fun removeWatchers() {
        totalMoneyTv.removeTextChangedListener(watch1)
        totalMoneyTv.removeTextChangedListener(watch2)
    }


    /**
     * Strips "¥", which read-only mode puts in the text and which stays there when editing is
     * enabled. Empty text reads as 0.0, while any other non-numeric text throws
     * NumberFormatException.
     */
    private fun getMoneyText(): Double {
        var originText = totalMoneyTv.text.toString()
        originText = originText.replace("¥", "")
        if (originText.isEmpty()) return 0.0
        return originText.toDouble()
    }

    private fun setMoneyText(text: String) {
        // Read-only mode gets the "¥" prefix and editing mode gets none; the cursor is then moved
        // to the end of the new text.
        val prefix = if (allowModify) "" else "¥"
        totalMoneyTv.setText("$prefix$text")
        totalMoneyTv.setSelection(totalMoneyTv.text.length)
    }

    /**
     * The setter stores the value in field, but reads ignore it and parse the text through
     * getMoneyText.
     */
    var money: Double = 0.0
        get() = getMoneyText()
        set(value) {
            field = value
            setMoneyText(PriceFormat.formatPlain(value))
        }

    fun enableEditing() {
        allowModify = true
        totalMoneyTv.isEnabled = true
        totalMoneyTv.textSize = ViewStyleHelper.getScaledDimen(context, R.dimen.text_content_small_font).toFloat()
        tvMoneyPrefix.visibility = View.VISIBLE
        SkinUtils.setViewBackgroundDrawable(totalMoneyTv, R.drawable.edit_box_bg2)
        totalMoneyTv.gravity = Gravity.CENTER


        // Removing first stops repeated enableEditing calls from stacking duplicate watchers; the
        // watchers are created on the first call and reused after that.
        removeWatchers()
        if (watch1 == null) watch1 = DecimalInputWatcher.create(totalMoneyTv).attachWatcher() else totalMoneyTv.addTextChangedListener(watch1)
        // Limits input to the range 0 through 1,000,000, with setSilentMax(true) applied to the
        // maximum check.
        if (watch2 == null) watch2 = NumberInputWatcher.create(totalMoneyTv).setMinValue(0f).setMaxValueInt(1000000).setSilentMax(true).attachWatcher() else totalMoneyTv.addTextChangedListener(watch2)
    }

    fun disableEditing() {
        allowModify = false
        totalMoneyTv.isEnabled = false
        totalMoneyTv.textSize = ViewStyleHelper.getScaledDimen(context, R.dimen.text_button_dropdown_font_small).toFloat()
        tvMoneyPrefix.visibility = View.GONE
        SkinUtils.setViewBackgroundDrawable(totalMoneyTv, R.color.white)
        totalMoneyTv.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // With the watchers removed, text set afterwards, including the "¥" prefix, is not run
        // through the numeric filters.
        removeWatchers()
    }


    fun setTitles(title: String, subTitle: String) {
        // Shows the title layout with its two texts in place of the single total title.
        totalTitleTv.visibility = View.GONE
        titleLayout.visibility = View.VISIBLE
        titleTv.text = title
        subTitleTv.text = subTitle
    }

}
