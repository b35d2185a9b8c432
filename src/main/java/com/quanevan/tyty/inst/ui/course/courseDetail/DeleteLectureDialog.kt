/*
 * Offers two ways to delete a lecture and hands each to a follow-up dialog, passing along the same
 * del callback and this dialog. time and hasSeries are only forwarded to DelAfterAllLectureDialog.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import android.os.Bundle
import android.widget.TextView
import app.helper.ViewStyleHelper
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.inst.R
import tracking.ClickTracker

class DeleteLectureDialog(private val aty: BaseActivity,
                          private val time: String,
                          private val hasSeries: Boolean,
                          private val del : (Int) -> Unit)
    : CommonDialog<CourseDetailView, CourseDetailV3Presenter>(aty) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_del_lecture)
        setCanceledOnTouchOutside(true)
        ViewStyleHelper.setupDialogWindowDefault(this);

        bindButtons()
    }

    private fun bindButtons() {

        findViewById<TextView>(R.id.tvDelThis).setOnClickListener {
            ClickTracker.onClick(it)
            // This dialog stays open behind DelAfterAllLectureDialog. That dialog gets the
            // callback, lecture time, series flag and this dialog, plus three string resources
            // through setWords.
            DelAfterAllLectureDialog(aty,del,time,hasSeries,this).setWords(R.string.description_remove_or_delete_lesson,
                R.string.button_remove_this_lesson, R.string.button_delete_this_lesson).show()
        }

        findViewById<TextView>(R.id.tvAfterALL).setOnClickListener {
            ClickTracker.onClick(it)
            // Passing this lets the confirm dialog dismiss it on confirm. A cancel there returns
            // the user to this dialog.
            DeleteLectureConfirmDialog(aty, del, this).show()
        }

        findViewById<ColorFiltButton>(R.id.dialog_class_sn_close_btn).setOnClickListener {
            ClickTracker.onClick(it)
            dismiss()
        }
    }

}
