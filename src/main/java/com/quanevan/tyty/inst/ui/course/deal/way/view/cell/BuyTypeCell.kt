/*
 * Shows two radio buttons that choose between eBuyType.firstBuy and eBuyType.renewal, and keeps
 * the chosen value in mBuyType. The init block inflates the layout and looks up the label and
 * buttons, then calls setupSelection. setupSelection registers each button with a RadioButtonGroup
 * under its enum tag, checks the button that matches the current mBuyType, and installs a listener
 * that writes each later selection back into mBuyType. buyType exposes that value read-only.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.quanevan.service.order.model.eBuyType
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup
import com.quanevan.tyty.common.tools.ViewDrawableUtils
import com.quanevan.tyty.inst.R
import resource.SkinUtils

/**
 * 购买类型的单元
 * 例如:首次购买,续费购买
 */
class BuyTypeCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Maps each radio button to its eBuyType tag; checkTag and the selection listener both resolve
     * buttons through it.
     */
    val buyTypeManager = RadioButtonGroup<eBuyType>()

    val buyTypeLabelTv: TextView
    val firstBuy: RadioButton
    val renewal: RadioButton

    /**
     * Starts as firstBuy, so that button is checked at setup; writing this field directly later
     * does not change which button is checked.
     */
    var mBuyType: eBuyType = eBuyType.firstBuy

    val buyType: eBuyType
        get() = mBuyType

    init {

        LayoutInflater.from(context).inflate(R.layout.course_buy_type_element, this)

        buyTypeLabelTv = findViewById(R.id.buy_type_label)
        buyTypeLabelTv.text = SkinUtils.getString(R.string.description_course_gklx_sub)

        firstBuy = findViewById(R.id.buy_type_first)
        renewal = findViewById(R.id.buy_type_renewal)

        setupSelection()
    }

    private fun setupSelection() {
        val stateN = R.drawable.ls_alone_select_n
        val stateP = R.drawable.ls_alone_select_p

        ViewDrawableUtils.setRadioButtonIcons(firstBuy, stateN, stateP)
        ViewDrawableUtils.setRadioButtonIcons(renewal, stateN, stateP)
        buyTypeManager.addButton(firstBuy, eBuyType.firstBuy)
        buyTypeManager.addButton(renewal, eBuyType.renewal)
        // Comes after both addButton calls so the initial tag already has a registered button to
        // check.
        buyTypeManager.checkTag(mBuyType)
        buyTypeManager.setOnSelectedListener { type ->
            updateBuyType(this@BuyTypeCell, type)
        }
    }

    private fun updateBuyType(cell: BuyTypeCell, tag: eBuyType) {
        cell.mBuyType = tag
    }

    fun setOnSelectChangeListener(listener: SelectCallback) {
    }

    var selectCallback: SelectCallback?
        get() = null
        set(value) {
        }

    interface SelectCallback {

    }
}
