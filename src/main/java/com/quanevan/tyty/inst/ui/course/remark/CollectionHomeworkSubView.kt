/*
 * Shows a paged four-column grid of workcells and workcell collectors for a
 * CollectionHomeworkActivity, rebuilding every query from that activity's filters and mode flags.
 * loadWorkcells builds a search argument from the current page window and sends it to one of two
 * service queries. handleWorkcellsResponse then moves the window forward, fills the adapter and
 * sets the refresh footer. Edits, deletions, reorders and publishing all end in refreshWorkcells,
 * which reloads everything loaded so far from position 0. Publishing runs checkPubWorkcell, then
 * showPubTipsDialog, then checkPubWorkcellState, which polls every five seconds on a shared Timer
 * until pushPubWorkcell runs; release2 cancels any pending poll.
 */
package com.quanevan.tyty.inst.ui.course.remark

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanevan.common.UI.ListEmptyView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.common.ServiceResponse
import com.quanevan.service.social.model.STaskSetting
import com.quanevan.service.social.model.SWorkcell
import com.quanevan.service.social.model.WorkcellsResponse
import com.quanevan.service.social.model.ePubTempStatus
import com.quanevan.service.social.model.ePubTempTypeEnum
import com.quanevan.service.social.model.ePubWorkcellTypeEnum
import com.quanevan.service.social.model.eQueryProjectType
import com.quanevan.service.social.model.task.GetPubStatusResponse
import com.quanevan.service.social.model.task.eRecordStatus
import com.quanevan.service.social.model.task.gson_PubWorkCellSearchArgu.PubWorkCellSearchArgu
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.LSSheetMenu
import com.quanevan.tyty.common.customView.SheetMenuPresenter
import com.quanevan.tyty.common.customView.MessageDialog
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.homework.CollectionHomeworkActivity
import com.quanevan.tyty.inst.ui.homework.CreateCardPracticeSettingActivity
import com.quanevan.tyty.inst.ui.homework.EditTaskModelSmartActivity_H
import com.quanevan.tyty.inst.ui.homework.HomeworkPreviewHelper
import com.quanevan.tyty.inst.ui.homework.HomeworkAssignHelper
import com.quanevan.tyty.inst.ui.homework.adapter.CollectionHomeworkAdapter
import com.quanevan.tyty.inst.ui.homework.dialog.CollectionHomeworkDeleteDialog
import com.quanevan.tyty.inst.ui.homework.dialog.ClockInSetDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.homework3.WorkcellReorderHelper
import app.dialog.RankingInputDialog
import resource.SkinUtils
import app.homework3.TaskSettingListener
import app.homework3.TaskSettingPresenter2
import ui.subview.LayoutSubview
import app.util.ClickThrottle
import app.util.ToastUtils
import tracking.ClickTracker
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the adapter's check listener, the task-setting listener and the reorder listener, so
 * selection counts, task callbacks and drag or ranking moves all come back into this class.
 */
class CollectionHomeworkSubView(collectionHomeworkActivity: CollectionHomeworkActivity) : LayoutSubview<BaseView, BasePresenter<BaseView>>(collectionHomeworkActivity, R.layout.collection_homework_layout)
        , CollectionHomeworkAdapter.CheckChangedListener, TaskSettingListener, WorkcellReorderHelper.ReorderListener {

    /**
     * Paging uses an inclusive window of positions, startPos..endPos; the first page is 0..19 and
     * each successful load shifts both ends by pageSize.
     */
    private val pageSize = 20
    private var pageStart = 0
    private var pageEnd = pageStart + pageSize - 1
    /**
     * Created lazily by scheduleCheckPubState and nulled by cancelRefreshTimer, so at most one
     * Timer exists and each poll gets a fresh one.
     */
    private var timer: Timer? = null
    // 5秒轮溯 加载服务器的状态
    private val refreshDelayMs = 5_000L
    /**
     * Kept as a property so every query and mode check reads the activity's current filters rather
     * than copies taken at construction.
     */
    private val collectionActivity = collectionHomeworkActivity

    private val recyclerView by lazy {
        (findView(R.id.recycler_view) as RecyclerView)
    }

    private val adapter: CollectionHomeworkAdapter by lazy {
        // Built with no data; the list is filled later through setNewData and addData.
        CollectionHomeworkAdapter(null, assignTaskUtils)
    }

    private val assignTaskUtils: HomeworkAssignHelper by lazy {
        HomeworkAssignHelper.newInstance()
    }

    private val taskEditDelegate: TaskSettingPresenter2 by lazy {
        TaskSettingPresenter2(context2, this)
    }

    private val refreshLayout by lazy {
        (findView(R.id.swipe_refresh_layout) as SmartRefreshLayout)
    }

    private val emptyView: ListEmptyView by lazy {
        ListEmptyView(context2)
    }

    /**
     * Keys 1 and 2 are dispatched in onMenuAction to modify and delete a collector; hashMapOf does
     * not promise iteration order, so the menu order is not fixed by the map type.
     */
    private val collectorMenuItems = hashMapOf(
            1 to SkinUtils.getString(R.string.button_modify),
            2 to SkinUtils.getString(R.string.menu_text_delete)
    )

    /**
     * Keys 3 and 5 are dispatched in onMenuAction to edit and delete a plain workcell; linkedMapOf
     * keeps edit before delete in the menu.
     */
    private val workcellMenuItems = linkedMapOf(
            3 to SkinUtils.getString(R.string.button_b_ji_bian),
            5 to SkinUtils.getString(R.string.menu_text_delete)
    )

    private val workCellMoveHelper: WorkcellReorderHelper by lazy {
        WorkcellReorderHelper()
    }

    companion object

    /**
     * Schedules one delayed check on the Timer's background thread, so the status callback chain
     * starts off the main thread. A java.util.Timer cannot take new tasks once cancelled, which is
     * why the timer is recreated whenever it is null.
     */
    private fun scheduleCheckPubState(activity: BaseActivity?, type: ePubWorkcellTypeEnum, data: SWorkcell, workcellId: String) {
        try {
            if (timer == null) {
                timer = Timer()
            }
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // Cancelling and nulling the timer first lets the next scheduleCheckPubState
                    // call create a new Timer instead of scheduling on a cancelled one.
                    cancelRefreshTimer()
                    checkPubWorkcellState(activity, type, data, workcellId)
                }
            }, refreshDelayMs)
        } catch (e: Exception) {
            // Any scheduling exception is printed and swallowed, and no further poll is queued.
            e.printStackTrace()
        }
    }

    /**
     * Called by the polling task itself and by release2; after it returns, the next schedule
     * starts from a new Timer.
     */
    private fun cancelRefreshTimer() {
        try {
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检测作品的发布状态
     */
    private fun checkPubWorkcellState(activity: BaseActivity?, type: ePubWorkcellTypeEnum, data: SWorkcell, workcellId: String) {
        // Asks the server for the workcell's publish-check status and chooses the next step from
        // the reply: poll again, show an error, publish, or stop the loading indicator.
        ServiceRegistry.workcellCollector.getCheckPubWorkcellState(
                type, workcellId
        ) { response: GetPubStatusResponse?, e: Exception? ->
            if (e == null && response != null && response.isSucess) {
                // onCheck true means a check record exists, so its recordStatus decides the next
                // step.
                if (response.onCheck) {
                    // wait or ing means the check is still running, so another five-second poll is
                    // queued and the loading indicator stays up.
                    if (eRecordStatus.wait == response.recordStatus || eRecordStatus.ing == response.recordStatus) {
                        scheduleCheckPubState(activity, type, data, workcellId)
                    } else if (eRecordStatus.fail == response.recordStatus) {
                        // A failed check shows the server's errorMessage, or the poor-network text
                        // when that message is empty.
                        val msg = if (TextUtils.isEmpty(response.errorMessage)) {
                            SkinUtils.getString(R.string.message_poor_network)
                        } else {
                            response.errorMessage
                        }
                        showErrorDialog(msg, data)
                        activity?.dismissLoading()
                    } else if (eRecordStatus.success == response.recordStatus) {
                        // 检测通过后发布
                        pushPubWorkcell(activity, type, data, workcellId)
                    } else {
                        // Any other record status ends the sequence quietly by hiding the loading
                        // indicator.
                        activity?.dismissLoading()
                    }
                } else {
                    // With no check on record yet, a check is requested first and the polling loop
                    // is entered afterwards.
                    ServiceRegistry.workcellCollector.getCheckPubWorkcell(type, workcellId) { checkResponse: ServiceResponse?, e1: Exception? ->
                        //不管结果怎样..都固定5秒后轮询
                        scheduleCheckPubState(activity, type, data, workcellId)
                    }
                }
            } else {
                // The exception is logged only when no response came back; a failed response still
                // has its own message.
                if (response == null) {
                    LSLogUtils.d("getCheckPubWorkcell", e?.message);
                }
                // The server message is preferred; with no response or an empty message, the
                // poor-network text is shown.
                val msg = if (response != null && !TextUtils.isEmpty(response.message)) {
                    response.message
                } else {
                    SkinUtils.getString(R.string.message_poor_network)
                }
                showErrorDialog(msg, data)
                activity?.dismissLoading()
            }
        }

    }

    /**
     * 显示提交错误对话框
     */
    private fun showErrorDialog(msg :String, data: SWorkcell) {
        // A one-button message dialog whose confirm button only dismisses it.
        val dialog = MessageDialog(context2)
        dialog.setContentText(msg)
        dialog.setConfirmButton(SkinUtils.getString(R.string.button_q_ding)) { widget: View? ->
            dialog.dismiss()
        }
        dialog.create()
        dialog.show()
    }

    /**
     * 发布作品
     */
    private fun pushPubWorkcell(activity: BaseActivity?, type: ePubWorkcellTypeEnum, data: SWorkcell, workcellId: String) {
        // Final publish step after the check succeeds. On success it shows a toast, hides loading
        // and reloads the list so the new status appears; on failure it reports the same way
        // checkPubWorkcellState does.
        ServiceRegistry.workcellCollector.pushPubWorkCell(
                type, workcellId
        ) { response: ServiceResponse?, e: Exception? ->
            if (e == null && response != null && response.isSucess) {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_exam_share_success), Toast.LENGTH_LONG).show()
                activity?.dismissLoading()
                refreshWorkcells()
            } else {
                if (response == null) {
                    LSLogUtils.d("pushPubWorkCell", e?.message);
                }
                val msg = if (response != null && !TextUtils.isEmpty(response.message)) {
                    response.message
                } else {
                    SkinUtils.getString(R.string.message_poor_network)
                }
                showErrorDialog(msg, data)
                activity?.dismissLoading()
            }
        }
    }

    override fun onTasksCreated(list: List<STaskSetting>?) {
        TODO("Not yet implemented")
    }

    override fun onTaskEdited(setting: STaskSetting?) {
        TODO("Not yet implemented")
    }

    /**
     * Sets up the placeholder, refresh listeners, adapter modes, grid, drag helper and click
     * routing, then runs the first load and registers a reload handler.
     */
    override fun onRootViewReady() {
        super.onRootViewReady()

        // 显示占位图
        showEmptyState()

        // Pull-to-refresh resets the page window; load-more continues from it.
        refreshLayout.setOnRefreshListener {
            loadWorkcells(true)
        }

        refreshLayout.setOnLoadMoreListener {
            loadWorkcells(false)
        }

        // 删除模式
        adapter.setDeleteMode(collectionActivity.isAddActivityToSet)

        recyclerView.apply {
            // Four columns, so each row holds four items.
            layoutManager = GridLayoutManager(context2, 4)
            adapter = this@CollectionHomeworkSubView.adapter
        }

        // Drags and ranking input both report through onReorder.
        workCellMoveHelper.attachToRecyclerView2(recyclerView, adapter, refreshLayout)
        workCellMoveHelper.setReorderListener(this)

        // Child clicks are dropped when ClickThrottle reports a fast click, then routed by view id
        // to the action menu, the publish flow or the ranking dialog.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (ClickThrottle.isFastClick(view)) return@setOnItemChildClickListener

            val viewId = view.id
            when (viewId) {
                R.id.ll_action -> {
                    // Items are cast to SWorkcell, so the adapter's data must hold only SWorkcell
                    // objects.
                    val workcell = adapter.data[position] as SWorkcell
                    showWorkcellActionMenu(view, workcell, position)
                }
                R.id.ll_state -> {
                    onStateClick(view, adapter.data[position] as SWorkcell)
                }
                R.id.fl_ranking -> {
                    showRankingDialog(adapter.data[position] as SWorkcell)
                }
                else -> {
                }
            }
        }

        adapter.setOnItemClickListener { adapter1, _, position ->
            if (adapter.isBusy) {
                return@setOnItemClickListener
            }

            val workcell = adapter1.data[position] as SWorkcell
            onItemClicked(workcell, position)
        }

        adapter.setListener(this)

        // The first page is requested as soon as the view is ready.
        loadWorkcells(true)

        // Registers a handler under 155, the same number the delete paths post on the app event
        // bus outside group-and-activity mode; the handler reloads the loaded window.
        addPendingTask(155) { _: Int, _: Any? ->
            refreshWorkcells()
        }
    }

    /**
     * 加载作品，并分页
     * @param isRefresh: 是否业务刷新，如果为false，就是加载更多
     */
    fun loadWorkcells(isRefresh: Boolean) {
        // A refresh restarts at 0..19. Load-more keeps whatever window the last successful
        // response left behind.
        if (isRefresh) {
            pageStart = 0
            pageEnd = 19
        }

        context2?.showLoadingOnUi()
        // Group-and-activity mode queries through queryPubWorkCellV2 with no collector id;
        // otherwise queryResource is scoped to the activity's collectorId.
        if (collectionActivity.isGroupAndActivityMode) {
            // 在集合模式下
            ServiceRegistry.workcellCollector.queryPubWorkCellV2(buildSearchArgu()) { response, e ->
                handleWorkcellsResponse(response, e, isRefresh)
            }
        } else {
            val searchArgu = buildSearchArgu()
            searchArgu.workcellCollectorId = collectionActivity.collectorId
            ServiceRegistry.workcellCollector.queryResource(searchArgu) { response, e ->
                handleWorkcellsResponse(response, e, isRefresh)
            }
        }
    }

    /**
     * Copies the page window and the activity's filters into a new PubWorkCellSearchArgu on each
     * call, so a filter change applies to the next query.
     */
    private fun buildSearchArgu(): PubWorkCellSearchArgu {
        val searchArgu = PubWorkCellSearchArgu()
        searchArgu.startPos = pageStart
        searchArgu.endPos = pageEnd
        searchArgu.projectType = eQueryProjectType.all
        searchArgu.tempType = ePubTempTypeEnum.pubEditor
        searchArgu.title = collectionActivity.keyword
        // 如果是全部的就不传入了
        if (collectionActivity.tempStatus != ePubTempStatus.all) {
            searchArgu.tempStatus = collectionActivity.tempStatus
            searchArgu.publisheStatus = collectionActivity.tempStatus
        }
        if (collectionActivity.duration != null) {
            searchArgu.duration = collectionActivity.duration
        }
        searchArgu.difficultyLevel = collectionActivity.level
        searchArgu.grade = collectionActivity.grade
        searchArgu.courseType = collectionActivity.subject
        searchArgu.ageStep = collectionActivity.stage
        // When adding activities to a set, the query is limited to plain workcells.
        if (collectionActivity.isAddActivityToSet) {
            searchArgu.pubWorkcellType = ePubWorkcellTypeEnum.workcell
        }
        return searchArgu
    }

    /**
     * 处理返回值
     */
    private fun handleWorkcellsResponse(response: WorkcellsResponse?, e: Exception?, isRefresh: Boolean) {
        // The refresh spinner and loading indicator are cleared on every response, whether or not
        // it succeeded.
        refreshLayout.finishRefresh()
        context2?.dismissLoading()
        val success = ErrorHandler.handleErrorWithMessage(context2, response, e, SkinUtils.getString(R.string.descrip_q_qiu))
        if (success) {
            // The window moves forward only on success. A refresh of 0..19 leaves 20..39, which is
            // what the next load-more asks for; that success leaves 40..59.
            pageStart += pageSize
            pageEnd += pageSize

            if (isRefresh) {
                adapter.setNewData(response?.workcells)
                // 刷新总选
                onCheckedChanged()
            } else {
                // Load-more appends only when the page is non-empty, so an empty page changes
                // nothing but the window.
                if (response?.workcells != null && response.workcells.size > 0) {
                    adapter.addData(response.workcells)
                }
            }

            // No-more-data is shown once the adapter holds exactly response.total items; with a
            // total of 45, pages of 20, 20 and 5 reach that. Otherwise the footer is reset so
            // loading more stays possible.
            if (response != null && adapter.data.size == response.total) {
                refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                refreshLayout.resetNoMoreData()
                refreshLayout.finishLoadMore(true)
            }
        } else {
            // A failed load-more is marked failed and keeps the old window, so a retry asks for
            // the same range again; a failed refresh changes only the spinner.
            if (!isRefresh) {
                refreshLayout.finishLoadMore(false)
            }
        }
        // The empty placeholder is attached on the first response, not during setup.
        if (adapter.emptyView == null) {
            adapter.emptyView = emptyView
        }
    }

    /**
     * Replaces the whole list with the reloaded window, recounts the selection and applies the
     * same end-of-data footer rule as handleWorkcellsResponse.
     */
    private fun onWorkcellsLoaded(response: WorkcellsResponse?) {
        adapter.data.clear()
        adapter.setNewData(response?.workcells)
        onCheckedChanged()
        if (response != null && adapter.data.size == response.total) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.resetNoMoreData()
            refreshLayout.finishLoadMore(true)
        }
    }

    private fun showEmptyState() {
        emptyView.setImage(R.drawable.ls_word_default_teaching_material_icon)
        emptyView.setHeader(R.string.nodata_message_header_no_data_yet)
    }

    /**
     * 显示操作菜单
     */
    private fun showWorkcellActionMenu(view: View, workcell: SWorkcell?, position: Int) {
        if (workcell == null) return

        val builder = SheetMenuPresenter.SheetMenuBuilder()
        // Collectors get modify and delete, plain workcells get edit and delete. Each item passes
        // its map key to onMenuAction, which picks the action.
        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollector) {
            collectorMenuItems.forEach {
                builder.addItem(it.value) { v ->
                    ClickTracker.onClick(v)
                    onMenuAction(it.key, workcell)
                }
            }
        } else {
            workcellMenuItems.forEach {
                builder.addItem(it.value) { v ->
                    ClickTracker.onClick(v)
                    onMenuAction(it.key, workcell)
                }
            }
        }

        builder.setStyle(LSSheetMenu.Style.itemStyle)
        builder.setWidth(180)
        builder.setActivityAndAnchor(context2, view)
        builder.buildWithOffset(-1)
    }

    /**
     * Maps a menu key to its action: 1 modify collector, 2 delete collector, 3 edit workcell, 4
     * practice settings, 5 delete workcell; other keys do nothing.
     */
    private fun onMenuAction(actionType: Int, workcell: SWorkcell) {
        when (actionType) {
            1 -> {

                // The collector dialog is filled from the workcell's title, snapshot, collector id
                // and description. The list is reloaded whenever it closes, whether or not
                // anything was saved.
                val dialog = ClockInSetDialog(context2, workcell.title, workcell.snapshotUrl, workcell.workcellCollectorId, workcell.desc).apply {
                    this.setDismissListener { dialog1: DialogInterface? -> onDialogDismissed() }
                }
                dialog.show()
            }
            2 -> {
                val dialog = CollectionHomeworkDeleteDialog(
                        context2,
                        SkinUtils.getString(R.string.tips_delete_clock_in_set),
                        SkinUtils.getString(R.string.tips_delete_clock_in_set_2)
                )
                // On confirm, the single collector id is deleted; the dialog stays open when the
                // request fails, so it can be confirmed again.
                dialog.setConfirmListener { view ->
                    ClickTracker.onClick(view)
                    try {
                        // showLoadingView() runs before the request. hideLoadingView() follows on
                        // every ending path, both in the callback and in the catch.
                        showLoadingView()
                        ServiceRegistry.workcellCollector.deleteClockInSet(
                                listOf(workcell.workcellCollectorId)
                        ) { response: ServiceResponse?, e: Exception? ->
                            // 状态还原
                            hideLoadingView()

                            if (ErrorHandler.handleErrorWithMessage(context2, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
                                // The 155 event is posted only outside group-and-activity mode;
                                // the list reloads in both modes.
                                if (!collectionActivity.isGroupAndActivityMode) {
                                    // 更新状态
                                    AppBootstrap.appRuntime.eventBus.post(155)
                                }
                                refreshWorkcells()

                                dialog.dismiss()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideLoadingView()
                    }
                }
                dialog.show()
            }
            3 -> {
                openEditTask(workcell)
            }
            4 -> {
                openPracticeSetting(workcell)
            }
            5 -> {
                // Deletes this one workcell by resourceId from the activity's current collector,
                // using the same dialog as multi-item deletion.
                showDeleteWorkcellDialog(collectionActivity.collectorId, listOf(workcell.resourceId))
            }
            else -> {
            }
        }
    }

    /**
     * The position chosen in the ranking dialog goes through onReorder, the same path a drag uses.
     */
    private fun showRankingDialog(workcell: SWorkcell?) {
        if (workcell != null) {
            val dialog = RankingInputDialog(context2, workcell)
            dialog.setListener { position, workcell1 ->
                onReorder(position, workcell1)
            }
            dialog.show()
        }
    }

    private fun onDialogDismissed() {
        refreshWorkcells()
    }

    private fun openEditTask(workcell: SWorkcell) {
        EditTaskModelSmartActivity_H.startEdit(context2, workcell, true, null)
    }

    private fun openPracticeSetting(workcell: SWorkcell) {
        // The result code and data are ignored; returning from the settings screen always reloads
        // the list.
        CreateCardPracticeSettingActivity.startForResult(context2, workcell, true, true) { resultCode: Int, data: Intent? ->
            refreshWorkcells()
        }
    }

    /**
     * 彻底删除作品
     */
    fun showDeleteWorkcellDialog(collectorId: String?, selectedList: List<String>) {
        // Takes a list of resource ids so one confirmation can delete several items; it reloads on
        // success and keeps the dialog open on failure.
        val dialog = CollectionHomeworkDeleteDialog(
                context2,
                SkinUtils.getString(R.string.description_qdscdkrwmbm1),
                SkinUtils.getString(R.string.description_qdscdkrwmbm2)
        )
        dialog.setConfirmListener { view ->
            ClickTracker.onClick(view)
            showLoadingView()
            ServiceRegistry.workcellCollector.deletePubWorkcell(
                    collectorId,
                    selectedList
            ) { response: ServiceResponse?, e: Exception? ->
                hideLoadingView()
                if (ErrorHandler.handleErrorWithMessage(context2, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
                    if (!collectionActivity.isGroupAndActivityMode) {
                        // 更新状态
                        AppBootstrap.appRuntime.eventBus.post(155)
                    }
                    refreshWorkcells()

                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    fun openNewTask() {
        EditTaskModelSmartActivity_H.startCreate(context2, true, null)
    }

    fun setSwipeEnabled(enable: Boolean) {
        // Ranking mode in the adapter and dragging in the reorder helper are switched together.
        adapter.setRankingMode(enable)
        // Items can be dragged into a new order while the list is in ranking mode.
        workCellMoveHelper.setMovable(enable)
    }

    private fun onItemClicked(workcell: SWorkcell, position: Int) {
        // Tapping a collector opens another CollectionHomeworkActivity with the same grade, level,
        // duration and status filters for that collector. Tapping a workcell with a non-null
        // workcellType fetches its detail and then opens the editor, passing false where the
        // menu's edit passes true.
        when (workcell.pubWorkcellType) {
            ePubWorkcellTypeEnum.workcellCollector -> {
                CollectionHomeworkActivity.start(context2, collectionActivity.grade,
                collectionActivity.level, collectionActivity.duration, collectionActivity.tempStatus, workcell.workcellCollectorId)
            }
            ePubWorkcellTypeEnum.workcell -> {
                if (workcell.workcellType != null) {
                    HomeworkPreviewHelper.fetchWorkcellDetail(context2, workcell.workcellId,
                            SkinUtils.getString(R.string.message_alt_no_works_please_add)) { response ->
                        EditTaskModelSmartActivity_H.startEdit(context2, workcell, false, null)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * 刷新
     */
    fun refreshWorkcells() {
        // Reloads from position 0 through the end of what has been loaded, without touching
        // pageStart or pageEnd, so load-more continues where it was.
        context2?.showLoadingOnUi()
        val searchArgu = buildSearchArgu()
        // 从0开始
        searchArgu.startPos = 0
        // pageEnd already points one page past the loaded items, so one page is subtracted. After
        // pages 0..19 and 20..39 load, pageEnd is 59 and the reload asks for 0..39. Before any
        // success pageEnd is 19, 19 - 20 is not positive, and 19 is kept.
        searchArgu.endPos = if (pageEnd - pageSize > 0) pageEnd - pageSize else pageEnd

        if (collectionActivity.isGroupAndActivityMode) {
            // 在集合模式下
            ServiceRegistry.workcellCollector.queryPubWorkCellV2(searchArgu) { response, e ->
                context2?.dismissLoading()
                if (ErrorHandler.handleErrorWithMessage(context2, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
                    onWorkcellsLoaded(response)
                }
            }
        } else {
            searchArgu.workcellCollectorId = collectionActivity.collectorId
            ServiceRegistry.workcellCollector.queryResource(searchArgu) { response, e ->
                context2?.dismissLoading()
                if (ErrorHandler.handleErrorWithMessage(context2, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
                    onWorkcellsLoaded(response)
                }
            }
        }
    }

    /**
     * 发布前先检测一下内容情况
     */
    private fun checkPubWorkcell(type: ePubWorkcellTypeEnum, workcell: SWorkcell) {
        // Chooses the workcell id or the collector id to match the type and asks the server to
        // start a content check. The confirmation dialog opens when the request returns, whatever
        // its result.
        context2?.showLoadingOnUi()

        var workcellId  = ""
        if (type == ePubWorkcellTypeEnum.workcell) {
            workcellId = workcell.workcellId
        } else if (type == ePubWorkcellTypeEnum.workcellCollector) {
            workcellId = workcell.workcellCollectorId
        }
        ServiceRegistry.workcellCollector.getCheckPubWorkcell(type, workcellId
        ) { response: ServiceResponse?, e: Exception? ->
            context2?.dismissLoading()
            showPubTipsDialog(type, workcell, workcellId)
        }
    }

    /**
     * 状态点击
     */
    private fun onStateClick(view: View, workcell: SWorkcell?) {
        if (workcell == null) return

        if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcellCollector) {
            // A collector with no workcells inside gets a toast instead of the publish flow.
            if (workcell.inCollectorWorkcellCount <= 0) {
                ToastUtils.makeToast(context2, SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show()
            } else {
                checkPubWorkcell(ePubWorkcellTypeEnum.workcellCollector, workcell)
            }
        } else {
            // A plain workcell's detail is fetched first, with the "no works" message passed to
            // the helper, and the check starts only in that callback.
            HomeworkPreviewHelper.fetchWorkcellDetail(context2, workcell.workcellId,
                    SkinUtils.getString(R.string.message_alt_no_works_please_add)) { response ->

                // 提交前检验一次数据
                checkPubWorkcell(ePubWorkcellTypeEnum.workcell, workcell)
            }
        }
    }

    /**
     * Builds the publish confirmation by type; the workcell text is formatted with the signed-in
     * profile's subject name. Other types get no dialog.
     */
    private fun showPubTipsDialog(type: ePubWorkcellTypeEnum, workcell: SWorkcell, workcellId: String) {
        var dialog: CollectionHomeworkDeleteDialog? = null
        if (type == ePubWorkcellTypeEnum.workcell) {
            dialog = CollectionHomeworkDeleteDialog(
                    context2,
                    String.format(SkinUtils.getString(R.string.description_qdjmbfbxkjg), AppBootstrap.userSession.profile.getSubjectName()),
                    ""
            )
        } else if (type == ePubWorkcellTypeEnum.workcellCollector) {
            dialog = CollectionHomeworkDeleteDialog(
                    context2,
                    SkinUtils.getString(R.string.tips_fenfa_clock_in_set),
                    SkinUtils.getString(R.string.tips_fenfa_clock_in_set_2)
            )
        }
        dialog?.setConfirmListener { view ->
            ClickTracker.onClick(view)
            // The loading indicator is made non-cancelable before polling starts and stays up
            // until a final status, a failure or the publish result hides it.
            context2?.setLoadingCancelableOnUi(false)
            checkPubWorkcellState(context2, type, workcell, workcellId)

            // The dialog closes right away; progress is then shown only by the loading indicator
            // and the poll results.
            dialog?.dismiss()
        }
        dialog?.show()
    }


    /**
     * The activity's confirm control gets the checked count only in move, add or add-to-set modes;
     * in other modes it is left unchanged.
     */
    override fun onCheckedChanged() {
        if (collectionActivity.isMoveMode || collectionActivity.isAddMode || collectionActivity.isAddActivityToSet) {
            val count = getCheckedCount()
            collectionActivity.setConfirmEnabled(count)
        }
    }

    /**
     * Switches the adapter's select mode; the refresh layout's load-more setting is not changed
     * here.
     */
    fun setLoadMoreEnabled(enabled: Boolean) {
        adapter.setSelectMode(enabled)
    }

    /**
     * Collects resourceId from each checked item in adapter order. If an item fails the SWorkcell
     * cast, the exception is printed and the ids gathered so far are returned.
     */
    fun getCheckedResourceIds(): ArrayList<String> {
        val workcells = ArrayList<String>()
        try {
            adapter.data.forEachIndexed { _, any ->
                val model = any as SWorkcell
                if (model.checked) {
                    workcells.add(model.resourceId)
                }
            }
            return workcells
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return workcells
    }

    fun getCheckedCount(): Int {
        val workcells = getCheckedResourceIds()
        return workcells.size
    }

    /**
     * Cancels any pending publish poll so no timer task fires after release.
     */
    override fun release2() {
        super.release2()

        cancelRefreshTimer()
    }

    /**
     * Position -1 and a null workcell are ignored. In group-and-activity mode, workcells and
     * collectors use their own sort calls; otherwise only plain workcells are sorted, within the
     * activity's collector.
     */
    override fun onReorder(fromPosition: Int, workcell: SWorkcell?) {
        if (fromPosition == -1) {
            return
        }

        if (workcell == null) {
            return
        }

        if (collectionActivity.isGroupAndActivityMode) {
            when (workcell.pubWorkcellType) {
                ePubWorkcellTypeEnum.workcell -> {
                    context2.showLoadingOnUi()
                    ServiceRegistry.workcellCollector.sortExternalWorkcell(
                            workcell, fromPosition
                    ) { response: ServiceResponse?, e: Exception? ->
                        if (ErrorHandler.handleErrorWithMessage(context2, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
                            // On success refreshWorkcells reloads the list and dismisses the
                            // loading indicator itself; only the failure branch has to hide it
                            // here.
                            refreshWorkcells()
                        } else {
                            context2.dismissLoading()
                        }
                    }
                }
                ePubWorkcellTypeEnum.workcellCollector -> {
                    context2.showLoadingOnUi()
                    ServiceRegistry.workcellCollector.sortClockInSet(
                            workcell, fromPosition
                    ) { response: ServiceResponse?, e: Exception? ->
                        if (ErrorHandler.handleErrorWithMessage(context2, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
                            refreshWorkcells()
                        } else {
                            context2.dismissLoading()
                        }
                    }
                }
                else -> {
                }
            }
        } else {
            // Outside group-and-activity mode, a collector item produces no request and no loading
            // indicator.
            if (workcell.pubWorkcellType == ePubWorkcellTypeEnum.workcell) {
                context2.showLoadingOnUi()
                ServiceRegistry.workcellCollector.sortInsideWorkcell(
                        collectionActivity.collectorId, workcell, fromPosition
                ) { response: ServiceResponse?, e: Exception? ->
                    if (ErrorHandler.handleErrorWithMessage(context2, response, e, SkinUtils.getString(R.string.descrip_q_qiu))) {
                        refreshWorkcells()
                    } else {
                        context2.dismissLoading()
                    }
                }
            }
        }
    }

}
