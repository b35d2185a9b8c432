/*
 * Base for the row of action buttons shown for one lecture on the course detail screen. bind
 * stores the activity, lecture and parent layout, clears the button list, and calls the subclass's
 * onDataBound to create buttons. It then attaches the buttons to the parent in creation order.
 * Each create method inflates a detached TextView, registers it in views, and wires a click that
 * opens a detail, remark, book, teaching or live screen.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import app.helper.StringUtils2
import app.lecture2.SurplusLessonManager
import app.trtc.LiveRoomJoiner
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.LectureBooksResponse
import com.quanevan.service.social.model.course.SLecture
import com.quanevan.service.social.model.course.eCourseOpenType
import com.quanevan.service.social.model.course.eLectureStatus
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.LectureCardHelper
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter
import com.quanevan.tyty.inst.ui.course.progress.LectureDetailActivity
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity
import com.zhy.autolayout.AutoLinearLayout
import lecture.LessonData
import tracking.ClickTracker
import resource.SkinUtils

open class LectureActionsView {
    lateinit var aty: ViewBaseActivity<CourseDetailView, CourseDetailV3Presenter>
    // 当前课节
    lateinit var mLecture: SLecture
    // 操作按钮视图、
    private val views = ArrayList<View>()

    lateinit var callBack: () -> Unit
    private var classInfoList = ArrayList<SGroupInfo>()
    lateinit var llParent : AutoLinearLayout

    /**
     * Subclasses must override this, because bind calls it every time and the base version throws.
     * Buttons must be created here: only the refreshViews call that follows puts views into
     * llParent.
     */
    open fun onDataBound() {
        throw NullPointerException()
    }

    /**
     * Takes the milliseconds DateUtils.getMillisBetween reports between the server clock's current
     * time text and endTime, and truncates them to whole minutes. At least 30 minutes is required,
     * so 29 minutes 59 seconds gives 29 and returns false.
     */
    fun isLectureLongEnough(): Boolean {
        val currentUserId = getCurrentUserId()
        val timeBetween = DateUtils.getMillisBetween(currentUserId, mLecture.endTime)
        return (timeBetween / (1000 * 60)) >= 30
    }


    // 线下课进入授课流程，线上课开始直播
    open fun createCourseButton(): TextView {
        val textView = createTextView()
        textView.text = (SkinUtils.getString(R.string.button_course_s_ke))
        textView.setOnClickListener { v: View? ->
            ClickTracker.onClick(v)
            if (mLecture.isOffline) {
                enterTeaching()
            } else {
                startLiveLecture()
            }
        }
        return textView
    }

    /**
     * The group flag is whether groupId is non-empty. Editing is allowed if the user can manage
     * lectures or the lecture has edit content. hasEdited is passed through unchanged.
     */
    protected fun openEditPage(hasEdited: Boolean) {
        ShowBooksParameter.editNothing(
            aty,
            mLecture,
            !StringUtils2.isEmpty(mLecture.groupId),
            AppBootstrap.userSession.canManageLectures() || mLecture.hasEditContent,
            hasEdited
        )
    }

    open fun createDetailButton(): View {
        val tv = createTextView()
        tv.text = (SkinUtils.getString(R.string.button_d_ming))
        tv.setOnClickListener { v: View? ->
            ClickTracker.onClick(v)
            LectureDetailActivity.start(
                aty,
                mLecture.groupId, mLecture.id, mLecture.lectureType,
                mLecture.assignType, mLecture.startTime, mLecture.endTime
            )
        }

        return tv
    }

    /**
     * Returns the server clock's current time as text, not an id. The timing checks pass it as the
     * current time.
     */
    fun getCurrentUserId(): String {
        return AppBootstrap.appSettings.serverClock.nowText()
    }

    open fun createRemarkButton(): View {
        val viewRemark = createTextView()
        viewRemark.text = (SkinUtils.getString(R.string.button_khdp))
        viewRemark.setOnClickListener { v: View? ->
            ClickTracker.onClick(v)
            RemarkActivity.launch(aty, mLecture)
        }
        return viewRemark
    }

    open fun createBooksButton(): TextView {
        val btnShowBook = createTextView()
        btnShowBook.text = (SkinUtils.getString(R.string.title_show_lecturebooks_skjc))
        btnShowBook.setOnClickListener { v: View? ->
            ClickTracker.onClick(v)
            showBookList(true)
        }

        return btnShowBook
    }

    /**
     * true goes straight to the edit page with hasEdited true. false fetches arranged books only
     * for a manager on an offline lecture: it opens the first book's papers, or shows the no-books
     * notice if the list is empty. A null response ends silently. Everyone else gets the edit page
     * with hasEdited false.
     */
    private fun showBookList(detailMode: Boolean) {
        if (detailMode) {
            openEditPage(true)
        } else {
            if (AppBootstrap.userSession.canManageLectures() && mLecture.isOffline) {
                ServiceRegistry.ticketService.getArrangedLectureBooks(
                    mLecture.id.toString() + ""
                ) { response: LectureBooksResponse?, _: Exception? ->
                    if (response == null) return@getArrangedLectureBooks
                    val opener = LectureBookOpener()
                    if (response.lectureBookArr.isNotEmpty()) {
                        opener.openPaperInLecture(aty, response.lectureBookArr[0].papers, mLecture)
                    } else {
                        LectureDataManager.getInstance().showNoBooks(aty)
                    }
                }
            } else {
                openEditPageDefault()
            }
        }
    }

    private fun openEditPageDefault() {
        openEditPage(false)
    }

    /**
     * Series courses load the lesson data first and start TeachFlowActivity only when it arrives
     * non-null. Other courses fall back to the book list in non-detail mode.
     */
    private fun enterTeaching() {
        if (!isSeriesCourse) {
            showBookList(false)
            return
        }
        LectureDataManager.getInstance().loadLessonData(aty, mLecture.courseId.toString(), mLecture.lessonIndex.toString()
        ) { lessonData: LessonData? ->
            if (lessonData != null) {
                TeachFlowActivity.startLecture(aty, mLecture.courseId, true, false, false, mLecture)
            }
        }
    }


    /**
     * Example: a lecture in doing status whose measured gap is 20 minutes fails the 30-minute test
     * in isLectureLongEnough. The status check therefore lets it through to the permission and
     * live-time checks.
     */
    private fun startLiveLecture() {
        // 当前是否支持直播上课
        if (!AppBootstrap.appRuntime.liveSupported) {
            aty.showLongToastById(R.string.message_tst_current_device_not_support_live)
            return
        }
        // 已结束的课节，或正在上课且满足时长的课节不处理
        if (mLecture.lectureStatus != eLectureStatus.done && (mLecture.lectureStatus != eLectureStatus.doing || !isLectureLongEnough())) {
            // 当前是否支持直播上课
            if (!AppBootstrap.appRuntime.liveSupported) {
                aty.showLongToastById(R.string.message_tst_current_device_not_support_live)
            } else {
                // 判断当前用户当前课节老师是否被屏蔽上课权限
                if (AppBootstrap.userSession.institution.hasProhibitLive) {
                    aty.showLongToastById(R.string.description_xxdzbgnygt)
                } else {
                    SurplusLessonManager.getInstance().checkLiveTimeSimple(aty,
                        false
                    ) { isSuccess: Boolean ->
                        if (isSuccess) {
                            // The room is joined only after the live-time check reports success.
                            // The join result callback ignores both values.
                            LiveRoomJoiner.startLiveJoin(aty, mLecture) { _: Int, _: Intent? -> }
                        }
                    }
                }
            }
        }
    }


    fun isStartingSoon(): Boolean {
        return mLecture.isStartTime(getCurrentUserId(), 10)
    }

    protected fun createStatusView(btnMode: Boolean): TextView {
        val layoutId = if (btnMode)  R.layout.view_course_detail_status_light
                        else R.layout.view_course_detail_leave
        // Inflating with llParent but attachToRoot false gives the view the parent's layout params
        // without adding it; refreshViews adds it later.
        val tv = LayoutInflater.from(aty).inflate(layoutId, llParent, false) as TextView
        addViewOnce(tv)
        return tv
    }

    protected fun createTextView(): TextView {
        val tv = LayoutInflater.from(aty).inflate(R.layout.view_course_detail_status_light, llParent, false) as TextView
        addViewOnce(tv)
        return tv
    }

    /**
     * ArrayList.contains relies on equals, which View leaves as identity. Only the same instance
     * is skipped, and it keeps its first position.
     */
    private fun addViewOnce(tv: TextView) {
        if (views.contains(tv)) return
        views.add(tv)
    }


    /**
     * Removing everything first keeps a rebind from stacking old buttons on top of new ones.
     */
    private fun refreshViews() {
        llParent.removeAllViews()
        views.forEach { view -> llParent.addView(view) }
    }

    protected val lectureStatus: eLectureStatus
        get() = LectureCardHelper.getLectureStatus(mLecture)


    /**
     * 课节结束后更新课节评价按钮
     */
    protected fun updateRemarkEntry() {
        // Before done it adds nothing. Once done, a remark button is created, registered in views
        // and styled by bindRoomDoneState.
        if (lectureStatus!= eLectureStatus.done) return
        LectureCardHelper.bindRoomDoneState(mLecture, createRemarkButton() as TextView)
    }

    fun bind(
        aty: ViewBaseActivity<CourseDetailView, CourseDetailV3Presenter>,
        mLecture: SLecture,
        hScrollview: AutoLinearLayout,
        classInfoList: ArrayList<SGroupInfo>,
        callBack: () -> Unit,
    ) {
        // Fields are set before onDataBound because subclasses read these lateinit properties
        // there. views.clear drops the previous bind's buttons, so one instance can be reused for
        // another lecture.
        this.aty = aty
        this.mLecture = mLecture
        this.llParent = hScrollview
        this.classInfoList = classInfoList
        this.callBack = callBack
        views.clear()
        this.onDataBound()
        refreshViews()
    }

    /**
     * enterTeaching uses this to choose between the lesson-based teaching flow and the book list.
     */
    private val isSeriesCourse: Boolean
        get() = mLecture.openType == eCourseOpenType.seriesCourses
}
