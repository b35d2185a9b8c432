/*
 * Shows clock-in reports for one shared assignment over a chosen date window, with the assignment
 * passed in through the launch intent. The span runs from the assignment start to either its end
 * or the current time, and TimeUtils.splitDateRanges(30, ...) splits it into ranges. When there is
 * more than one range, the header date button opens a dropdown popup listing them. Picking a range
 * goes through updateDateText, which stores startDay/endDay, asks the subview to reload reports
 * and relabels the button.
 */
package com.quanevan.tyty.inst.ui.homework

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanevan.service.social.model.SShareAssignment
import com.quanevan.service.social.model.eWorkcellStatus
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInSelectTimeAdapter
import com.zhy.autolayout.AutoFrameLayout

import app.helper.TimeUtils
import resource.SkinUtils
import tracking.ClickTracker

import java.text.SimpleDateFormat
import java.util.Date

class ClockInDetailsActivity : HeaderTopMenuActivity<BaseView, BasePresenter<BaseView>>() {

    /**
     * Read on first use. It needs the "shareAssignment" extra that Launcher.start puts on the
     * intent.
     */
    private val assignment by lazy { intent.getSerializableExtra("shareAssignment") as SShareAssignment }
    /**
     * Uses the assignment end when TimeUtils.isDatePassed reports it as passed. Otherwise it uses
     * the current moment, so a range never runs past now.
     */
    val finalEndDay: String by lazy {
        if (TimeUtils.isDatePassed(assignment.endDateTime, "yyyy-MM-dd")) assignment.endDateTime else SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    }
    /**
     * Each element is a map with "startDay" and "endDay" keys, which the popup and
     * initDateSelector read.
     */
    private val timeList by lazy { TimeUtils.splitDateRanges(30, assignment.startDateTime, finalEndDay) }
    /**
     * The first updateDateText call creates this view and calls loadReports on it before onCreate
     * attaches it with setContentSubview.
     */
    private val subView by lazy { ClockInDetailsSubView(this, assignment, finalEndDay) }
    /**
     * Null until the first updateDateText call adds a time button to the header.
     */
    private var dateView: TextView? = null
    private var popupWindow: PopupWindow? = null
    private var timeAdapter: ClockInSelectTimeAdapter? = null
    private var startDay: String? = null
    private var endDay: String? = null

    /**
     * With a null context, the intent is built but no activity is started.
     */
    companion object Launcher {
        @JvmStatic
        fun start(context: Context?, assignment: SShareAssignment?) {
            val intent = Intent(context, ClockInDetailsActivity::class.java)
            intent.putExtra("shareAssignment", assignment)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentSubview, because it sets the title and the first range
        // and starts the first report load.
        setupTitleAndDate()
        setContentSubview(subView)
    }

    private fun setupTitleAndDate() {
        val totalDays = assignment.totalDays
        // Only an ongoing assignment shows real progress. Any other status shows total over total,
        // so 30 total days reads "30/30".
        val completedDays = if (assignment.workcellStatus == eWorkcellStatus.ongoing) assignment.completedDays else totalDays
        setHeaderTitle("${assignment.title} $completedDays/$totalDays${SkinUtils.getString(R.string.description_tian)}")

        // Date parsing failures are only printed, which can leave the header without a date
        // button.
        try {
            // With one range there is nothing to choose, so the whole span is shown and the arrow
            // drawable is removed.
            if (timeList.size > 1) {
                initDateSelector()
            } else {
                startDay = assignment.startDateTime
                endDay = finalEndDay
                // The +1 makes the count inclusive: a daysBetween result of 6 is shown as 7 days.
                val days = DateUtils.dateOnlyFormatter.daysBetween(startDay, endDay) + 1
                updateDateText(startDay, endDay, days)
                dateView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initDateSelector() {
        // Starts on the first range. The click listener is attached only in this multi-range path.
        if (timeList.size > 0) {
            val item = timeList.first()
            val start = item["startDay"]
            val end = item["endDay"]
            val days = DateUtils.dateOnlyFormatter.daysBetween(start, end) + 1
            updateDateText(start, end, days)

            dateView?.setOnClickListener { v ->
                ClickTracker.onClick(v)
                AppBootstrap.soundManager.playClickSound()
                showSelectTimePopup()
            }
        }
    }

    /**
     * This is the only place that changes the selected range. Each call reloads reports with
     * loadReports(true, ...) and rewrites the label.
     */
    private fun updateDateText(start: String?, end: String?, days: Int) {
        startDay = start
        endDay = end
        subView.loadReports(true, startDay, endDay)

        // The year is dropped only when both ends fall in the current year, which gives labels
        // like "03.01-03.30(30…)" instead of "24.03.01-...".
        val isCurrentYear = TimeUtils.allInCurrentYear(startDay, endDay)
        val startFormat = TimeUtils.reformatDate(startDay, if (isCurrentYear) "MM.dd" else "yy.MM.dd")
        val endFormat = TimeUtils.reformatDate(endDay, if (isCurrentYear) "MM.dd" else "yy.MM.dd")
        val text = "$startFormat-$endFormat(${days}${SkinUtils.getString(R.string.description_day)})"

        // If headerView is null, dateView stays null and the next call tries to add the button
        // again.
        if (dateView == null) {
            dateView = headerView?.addTimeButton(text)
        } else {
            dateView?.text = text
        }
    }

    private fun showSelectTimePopup() {
        try {
            // A tap while the popup is open closes it, so the button toggles the list.
            if (popupWindow != null && popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
                return
            }
            val rootView = LayoutInflater.from(this).inflate(R.layout.clock_in_select_time_popup_layout, null)

            // With more than four ranges, the list gets a fixed scaled height of 288. This is
            // posted so that the frame's layout params exist before they are changed.
            if (timeList.size > 4) {
                val bgRoot = rootView.findViewById<AutoFrameLayout>(R.id.bg_root)
                bgRoot?.post {
                    val layoutParams = bgRoot.layoutParams
                    layoutParams.height = AppBootstrap.appRuntime.dimenScaler.scaleX(288)
                    bgRoot.layoutParams = layoutParams
                }
            }

            popupWindow = PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

            popupWindow?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isFocusable = true
                // The popup opens 12 scaled units below the date button.
                showAsDropDown(dateView, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(12))

                // Puts back the down arrow whenever the popup closes, whether by outside tap,
                // toggle or selection.
                setOnDismissListener {
                    dateView?.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinUtils.getDrawable(R.drawable.clock_in_time_down), null)
                }
            }

            dateView?.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinUtils.getDrawable(R.drawable.clock_in_time_up), null)

            val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view)

            val curTime = TimeUtils.allInCurrentYear(assignment.startDateTime, finalEndDay)
            // The flag is true when the overall span is not entirely in the current year.
            timeAdapter = ClockInSelectTimeAdapter(timeList, !curTime)

            // Draws a one-unit divider line under each item, inset horizontally
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val lineColor: Drawable = ColorDrawable(SkinUtils.getColor(R.color.ls_new_color_line))
                // Reserves one scaled unit under each item, where onDraw paints the line.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val bottom = AppBootstrap.appRuntime.dimenScaler.scaleX(1)
                    outRect.set(0, 0, 0, bottom)
                }

                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    val paddingHorizontal = AppBootstrap.appRuntime.dimenScaler.scaleX(10)
                    // The line is inset 10 scaled units from each side of the list.
                    val endPosition = parent.width - AppBootstrap.appRuntime.dimenScaler.scaleX(10)
                    val childCount = parent.childCount
                    for (i in 0 until childCount) {
                        val child = parent.getChildAt(i)
                        val params = child.layoutParams as RecyclerView.LayoutParams
                        val top = child.bottom + params.bottomMargin
                        val bottom = top + AppBootstrap.appRuntime.dimenScaler.scaleX(1)
                        lineColor.setBounds(paddingHorizontal, top, endPosition, bottom)
                        lineColor.draw(c)
                    }
                }
            })
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = timeAdapter
            timeAdapter?.setOnItemClickListener { adapter, view, idx ->
                val bean = timeAdapter!!.data[idx] as Map<String, String>
                val s = bean["startDay"]
                val e = bean["endDay"]
                val days = DateUtils.dateOnlyFormatter.daysBetween(s, e) + 1
                updateDateText(s, e, days)
                // Closing after a selection also triggers the dismiss listener, which restores the
                // down arrow.
                if (popupWindow != null && popupWindow?.isShowing == true) {
                    popupWindow?.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
