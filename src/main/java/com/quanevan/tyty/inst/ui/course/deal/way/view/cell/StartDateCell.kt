/*
 * A cell that shows a start date and, once a callback is assigned, opens a SignCalendarDialog with
 * setSelectOnce(true) when tapped. The dialog's saved selection is kept in signRecords and fed
 * back into the dialog the next time it opens. SignCalendarDialog.pickInitialDate reduces that
 * selection to the date string passed to callback.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.dialog.SignCalendarDialog
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.common.tools.DateFormatter
import com.quanevan.tyty.inst.R
import resource.SkinUtils
import tracking.ClickTracker

class StartDateCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private val timeUtils: DateFormatter by lazy {
        DateFormatter(Pair<DateUtils.DateFormatter, DateUtils.DateFormatter?>(DateUtils.DateFormatter("yyyy/MM/dd"), null))
    }
    var startDateTv: TextView

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.course_buy_start_time_element, this)
        startDateTv = rootView.findViewById(R.id.buy_course_course_start_time)
    }

    var signRecords = HashSet<String>()
    var callback: OnDateSelected? = null
        set(value) {
            field = value
            startDateTv.setOnClickListener {
                ClickTracker.onClick(it)
                showCalendar()
            }
        }

    private fun showCalendar() {
        // Requires the cell's context to be a BaseActivity; otherwise the cast throws
        // ClassCastException.
        val activity = context as BaseActivity
        val dialog = SignCalendarDialog(activity)
        dialog.setSelectOnce(true)
        dialog.setTitle(SkinUtils.getString(R.string.title_course_qxzkcksrq))
        dialog.setListener(object : SignCalendarDialog.CalendarListener {
            override fun onSave(signRecords: HashSet<String>) {
                this@StartDateCell.signRecords = signRecords
                val selectDate = SignCalendarDialog.pickInitialDate(signRecords)
                callback?.onDateSelected(selectDate)
                dialog.dismiss()
            }

            override fun close() {
            }

        })
        dialog.show()
        // Records from the previous save are passed in after show(), so the dialog reopens with
        // that selection.
        dialog.setSignRecords(signRecords)
    }

    var text: String? = ""
        set(value) {
            field = value
            // Stores the raw string but displays the reformatted one.
            startDateTv.text = formatDate(value)
        }


    private fun formatDate(str: String?): String {
        // A "-" result becomes empty text, and any formatting exception falls back to the raw
        // string, or to empty text for null.
        return try {
            val target = timeUtils.format(DateUtils.dateOnlyFormatter, str)
            if (target == "-") "" else target
        } catch (ex: Exception) {
            ex.printStackTrace()
            str ?: ""
        }
    }

    interface OnDateSelected {
        fun onDateSelected(date:String)
    }
}
