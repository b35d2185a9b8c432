/*
 * Shows a paged ranking table for one shared assignment that arrives as a serializable intent
 * extra. onCreate builds a header from the assignment's title and day progress, adds a share
 * button, lays out four equal column titles and starts a PagedListView. The list calls back into
 * loadPage, which fetches report rows for the assignment's start-to-end range. It also calls
 * createCellView and bindCell, which render each row through a RankCellView. The share button
 * first fetches share text, then shares the ranking and can open a poster screen.
 */
package com.quanevan.tyty.inst.ui.homework

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import app.share.ShareUtils
import app.session.ListCallback
import app.session.ServiceResult
import cell.RankCellView
import app.util.DefaultIconRes
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.eAssignmentReportType
import com.quanevan.service.social.model.AssignmentReportResponse
import com.quanevan.service.social.model.SShareAssignment
import com.quanevan.service.social.model.eShareUrlType
import com.quanevan.service.social.model.eWorkcellStatus
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import tracking.ClickTracker
import resource.SkinUtils
import ui.header.HeaderBarTitle
import ui.header.HeaderBaseView
import ui.paging.CellModel
import ui.paging.PagedListView

class RankDetailsActivity<V : BaseView, P : BasePresenter<V>> : ViewBaseActivity<V,
        P>(), CellModel<AssignmentReportResponse.UserAssignmentReportsDTO> {

    /**
     * Read on first access, which is early in onCreate; a non-null SShareAssignment must be stored
     * under this key, since the non-null cast throws otherwise.
     */
    private val shareAssignment: SShareAssignment by lazy { intent.getSerializableExtra(
        CLOCKIN_SHAREASSIGNMENT) as SShareAssignment }

    override fun bindCell(position: Int, convertView: View?, t:
    AssignmentReportResponse.UserAssignmentReportsDTO?) {
        // convertView must be non-null; its tag is expected to hold the RankCellView, and a row
        // whose tag is anything else is left unbound.
        val cellView = convertView!!.tag
        if (cellView is RankCellView) {
            cellView.bind(position, t, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // completedDays and totalDays are joined as text before formatting, so with completedDays
        // "3" and totalDays 10 the string resource receives "3/10", and the result follows the
        // title and a space.
        val desc = shareAssignment.title + " " + String.format(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_remain_day_enq_s), shareAssignment.completedDays + "/" + shareAssignment.totalDays)
        val header: HeaderBaseView = HeaderBarTitle(desc)
        setHeaderWithBinder(header)
        header.addStringButton(com.quanevan.tyty.inst.R.string.button_f_xiang).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ClickTracker.onClick(v)
                showLoadingOnUi()
                ServiceRegistry.albumService.getShareTaskTitle(shareAssignment.id,
                    null) { libraryAlbum, error ->
                    dismissLoading()
                    // Only when the handler returns true are the fetched title, subtitle and
                    // snapshot used; otherwise nothing is shared.
                    if (ErrorHandler.handleErrorWithMessage(hostActivity, libraryAlbum, error, SkinUtils.getString(com.quanevan.tyty.inst.R.string.descrip_q_qiu))) {
                        // The end date passed is today's date text while the assignment is ongoing
                        // and its endDateTime otherwise; the trailing block opens the poster
                        // screen with the same dates.
                        ShareUtils.shareRankingByParams(hostActivity, shareAssignment.id, libraryAlbum
                            .title, libraryAlbum.subtitle, libraryAlbum.snapshotUrl, eShareUrlType.task_ranking_share, if (shareAssignment
                                .workcellStatus == eWorkcellStatus.ongoing) DateUtils.dateOnlyFormatter.startTimeTextNow
                        else shareAssignment.endDateTime, shareAssignment.totalDays, shareAssignment
                            .startDateTime, shareAssignment.endDateTime, false) {
                            // completedDays is parsed as an integer here, so a non-numeric value
                            // throws NumberFormatException.
                            ClockInRankingPosterActivity.startReportPoster(this@RankDetailsActivity,
                                shareAssignment.id, shareAssignment.title, Integer.parseInt(shareAssignment.completedDays),
                                if (shareAssignment.workcellStatus == eWorkcellStatus.ongoing) DateUtils.dateOnlyFormatter
                                    .startTimeTextNow else shareAssignment.endDateTime, shareAssignment
                                    .totalDays, shareAssignment.startDateTime, shareAssignment.endDateTime)
                        }
                    }
                }
            }
        })

        // Each dimension is truncated to whole pixels with toInt, and the last value is passed as
        // 0.
        setHeaderStyle(hostActivity.resources.getDimension(com.quanevan.tyty.inst.R.dimen.list_header_h).toInt(), hostActivity.resources.getDimension(com.quanevan.tyty.inst.R.dimen.full_screen_margin_left).toInt(), hostActivity.resources.getDimension(com.quanevan.tyty.inst.R.dimen.full_screen_margin_right).toInt(), 0)
        // All four weights are 2.5, so each column title gets a quarter of the row width.
        setHeaderTitle(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_p_ming), columnWeights[0])
        setHeaderTitle(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_x_ming), columnWeights[1])
        setHeaderTitle(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_dkts), columnWeights[2])
        setHeaderTitle(SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_wcd), columnWeights[3])

        val pullToRefreshList = createPullToRefreshList() as com.quanevan.tyty.inst.customView.PullToRefreshListView
        // The activity is passed in three roles because it supplies the calls this list makes back
        // into it, such as loadPage, createCellView and bindCell.
        val listView: PagedListView<AssignmentReportResponse.UserAssignmentReportsDTO, ListView> = PagedListView(this, this, this, pullToRefreshList, 20)
        listView.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(com.quanevan.tyty.inst.R.string.nodata_message_header_no_data_yet), "")
        // Requests the first page at once; the empty state set just above covers a result with no
        // rows.
        listView.loadNextPage()
        listView.setItemSelectListener(this)
    }

    override fun loadPage(pageStart: Int, pageSize: Int, listCallback: ListCallback<AssignmentReportResponse.UserAssignmentReportsDTO>?) {
        // On success the report's rows go to the callback with a null error; on failure null rows
        // go with a ServiceResult wrapping the response and exception. listCallback must be
        // non-null.
        ServiceRegistry.commentService.getAssignmentReport(shareAssignment.id, eAssignmentReportType.report, pageStart, pageSize, shareAssignment.startDateTime, shareAssignment.endDateTime) { userAssignmentReport, ex -> if (ErrorHandler.handleErrorWithMessage(hostActivity, userAssignmentReport, ex, SkinUtils.getString(com.quanevan.tyty.inst.R.string.descrip_q_qiu))) {
            listCallback!!.onDataLoaded(userAssignmentReport.userAssignmentReports, null)
        } else {
            listCallback!!.onDataLoaded(null, ServiceResult(userAssignmentReport, ex))
        } }
    }

    /**
     * Does nothing, so visibility requests leave rows unchanged.
     */
    override fun setCellVisible(view: View?, visible: Boolean) {
    }

    /**
     * A tap on a row does nothing, since this list has no selection state.
     */
    override fun onItemSelected(position: Int, t: AssignmentReportResponse.UserAssignmentReportsDTO?): Boolean = false

    /**
     * Matches the type created in createCellView and checked in bindCell.
     */
    override fun getCellClass(): Class<*> = RankCellView::class.java

    override fun createCellView(parent: ViewGroup?): View {
        // Each row view comes from a new RankCellView, and bindCell later reads that RankCellView
        // back from the view's tag.
        return RankCellView().createView(layoutInflater, parent)
    }

    companion object Launcher {
        /**
         * A mutable array shared through the companion; its four entries line up with the four
         * setHeaderTitle calls in order.
         */
        val columnWeights = floatArrayOf(2.5f, 2.5f, 2.5f, 2.5f)
        private const val CLOCKIN_SHAREASSIGNMENT = "shareAssignment"

        @JvmStatic
        fun launch(context: Context?, shareAssignment: SShareAssignment?) {
            // The generic class is launched through its raw Class, so its type arguments play no
            // part when it starts.
            val intent = Intent(context, RankDetailsActivity::class.java)
            intent.putExtra(CLOCKIN_SHAREASSIGNMENT, shareAssignment)
            // Nothing starts when context is null.
            context?.startActivity(intent)
        }
    }
}
