/*
 * Shows one course on which a user owes periods, and walks the user through settling it. setPeriod
 * fills the row and wires its button. A click asks the ticket service whether the owed periods can
 * be deducted. It then opens either a repay dialog, whose confirm runs the deduction through the
 * teacher service, or a buy dialog, whose confirm fetches the course and opens the purchase or
 * lesson-card screen. A deduction's result reaches the owner only through callback, and setPeriod
 * must run before the button is pressed, since the dialogs and requests read the user and period
 * it stores.
 */
package com.quanevan.tyty.inst.ui.course.deal.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.common.ResponseChecker
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.order.model.ePeriodType
import com.quanevan.service.social.model.PeriodInfo
import com.quanevan.service.social.model.UserPeriodArgu
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SCourseDeductionArgu
import com.quanevan.service.social.model.course.eDeductionType
import com.quanevan.service.user.model.SUser
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.MessageDialog
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam

import callback.BooleanFinishListener
import callback.ValueCallback2

import resource.SkinUtils
import app.helper.SpanHelper
import app.util.ToastUtils
import tracking.ClickTracker

/**
 * Inflates its row layout into itself, so the cell is used directly as a view in a list or
 * container.
 */
class OwningCell(context: Context?) : LinearLayout(context) {

    val viewCache: MutableMap<Int, View>
    /**
     * Looks an id up once and reuses the hit; ids that are not found are not cached and are
     * searched again on each call.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast to T is unchecked, so asking for the wrong view type is not caught here but
        // only where the result is used.
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    /**
     * Both are set only by setPeriod and stay null until then.
     */
    private var periodInfo: PeriodInfo? = null
    private var user: SUser? = null

    /**
     * Receives true after a successful deduction and false after a failed one; nothing is reported
     * on the buy path.
     */
    var callback: BooleanFinishListener? = null
    init {
        this.viewCache = mutableMapOf()
        // Inflation runs after viewCache exists, and the layout must contain the owning_course ids
        // that setPeriod reads with !!.
        LayoutInflater.from(context).inflate(R.layout.course_deal_result_need_buy_item, this)

    }


    /**
     * Deducts the owed periods from the user and reports the result to the callback.
     */
    private fun loadDeduction(){
        // Does nothing if setPeriod has not run yet.
        val info = periodInfo ?:  return

        val param = UserPeriodArgu()
        param.courseId = info.courseId
        param.lectureId = info.courseId
        param.userId = user?.userId
        param.deductionType = eDeductionType.course
        // The callback gets true only when the checker accepts the response and exception, and
        // false for any other outcome; a null callback drops the result.
        ServiceRegistry.teacherService.deduct(param) { response, ex ->
            if (ResponseChecker.handleErrorWithPromptE(context, response, ex)) {

                callback?.onFinish(true)
            }
            else {
                callback?.onFinish(false)

            }
        }
    }

    /**
     * Reached from a code-0 deduction check; the three amounts are formatted in this order into
     * the chosen message, and confirming runs loadDeduction.
     */
    private fun showRepayDialog(periodType: ePeriodType, totalPeriod: Double, needExceedPeriod: Double, needPeriod: Double){
        // The context must be a BaseActivity, because MessageDialog is built from it; any other
        // context makes this cast throw.
        val baseActivity = context as BaseActivity


        val dialog = MessageDialog(baseActivity)

        val message: String
        when(periodType){
            ePeriodType.ordinary ->{
                message  = String.format( SkinUtils.getString(R.string.message_xyksczjbkcsdks),  PriceFormat.formatDouble(totalPeriod), PriceFormat.formatDouble(needExceedPeriod), PriceFormat.formatDouble(needPeriod));
            }
            ePeriodType.day ->{
                message  = String.format( SkinUtils.getString(R.string.message_xyksczjbkcsdks_day),  PriceFormat.formatDouble(totalPeriod), PriceFormat.formatDouble(needExceedPeriod), PriceFormat.formatDouble(needPeriod));
            }
            ePeriodType.month ->{
                message  = String.format( SkinUtils.getString(R.string.message_xyksczjbkcsdks_day),  PriceFormat.formatDouble(totalPeriod), PriceFormat.formatDouble(needExceedPeriod), PriceFormat.formatDouble(needPeriod));
            }
            else ->{
                // An unknown period type is logged, and the dialog still shows with an empty
                // message.
                LSLogUtils.financeError("showRepayDialog, 没有找到该类型")
                message = ""
            }
        }

        dialog.setTitleText(SkinUtils.getString(R.string.title_bkcskc))
        dialog.setMessage(message)
        dialog.setHideCloseBtn(true)

        // The cancel button only closes the dialog, so no request is made.
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding)) {
            loadDeduction()
        }
        dialog.show()
    }


    /**
     * Reached when the deduction check returns -2033; confirming fetches the course details for
     * purchase.
     */
    private fun showBuyCourseDialog(periodInfo: PeriodInfo){
        val baseActivity = context as BaseActivity

        val dialog = MessageDialog(baseActivity)
        dialog.setHideCloseBtn(true)
        dialog.setTitle(R.string.title_bkcskc)

        var message = SkinUtils.getString(R.string.message_syksbzqwxybm);
        message = String.format(message, periodInfo.courseTitle);
        dialog.setMessage(message);

        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_course_zbgm));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_course_ljgm)){
            requestBuyCourse(periodInfo.courseId)
        }

        dialog.show()

    }




    /**
     * Stores the user and period for the later requests, fills the title and description, and
     * wires the button. Each call replaces the stored values and the click listener, so a reused
     * cell acts on the latest period.
     */
    fun setPeriod(user: SUser, periodInfo: PeriodInfo, courseList: List<SCourseArgu>){

        this.user = user
        this.periodInfo = periodInfo

        findCachedView<TextView>(R.id.owning_course_title)!!.text = periodInfo.courseTitle

        // For day periods the button is hidden, so the click path mainly runs for ordinary
        // periods. Other types leave the button's visibility and the description as earlier calls
        // set them.
        when(periodInfo.periodType){
            ePeriodType.ordinary ->{
                // 常规课程显示具体的课时
                findCachedView<ColorFiltButton>(R.id.owning_course_btn)!!.visibility = View.VISIBLE
                findCachedView<TextView>(R.id.owning_course_desc)!!.text = SpanHelper.formatColored(SkinUtils.getString(R.string.description_beyound_course_enq_s),
                        SpanHelper.ColoredText(PriceFormat.formatPrimitive(periodInfo.periodNumber), R.color.ls_new_color_red))
            }

            ePeriodType.day ->{
                findCachedView<ColorFiltButton>(R.id.owning_course_btn)!!.visibility = View.INVISIBLE
                findCachedView<TextView>(R.id.owning_course_desc)!!.text = SpanHelper.formatColored(SkinUtils.getString(R.string.description_course_beyond_day),
                        SpanHelper.ColoredText(PriceFormat.formatPrimitive(periodInfo.periodNumber), R.color.ls_new_color_red))
            }
            else ->{

            }
        }

        findCachedView<ColorFiltButton>(R.id.owning_course_btn)!!.setOnClickListener { v ->
            ClickTracker.onClick(v)

            // For example, code 0 with a course object opens the repay dialog with its
            // exceedPeriod, consumePeriodPrice and availablePeriod, while code -2033 yields null
            // and opens the buy dialog.
            requestCourseDeduction(periodInfo.courseId, user.userId, periodInfo.periodNumber) { data ->
                if (data == null){
                    showBuyCourseDialog(periodInfo)
                } else{
                    showRepayDialog(periodInfo.periodType, data.exceedPeriod.toDouble(),  data.consumePeriodPrice.toDouble(),  data.availablePeriod.toDouble())
                }

            }
        }


    }

    /**
     * Requests the deduction for the course; code -2033 hands null to the listener.
     */
    private fun requestCourseDeduction(courseId: String, userId:String, configPrice: Double, listener: ValueCallback2<SCourseDeductionArgu?>) {
        // The period number is sent as formatted by PriceFormat.formatNullableDouble, and only
        // data.code picks the branch.
        ServiceRegistry.ticketService.checkCourseCanDeduction(courseId,userId, PriceFormat.formatNullableDouble(configPrice)) { data, e ->
            when (data.code) {
                0 ->
                    listener.onValue(data.course)
                -2033 ->
                    listener.onValue(null)
                else -> {
                    // Any other code only shows the server message; the listener is not called, so
                    // no dialog opens.
                    ToastUtils.showToast(context, data.message)
                }
            }

        }
    }

    private fun requestBuyCourse(courseId: String){

        // Only a response the checker accepts goes further; otherwise nothing opens.
        ServiceRegistry.ticketService.getCourseArg(courseId) { data, e ->
            if (ResponseChecker.handleErrorWithPromptE(context, data, e)){
                val courseDetail = data.courseDetail

                // A missing detail is only logged, and the user sees nothing further.
                if (courseDetail == null){
                    LSLogUtils.dAli("没有获取到courseArg的详细信息")
                }
                else{
                    // A usable course goes straight to the deal screen with this single course;
                    // otherwise the lesson-card picker opens on tab index 1 with the buy-course
                    // jump set.
                    if (courseDetail.isCanUse){
                        // user is the one stored by setPeriod, and the !! throws if it is still
                        // null.
                        CourseDealActivity.startWithCourseList(context as BaseActivity, user!!, arrayListOf(courseDetail) )
                    }
                    else{
                        // 购买课卡
                        val param = SelectLessonCardParam()
                        param.setJumpBuyCourse(true, user)
                        param.tabIndex = 1
                        SelectLessonCardActivity.start((context as BaseActivity).hostActivity2, param, null)
                    }

                }
            }
        }
    }

}
