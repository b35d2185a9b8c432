/*
 * Shows the clock-in report for one shared assignment as two side-by-side lists, a left and a
 * right adapter that are always given the same report rows after one header row each. loadReports
 * pages through the comment service, keeping the offset, limit and date range in fields so later
 * refreshes, load-more and button callbacks reuse them. A refresh replaces both lists and the rate
 * labels, and a load-more appends to both lists. The urge, check and comment buttons call the
 * service, and a successful check or comment reloads from the first page.
 */
package com.quanevan.tyty.inst.ui.homework

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.ListEmptyView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.BaseResponse
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.eAssignmentReportType
import com.quanevan.service.social.model.AssignmentReportResponse
import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO
import com.quanevan.service.social.model.CheckWorkcellResponse
import com.quanevan.service.social.model.SShareAssignment
import com.quanevan.service.social.model.eReviewType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.group.homework.OnKeyCheckWorkcellListActivity
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInDetailsLeftAdapter
import com.quanevan.tyty.inst.ui.homework.adapter.ClockInDetailsRightAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.math.RoundingMode
import tracking.ClickTracker
import resource.SkinUtils
import app.helper.TimeUtils
import app.util.AppUtils
import ui.subview.LayoutSubview

class ClockInDetailsSubView(
    activity: BaseActivity, val sShareAssignment: SShareAssignment,
    private val finalEndDay: String,
) : LayoutSubview<BaseView, BasePresenter<BaseView>>(
    activity, R.layout.clock_in_details_layout
), View.OnClickListener {
    /**
     * Offset of the next page to request. It only advances after a successful response, so a
     * failed load-more asks for the same page again.
     */
    private var pageOffset = 0
    /**
     * Both dates stay null until the first loadReports call, so a pull-to-refresh before that
     * sends null dates.
     */
    private var startDay: String? = null
    private var endDay: String? = null
    /**
     * Kept 19 above pageOffset: the first page sends 0 and 19, the second sends 20 and 39.
     */
    private var pageLimit = 19
    private val pageSize = 20

    /**
     * Both adapters start with no data and are filled by loadReports. The right one also receives
     * the assignment's hasSupportLateTask flag.
     */
    private val leftAdapter: ClockInDetailsLeftAdapter by lazy {
        ClockInDetailsLeftAdapter(null)
    }

    private val rightAdapter: ClockInDetailsRightAdapter by lazy {
        ClockInDetailsRightAdapter(null, sShareAssignment.hasSupportLateTask)
    }

    /**
     * These lookups are nullable, so the ?. calls below do nothing if the layout lacks the view.
     */
    private val smartRefreshLayout: SmartRefreshLayout? by lazy {
        findView(R.id.swipe_refresh_layout)
    }

    private val recyclerView: RecyclerView? by lazy {
        findView(R.id.recycler_view)
    }

    private val contentRecyclerView: RecyclerView? by lazy {
        findView(R.id.rv_content)
    }

    /**
     * Attached only to the left adapter, and only after the first response arrives.
     */
    private val emptyView: ListEmptyView by lazy {
        ListEmptyView(activity)
    }

    private val tvDuCu: TextView by lazy {
        findView(R.id.tv_du_cu)
    }

    private val tvCheck: TextView by lazy {
        findView(R.id.tv_check)
    }

    private val tvCommend: TextView by lazy {
        findView(R.id.tv_commend)
    }

    private val tvTotalCommend: TextView by lazy {
        findView(R.id.tv_total_commend)
    }

    private val tvFinalTotalFinish: TextView by lazy {
        findView(R.id.tv_final_total_finish)
    }

    fun loadReports(isRefresh: Boolean, start: String?, end: String?) {
         // The dates are stored before the request is sent, so even a failed call changes the
         // range that later refreshes use.
         endDay = TimeUtils.reformatDate(end, "yyyy-MM-dd")
         startDay = TimeUtils.reformatDate(start, "yyyy-MM-dd")
        // A refresh rewinds paging to the first page, offset 0 and limit 19.
        if (isRefresh) {
            pageOffset = 0
            pageLimit = pageSize - 1
        }
        showLoadingView()
        ServiceRegistry.commentService.getAssignmentReport(
            sShareAssignment.id, eAssignmentReportType.report, pageOffset, pageLimit, startDay,
            endDay
        ) { resp, e ->
            val succeeded = ErrorHandler.handleErrorWithMessage(
                context, resp, e, SkinUtils.getString(
                    R.string.descrip_q_qiu
                )
            )
            if (succeeded) {
                // Both bounds move by one page. After a refresh, offset 0 and limit 19 become 20
                // and 39.
                pageOffset += pageSize
                pageLimit += pageSize
                val userAssignmentReports = resp.userAssignmentReports
                if (isRefresh) {
                    val list = ArrayList<UserAssignmentReportsDTO>()
                    //添加一条空的数据
                    val dto = UserAssignmentReportsDTO()
                    dto.type = 1
                    list.add(dto)
                    list.addAll(userAssignmentReports.orEmpty())

                    // Both adapters get a header at position 0 and then the same rows in the same
                    // order, so row N on the left lines up with row N on the right.
                    leftAdapter.setNewData(list)

                    val rightData = ArrayList<UserAssignmentReportsDTO>()
                    val rightDto = UserAssignmentReportsDTO()
                    rightDto.type = 1 //日期头
                    // The header's date columns come only from the first returned row's histories.
                    rightDto.dates = collectHistoryDates(userAssignmentReports) //历史列表
                    rightData.add(rightDto)
                    rightData.addAll(userAssignmentReports.orEmpty())
                    rightAdapter.setNewData(rightData)

                    // The rates are computed from the totals in this response and are only updated
                    // on refresh, not on load-more.
                    tvTotalCommend.text = (SkinUtils.getString(R.string.description_dpl)
                            + "：" + getCommendRate(resp))


                    tvFinalTotalFinish.text = (SkinUtils.getString(R.string.total_completion_rate) + "：" + getFinishRate(resp))
                } else {
                    // Load-more is reported as finished even when the page is empty. Nothing is
                    // appended in that case.
                    smartRefreshLayout?.finishLoadMore(true)
                    if (userAssignmentReports?.isNotEmpty() == true) {
                        leftAdapter.addData(userAssignmentReports)
                        rightAdapter.addData(userAssignmentReports)
                    }
                }
            } else {
                // Any failure, whether on refresh or load-more, closes load-more as unsuccessful
                // and leaves the lists as they were.
                smartRefreshLayout?.finishLoadMore(false)
            }

            if (leftAdapter.emptyView == null) {
                leftAdapter.setEmptyView(emptyView)
            }

            // Runs after success and after failure, so the refresh indicator and loading view are
            // always cleared.
            smartRefreshLayout?.finishRefresh()
            hideLoadingView()

        }
    }


    /**
     * Collects the date of each non-null history entry of the first row. A null or empty list
     * gives an empty result, and an exception returns whatever was collected so far.
     */
    private fun collectHistoryDates(list: List<UserAssignmentReportsDTO>?): ArrayList<String> {
        val ret = ArrayList<String>()
        try {
            if (list?.isNotEmpty() == true) {
                list[0].histories.filterNotNull().forEach { history: AssignmentReportResponse.HistorysDTO -> ret.add(history.date) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ret
        }
        return ret
    }


    /**
     * Divides the commented subtask count by the total subtask count as doubles and formats the
     * result with two decimals, rounding half up. For example, 3 of 8 passes "0.375". A null
     * response or a thrown exception gives "0%".
     */
    private fun getCommendRate(resp: AssignmentReportResponse?): String {
        try {
            if (resp != null) {
                return AppUtils.formatPercent(
                    (resp.shareTotalSubTaskCommentedCount.toDouble() /
                            resp.shareTotalSubTaskCount.toDouble()).toString(), 2, RoundingMode.HALF_UP)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "0%"
        }
        return "0%"
    }

    /**
     * Same calculation as getCommendRate but with the done count. For example, 5 of 20 passes
     * "0.25".
     */
    private fun getFinishRate(resp: AssignmentReportResponse?): String {
        try {
            if (resp != null) {
                return AppUtils.formatPercent(
                    (resp.shareTotalSubTaskDoneCount.toDouble() /
                            resp.shareTotalSubTaskCount.toDouble()).toString(), 2, RoundingMode.HALF_UP)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "0%"
        }
        return "0%"
    }


    /**
     * Asks the server to check the assignment's submissions. If none are waiting (recordCount ≤
     * 0), it reloads and reports that. Otherwise it opens the per-record check screen, whose
     * callback reloads the report on return.
     */
    private fun checkHomework() {
        AppBootstrap.soundManager.playClick()
        if (sShareAssignment == null) {
            return
        }
        context.showLoadingOnUi()
        // When the end date lies seven days or more in the past, the check stops before calling
        // the server. Loading is dismissed here because it was shown above.
        if (DateUtils.dateOnlyFormatter.daysFromDate(sShareAssignment.endDateTime) <= -7) {
            showLongToast(SkinUtils.getString(R.string.message_tst_seven_day_of_homework_overdue))
            context.dismissLoading()
            return
        }

        // The loading shown above is dismissed first thing in the callback, whatever the outcome.
        ServiceRegistry.commentService.checkShareWorkcell(sShareAssignment.id, null) { resp: CheckWorkcellResponse?, e: Exception? ->
            context.dismissLoading()
            if (com.quanevan.service.common.ErrorHandler.handleResponse(
                    context,
                    resp,
                    e,
                    "",
                    false,
                    false
                )
            ) {
                // A count of zero or less means no records need manual scoring, so the report
                // simply reloads with the stored range.
                if (resp!!.recordCount.toInt() <= 0) {
                    loadReports(true, startDay, endDay)
                    showLongToast(SkinUtils.getString(R.string.message_new_job_has_been_check))
                } else {
                    showLongToast(SkinUtils.getString(R.string.message_finish_check_homework_please_confirm_score))
                    OnKeyCheckWorkcellListActivity.start(
                        context,
                        sShareAssignment.id,
                        ""
                    ) { _, _ ->
                        loadReports(
                            true, startDay,
                            endDay
                        )
                    }
                }
            } else if (!TextUtils.isEmpty(resp?.message)) {
                // On failure the server's message is shown first. Only when there is none is the
                // exception turned into a message, using the button label string as the fallback.
                showLongToast(resp?.message)
            } else if (e != null) {
                showLongToast(
                    com.quanevan.service.common.ErrorHandler.getErrorMessage(
                        e,
                        SkinUtils.getString(R.string.button_du_cu)
                    )
                )
            }
        }
    }


    /*评语*/
    private fun commendHomework() {
        AppBootstrap.soundManager.playClick()
        if (sShareAssignment == null) {
            return
        }
        context.showLoadingOnUi()

        //评语筛选的timeId使用startDateTime
        val startId = TimeUtils.reformatDate(sShareAssignment.startDateTime, "yyyy-MM-dd")
        val endId = TimeUtils.reformatDate(finalEndDay, "yyyy-MM-dd")

        ServiceRegistry.accountService.shareCommentSerial(
            eReviewType.text,
            sShareAssignment.id,
            startId,
            endId
        ) { resp, e ->
            context.dismissLoading()
            if (com.quanevan.service.common.ErrorHandler.handleResponse(
                    context,
                    resp,
                    e,
                    "",
                    false,
                    false
                )
            ) {
                // After a successful comment the lists reload from the first page so the new
                // comments show up.
                showLongToast(SkinUtils.getString(R.string.message_course_czcg))
                loadReports(true, startDay, endDay)
            } else if (!TextUtils.isEmpty(resp?.message)) {
                showLongToast(resp?.message)
            } else if (e != null) {
                showLongToast(
                    com.quanevan.service.common.ErrorHandler.getErrorMessage(
                        e,
                        SkinUtils.getString(R.string.button_du_cu)
                    )
                )
            }
        }
    }


    /* 催促布置的作业 */
    private fun urgeHomework() {
        // Sends an urge request for the whole assignment, with null for the other two arguments.
        AppBootstrap.soundManager.playClick()
        if (sShareAssignment == null) return
        context.showLoadingOnUi()
        ServiceRegistry.commentService.urgeWorkcellV2(
            null,
            sShareAssignment.id,
            null
        ) { resp, e ->
            context.dismissLoading()
            if (com.quanevan.service.common.ErrorHandler.handleResponse(
                    context,
                    resp,
                    e,
                    "",
                    false,
                    false
                )
            ) {
                showLongToast(SkinUtils.getString(R.string.message_course_czcg))
            } else if (resp != null && resp.code == -2) {
                showLongToast(SkinUtils.getString(R.string.message_course_czcg))
            } else if (!TextUtils.isEmpty(resp?.message)) {
                showLongToast(resp?.message)
            } else if (e != null) {
                showLongToast(
                    com.quanevan.service.common.ErrorHandler.getErrorMessage(
                        e,
                        SkinUtils.getString(R.string.button_du_cu)
                    )
                )
            }
        }
    }


    private fun initEmptyView() {
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon)
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet)
    }

    /**
     * Pull-to-refresh reloads from the first page, and load-more continues from pageOffset, both
     * with the last stored dates. Each list gets its own LinearLayoutManager.
     */
    override fun onRootViewReady() {
        super.onRootViewReady()
        initEmptyView()

        smartRefreshLayout?.setOnRefreshListener {
            loadReports(
                true, startDay,
                endDay
            )
        }
        smartRefreshLayout?.setOnLoadMoreListener {
            loadReports(
                false, startDay,
                endDay
            )
        }


        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@ClockInDetailsSubView.context)
            adapter = leftAdapter
        }

        contentRecyclerView?.apply {
            layoutManager = LinearLayoutManager(this@ClockInDetailsSubView.context)
            adapter = rightAdapter
        }


        tvDuCu.setOnClickListener(this)
        tvCheck.setOnClickListener(this)
        tvCommend.setOnClickListener(this)

    }

    /**
     * Logs the click first, then dispatches by view id. Clicks from any other id are ignored.
     */
    override fun onClick(v: View?) {
        ClickTracker.onClick(v)

        if (v?.id == R.id.tv_du_cu) {
            urgeHomework()
        } else if (v?.id == R.id.tv_check) {
            checkHomework()
        } else if (v?.id == R.id.tv_commend) {
            commendHomework()
        }
    }
}
