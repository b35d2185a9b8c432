/*
 * Bottom bar of the course purchase screen: it inflates its own layout, exposes the settlement
 * button, remark field and total views, caps the remark at 100 characters with a live counter, and
 * lets the operate date be picked and pushed to the presenter. buyCoursePresenter must be assigned
 * before user is set, since the user setter reads the presenter to fill the operator, date and
 * belonger views. It must also be assigned before a date is picked. Child views are fetched
 * through a small id-keyed cache.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.helper.ViewStyleHelper
import callback.listener.BuyCoursePresenter
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.user.model.SUser
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView
import com.quanevan.tyty.common.customView.ColorFiltImageView
import com.quanevan.tyty.common.customView.EditTextLimiter
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.StartDateCell
import com.ruffian.library.widget.RTextView
import com.zhy.autolayout.AutoLinearLayout
import java.util.Date
import tracking.ClickTracker
import pickerdialog.DatePickerDialogs
import resource.SkinUtils

class BuyCourseFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AutoLinearLayout(context, attrs, defStyleAttr) {
    val tv_settlement: RTextView
    val course_buy_desc: EditText
    val course_buy_total_money_layout: AutoLinearLayout
    val course_total_money: TextView
    /**
     * Holds only views that were found, so a missing id is looked up again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    lateinit var buyCoursePresenter: BuyCoursePresenter<*>
    var callback: StartDateCell.OnDateSelected? = null

    var user: SUser? = null
        set(user) {
            field = user
            // When the presenter is not set yet, only the field is stored and nothing is rendered
            // or wired.
            if (!::buyCoursePresenter.isInitialized) {
                LSLogUtils.e("BuyCourseFooter, presenter 没有初始化")
                return
            }

            (findChildView(R.id.course_operator_show) as TextView).text = AppBootstrap.userSession.profile.nickname

            // The presenter's title is used as the date text, shown as "value(time of day)".
            val handlingDate = buyCoursePresenter.title
            val opDate = handlingDate + "(" + DateUtils.formatTimeOfDay(handlingDate) + ")"
            (findChildView(R.id.course_operate_time_show) as AutofitTextView).run {
                // Auto-fit is set up with 26 and 12 scaled dp as the bounds before the text is
                // assigned.
                setSizeToFit()
                setMaxTextSize(0, ViewStyleHelper.scaleDp(26).toFloat())
                setMinTextSize(0, ViewStyleHelper.scaleDp(12).toFloat())
                text = opDate
            }

            (findChildView(R.id.course_buy_belonger_show) as TextView).setOnClickListener { v ->
                ClickTracker.onClick(v)
                buyCoursePresenter.bindBelongerSelector(findChildView(R.id.course_buy_delete_belonger_btn) as ColorFiltImageView, findChildView(R.id.course_buy_belonger_show) as TextView)
            }

            (findChildView(R.id.course_belonger_flag) as ColorFiltImageView).setOnClickListener { v ->
                ClickTracker.onClick(v)
                (findChildView(R.id.course_buy_belonger_show) as TextView).callOnClick()
            }
        }

    init {

        // Attaches to this layout, and the fields below are resolved from it, so this must come
        // first.
        LayoutInflater.from(context).inflate(R.layout.bottom_buy_course, this, true)
        tv_settlement = findViewById(R.id.tv_settlement)
        course_buy_desc = findViewById(R.id.course_buy_desc)
        course_buy_total_money_layout = findViewById(R.id.course_buy_total_money_layout)
        course_total_money = findViewById(R.id.course_total_money)

        // 备注修改
        (findChildView(R.id.course_desc_limit_tv) as TextView).text = "0/" + 100
        EditTextLimiter.create(course_buy_desc).setMaxLength(100, object : EditTextLimiter.CountChangeListener {
            override fun onCountChanged(limit: Int, count: Int) {
                (findChildView(R.id.course_desc_limit_tv) as TextView).text = "$count/$limit"
            }
        })

        // 修改日期
        (findChildView(R.id.course_operate_time_show) as AutofitTextView).setOnClickListener { v ->
            ClickTracker.onClick(v)
            showDatePicker()
        }

        (findChildView(R.id.course_operate_time_flag) as ColorFiltImageView).setOnClickListener { v ->
            ClickTracker.onClick(v)
            showDatePicker()
        }

    }

    private fun showDatePicker() {
        // The footer must be created with a BaseActivity context, or this cast fails.
        val baseActivity = context
        DatePickerDialogs.show(baseActivity as BaseActivity, SkinUtils.getString(R.string.title_course_qxzjbrq) + DateUtils.getTimeZoneLabel()) { date, view -> onDateSelected(date) }
    }

    fun setDate(date: String) {
        // The input is reformatted through DateUtils.formatter with the slash pattern, then
        // followed by its time of day in parentheses.
        val openDate = DateUtils.formatter.format(date, "yyyy/MM/dd")
        val opDate = openDate + "(" + DateUtils.formatTimeOfDay(openDate) + ")"
        (findChildView(R.id.course_operate_time_show) as AutofitTextView).text = opDate
    }

    private fun onDateSelected(date: Date) {
        // The presenter gets the dash-form date first, then the label is redrawn via setDate.
        val buyDate = DateUtils.formatter.formatDate(date, "yyyy-MM-dd")
        buyCoursePresenter.setHandlingDate(buyDate)
        setDate(buyDate)
    }

    private fun findChildView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }

}
