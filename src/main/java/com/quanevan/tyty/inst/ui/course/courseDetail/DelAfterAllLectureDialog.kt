/*
 * Shows a confirmation dialog for deleting a lecture, with the time string as its title. When
 * isShowSelect is true, it also shows two choice rows that exclude each other, and the selected
 * choice becomes the Int passed to del on confirm. Custom wording comes through setWords and is
 * applied only once, in setupViews during onCreate. Confirming runs del first, then dismisses
 * primaryDialog if there is one, and then this dialog; cancelling closes only this dialog.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.inst.R
import com.zhy.autolayout.AutoLinearLayout

import tracking.ClickTracker

import app.helper.ViewStyleHelper

class DelAfterAllLectureDialog(
    private val aty: BaseActivity,
    private val del: (checkState: Int) -> Unit,
    private val time: String,
    private val isShowSelect: Boolean,
    private val primaryDialog: CommonDialog<CourseDetailView, CourseDetailV3Presenter>?,
) : CommonDialog<CourseDetailView, CourseDetailV3Presenter>(aty) {

    // Option passed to the callback: 0 for the "after" choice, 1 for the "not" choice
    private var selectCourse = 0

    // The description's and the two choices' words: what 0 and 1 do is the caller's, and the layout's
    // words say what they do for the lecture list (this lecture only, or it and the ones after it)
    private var words: IntArray? = null

    /**
     * Call this before the dialog is first shown, because words is read only once, in setupViews
     * during onCreate, and later calls change nothing on screen. It returns this so the call can
     * be chained onto the constructor.
     */
    fun setWords(description: Int, after: Int, not: Int): DelAfterAllLectureDialog {
        words = intArrayOf(description, after, not)
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_del_after_all_lecture)
        setCanceledOnTouchOutside(true)
        ViewStyleHelper.setupDialogWindowDefault(this)
        setupViews()
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.tvTitle).text = time
        val layoutAfter = findViewById<AutoLinearLayout>(R.id.layout_After)
        val layoutNot = findViewById<AutoLinearLayout>(R.id.layout_Not)
        val tvDes = findViewById<TextView>(R.id.tvDes1)
        words?.let {
            tvDes.setText(it[0])
            findViewById<CheckBox>(R.id.cb_After).setText(it[1])
            findViewById<CheckBox>(R.id.cb_Not).setText(it[2])
        }
        layoutAfter.setOnClickListener(this::onAfterClick)
        layoutNot.setOnClickListener(this::onNotClick)
        // With no choice to make, the rows and the description are hidden and selectCourse is
        // forced to 1, so confirming always passes 1 to del.
        if (isShowSelect.not()) {
            layoutAfter.visibility = View.GONE
            layoutNot.visibility = View.GONE
            tvDes.visibility = View.GONE
            selectCourse = 1
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this::onCancelClick)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this::onConfirmClick)
    }

    /**
     * The whole row takes the click, and both checkboxes are set by hand so that exactly one stays
     * checked and it matches selectCourse.
     */
    private fun onAfterClick(view: View) {
        ClickTracker.onClick(view)
        selectCourse = 0
        findViewById<CheckBox>(R.id.cb_After).isChecked = true
        findViewById<CheckBox>(R.id.cb_Not).isChecked = false
    }

    /**
     * This mirrors onAfterClick: the row sets the value 1 and checks only cb_Not.
     */
    private fun onNotClick(view: View) {
        ClickTracker.onClick(view)
        selectCourse = 1
        findViewById<CheckBox>(R.id.cb_After).isChecked = false
        findViewById<CheckBox>(R.id.cb_Not).isChecked = true
    }

    private fun onCancelClick(view: View) {
        ClickTracker.onClick(view)
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        ClickTracker.onClick(view)
        del(selectCourse)
        primaryDialog?.dismiss()
        dismiss()
    }
}
