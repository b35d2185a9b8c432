/*
 * Runs a classroom lesson screen. It parses lesson data from the fragment arguments, loads the
 * lesson's page items into a main ProcedureView, and can open a whiteboard ProcedureView built
 * from the lesson's end pages on top of it. The bottom prev/next menu moves through the pages of a
 * ppt on the board first, and only past its first or last page does it move the main view to
 * another item. The board's file-info listener and onStepSelected keep the "current/total" title
 * and the button enablement up to date, and mirror them into pageState so refreshControls can
 * restore them when an overlay closes. subviewStack records which view is on top, secondarySubview
 * holds the visible overlay or null, and every pen setting is stored in penSettings and then
 * applied to both views.
 */
package com.quanevan.tyty.inst.ui.opw.ui.preparation

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import callback.BooleanFinishListener
import classroom.ClassroomListener
import classroom.FlagProvider
import classroom.PanelCallback
import classroom.PlayerPresenter
import classroom.StepPage
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType
import com.quanevan.service.utils.LSLogUtils
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.pen.PenManager
import com.quanevan.tyty.common.model.bookview.ePlayerStatus
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager
import com.quanevan.tyty.inst.ui.opw.items.ToolsMenuHelper
import com.quanevan.tyty.inst.ui.opw.ui.BottomMenuView
import com.quanevan.tyty.inst.ui.opw.ui.OpwHost
import com.quanevan.tyty.inst.ui.opw.ui.OpwView
import com.quanevan.tyty.inst.ui.opw.ui.ProcedureView
import com.quanevan.tyty.inst.ui.opw.ui.step.PicAudioPage
import com.quanevan.tyty.inst.ui.opw.ui.step.WhiteBoardPage
import com.tencent.teduboard.TEduBoardController
import com.zhy.autolayout.AutoLinearLayout
import com.zhy.autolayout.AutoRelativeLayout
import lecture.HistoryStack
import lecture.LessonData
import lecture.PageItem
import app.tools.menu.ToolsMenuAdapter
import app.player.PlaybackInfo
import app.player.PlayerCallback
import app.player.PlayerCore
import app.course.remark.RemarkFlags
import tools.BoardPane
import tools.WhiteboardManager

/**
 * Implements all the callback interfaces itself, so every OpwHost getter below returns this same
 * fragment, except the player callback and whiteboard manager getters.
 */
class ClassroomFragment : Fragment(), ProcedureView.ProcedureListener, PanelCallback, FlagProvider, PlayerCore, ClassroomListener, OpwHost {
    lateinit var rootView: View
    /**
     * Main view for lectureData.pageItems; it is the first entry pushed on subviewStack, and the
     * prev/next buttons always navigate it.
     */
    private var subview: ProcedureView? = null
    /**
     * Overlay currently shown over the main view, or null when the main view is on top; clear
     * actions and pen updates pick their target by this null check.
     */
    private var secondarySubview: ProcedureView? = null
    /**
     * Created lazily by showBoardSubview and then reused on each later toggle.
     */
    private var boardSubview: ProcedureView? = null
    private var lectureDataJson = ""
    private var lectureData: LessonData? = null
    /**
     * Overlays whose visibility is switched when the top view changes; the main subview is not in
     * it and is released on its own in onDestroyView.
     */
    private val frontSubviews: MutableSet<ProcedureView> = HashSet()
    private val subviewStack: HistoryStack<ProcedureView> = HistoryStack()
    private var penSettings: WhiteboardManager? = null
    private var whiteBoardHelper: BoardPane? = null
    private var playerListener: PlayerCallback? = null
    private var bottomMenu: OpwView? = null
    private var toolsMenu: ToolsMenuHelper? = null
    /**
     * Read by reloadIfPending and reported by isEnabled; when true, the next paint selection
     * resets and reloads the main view.
     */
    private var reloadPending = false
    /**
     * True after onPanelSlide hides the tools; showing an overlay or refreshing controls shows
     * them again.
     */
    private var toolsHidden = false
    private var subviewContainer: FrameLayout? = null
    /**
     * Bottom-menu state kept across overlay switches: maxLines holds the current page number,
     * minLines the total, editable whether prev is enabled, showHint whether next is enabled.
     */
    private var pageState: RemarkFlags? = null
    /**
     * Last player status seen; onStateChanged reacts only when a new status differs from it.
     */
    private var playerStatus: ePlayerStatus? = null

    companion object {}

    /**
     * Requires a "lectureData" argument, because initSubview dereferences lectureData with !! and
     * would throw if parsing never ran.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            lectureDataJson = it.getString("lectureData", "")
            if (lectureData == null) {
                lectureData = LectureDataManager.getInstance(LectureDataManager.eInstanceType.classroom).parseLectureData(lectureDataJson)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_classroom, container, false)
        initViews()
        return rootView
    }

    /**
     * Pops the top overlay if one is shown, which leaves the stack pointing at the main view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (secondarySubview != null) {
            resetSubviewStack()
        }
    }

    /**
     * Releases the main view and every overlay that was created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subview?.release()
        for (view in frontSubviews) {
            view.release()
        }
    }

    override fun onPause() {
        super.onPause()
        subview?.onStart3()
        secondarySubview?.onStart3()
    }

    /**
     * Order matters: penSettings must exist before initSubview prepares the board, and
     * initBottomMenu creates pageState and bottomMenu, which the board listener and
     * setPageIndicator dereference. toolsMenu is created last, so callbacks that run before that
     * see a null toolsMenu.
     */
    fun initViews() {
        subviewContainer = rootView.findViewById(R.id.class_subview_container)
        penSettings = WhiteboardManager(activity as BaseActivity?, true)
        initBackButton()
        initBottomMenu()
        initSubview()
        initPlayerListener()
        initToolsMenu()
    }

    /**
     * Asks penSettings to prepare the board. On success it keeps the BoardPane and registers a
     * listener that recomputes the title and buttons on every board page change; the callback
     * reports whether preparation succeeded.
     */
    private fun initWhiteBoard(callback: BooleanFinishListener) {
        penSettings!!.prepareBoard { success: Boolean, whiteBoard: BoardPane ->
            if (success) {
                whiteBoardHelper = whiteBoard
                whiteBoardHelper!!.addFileInfoListener { info ->
                    val stepPages = subview!!.stepList
                    // Converts the board's page within the current ppt into a number across all
                    // items of the main view's group. For example, with items [picture, ppt of 5
                    // pages], page index 2 of that ppt gives 3 + 1 = 4 of a total of 6.
                    val pageIndex: Int = countPageIndexForFile(stepPages, info, subview!!.getPageIndex())
                    val stepPages2 = subview!!.stepList
                    val pptCount = countTotalPages(stepPages2, subview!!.getPageIndex())
                    bottomMenu!!.titleView.text = String.format("%d/%d", pageIndex, pptCount)
                    // Prev is disabled only on the board's first page while the main view is at
                    // its first item.
                    bottomMenu!!.primaryButton.setPreButtonClickEnable(
                        if (info.pageIndex == 0) subview!!.currentPosition != 0 else true
                    )
                    // Next is disabled only on the last page of the ppt while the main view is at
                    // its last item.
                    bottomMenu!!.secondaryButton.setNextButtonClickEnable(
                        if (info.pageIndex + 1 == info.pageCount) subview!!.currentPosition != subview!!.stepList.size - 1 else true
                    )
                    // Stored so refreshControls can show the same title again after an overlay
                    // closes.
                    pageState!!.maxLines = pageIndex
                    pageState!!.minLines = pptCount
                }
                callback.onFinish(true)
            } else {
                callback.onFinish(false)
            }
        }
    }

    private fun initBottomMenu() {
        ensurePageState()
        val menuContainer = rootView.findViewById<FrameLayout>(R.id.class_lesson_flow_bottom_menu_layout)
        bottomMenu = BottomMenuView(activity, menuContainer, false, false, true)
        bindButtonListeners()
    }

    /**
     * The main view gets no bottom menu and becomes the base of subviewStack. When
     * lectureData.isChecked is set, steps load only after the board is ready, and a failed board
     * setup only logs, so nothing is loaded.
     */
    private fun initSubview() {
        subview = ProcedureView(activity as BaseActivity?, null, this)
        val subviewContainer = rootView.findViewById<FrameLayout>(R.id.class_teach_flow_container)
        subview!!.createViewIn(subviewContainer)
        subviewStack.moveToTop(subview)
        if (lectureData!!.isChecked) {
            initWhiteBoard { success: Boolean ->
                if (success) {
                    loadPicAudioAsync()
                } else {
                    LSLogUtils.smartClassroom("PPTPage初始化白板失败")
                }
            }
        } else {
            loadPicAudioAsync()
        }
    }

    /**
     * Creates one presenter per loaded page on a background executor, keyed by page id, then loads
     * pageItems on the UI thread. Pages for which createStep returns null get no entry, and a
     * repeated id keeps the last presenter. If the fragment has no activity by then, the results
     * are dropped.
     */
    private fun loadPicAudioAsync() {
        AppBootstrap.appRuntime.executor.execute {
            val stepDataMap = HashMap<String, PlayerPresenter>()
            // The !! throws if loadedPages is null, so the lesson data must contain it.
            for (i in lectureData?.loadedPages?.indices!!) {
                val stepPage = lectureData?.loadedPages?.get(i)
                val create = subview!!.createStep(stepPage, this@ClassroomFragment)
                create?.let { stepPage!!.id.let { id -> stepDataMap.put(id, create) } }
            }

            val activity = activity
            activity?.runOnUiThread {
                subview!!.setAudioCallback(this@ClassroomFragment)
                subview!!.loadStepsSimple(lectureData?.pageItems, stepDataMap, true)
                subview!!.setCourseData(lectureData)
            }
        }
    }

    private fun initPlayerListener() {
        playerListener = object : PlayerCallback {
            override fun onReady() {}
            override fun onError() {
                onPause()
            }

            override fun onFinished() {}
        }
    }

    /**
     * Pops the top view, and the new top decides the state. If it is the main view,
     * secondarySubview becomes null and the whiteboard tool is turned off; otherwise it becomes
     * the overlay, with the whiteboard tool active only if it is the board. Every other overlay is
     * hidden, and the pen color and state are reapplied to the main view. A visible overlay then
     * updates its own buttons; otherwise refreshControls restores the main view's menu. If the
     * stack is empty after the pop, nothing changes.
     */
    private fun resetSubviewStack() {
        subviewStack.pop()
        val top = subviewStack.peek()
        if (top != null) {
            if (top == subview) {
                secondarySubview = null
                toolsMenu?.setWhiteBoardActive(false)
            } else {
                secondarySubview = top
                toolsMenu?.setWhiteBoardActive(secondarySubview == boardSubview)
            }
            for (view in frontSubviews) {
                if (view != secondarySubview) {
                    view.setRootVisibility(View.GONE)
                    view.onStart3()
                } else {
                    view.setRootVisibility(View.VISIBLE)
                }
            }
            subview!!.setPenColor(penSettings!!.getColor())
            // pen state: 0 = mouse, 2 = eraser
            when (penSettings!!.state) {
                0 -> subview!!.undoDoodle()
                2 -> subview!!.resetPenWidth()
                else -> {}
            }
            if (secondarySubview != null) {
                if (secondarySubview!!.isRootVisible) {
                    secondarySubview!!.updateButtons()
                    return
                }
            }
            refreshControls()
        }
    }

    private fun initBackButton() {
        rootView.findViewById<AutoRelativeLayout>(R.id.rl_back_preparation).setOnClickListener {
            val isPrepareActivity = activity is PrepareLessonActivity
        }
    }

    /**
     * Builds the board overlay once, from endPage.pages, passing bottomMenu so it can drive the
     * menu, and adds it to frontSubviews. Without an endPage it only logs.
     */
    private fun showBoardSubview() {
        if (lectureData!!.endPage != null) {
            if (boardSubview == null) {
                val activity = activity as BaseActivity
                boardSubview = ProcedureView(activity, bottomMenu, this)
                boardSubview!!.createViewIn(subviewContainer)
                boardSubview!!.loadStepsSimple(lectureData!!.endPage!!.pages, null, true)
                frontSubviews.add(boardSubview!!)
            }
            showSubview(boardSubview!!)
        } else {
            LSLogUtils.smartClassroom("没有白板数据")
        }
    }

    /**
     * Makes target the visible overlay and syncs its color and tool selection from penSettings.
     */
    private fun showSubview(target: ProcedureView) {
        secondarySubview = target
        secondarySubview!!.setPenColor(penSettings!!.getColor())
        val menu = toolsMenu
        if (menu != null) {
            if (secondarySubview!!.isVideoOrRadioCourse) {
                menu.resetMenu()
            }
            when (penSettings!!.state) {
                0 -> menu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Mouse)
                1 -> menu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Paint)
                2 -> menu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Eraser)
            }
        }
        // For a non-board overlay, a top entry that is neither the main view nor the board is
        // popped first, so a previous overlay of that kind is dropped instead of staying beneath;
        // the whiteboard tool is also turned off.
        if (target != boardSubview) {
            if (subviewStack.peek() != null) {
                if (subviewStack.peek() != subview && subviewStack.peek() != boardSubview) {
                    subviewStack.pop()
                }
            }
            subviewStack.moveToTop(target)
            toolsMenu?.setWhiteBoardActive(false)
        } else {
            subviewStack.moveToTop(target)
        }
        // Only the target overlay stays visible.
        for (view in frontSubviews) {
            if (view == target) {
                view.setRootVisibility(View.VISIBLE)
            } else {
                view.setRootVisibility(View.GONE)
            }
        }
        // The bottom menu follows the target: clickable when it autoplays, with a title only for a
        // photos-and-radio item that has audio.
        bottomMenu?.setClickable(target.isAutoPlay)
        bottomMenu?.setTitleVisible(target.hasAudioAtCurrent() && target.currentCourseType() === eCourseOpenType.photosAndRadio)
        subview?.onStart3()
        if (toolsHidden) {
            showToolsMenu()
        }
    }

    private fun initToolsMenu() {
        val toolContainer = rootView.findViewById<AutoLinearLayout>(R.id.class_tool_container)
        toolsMenu = ToolsMenuHelper(activity as BaseActivity, toolContainer, this)
        toolsMenu!!.setFullScreenEnabled(false)
        initToolsListener()
    }

    /**
     * Each handler stores the setting in penSettings first, so views synced later by showSubview,
     * resetSubviewStack and onStepSelected get the same values, then applies it to the main view
     * and to any overlay.
     */
    private fun initToolsListener() {
        toolsMenu!!.setToolsListener(object : ToolsMenuAdapter() {
            override fun onEraserSelected() {
                penSettings!!.markSaved()
                subview!!.resetPenWidth()
                if (secondarySubview != null) {
                    secondarySubview!!.resetPenWidth()
                }
            }

            override fun onPaintTypeChanged(type: PenManager.ePaintType?) {
                penSettings!!.setPaintType(type)
                subview!!.setPaintType(type)
                if (secondarySubview != null) {
                    secondarySubview!!.setPaintType(type)
                }
            }

            override fun onPenColorChanged(pencolor: Int) {
                penSettings!!.setColor(pencolor)
                subview!!.setPenColor(pencolor)
                if (secondarySubview != null) {
                    secondarySubview!!.setPenColor(pencolor)
                }
            }

            override fun onPenThinChanged(penThin: Int) {
                penSettings!!.setThin(penThin)
                subview!!.setPenWidth(penThin)
                if (secondarySubview != null) {
                    secondarySubview!!.setPenWidth(penThin)
                }
            }

            override fun onMouseSelected() {
                super.onMouseSelected()
                penSettings!!.resetState()
                subview!!.undoDoodle()
                if (secondarySubview != null) {
                    secondarySubview!!.undoDoodle()
                }
            }

            override fun onFullScreenChanged(full: Boolean) {
                TODO("Not yet implemented")
            }

            // Clears only the visible view: the overlay when one is shown, else the main view.
            override fun onClearDoodle(selected: Boolean) {
                super.onClearDoodle(selected)
                if (secondarySubview == null) {
                    subview!!.clearDoodle()
                } else {
                    secondarySubview!!.clearDoodle()
                }
            }

            // Runs a pending reload before marking the pen as changed.
            override fun onPaintSelected() {
                reloadIfPending()
                penSettings!!.markChanged()
                subview!!.resetPenWidth()
                if (secondarySubview != null) {
                    secondarySubview!!.resetPenWidth()
                }
            }

            // Selecting shows the board overlay; deselecting pops back to whatever view is under
            // it.
            override fun onWhiteBoardToggled(selected: Boolean) {
                super.onWhiteBoardToggled(selected)
                if (selected) {
                    showBoardSubview()
                } else {
                    resetSubviewStack()
                }
            }

            override fun onClearSurface(enabled: Boolean) {
                super.onClearSurface(enabled)
                if (secondarySubview == null) {
                    subview!!.clearDoodleSurface()
                } else {
                    secondarySubview!!.clearDoodleSurface()
                }
            }
        })
    }

    /**
     * Video and radio items reset the tools menu. The page indicator is taken from the item's
     * listener (index + 1 of count) only when no overlay is shown. Whiteboard pages select Paint,
     * PicAudioPage keeps the current tool (Paint if none is selected), and any other step selects
     * Mouse. Prev and next are then set from the main view's position.
     */
    override fun onStepSelected(item: PageItem?, step: StepPage?) {
        if (toolsMenu != null) {
            if (item!!.openType === eCourseOpenType.video || item.openType === eCourseOpenType.radio) {
                toolsMenu!!.resetMenu()
            }
        }
        bottomMenu?.setDividerVisible(false)
        if (secondarySubview == null) {
            val lecture = item!!.listener
            setPageIndicator(lecture.index + 1, lecture.count)
            subview!!.setPenState(penSettings!!.getPaintType(), penSettings!!.getColor(), penSettings!!.getThin())
        } else {
            subview!!.setPenState(penSettings!!.getPaintType(), penSettings!!.getColor(), penSettings!!.getThin())
        }
        val menu = toolsMenu
        if (menu != null) {
            if (step is WhiteBoardPage) {
                menu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Paint)
            } else if (step is PicAudioPage) {
                var currentTool = ToolsMenuHelper.eWhiteBoardTools.Paint
                if (menu.getSelectedTool() != null) {
                    currentTool = toolsMenu!!.getSelectedTool()
                }
                toolsMenu!!.selectTool(currentTool)
            } else {
                menu.selectTool(ToolsMenuHelper.eWhiteBoardTools.Mouse)
            }
        }
        // For a ppt item, next stays enabled while a later item exists or the ppt has more than
        // one page. The board's file info listener then updates it as pages change.
        setPrevEnabled(subview!!.currentPosition > 0)
        // For example, a ppt of 4 pages at the last position keeps next enabled, while a 1-page
        // ppt there disables it. pptResult must be set for a ppt item, or the !! throws.
        if (lectureData!!.pageItems[subview!!.currentPosition].openType === eCourseOpenType.ppt) {
            val position = subview!!.currentPosition
            val maxPageIndex = lectureData!!.pageItems.size - 1
            val totalPages = lectureData!!.pageItems.get(subview!!.currentPosition).pptResult!!.pages
            val isLast = position < maxPageIndex || totalPages > 1
            setNextEnabled(isLast)
        } else {
            setNextEnabled(subview!!.currentPosition < lectureData!!.pageItems.size - 1)
        }
    }

    /**
     * Creates the state once, with hasRemarks and selected true, which refreshControls turns into
     * an expanded and completed bottom menu.
     */
    private fun ensurePageState() {
        if (pageState == null) {
            pageState = RemarkFlags()
            pageState!!.hasRemarks = true
            pageState!!.checkable = false
            pageState!!.selected = true
        }
    }

    /**
     * In a ppt with a board, it advances the board page unless the board is on its last page;
     * otherwise it moves the main view to the next item. Navigation always acts on the main view,
     * even while an overlay is shown.
     */
    private fun goNextPage() {
        if (subview != null) {
            if (subview!!.currentCourseType() === eCourseOpenType.ppt) {
                if (whiteBoardHelper != null) {
                    if (whiteBoardHelper!!.pageIndex != whiteBoardHelper!!.pageCount - 1) {
                        whiteBoardHelper!!.nextPage()
                        return
                    }
                }
            }
            subview!!.setCurrentPage(subview!!.currentPosition + 1)
        }
    }

    /**
     * Moves back a board page first, as goNextPage moves forward; the item position is clamped at
     * 0.
     */
    private fun goPrevPage() {
        if (subview != null) {
            if (subview!!.currentCourseType() === eCourseOpenType.ppt) {
                if (whiteBoardHelper != null) {
                    if (whiteBoardHelper!!.pageIndex != 0) {
                        whiteBoardHelper!!.prevPage()
                        return
                    }
                }
            }
            subview!!.setCurrentPage(Math.max(subview!!.currentPosition - 1, 0))
        }
    }

    /**
     * Restores the main view's bottom menu from pageState after an overlay closes, then binds the
     * prev/next clicks to this fragment's navigation again.
     */
    private fun refreshControls() {
        if (bottomMenu != null) {
            bottomMenu!!.setClickable(subview!!.isAutoPlay)
            bottomMenu!!.setTitleVisible(subview!!.hasAudioAtCurrent() && subview!!.currentCourseType() === eCourseOpenType.photosAndRadio)
        }
        if (toolsHidden) {
            showToolsMenu()
        }
        setPageIndicator(pageState!!.maxLines, pageState!!.minLines)
        bottomMenu!!.secondaryButton.setNextButtonClickEnable(pageState!!.showHint)
        bottomMenu!!.primaryButton.setPreButtonClickEnable(pageState!!.editable)
        bottomMenu!!.setCompleted(pageState!!.selected)
        bottomMenu!!.setExpanded(pageState!!.hasRemarks)
        bindButtonListeners()
    }

    private fun bindButtonListeners() {
        bottomMenu!!.primaryButton.setOnClickListener {
            goPrevPage()
        }
        bottomMenu!!.secondaryButton.setOnClickListener {
            goNextPage()
        }
    }

    /**
     * Records the value in pageState even before the menu exists, so refreshControls can apply it
     * later.
     */
    private fun setPrevEnabled(enabled: Boolean) {
        if (pageState != null) {
            pageState!!.editable = enabled
        }
        if (bottomMenu != null) {
            val primaryButton = bottomMenu!!.primaryButton
            if (primaryButton != null) {
                primaryButton.setPreButtonClickEnable(enabled)
            }
        }
    }

    /**
     * Same as setPrevEnabled, for the next button, stored in showHint.
     */
    private fun setNextEnabled(enabled: Boolean) {
        if (pageState != null) {
            pageState!!.showHint = enabled
        }
        if (bottomMenu != null) {
            val secondaryButton = bottomMenu!!.secondaryButton
            if (secondaryButton != null) {
                secondaryButton.setNextButtonClickEnable(enabled)
            }
        }
    }

    /**
     * For example, (3, 9) stores 3 and 9 and shows "3/9".
     */
    private fun setPageIndicator(current: Int, total: Int) {
        pageState!!.maxLines = current
        pageState!!.minLines = total
        bottomMenu!!.titleView.text = String.format("%d/%d", pageState!!.maxLines, pageState!!.minLines)
    }

    override fun showMessage(index: Int, url: String) {}

    private fun stopCurrentSubview() {
        subview?.resetStep()
    }

    /**
     * Hides the tools; onBoardClick below toggles between this and showToolsMenu.
     */
    override fun onPanelSlide() {
        toolsHidden = true
        toolsMenu?.setMenuVisible(false)
    }

    private fun showToolsMenu() {
        toolsHidden = false
        toolsMenu?.setMenuVisible(true)
    }

    override fun onBoardClick() {
        if (toolsHidden) {
            showToolsMenu()
        } else {
            onPanelSlide()
        }
    }

    /**
     * Lets a view push its own clickable and title-visible state onto the shared menu.
     */
    override fun onButtonsChanged(titleVisible: Boolean, clickable: Boolean) {
        if (bottomMenu != null) {
            bottomMenu!!.setClickable(clickable)
            bottomMenu!!.setTitleVisible(titleVisible)
        }
    }

    /**
     * Marking the status as Pause means a later Playing report counts as a change in
     * onStateChanged.
     */
    override fun onStop2() {
        playerStatus = ePlayerStatus.Pause
        if (bottomMenu != null) {
            bottomMenu!!.setDividerVisible(false)
        }
    }

    /**
     * The divider is visible only while the status is Playing.
     */
    override fun onStateChanged(index: Int, status: ePlayerStatus?, info: PlaybackInfo?) {
        if (playerStatus == null || playerStatus !== status) {
            playerStatus = status
            if (bottomMenu != null) {
                bottomMenu!!.setDividerVisible(playerStatus === ePlayerStatus.Playing)
            }
        }
    }

    override fun onRefresh() {
        TODO("Not yet implemented")
    }

    override fun onClose() {
        TODO("Not yet implemented")
    }

    override fun getProcedureListener(): ProcedureView.ProcedureListener = this

    override fun getPanelCallback(): PanelCallback = this
    /**
     * Hides the divider as a side effect of being asked for the name.
     */
    override fun getName2(): String {
        if (bottomMenu != null) {
            bottomMenu!!.setDividerVisible(false)
        }
        return ""
    }

    override fun getFlagProvider(): FlagProvider = this

    /**
     * Valid only after initViews has run, since playerListener is set there and the !! throws
     * otherwise.
     */
    override fun getPlayerCallback(): PlayerCallback {
        return playerListener!!
    }

    /**
     * Like getPlayerCallback, this throws with !! if called before initViews created penSettings.
     */
    override fun getWhiteboardManager(): WhiteboardManager {
        return penSettings!!
    }

    override fun getClassroomListener(): ClassroomListener {
        return this
    }

    /**
     * Clears the flag before resetting and reloading, so one pending request causes exactly one
     * reload.
     */
    private fun reloadIfPending() {
        if (!reloadPending) {
            return
        }
        reloadPending = false
        stopCurrentSubview()
        subview?.reload()
    }

    override fun isEnabled(): Boolean {
        return reloadPending
    }

    /**
     * Walks the items of the group in order, adding each item's page count (ppt pages, or 1 for
     * any other item), until it reaches the ppt whose url equals the board file's download url.
     * For example, with [picture, ppt A of 5 pages, ppt B of 3 pages] and B's page index 1, the
     * count goes 2, then 3, then 8, and 8 is returned. With no match, the count runs past all
     * items.
     */
    private fun countPageIndexForFile(
        stepPages: List<PageItem>,
        info: TEduBoardController.TEduBoardFileInfo,
        type: Int
    ): Int {
        val filtered = filterPagesByGroup(stepPages, type)
        var globalIndex = info.pageIndex + 1

        for (i in filtered.indices) {
            if (filtered[i].pptResult != null
                && TextUtils.equals(filtered[i].pptResult!!.url, info.downloadUrl)
            ) {
                return globalIndex
            }
            globalIndex += if (filtered[i].openType == eCourseOpenType.ppt) {
                val pptResult = filtered[i].pptResult
                pptResult?.pages ?: 0
            } else {
                1
            }
        }
        return globalIndex
    }

    /**
     * Each ppt counts its pages and every other item counts 1. A ppt here must carry pptResult,
     * unlike countPageIndexForFile, which counts a missing one as 0.
     */
    private fun countTotalPages(stepPages: List<PageItem>, type: Int): Int {
        val filtered = filterPagesByGroup(stepPages, type)
        var totalPages = 0

        for (i in filtered.indices) {
            totalPages += if (filtered[i].openType == eCourseOpenType.ppt) {
                val pptResult = filtered[i].pptResult
                pptResult!!.pages
            } else {
                1
            }
        }
        return totalPages
    }

    /**
     * Keeps the items whose listener is null or whose stepIndex equals type. It works on a copy,
     * so the caller's list is untouched, and it iterates backwards so each removal does not shift
     * the indices still to be visited.
     */
    private fun filterPagesByGroup(
        stepPages: List<PageItem>,
        type: Int
    ): List<PageItem> {
        val filtered = ArrayList(stepPages)
        for (i in filtered.indices.reversed()) {
            val listener = filtered[i].listener
            if (listener != null && listener.stepIndex != type) {
                filtered.removeAt(i)
            }
        }
        return filtered
    }

}
