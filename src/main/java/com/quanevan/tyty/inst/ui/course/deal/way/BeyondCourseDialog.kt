/*
 * Shows a dialog listing each PeriodInfo it is given, one row per entry with the course title and
 * a period amount, under a fixed title and a single button that dismisses it. onCreate inflates
 * the content layout first and only then runs setupViews, because rv and the title views are
 * looked up from that layout.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.service.social.model.PeriodInfo
import com.quanevan.tyty.common.customView.CommonDialog
import com.quanevan.tyty.inst.R
import androidx.recyclerview.widget.RecyclerView
import tracking.ClickTracker
import resource.SkinUtils

class BeyondCourseDialog(aty: BaseActivity, periodInfoList: List<PeriodInfo>)
    : CommonDialog<BaseView, BasePresenter<BaseView>>(aty) {

    private val periodInfos: List<PeriodInfo> = periodInfoList
    /**
     * Calls findViewById on every read, so it only resolves after inflateContent has run in
     * onCreate.
     */
    private val rv: RecyclerView get() = findViewById(R.id.rv)

    class Adapter(private val list: List<PeriodInfo>) : BaseQuickAdapter<PeriodInfo, BaseViewHolder>(R.layout.item_dialog_beyond_course, list) {

        override fun convert(helper: BaseViewHolder, item: PeriodInfo) {
            helper.setText(R.id.tv_name, item.courseTitle)
            // Day periods use the day text with the raw number. Month periods use the same day
            // text with the number times 30, so 2 months shows as 60. Any other type uses the
            // keshi text with the raw number.
            val des =  when (item.periodType) {
                ePeriodType.day -> SkinUtils.formatString(R.string.description_course_beyond_day, PriceFormat.formatDouble(item.periodNumber))
                // a month counts as 30 days
                ePeriodType.month -> SkinUtils.formatString(R.string.description_course_beyond_day, PriceFormat.formatDouble(item.periodNumber * 30))
                else -> SkinUtils.formatString(R.string.description_course_beyond_keshi, PriceFormat.formatDouble(item.periodNumber))
            }
            helper.setText(R.id.tv_count, des)
        }
    }

    private fun setupViews() {

        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = Adapter(periodInfos)

        setTitleText(SkinUtils.getString(R.string.description_period_exceeded))
        setImgButtonIcon(SkinUtils.getString(R.string.button_zdl), 0) { v ->
            ClickTracker.onClick(v)
            dismiss()
        }
        // With the close control hidden, the button set above is left as the dismiss control.
        setCloseVisible(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inflateContent(R.layout.dialog_beyond_course)

        setupViews()
    }
}
