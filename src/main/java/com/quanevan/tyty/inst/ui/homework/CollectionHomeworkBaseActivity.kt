/*
 * Provides the shared toolbar, filter state and edit modes for a list screen of collection items,
 * leaving the list itself to subclasses through abstract hooks. Each filter picker, the status
 * menu and the search dialog stores its value in a field here and then calls refreshList(true), so
 * subclasses read the current filters from these fields. The Manage sheet menu switches the
 * toolbar into a selection mode, and the confirm button then moves, collects or adds the selected
 * items by calling the work-cell collector service or a dialog. Cancel clears every mode flag and
 * restores the toolbar.
 */
package com.quanevan.tyty.inst.ui.homework

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.common.UI.base.PageDateStatusHelper
import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.ClockInActivityLevelFilteringResponse
import com.quanevan.service.social.model.ePubTempStatus
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.InputDialog
import com.quanevan.tyty.common.customView.LSSheetMenu
import com.quanevan.tyty.common.customView.SheetMenuControllerView
import com.quanevan.tyty.common.customView.SheetMenuPresenter
import com.quanevan.tyty.common.tools.ClockInFilterManager
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.homework.dialog.ClockInSetDialog
import com.quanevan.tyty.inst.ui.homework.dialog.CollectionHomeworkDeleteDialog
import com.quanevan.tyty.inst.ui.homework.dialog.CollectionHomeworkMoveDialog
import ui.header.HeaderBarTitle
import app.helper.ViewStyleHelper
import resource.SkinUtils
import app.util.ClickThrottle
import app.util.ToastUtils

/**
 * Subclasses supply the list and its selection through the abstract members, and may call
 * setConfirmEnabled so the confirm button follows the selection count.
 */
abstract class CollectionHomeworkBaseActivity : ViewBaseActivity<BaseView, BasePresenter<BaseView>>() {
    /**
     * The current filter values are null or empty when unset; outside group mode some are preset
     * from the launching intent in onCreate.
     */
    var duration: String? = null
        private set
    var level: String? = null
        private set
    var grade: String? = null
        private set
    var subject: String? = null
        private set
    var stage: String? = null
        private set
    var collectorId: String? = null
        private set
    private var toolbar: HeaderBarTitle? = null
    private val pageStatusHelper = PageDateStatusHelper()
    /**
     * Set together with the search helper's key in showSearchInput and reset to empty in
     * clearSearchIfActive.
     */
    var keyword: String = ""
        private set
    /**
     * Starts as all, but can become null in onCreate when the intent has no tempStatus extra.
     */
    var tempStatus: ePubTempStatus? = ePubTempStatus.all
        private set
    /**
     * The order here is the order of the status menu and the index returned by getStatusIndex.
     */
    private val tempStatuses = arrayListOf(ePubTempStatus.all, ePubTempStatus.save, ePubTempStatus.modify, ePubTempStatus.publish, ePubTempStatus.publishError)
    /**
     * A linked map keeps insertion order, so the Manage menu lists entries in this order
     * regardless of the numeric ids; onCreate removes entries per mode before the menu is ever
     * built.
     */
    private val menuItems = linkedMapOf(SHOW_ADD to SkinUtils.getString(R.string.menu_create_clock_in_set), CREATE_ACTIVITY to SkinUtils.getString(R.string.menu_create_activity_template), ADD_WORK_CELL to SkinUtils.getString(R.string.button_t_jia), SHOW_MOVE to SkinUtils.getString(R.string.menu_text_move), COLLECT to SkinUtils.getString(R.string.menu_text_p_xu), SORT to SkinUtils.getString(R.string.menu_synchronous_sorting), DELETE to SkinUtils.getString(R.string.menu_text_delete))
    /**
     * Defaults to true when the extra is absent, which selects the group mode menu set in
     * onCreate.
     */
    val isGroupAndActivityMode by lazy { intent.getBooleanExtra("is_group", true) }
    val isAddActivityToSet by lazy { intent.getBooleanExtra("isAddActivityToSet", false) }
    /**
     * Only the confirm button reads these flags; they are set outside this class and all cleared
     * by the cancel button.
     */
    var isMoveMode: Boolean = false
    var isAddMode: Boolean = false
    var isMultiSelect: Boolean = false
    protected var subjectMenu: SheetMenuControllerView? = null
        private set
    protected var gradeMenu: SheetMenuControllerView? = null
        private set
    private var manageMenu: SheetMenuControllerView? = null
    protected var levelMenu: SheetMenuControllerView? = null
        private set
    protected var stageMenu: SheetMenuControllerView? = null
        private set
    private var statusMenu: SheetMenuControllerView? = null
    private var durationMenu: SheetMenuControllerView? = null
    private var filterButton: ColorFiltButton? = null
    private var cancelButton: ColorFiltButton? = null
    var confirmButton: ColorFiltButton? = null
        private set
    companion object {
        const val SHOW_ADD = 1
        const val CREATE_ACTIVITY = 2
        const val ADD_WORK_CELL = 7
        const val SHOW_MOVE = 3
        const val COLLECT = 4
        const val SORT = 5
        const val DELETE = 6
    }
    /**
     * initViews runs before the intent extras are read, so the toolbar exists even though
     * menuItems and the filters change afterwards. Non-group mode drops add, create and sync sort
     * and presets the grade, level, duration and status filters from extras, while group mode
     * drops only ADD_WORK_CELL.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        if (!isGroupAndActivityMode) {
            menuItems.remove(SHOW_ADD)
            menuItems.remove(CREATE_ACTIVITY)
            menuItems.remove(SORT)
            grade = intent?.getStringExtra("grade")
            level = intent?.getStringExtra("level")
            duration = intent?.getStringExtra("duration")
            // A missing extra casts null to null here, and a null status later counts as an active
            // filter in showManageMenu.
            tempStatus = intent?.getSerializableExtra("tempStatus") as ePubTempStatus?
        } else {
            menuItems.remove(ADD_WORK_CELL)
        }
        collectorId = intent?.getStringExtra("workcellCollectorId")
    }

    private fun setLevelFilter(title: String) {
        this.level = title
        refreshList(true)
    }

    /**
     * The subclass hook sees every selection first, then the base applies its own toolbar change
     * for that id.
     */
    private fun onMenuEntrySelected(id: Int) {
        onCollectionMenuSelected(id)
        when (id) {
            SHOW_ADD -> showCreateDialog()
            CREATE_ACTIVITY -> openTemplateCreator()
            // Move and delete both use the same toolbar layout; nothing here sets a mode flag for
            // them.
            SHOW_MOVE -> applyModeVisibility(true)
            COLLECT -> {
                // Collect shows only the cancel button, not confirm, and locks the filter controls
                // until cancel re-enables them.
                applySimpleVisibility(true)
                setMenuButtonsEnabled(false)
            }
            SORT -> showSortDialog()
            DELETE -> applyModeVisibility(true)
            ADD_WORK_CELL -> {
                // The completion callback ignores its arguments and posts event 155 with no
                // payload on the app event bus.
                CollectionHomeworkActivity.startAddToSet(this, collectorId) { _, _ ->
                    AppBootstrap.appRuntime.eventBus.post(155, null)
                }
            }
        }
    }

    /**
     * True hides the manage menu and the title and shows cancel and confirm; false reverses all
     * four, which is how cancel restores the toolbar.
     */
    private fun applyModeVisibility(isDelete: Boolean) {
        cancelButton?.visibility = if (isDelete) View.VISIBLE else View.GONE
        confirmButton?.visibility = if (isDelete) View.VISIBLE else View.GONE
        manageMenu?.visibility = if (isDelete) View.GONE else View.VISIBLE
        toolbar?.activeTitleView?.visibility = if (isDelete) View.GONE else View.VISIBLE
    }

    /**
     * Unlike applyModeVisibility, this leaves the confirm button and the title as they are.
     */
    private fun applySimpleVisibility(isVisible: Boolean) {
        cancelButton?.visibility = if (isVisible) View.VISIBLE else View.GONE
        manageMenu?.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    /**
     * The listener is given the dialog itself so performSync can close it once the request
     * finishes.
     */
    private fun showSortDialog() {
        CollectionHomeworkDeleteDialog(this, SkinUtils.getString(R.string.tips_pbpx), SkinUtils.getString(R.string.tips_pbpx_2)).apply {
            setConfirmListener { this@CollectionHomeworkBaseActivity.performSync(this) }
        }.show()
    }

    /**
     * The menu is rebuilt on each tap from the current menuItems, so entries removed in onCreate
     * never appear.
     */
    private fun showManageMenu() {
        val builder = SheetMenuPresenter.SheetMenuBuilder()
        for (entry in menuItems) {
            builder.addItem(entry.value) { onMenuEntrySelected(entry.key) }
        }
        builder.setDismissListener { manageMenu?.setArrowUp(false) }
        builder.setStyle(LSSheetMenu.Style.itemStyle)
        builder.setMenuWidth(180)
        builder.setActivityAndAnchor(getHostActivity(), manageMenu)
        // The offset is -1 here, the same value getStatusIndex returns when no status matches.
        builder.buildWithOffset(-1)
        // Sorting is not offered while any filter or search is active
        if (!grade.isNullOrEmpty() || !level.isNullOrEmpty() || !duration.isNullOrEmpty() || tempStatus != ePubTempStatus.all || !keyword.isNullOrEmpty()) {
            // The item is disabled by matching its label after the menu is built, and that label
            // is the one mapped to COLLECT. Example: grade "A" with every other filter empty and
            // status all still disables it.
            builder.presenter.menu.adapter.disableItem(SkinUtils.getString(R.string.menu_text_p_xu))
        }
    }

    /**
     * The filter button acts as a toggle: while a search is active, a tap clears it, restores the
     * search label and reloads the list.
     */
    private fun clearSearchIfActive(): Boolean {
        if (pageStatusHelper.isSearchMode()) {
            pageStatusHelper.clearSearch()
            filterButton?.text = SkinUtils.getString(R.string.button_s_suo)
            keyword = ""
            refreshList(true)
            // Returning true tells showSearchInput not to open a new input dialog on the same tap.
            return true
        }
        return false
    }

    private fun showSearchInput() {
        if (clearSearchIfActive()) {
            return
        }
        InputDialog(getHostActivity(),
                SkinUtils.getString(com.quanevan.tyty.common.R.string.button_s_suo),
                "",
                SkinUtils.getString(R.string.message_tst_input_name), { name ->
            if (!TextUtils.isEmpty(name)) {
                keyword = name
                // keyword is set before the refresh so the subclass can read the new term during
                // refreshList.
                refreshList(true)
                pageStatusHelper.setSearchKey(name)
                filterButton?.text = SkinUtils.getString(R.string.button_q_xiao)
                filterButton?.highlight()
            }
        }).show()
    }

    private fun setTempStatusFilter(status: ePubTempStatus) {
        this.tempStatus = status
        refreshList(true)
    }

    /**
     * The loading indicator is dismissed on every callback; the dialog is closed only when the
     * error handler returns true and the dialog is still showing, otherwise it stays open.
     */
    private fun performSync(dialog: CollectionHomeworkDeleteDialog) {
        showLoadingOnUi()
        ServiceRegistry.workcellCollector.syncSort { response, e ->
            dismissLoading()
            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.descrip_q_qiu)) && dialog.isShowing) {
                dialog.onClose()
            }
        }
    }

    /**
     * Zero or negative selection count does nothing, so no request goes out for an empty
     * selection.
     */
    private fun handleSingleCollect() {
        val count = getSelectedCount()
        if (count <= 0) {
            return
        }
        collectToWorkcell(this.collectorId)
    }

    private fun setMenuButtonsEnabled(enabled: Boolean) {
        ViewStyleHelper.setViewEnabled(gradeMenu, enabled)
        ViewStyleHelper.setViewEnabled(levelMenu, enabled)
        ViewStyleHelper.setViewEnabled(durationMenu, enabled)
        ViewStyleHelper.setViewEnabled(statusMenu, enabled)
        ViewStyleHelper.setViewEnabled(filterButton, enabled)
    }

    /**
     * Any count above zero enables the button; zero or below disables it.
     */
    fun setConfirmEnabled(count: Int) {
        ViewStyleHelper.setViewEnabledState(confirmButton, count > 0)
    }

    /**
     * Both offsets are scaled from the same dimension, once horizontally and once vertically; a
     * null toolbar yields a null button.
     */
    private fun createMenuButton(toolbar: HeaderBarTitle?, text:String):SheetMenuControllerView? {
        return toolbar?.addSheetMenuAt(false,AppBootstrap.appRuntime.dimenScaler.scaleX(resources.getDimensionPixelOffset(R.dimen.button_top_margin_top)), AppBootstrap.appRuntime.dimenScaler.scaleY(resources.getDimensionPixelOffset(R.dimen.button_top_margin_top)),-1)?.apply {
            setText(text)
            setTextColor(R.color.ls_new_color_main)
            setSpinnerIconMargin(AppBootstrap.appRuntime.dimenScaler.scaleX(10),0,0,0)
            setArrowUp(false)
        }
    }

    /**
     * The list reloads whenever the dialog is dismissed, whether or not a set was created.
     */
    private fun showCreateDialog() {
        ClockInSetDialog(this)
                .apply {
            setDismissListener {
                reloadList()
            }
        }.show()
    }

    private fun setGradeFilter(title: String) {
        this.grade = title
        refreshList(true)
    }

    private fun setStageFilter(title: String) {
        this.stage = title
        refreshList(true)
    }

    /**
     * Each menu button raises its arrow before opening its picker, and the picker's dismiss
     * callback lowers it again.
     */
    private fun initViews() {
        toolbar = HeaderBarTitle(SkinUtils.getString(R.string.title_hdmb))
        setHeaderWithBinder(toolbar)
        gradeMenu = createMenuButton(toolbar,SkinUtils.getString(R.string.button_nian_ji))?.apply {
            setOnClickListener {
                gradeMenu?.setArrowUp(true)
                showGradePicker()
            }
        }
        levelMenu = createMenuButton(toolbar,SkinUtils.getString(R.string.facility_value))?.apply {
            setOnClickListener {
                levelMenu?.setArrowUp(true)
                showLevelPicker()
            }
        }

        // Subject and stage buttons start hidden; subclasses reach them through the protected
        // getters.
        subjectMenu = createMenuButton(toolbar,SkinUtils.getString(R.string.description_kclx))?.apply {
            visibility = View.GONE
            setOnClickListener {
                subjectMenu?.setArrowUp(true)
                showSubjectPicker()
            }
        }
        stageMenu = createMenuButton(toolbar, SkinUtils.getString(com.quanevan.tyty.common.R.string.title_grade_stage))?.apply {
            visibility = View.GONE
        }?.apply {
            setOnClickListener {
                stageMenu?.setArrowUp(true)
                showStagePicker()
            }
        }

        durationMenu = createMenuButton(toolbar, SkinUtils.getString(R.string.description_dkts))?.apply {
            setOnClickListener {
                durationMenu?.setArrowUp(true)
                showDurationPicker()
            }
        }

        statusMenu = createMenuButton(toolbar, SkinUtils.getString(R.string.button_z_tai))?.apply {
            setOnClickListener {
                statusMenu?.setArrowUp(true)
                showStatusMenu()
            }
        }

        filterButton = toolbar?.addButton(R.string.button_s_suo)?.apply {
            setOnClickListener {
                showSearchInput()
            }
        }
        // When adding activities to a set, no Manage menu is created, so the menu actions and
        // their mode changes are unreachable.
        if (!isAddActivityToSet) {
            manageMenu = toolbar?.addRightSheetMenuDefault(false, AppBootstrap.appRuntime.dimenScaler.scaleX(8),0,0,0)?.apply {
                setText(SkinUtils.getString(R.string.button_manage))
                setArrowUp(false)
            }?.apply {
                setOnClickListener {
                    manageMenu?.setArrowUp(true)
                    showManageMenu()
                }
            }
        }

        confirmButton = toolbar?.addButton(R.string.button_q_ding)?.apply {
            setOnClickListener {
                // Taps that ClickThrottle reports as too fast are dropped, so one action does not
                // run twice.
                if (ClickThrottle.isFastClick(it)) return@setOnClickListener
                // The checks run in this order: add-to-set mode always moves the selection, then
                // isAddMode opens the move dialog, then isMoveMode collects into the set.
                if (isAddActivityToSet) {
                    moveWorkCells()
                } else if (isAddMode) {
                    showMoveDialog()
                } else if (isMoveMode) {
                    handleSingleCollect()
                }
            }
            // Confirm starts disabled and is visible from the start only in add-to-set mode;
            // elsewhere a menu action reveals it.
            ViewStyleHelper.setViewEnabledState(this, false)
            visibility = if (isAddActivityToSet) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        cancelButton = toolbar?.addButton(R.string.button_q_xiao)?.apply {
            setOnClickListener {
                isAddMode = false
                isMoveMode = false
                isMultiSelect = false
                setListEditable(false)
                setCheckboxesVisible(false)
                applyModeVisibility(false)
                setMenuButtonsEnabled(true)
            }
        }
        cancelButton?.visibility = View.GONE
    }

    /**
     * On success this screen shows a toast, returns RESULT_OK with an empty intent and finishes;
     * on failure it stays open with the same selection.
     */
    private fun moveWorkCells() {
        setLoadingCancelableOnUi(false)
        ServiceRegistry.workcellCollector.movePubWorkCell(collectorId, getSelectedIds()) { response, e ->
            dismissLoading()
            if (ErrorHandler.handleErrorWithMessage(
                            getHostActivity(),
                            response,
                            e,
                            SkinUtils.getString(R.string.descrip_q_qiu)
                    )
            ) {
                ToastUtils.show(getHostActivity(), SkinUtils.getString(R.string.message_tst_add_success))
                // The caller sees success before this screen closes.
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        }
    }

    private fun showMoveDialog() {
        // Like handleSingleCollect, an empty selection returns before any dialog is shown.
        if (getSelectedCount() <= 0) return
        CollectionHomeworkMoveDialog(
                this,
                this.isGroupAndActivityMode,
                this.getSelectedIds()
        ).apply {
            setMoveListener(object : CollectionHomeworkMoveDialog.OnMoveListener {
                // The list reloads only after the dialog reports a completed move.
                override fun onMoved() { this@CollectionHomeworkBaseActivity.reloadList() }
            })
        }.show()
    }

    abstract fun setListEditable(enable: Boolean)
    abstract fun setCheckboxesVisible(visible: Boolean)
    abstract fun getSelectedCount(): Int
    abstract fun getSelectedIds(): ArrayList<String>
    /**
     * Called with true after every filter or search change, once the new value is stored in its
     * field.
     */
    abstract fun refreshList(refresh: Boolean)
    abstract fun reloadList()
    abstract fun openTemplateCreator()
    abstract fun collectToWorkcell(workcellCollectorId: String?)
    abstract fun onCollectionMenuSelected(menuId: Int)

    /**
     * Stores the picked title and refreshes, the same pattern as every other filter setter.
     */
    private fun setDurationFilter(title: String) {
        duration = title
        this.refreshList(true)
    }

    private fun setSubjectFilter(t: String) {
        this.subject = t
        this.refreshList(true)
    }

    /**
     * Picking all shows the default status label again, while any other status shows its own name
     * on the button.
     */
    private fun showStatusMenu() {
        val builder = SheetMenuPresenter.SheetMenuBuilder()
        for (status in this.tempStatuses) {
            builder.addItem(status.getName()) {
                setTempStatusFilter(status)
                if (ePubTempStatus.all == status) {
                    statusMenu?.setText(SkinUtils.getString(R.string.button_z_tai))
                } else {
                    statusMenu?.setText(status.getName())
                }
            }
        }
        builder.setDismissListener { statusMenu?.setArrowUp(false) }
        builder.setStyle(LSSheetMenu.Style.itemStyle)
        builder.setMenuWidth(180)
        builder.setActivityAndAnchor(getHostActivity(), statusMenu)
        builder.buildWithOffset(getStatusIndex())
    }

    /**
     * Returns -1 when tempStatus is null, because null is not in tempStatuses.
     */
    private fun getStatusIndex():Int {
        return this.tempStatuses.indexOf(this.tempStatus)
    }

    /**
     * Each picker receives the current value and its anchor button; a null title from the picker
     * leaves the filter unchanged.
     */
    private fun showLevelPicker() {
        ClockInFilterManager.getInstance().showDifficultyMenu(getHostActivity(), this.level, levelMenu, object : ClockInFilterManager.FilterSelectListener {
            override fun onSelected(title: ClockInActivityLevelFilteringResponse.Title?) {
                title?.let { setLevelFilter(it.title) }
            }

            override fun onDismiss() {
                levelMenu?.setArrowUp(false)
            }
        }, true)
    }

    private fun showDurationPicker() {
        ClockInFilterManager.getInstance().showDurationMenu(getHostActivity(), duration, durationMenu, object : ClockInFilterManager.FilterSelectListener {
            override fun onSelected(title: ClockInActivityLevelFilteringResponse.Title?) {
                title?.let { setDurationFilter(it.title) }
            }

            override fun onDismiss() {
                durationMenu?.setArrowUp(false)
            }
        }, true)
    }

    private fun showSubjectPicker() {
        ClockInFilterManager.getInstance().showCourseTypeMenu(getHostActivity(), subject, subjectMenu, object : ClockInFilterManager.FilterSelectListener {
            override fun onSelected(title: ClockInActivityLevelFilteringResponse.Title?) {
                title?.let { setSubjectFilter(it.title) }
            }

            override fun onDismiss() {
                subjectMenu?.setArrowUp(false)
            }
        }, true)
    }

    private fun showGradePicker() {
        ClockInFilterManager.getInstance().showGradeMenu(getHostActivity(), this.grade, gradeMenu, object : ClockInFilterManager.FilterSelectListener {
            override fun onSelected(title: ClockInActivityLevelFilteringResponse.Title?) {
                title?.let { setGradeFilter(it.title) }
            }

            override fun onDismiss() {
                gradeMenu?.setArrowUp(false)
            }
        }, true)
    }

    /**
     * Stage uses the grade range menu and stores the chosen title in stage, not grade.
     */
    private fun showStagePicker() {
        ClockInFilterManager.getInstance().showGradeRangeMenu(getHostActivity(), this.stage, stageMenu, object : ClockInFilterManager.FilterSelectListener {
            override fun onSelected(title: ClockInActivityLevelFilteringResponse.Title?) {
                title?.let { setStageFilter(it.title) }
            }

            override fun onDismiss() {
                stageMenu?.setArrowUp(false)
            }
        }, true)
    }
}
