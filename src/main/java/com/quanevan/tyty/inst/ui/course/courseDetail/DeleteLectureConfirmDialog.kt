/*
 * Confirmation step for deleting lectures. It opens over an earlier option dialog, kept as
 * lastDialog. On confirm it closes both dialogs and reports through the del callback; cancel
 * closes only itself.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import android.os.Bundle
import android.widget.TextView
import app.helper.ViewStyleHelper
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.inst.R
import tracking.ClickTracker

class DeleteLectureConfirmDialog(private val aty: BaseActivity,
                                 private val del : (Int) -> Unit,
                                 private val lastDialog: CommonDialog<CourseDetailView, CourseDetailV3Presenter>)
    : CommonDialog<CourseDetailView, CourseDetailV3Presenter>(aty) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_del_lecture_confirm)
        setCanceledOnTouchOutside(true)
        ViewStyleHelper.setupDialogWindowDefault(this);
        bindButtons()
    }

    private fun bindButtons() {

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            ClickTracker.onClick(it)
            // Dismisses the dialog that opened this one first, so confirming leaves neither on
            // screen. This path always passes 2 to del.
            lastDialog.dismiss()
            del(2)
            dismiss()
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            ClickTracker.onClick(it)
            dismiss()
        }
    }
}
