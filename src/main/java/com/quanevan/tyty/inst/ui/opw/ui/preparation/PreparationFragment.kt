/*
 * Runs the lesson-preparation screen: it turns the "lectureData" argument into a lecture, shows
 * its steps in a ProcedureView, and adds a bottom menu with previous/next buttons and a progress
 * title. onCreate parses the lecture, then onCreateView calls initViews, which builds the
 * whiteboard manager, the classroom button, the menu, the step flow and the player callback in
 * that order. When the lecture is checked, the whiteboard must be ready before steps load. Steps
 * are built on a background executor and handed to the presenter on the UI thread. Step and page
 * callbacks then update the shared menuState and the title text.
 */
package com.quanevan.tyty.inst.ui.opw.ui.preparation

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.course.remark.RemarkFlags
import app.player.PlaybackInfo
import app.player.Player
import app.player.PlayerCallback
import app.player.PlayerCore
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
import com.quanevan.tyty.common.model.bookview.ePlayerStatus
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager
import com.quanevan.tyty.inst.ui.opw.ui.BottomMenuView
import com.quanevan.tyty.inst.ui.opw.ui.OpwHost
import com.quanevan.tyty.inst.ui.opw.ui.OpwView
import com.quanevan.tyty.inst.ui.opw.ui.ProcedureView
import com.zhy.autolayout.AutoRelativeLayout
import com.tencent.teduboard.TEduBoardController
import lecture.LessonData
import lecture.PageItem
import tools.BoardPane
import tools.WhiteboardManager
import tracking.ClickTracker

class PreparationFragment : Fragment() ,
    ProcedureView.ProcedureListener, PanelCallback,
    FlagProvider, PlayerCore,
    ClassroomListener , OpwHost{
    /**
     * Step flow view, created in initTeachFlow and released in onDestroyView; navigation and the
     * page callbacks read its currentPosition, pageIndex and stepList.
     */
    private var presenter: ProcedureView? = null
    /**
     * Parsed once in onCreate; initBottomMenu, initTeachFlow and onStepSelected dereference it
     * with !!, so it must be set before initViews runs.
     */
    private var lecture: LessonData? = null
    /**
     * Created in initViews before initTeachFlow, because requestWhiteBoard calls prepareBoard on
     * it with !!.
     */
    private var liveHelper: WhiteboardManager? = null

    lateinit var rootView: View
    /**
     * Set only when prepareBoard reports success; while it is null, ppt steps skip board paging
     * and navigation moves whole steps.
     */
    private var whiteBoardHelper: BoardPane? = null
    private var listener: PlayerCallback? = null
    private var lectureData: String = ""
    //底部工具栏
    private var opwMenu: OpwView? = null
    /**
     * Progress state shared by the menu: updatePageText and showMessage store the current page in
     * maxLines and the total in minLines.
     */
    private var menuState: RemarkFlags? = null
    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * ensureMenuState runs first, so menuState exists before any setter or page callback writes to
     * it.
     */
    private fun initBottomMenu() {
        ensureMenuState()
        val titleContainer =
            rootView.findViewById<FrameLayout>(R.id.pre_lesson_flow_bottom_menu_layout)
        val bottomMenuView = BottomMenuView(activity, titleContainer, true)
        opwMenu = bottomMenuView
        bottomMenuView.setPrimaryVisible(true)
        (opwMenu as BottomMenuView).resetPageIndex()
        (opwMenu as BottomMenuView).setState(PrepareMenuListener())
        if (lecture!!.steps.size == 1) {
            //课程不进行切换
            opwMenu?.setChecked(false);
        }
        bindMenuClicks()
    }

    /**
     * The presenter gets this fragment as its host, and its view is placed in the teach-flow
     * container before any step is loaded.
     */
    private fun initTeachFlow() {
        presenter = ProcedureView(activity as BaseActivity, null, this)
        val titleContainer =
            rootView.findViewById<FrameLayout>(R.id.pre_teach_flow_container)
        presenter!!.createViewIn(titleContainer)
        // A checked lecture loads its steps only after the board is ready; if the board fails, the
        // failure is logged and no steps load.
        if (lecture!!.isChecked) {
            requestWhiteBoard{
                if (it) {
                    startLoadingSteps();
                } else {
                  LSLogUtils.smartClassroom( "PPTPage初始化白板失败");
                }
            }
        } else {
            startLoadingSteps();
        }
    }
    /**
     * 上一页
     */
    private fun goPrevPage() {
        // Inside a ppt step, the board pages back first. Example: board page 2 calls prevPage; at
        // board page 0 with step position 3, the position becomes 2; position 0 stays 0.
        presenter?.let {
            if (it.currentCourseType() == eCourseOpenType.ppt) {
                whiteBoardHelper?.let { board ->
                    if (board.pageIndex != 0) {
                        board.prevPage()
                        return
                    }
                }
            }
            it.currentPosition = Math.max(it.currentPosition - 1, 0)
        }
    }

    /**
     * 下一页
     */
    private fun goNextPage() {
        presenter?.let {
            if (it.currentCourseType() == eCourseOpenType.ppt) {
                whiteBoardHelper?.let { board ->
                    if (board.pageIndex != board.pageCount - 1) {
                        board.nextPage()
                        return
                    }
                }
            }
            it.currentPosition = it.currentPosition + 1
        }
    }
    /**
     * 绑定菜单
     */
    private fun bindMenuClicks() {
        opwMenu!!.getPrimaryButton().setOnClickListener(this::onPrevClick)
        opwMenu!!.getSecondaryButton().setOnClickListener(this::onNextClick)
    }

    private fun onPrevClick(view: View) {
        ClickTracker.onClick(view)
        goPrevPage()
    }

    private fun onNextClick(view: View) {
        ClickTracker.onClick(view)
        goNextPage()
    }

    /**
     * Keeps the enabled flag in menuState.showHint and also applies it to the secondary (next)
     * button.
     */
    private fun setNextEnabled(check: Boolean) {
        if (menuState != null) {
            menuState!!.showHint = check
        }
        opwMenu?.getSecondaryButton()?.setNextButtonClickEnable(check)
    }

    /**
     * Writes the current page into maxLines and the total into minLines, then formats the title
     * from those fields. menuState and opwMenu must already exist.
     */
    private fun updatePageText(maxPage: Int, minPage: Int) {
        menuState!!.maxLines = maxPage
        menuState!!.minLines = minPage
        opwMenu!!.getTitleView().setText(ProcedureView.buildProgressText(menuState!!.maxLines, menuState!!.minLines))
    }

    /**
     * Keeps the flag in menuState.editable and applies it to the primary (previous) button.
     */
    private fun setPrevEnabled(check: Boolean) {
        if (menuState != null) {
            menuState!!.editable = check
        }
        opwMenu?.getPrimaryButton()?.setPreButtonClickEnable(check)
    }
    /**
     * Idempotent: the flags are set only on first creation, so later calls keep any values written
     * since.
     */
    private fun ensureMenuState() {
        if (menuState == null) {
            menuState = RemarkFlags()
            menuState!!.hasRemarks = true
            menuState!!.checkable = false
            menuState!!.selected = true
        }
    }

    /**
     * 加载教案
     */
    private fun startLoadingSteps() {
        // Steps are created off the main thread and keyed by page id. Pages whose createStep
        // returns null get no entry, and a repeated id overwrites the earlier step.
        AppBootstrap.appRuntime.executor.execute {
            val stepMap = HashMap<String?, PlayerPresenter>()
            for (i in lecture?.loadedPages!!.indices) {
                val pageItem = lecture?.loadedPages?.get(i)
                val step = presenter!!.createStep(pageItem, this)
                if (step != null) {
                    stepMap[pageItem!!.id] = step
                }
            }
            // 在主线程显示
            activity?.runOnUiThread{
                presenter!!.setAudioCallback(this)
                presenter!!.loadStepsWithFlags(lecture?.pageItems, stepMap, true,false);
                presenter!!.setCourseData(lecture)
            }

        }

    }

    /**
     * Every menu action is a no-op here; the preparation menu only uses its previous/next buttons.
     */
    internal class PrepareMenuListener : BottomMenuView.MenuActionListener {


        override fun onReadToggled(readOn: Boolean) {
        }

        override fun onTextbookSelected() {
        }

        override fun onListenToggled(listenOn: Boolean) {
        }

        override fun onStudentsToggled(exit: Boolean) {

        }

        override fun onExit() {
        }

        override fun onPageIndexClick() {
        }
    }


    /**
     * Counts 1-based pages across items of the given stage: a ppt item adds its pptResult.pages,
     * any other item adds 1. It returns the running count when the url matches. Example: fallback
     * 0, items [video, ppt A with 5 pages, ppt B]. The count starts at 1, the video makes 2, A
     * makes 7, and url B returns 7. With no match, fallback + 1 + the total is returned.
     */
    private  fun getPageIndexForUrl(stepPages: List<PageItem>,
                                    fallback: Int, url: String, position: Int): Int {
        var cumulativeCount = fallback + 1

        // 遍历所有页面，累计页数
        val filteredItems = filterByStage(stepPages, position)
        for (i in filteredItems.indices) {

            if (filteredItems[i].pptResult != null && TextUtils.equals(filteredItems[i].pptResult!!.url, url)) {
                return cumulativeCount
            }
            if (filteredItems[i].pptResult != null && filteredItems[i].openType == eCourseOpenType.ppt) {
                cumulativeCount += filteredItems[i].pptResult!!.pages
            } else {
                cumulativeCount++
            }
        }
        return cumulativeCount
    }

    /**
     * Same counting with no url search; for the example above, 1 + 5 + 3 pages for B gives 9.
     */
    private  fun countPages(stepPages: List<PageItem>, position: Int): Int {
        var cumulativeCount = 0

        // 遍历所有页面，累计页数
        val filteredItems = filterByStage(stepPages, position)
        for (i in filteredItems.indices) {
            if (filteredItems[i].pptResult != null && filteredItems[i].openType == eCourseOpenType.ppt) {
                cumulativeCount += filteredItems[i].pptResult!!.pages
            } else {
                cumulativeCount++
            }
        }
        return cumulativeCount
    }

    /**
     * 监听事件
     */
    private fun initListener() {
        // An error pauses through this fragment's own onPause; ready and finished events are
        // ignored.
        listener = object : PlayerCallback {
            override fun onError() {
                onPause()
            }

            override fun onReady() {
            }

            override fun onFinished() {
            }
        }
    }


    fun initViews() {
        liveHelper = WhiteboardManager(activity as BaseActivity, false)
        bindClassroomButton()
        initBottomMenu()
        initTeachFlow()
        initListener()
    }

    /**
     * 绑定教室按钮
     */
    private fun bindClassroomButton() {
        val gotoClassroom =
            rootView.findViewById<AutoRelativeLayout>(R.id.rl_goto_classroom)
        gotoClassroom.setOnClickListener(this::onClassroomButtonClick)
    }

    private fun onClassroomButtonClick(v: View) {
        ClickTracker.onClick(v)
        val isPrepareLessonActivity = activity is PrepareLessonActivity
    }

    companion object {

        /**
         * Keeps items with no listener or whose listener.stepIndex equals stage. Reverse iteration
         * keeps each index i valid in the copy while earlier removals happen behind it.
         */
        private fun filterByStage(stepPages: List<PageItem>, stage: Int): List<PageItem> {
            val result: MutableList<PageItem> = ArrayList(stepPages)
            for (i in stepPages.indices.reversed()) {
                if (stepPages[i].listener != null) {
                    if (stepPages[i].listener!!.stepIndex != stage) {
                        result.removeAt(i)
                        continue
                    }
                }
            }
            return result
        }

        private fun onFileInfo(fileInfo: TEduBoardController.TEduBoardFileInfo) {
        }

    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lecture is parsed through the preparation-type LectureDataManager instance and only
        // when none is set yet. A missing key falls back to "".
        if (getArguments() != null) {
            lectureData = getArguments()!!.getString("lectureData", "")
            if(lecture==null){
                lecture = LectureDataManager.getInstance(LectureDataManager.eInstanceType.preparation)
                    .parseLectureData(lectureData)
            }

        }
    }
    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The root view must be assigned before initViews, because every init step looks up
        // children in rootView.
        rootView = inflater.inflate(R.layout.fragment_preparation, container, false)
        initViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is released before the cache is cleared; the presenter itself stays
        // assigned.
        presenter?.release2()

        clearViewCache()
    }
    @Override
    override fun onPause() {
        // The tracker is notified before super, then the presenter's onStart3 runs; the player
        // error callback also reaches this path.
        ClickTracker.onFragmentPause(this);
        super.onPause()
        presenter?.onStart3()
    }

    @Override
    override fun onHiddenChanged(hidden: Boolean) {
        ClickTracker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden)
    }

    @Override
    override fun onResume() {
        ClickTracker.onFragmentResume(this);
        super.onResume()
    }

    @Override
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        ClickTracker.onFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onStateChanged(position: Int, state: ePlayerStatus?, info: PlaybackInfo?) {
    }

    override fun onButtonsChanged(enablePrev: Boolean, enableNext: Boolean) {
    }

    /**
     * The title shows index + 1 of count, and previous is enabled past index 0. For a ppt at the
     * presenter's position, next stays enabled while index < pages - 1. Example: 5 pages, index 3
     * enabled, index 4 disabled. Other items use index < count - 1.
     */
    override fun onStepSelected(item: PageItem?, step: StepPage?) {
        val m = item!!.listener
        updatePageText(m.index + 1, m.count)

        setPrevEnabled(m.index > 0)
        val pageItems: List<PageItem> = lecture!!.pageItems
        if (pageItems[presenter!!.currentPosition].openType == eCourseOpenType.ppt) {
            setNextEnabled(m.index < pageItems[presenter!!.currentPosition].pptResult!!.pages - 1)
        } else {
            setNextEnabled(m.index < m.count - 1)
        }
    }

    override fun showMessage(position: Int, url: String) {

        // position serves as the counting base and presenter.pageIndex as the stage filter. The
        // title shows the url's page over the stage total, and menuState stores the same pair.
        val pageIndex: Int = getPageIndexForUrl(presenter!!.stepList, position, url, presenter!!.pageIndex)
        val maxPage: Int = countPages(presenter!!.stepList, presenter!!.pageIndex)
        opwMenu!!.getTitleView().setText(ProcedureView.buildProgressText(pageIndex, maxPage))
        menuState!!.maxLines = pageIndex
         menuState!!.minLines = maxPage

    }

    override fun onPanelSlide() {
    }

    override fun onBoardClick() {
    }

    override fun onRefresh() {
        TODO("Not yet implemented")
    }

    override fun getPlayerName(): String = ""

    override fun onClose() {
        TODO("Not yet implemented")
    }

    /**
     *初始化白板
     */
    private fun requestWhiteBoard(finishListener: BooleanFinishListener) {
        // On success, the board is kept and its file-info events go to the companion's onFileInfo
        // before the listener gets true. On failure, the listener just gets false.
        liveHelper!!.prepareBoard { isReady, txWhiteBoardHelper ->
            if (isReady) {
                whiteBoardHelper = txWhiteBoardHelper
                txWhiteBoardHelper!!.addFileInfoListener { fileInfo ->
                    onFileInfo(fileInfo)
                }
                finishListener.onFinish(true)
            } else {
                finishListener.onFinish(false);
            }
        }
    }
    override fun getWhiteboardManager(): WhiteboardManager {
        return liveHelper!!
    }

    /**
     * Always reports disabled.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    override fun onStop2() {
    }

    override fun getProcedureListener(): ProcedureView.ProcedureListener {
        return this
    }

    override fun getPlayerCallback(): PlayerCallback {
        return listener!!
    }

    override fun getClassroomListener(): ClassroomListener {
        return this
    }

    override fun getPanelCallback(): PanelCallback? {
        return this
    }

    override fun getFlagProvider(): FlagProvider? {
        return this
    }

    override fun attach(player: Player?) {
        // Uses PlayerCore's default attach, named explicitly because several supertypes are
        // implemented.
        super<PlayerCore>.attach(player)
    }

}
