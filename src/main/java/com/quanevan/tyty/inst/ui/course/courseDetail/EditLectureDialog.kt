/*
 * Asks whether an edit applies to only this lecture or also to the ones after it. When the right
 * button is pressed, it reports the pick as 0 or 1 through confirm. A RadioButtonGroup ties the
 * two radio buttons together, and its listener keeps selectedOption in step. The left button and
 * touching outside close the dialog without calling confirm.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import android.os.Bundle
import android.widget.RadioButton
import app.helper.ViewStyleHelper
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup
import com.quanevan.tyty.common.tools.ViewDrawableUtils
import com.quanevan.tyty.inst.R
import tracking.ClickTracker
import resource.SkinUtils

class EditLectureDialog(
    private val aty: BaseActivity,
    private val confirm: (Int) -> Unit
    ) : CommonDialog<CourseDetailView, CourseDetailV3Presenter>(aty) {

    /**
     * 0 stands for rbOnlyThis and 1 for rbAfterAll. It starts at 0 to match the initial
     * checkTag(rb.id).
     */
    private var selectedOption = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateContent(R.layout.dialog_edit_lecture)
        setTitleText(SkinUtils.getString(R.string.button_bjxq))
        setCloseVisible(false)
        setCanceledOnTouchOutside(true)
        ViewStyleHelper.setupDialogWindowDefault(this)
        bindControls()
    }

    override fun hasCustomWidth(): Boolean = true

    private fun bindControls() {
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao)) {
            ClickTracker.onClick(it)
            dismiss()
        }

        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding)) {
            ClickTracker.onClick(it)
            // selectedOption is read at click time, so confirm gets the last choice the group
            // reported before the dialog closes.
            confirm(this.selectedOption)
            dismiss()
        }

        findViewById<RadioButton>(R.id.rbOnlyThis).let { rb ->
            findViewById<RadioButton>(R.id.rbAfterAll).let { rb2 ->
                val iconNormal = R.drawable.ls_alone_select_n
                val iconSelected = R.drawable.ls_alone_select_p

                // Both buttons share one normal/selected icon pair, so only the checked state
                // tells them apart.
                ViewDrawableUtils.setRadioButtonIcons(rb, iconNormal, iconSelected)
                ViewDrawableUtils.setRadioButtonIcons(rb2, iconNormal, iconSelected)

                val group = RadioButtonGroup<Int>()
                group.addButton(rb, rb.id)
                group.addButton(rb2, rb2.id)
                // rbOnlyThis is checked before the listener is attached; the starting value 0 of
                // selectedOption already matches it.
                group.checkTag(rb.id)
                group.setOnSelectedListener { tag ->
                    if (tag==rb.id){
                        this.selectedOption=0
                    }
                    else{
                        this.selectedOption=1
                    }
                }
            }
        }

    }
}
