/*
 * Shows an end date. Any string assigned to text is reformatted through a DateFormatter set up
 * with the yyyy/MM/dd pattern, and the result goes into dateTv.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.view.cell

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.quanevan.tyty.common.tools.DateFormatter
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R

class EndDateCell : FrameLayout {

    private lateinit var dateTv: TextView
    /**
     * Created on the first formatting and reused for every later text assignment.
     */
    private val timeUtils by lazy {
        DateFormatter(Pair<DateUtils.DateFormatter, DateUtils.DateFormatter?>(DateUtils.DateFormatter("yyyy/MM/dd"), null))
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {

        LayoutInflater.from(context).inflate(R.layout.course_buy_end_time_element, this)
        dateTv = findViewById( R.id.course_end_time)
    }

    var text: String = ""
        set(value) {
            field = value
            dateTv.text = formatDate(field)
        }

    /**
     * A "-" result becomes an empty string. If formatting throws, the raw input is shown instead,
     * or an empty string when the input is null.
     */
    private fun formatDate(timeStr: String?): String {
        var date: String = ""
        try {
            date = timeUtils.format(DateUtils.dateOnlyFormatter, timeStr)
            if (date == "-") {
                date = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            date = timeStr ?: ""
        }

        return date
    }
}
