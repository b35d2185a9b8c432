/*
 * Provides a two-segment toggle built from two TextViews. Tapping either side records that side's
 * tag in curTag and restyles both sides so that only the tapped one looks selected. setLeft and
 * setRight give each side its title and tag. Until a side is tapped, curTag stays null and this
 * class applies no selected styling.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.helper.ViewStyleHelper
import com.quanevan.common.app.eLan
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import resource.SkinUtils
import tracking.ClickTracker

class SwitchBtn @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val leftButton: TextView
    private val rightButton: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.button_switch, this, true)

        leftButton = findViewById(R.id.switch_btn_left)
        rightButton = findViewById(R.id.switch_btn_right)

        // English uses font_text_t14 and other languages font_text_t7. The language is read only
        // once, here at construction, and the value is applied as pixels.
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(
                        context,
                        if (AppBootstrap.kidsSetting.language == eLan.en) R.dimen.font_text_t14
                        else R.dimen.font_text_t7
                ).toFloat()
        )
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(
                        context,
                        if (AppBootstrap.kidsSetting.language == eLan.en) R.dimen.font_text_t14
                        else R.dimen.font_text_t7
                ).toFloat()
        )

        leftButton.setOnClickListener {
            ClickTracker.onClick(it)
            // The tag is read at tap time, so a later setLeft changes what gets recorded. It is
            // stored before the restyle.
            curTag = leftButton.tag
            selectLeft()
        }
        rightButton.setOnClickListener {
            ClickTracker.onClick(it)
            curTag = rightButton.tag
            selectRight()
        }
    }

    /**
     * Sets both sides at once so that exactly one side shows the theme colour and the selected
     * background; selectRight is its mirror image.
     */
    private fun selectLeft(){
        SkinUtils.setTextColor(leftButton, R.color.ls_color_theme)
        SkinUtils.setTextColor(rightButton, R.color.ls_color_gray)

        SkinUtils.setViewBackgroundDrawable(leftButton, R.drawable.btn_discount_left_selected)
        SkinUtils.setViewBackgroundDrawable(rightButton, R.drawable.btn_discount_right_n)
    }

    private fun selectRight(){
        SkinUtils.setTextColor(leftButton, R.color.ls_color_gray)
        SkinUtils.setTextColor(rightButton, R.color.ls_color_theme)

        SkinUtils.setViewBackgroundDrawable(leftButton, R.drawable.btn_discount_left_n)
        SkinUtils.setViewBackgroundDrawable(rightButton, R.drawable.btn_discount_right_selected)
    }


    /**
     * Changes only the title and tag; neither curTag nor the current styling is updated, even if
     * this side is selected.
     */
    fun setLeft(title:String, tag:Any?){
        leftButton.tag = tag
        leftButton.text = title
    }

    fun setRight(title:String, tag: Any?){
        rightButton.tag = tag
        rightButton.text = title
    }

    /**
     * Holds the tag of the last tapped side. Writing it from outside does not restyle the buttons.
     */
    var curTag: Any? = null

    interface OnSwitchClickListener

    /**
     * Exposes the left TextView so callers can style it directly; any such change can be
     * overwritten by the next selectLeft or selectRight.
     */
    fun getBtnL():TextView{
        return leftButton
    }

    fun getBtnR():TextView{
        return rightButton
    }

    fun getSwitchClickListener():OnSwitchClickListener?{
        return null
    }

    fun setSwitchClickListener(l:OnSwitchClickListener?){
    }
}
