/*
 * A header view for a course-buying screen that shows the current user's identity, their
 * consumption total, their owned and beyond-quota course counts, and their course cards, all
 * inside courseParent. updateConsumption, updateOwnCourses and updateCourseCards each report one
 * section's count, and each then calls hideWhenEmpty. hideWhenEmpty hides the whole course area
 * only once all three have reported zero, and shows it again if a later report is non-zero. Every
 * child lookup goes through findCachedView, which remembers findViewById results. The user setter
 * resets the course texts to zero, so setting user after updateOwnCourses overwrites the counts
 * shown.
 */
package com.quanevan.tyty.inst.ui.course.deal.way

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import tracking.ClickTracker
import app.course.manager.ListDialog
import app.helper.NickNameDisplay
import app.helper.ViewStyleHelper
import callback.listener.BuyCoursePresenter
import com.quanevan.common.app.eLan
import com.quanevan.service.order.model.TotalPriceResponse
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.service.social.model.PeriodInfo
import com.quanevan.service.social.model.StuPeriodResponse
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.CourseListAdapter
import com.zhy.autolayout.AutoLinearLayout
import resource.SkinUtils

class BuyCourseHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Maps a view id to its found child; only non-null lookups are stored, so an id that is not in
     * the layout is searched again on each call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Each of these three counters stays -1 until its update method first runs, so hideWhenEmpty
     * cannot hide the area before every section has reported.
     */
    private var loadedCount = -1
    private var courseCardCount = -1
    private var consumeState = -1
    /**
     * True only while the parent is hidden by hideWhenEmpty, so a later non-zero count can show it
     * again without undoing an explicit hideCourseParent call.
     */
    private var hiddenWhenEmpty = false
    lateinit var courseParent: AutoLinearLayout
    var presenter: BuyCoursePresenter<*>? = null

    init {
        // Attaching to this view makes the layout's children descendants of the header, so
        // findViewById on this view can reach them and courseParent can be bound straight after.
        LayoutInflater.from(context).inflate(R.layout.header_buy_course, this, true)
        courseParent = findViewById(R.id.ll_course_parent)
    }

    /**
     * Needs a non-null user whose isMember is set, and whose isTrial is set when isMember is
     * false; otherwise the !! calls throw.
     */
    var user: SUser? = null
        set(value) {
            field = value
            (findCachedView(R.id.user_status_type_tv) as TextView).text = if (field?.isMember!!) {
                SkinUtils.getString(R.string.flag_formal_user)
            } else {
                if (field?.isTrial!!) SkinUtils.getString(R.string.flag_trial_user) else SkinUtils.getString(R.string.flag_formal_user)
            }
            (findCachedView(R.id.user_info_name) as TextView).text = NickNameDisplay.userDisplayName(field)
            (findCachedView(R.id.user_info_user_name) as TextView).text = if (field?.mobile.isNullOrEmpty()) field?.username ?: "" else field?.mobile
            // showCourseOnly is read only here, so it must be set before user for the
            // beyond-course row to start hidden.
            if (showCourseOnly) {
                (findCachedView(R.id.beyond_own_courseLayout) as AutoLinearLayout).visibility = View.GONE
            }
            (findCachedView(R.id.own_course_num_show) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(context,
                    if (AppBootstrap.appConfig.language == eLan.en) R.dimen.font_text_t7 else R.dimen.text_content_normal_font
                ).toFloat()
            )

            (findCachedView(R.id.beyond_own_course_show) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                ViewStyleHelper.getScaledDimen(context,
                    if (AppBootstrap.appConfig.language == eLan.en) R.dimen.font_text_t7 else R.dimen.text_content_normal_font
                ).toFloat()
            )
            (findCachedView(R.id.own_course_num_show) as TextView).text = String.format(SkinUtils.getString(R.string.description_own_course_enq_s), 0)
            (findCachedView(R.id.beyond_own_course_show) as TextView).text = String.format(SkinUtils.getString(R.string.description_beyound_course_enq_s), 0)
        }

    /**
     * Read by the user setter to hide the beyond-course row on screens that show only courses.
     */
    var showCourseOnly = false

    // Hides the course parent once all three sections have loaded and turned out empty.
    private fun hideWhenEmpty() {
        // For example, consumption 0 and own courses 0 with cards still at -1 does nothing; once
        // cards also reports 0, the parent is hidden.
        if (consumeState != -1 && loadedCount != -1 && courseCardCount != -1 && consumeState == 0 && loadedCount == 0 && courseCardCount == 0) {
            hideCourseParent()
            hiddenWhenEmpty = true
        } else if (hiddenWhenEmpty && (consumeState > 0 || loadedCount > 0 || courseCardCount > 0)) {
            // Only a parent hidden here for being empty comes back; a screen's own hideCourseParent stays.
            hiddenWhenEmpty = false
            courseParent.visibility = VISIBLE
        }
    }

    /**
     * Formats the total price into the consumption row and records 0 or 1 in consumeState for
     * hideWhenEmpty.
     */
    fun updateConsumption(response: TotalPriceResponse?) {
        consumeState = 0
        val price = response?.totalPrice
        (findCachedView(R.id.tv_consumption_amount) as TextView).text = SkinUtils.getString(R.string.description_consume) + "¥$price"
        // The zero test is a string match on "0.00"; a null response makes price null, which does
        // not match, so the state becomes 1 and the row is shown.
        consumeState = if (price == "0.00") 0 else 1
        (findCachedView(R.id.ll_consumption_amount) as AutoLinearLayout).visibility = if (consumeState == 0) View.GONE else View.VISIBLE
        hideWhenEmpty()
    }

    fun updateOwnCourses(response: StuPeriodResponse?) {
        (findCachedView(R.id.tvAutoDeduction) as TextView).visibility = if (AppBootstrap.userSession.institution.instExtendConfig.hasAutoDeduction) VISIBLE else GONE
        // Resets before adding both counts at the end, so a repeat call replaces the old total
        // instead of adding to it.
        loadedCount = 0
        val ownCourseCount = response?.studentPeriod?.courseList?.size ?: 0
        (findCachedView(R.id.own_course_num_show) as TextView).text = String.format(SkinUtils.getString(R.string.description_own_course_enq_s), ownCourseCount)
        if (ownCourseCount > 0) {
            (findCachedView(R.id.ownCourseLayout) as AutoLinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.ownCourseLayout) as AutoLinearLayout).setOnClickListener {
                ClickTracker.onClick(it)
                // The !! is reached only when the count was above zero, which means response was
                // non-null when the listener was set.
                ListDialog.showList(presenter!!.baseActivity, SkinUtils.getString(R.string.description_p_o_buy_project), CourseListAdapter(response!!.studentPeriod.courseList))
            }
        } else {
            (findCachedView(R.id.ownCourseLayout) as AutoLinearLayout).setOnClickListener(null)
            (findCachedView(R.id.ownCourseLayout) as AutoLinearLayout).isClickable = false
        }

        // Counts list entries, not period amounts; three entries count as 3 whatever their
        // periodNumber values are.
        val beyondCourseCount = response?.studentPeriod?.userPeriodInfoList?.size ?: 0
        if (beyondCourseCount > 0) {
            (findCachedView(R.id.beyond_own_courseLayout) as AutoLinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.beyond_own_course_show) as TextView).text = buildBeyondText(response!!.studentPeriod.userPeriodInfoList)
            (findCachedView(R.id.beyond_own_courseLayout) as AutoLinearLayout).setOnClickListener {
                ClickTracker.onClick(it)
                showBeyondCourseDialog(response.studentPeriod.userPeriodInfoList)
            }
        } else {
            (findCachedView(R.id.beyond_own_courseLayout) as AutoLinearLayout).visibility = View.GONE
        }
        // For example, 2 owned courses and 3 beyond entries make loadedCount 5, which keeps the
        // course area shown.
        loadedCount += ownCourseCount + beyondCourseCount
        hideWhenEmpty()
    }

    /**
     * Works like the owned-course row for the card list, with the result stored in
     * courseCardCount.
     */
    fun updateCourseCards(response: StuPeriodResponse?) {
        courseCardCount = 0
        val courseCardsNum = response?.studentPeriod?.courseList?.size ?: 0
        (findCachedView(R.id.course_card_num_show) as TextView).text = SkinUtils.getString(R.string.description_p_o_card) + courseCardsNum
        if (courseCardsNum > 0) {
            (findCachedView(R.id.courseCardLayout) as AutoLinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.courseCardLayout) as AutoLinearLayout).setOnClickListener {
                ClickTracker.onClick(it)
                ListDialog.showList(presenter!!.baseActivity, SkinUtils.getString(R.string.description_p_o_buy_project), CourseListAdapter(response!!.studentPeriod.courseList))
            }
        } else {
            (findCachedView(R.id.courseCardLayout) as AutoLinearLayout).setOnClickListener(null)
            (findCachedView(R.id.courseCardLayout) as AutoLinearLayout).isClickable = false
        }
        courseCardCount += courseCardsNum
        hideWhenEmpty()
    }

    /**
     * Adds up periodNumber separately for the ordinary and day types and ignores other types. For
     * example, ordinary 2 and 1.5 with day 3 give the title, then 3.5 formatted with the
     * description_k_shi suffix, a space, and 3 formatted with the description_tian suffix.
     */
    private fun buildBeyondText(info: List<PeriodInfo>): CharSequence {
        var ordinaryCount = 0.0
        var dayCount = 0.0

        for (item in info) {
            when (item.periodType) {
                ePeriodType.ordinary -> ordinaryCount += item.periodNumber
                ePeriodType.day -> dayCount += item.periodNumber
                else -> {}
            }
        }
        // This is a side effect on the row itself, not on the returned text.
        if ((ordinaryCount + dayCount) == 0.0) {
            (findCachedView(R.id.beyond_own_courseLayout) as AutoLinearLayout).visibility = View.GONE
        }
        var beyoundDDesc = SkinUtils.getString(R.string.title_chaoshang)
        val sb1 = PriceFormat.formatPrimitive(ordinaryCount) + SkinUtils.getString(R.string.description_k_shi)
        val sb2 = PriceFormat.formatPrimitive(dayCount) + SkinUtils.getString(R.string.description_tian)
        // Includes only the parts with a positive total; if both totals are zero, only the title
        // is returned.
        beyoundDDesc = if (ordinaryCount > 0) {
            if (dayCount > 0) {
                "$beyoundDDesc$sb1 $sb2"
            } else {
                beyoundDDesc + sb1
            }
        } else if (dayCount > 0) {
            beyoundDDesc + sb2
        } else {
            beyoundDDesc
        }
        return beyoundDDesc
    }

    private fun showBeyondCourseDialog(userPeriodInfoList: List<PeriodInfo>) {
        BeyondCourseDialog(presenter!!.baseActivity, userPeriodInfoList).show()
    }

    /**
     * Returns null when no child has the id; callers cast the result straight to a type, so a
     * missing id fails at that cast.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Does not set hiddenWhenEmpty, so hideWhenEmpty never shows the parent again after this call.
     */
    fun hideCourseParent() {
        courseParent.visibility = GONE
    }
}
