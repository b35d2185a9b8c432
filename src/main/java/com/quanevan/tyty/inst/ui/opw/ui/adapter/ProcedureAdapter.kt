/*
 * Shows lesson steps as rows, each with a 1-based index, the snapshot image of the step's first
 * procedure and a background that marks the selected row. isHeaderPosition and getStepTitle let
 * ProcedureItemDecoration group consecutive steps that share a title. A click stores the row's
 * current adapter position in selectedPosition, and onBindViewHolder compares each row against it
 * when the row is bound.
 */
package com.quanevan.tyty.inst.ui.opw.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import tracking.ClickTracker
import lecture.LessonData
import resource.SkinUtils

class ProcedureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before the RecyclerView asks for getItemCount; reading a lateinit property
     * that was never set throws UninitializedPropertyAccessException.
     */
    private lateinit var steps: List<LessonData.LessonStep>

    /**
     * Starts at 0, so the first row is highlighted until a row is clicked.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.lesson_flow_view_holder, parent, false)

        val vh = ProcedureViewHolder(view)
        return vh
    }

    override fun getItemCount(): Int {
        return steps.size
    }

    /**
     * A position starts a group if it is the first row or its title differs from the row before
     * it; for titles A, A, B, positions 0 and 2 return true.
     */
    fun isHeaderPosition(position: Int): Boolean {
        if (position == 0) {
            return true
        } else {
            return getStepTitle(position) != getStepTitle(position - 1)
        }
    }

    fun getStepTitle(position: Int): String {
        val step = steps[position]
        return step.stepTitle
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProcedureViewHolder) {
            // The listener reads the holder's adapter position when the click happens, not the
            // position it was bound with, so it stays correct after the rows move.
            holder.itemView.setOnClickListener { v: View ->
                ClickTracker.onClick(v)
                /**
                 *  默认 0
                 *  点击vh 修改selectedPosition
                 */
                selectedPosition = holder.getAdapterPosition()
            }
            val viewHolder: ProcedureViewHolder = holder
            viewHolder.indexView.text = (position + 1).toString()
            // Only the first procedure of each step is shown, so each step needs at least one
            // procedure, and that procedure must be a StepProcedure.
            val procedure = steps[position].procedures[0] as LessonData.LessonStep.StepProcedure
            //加载图片
            AppBootstrap.contentObserver.displayImage(procedure.sourceHelper.snapshotUrl,
                    viewHolder.imageView, R.drawable.ls_book_default)

            // Bound rows compare against the stored selection: the matching row gets the
            // selected-tab drawable and every other row gets the transparent one.
            if (selectedPosition == position) {
                viewHolder.rootLayout.background = SkinUtils.getDrawable(R.drawable.shape_dialog_tab_seleted_bg)
            } else {
                viewHolder.rootLayout.background = SkinUtils.getDrawable(R.drawable.transparent_bg)
            }

        }
    }

    inner class ProcedureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val indexView: TextView = itemView.findViewById(R.id.lesson_flow_index)
        val imageView: ImageView = itemView.findViewById(R.id.lesson_flow_imgv)

        val rootLayout: ViewGroup = itemView.findViewById(R.id.lesson_flow_root_layout)


    }
}
