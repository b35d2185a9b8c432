/*
 * Shows the detail page of one lecture and the actions on it, from the lecture passed in the
 * launching intent. The companion helpers put an SLecture into the intent as JSON. onCreate asks
 * the presenter to load it by id. The presenter calls back into showCourseDetail, which stores the
 * result in mLectureV2 and then fills every section of the page. While a not-started lecture is
 * counted down on its start day, a CountDownTimer shares remainingTime and lessThanTenMinutes with
 * the status code. Two message-center subscriptions reload the page, and onDestroy cancels them
 * along with the timer.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import com.quanevan.common.UI.activity.ActivityResultDispatcher
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.CourseDetailV3
import com.quanevan.service.social.model.course.EditLectureInfo
import com.quanevan.service.social.model.course.SArrangedCourse
import com.quanevan.service.social.model.course.SCourseArgu
import com.quanevan.service.social.model.course.SLecture
import com.quanevan.service.social.model.course.eArrangeTimeType
import com.quanevan.service.social.model.course.eAssignType
import com.quanevan.service.social.model.course.eCourseOpenType
import com.quanevan.service.social.model.course.eLectureStatus
import com.quanevan.service.social.model.course.eLectureType
import com.quanevan.service.social.model.course.eScheduleCourseType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.ColorFiltButton
import com.quanevan.tyty.common.customView.ExpandTextView
import com.quanevan.tyty.common.customView.RoundImageView
import com.quanevan.tyty.common.tools.AppUtils
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity
import com.quanevan.tyty.inst.ui.course.CourseLessonDetailActivity_H
import com.quanevan.tyty.inst.ui.course.LectureCardHelper
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailActivityV2
import com.quanevan.tyty.inst.ui.course.progress.CourseDetailStudentActivityV2
import com.quanevan.tyty.inst.ui.group.GroupMainActivity
import com.ruffian.library.widget.RImageView
import com.ruffian.library.widget.RTextView
import com.zhy.autolayout.AutoLinearLayout
import com.zhy.autolayout.custom.RAutoLinearLayout

import app.device.SizeUtils

import app.handler.CallbackHandle

import app.permission.Permissions

import app.grouprole.GroupRoles

import resource.SkinUtils

import ui.header.HeaderBarTitle

import tracking.ClickTracker

class CourseDetailV3Activity : ViewBaseActivity<CourseDetailView, CourseDetailV3Presenter>(), CourseDetailView {
    private lateinit var mCourseCover: RImageView

    private lateinit var mCourseCoverBg: RoundImageView

    private lateinit var tvCourseType: RTextView

    private lateinit var tvLectureName: TextView

    private lateinit var llGroup: AutoLinearLayout

    private lateinit var tvClassName: TextView

    private lateinit var tvClassRoomName: TextView

    private lateinit var tvTotalClass: TextView

    private lateinit var llClassRoomName: AutoLinearLayout

    private lateinit var tvTeacher: TextView

    private lateinit var tvAssistant: TextView

    private lateinit var llAssistant: AutoLinearLayout

    private lateinit var tvLectureTime: TextView

    private lateinit var tvRecord: TextView

    private lateinit var tvPicQuality: TextView

    private lateinit var tvColorType: TextView

    private lateinit var tvLayout: TextView

    private lateinit var llOnLineInfo: AutoLinearLayout

    private lateinit var tvCourseName: TextView

    private lateinit var tvReduceLecture: RTextView

    private lateinit var tvLectureIndex: TextView

    private lateinit var llLectureIndex: AutoLinearLayout

    private lateinit var tvLectureStatus: TextView

    private lateinit var llLectureStatus: RAutoLinearLayout

    private lateinit var ivLectureStatus: ImageView

    private lateinit var llBottomLayout: AutoLinearLayout

    private lateinit var tvDesc: ExpandTextView

    /**
     * Set only in showCourseDetail. Every bind, status and click method reads it, so none of them
     * may run before the first load returns.
     */
    private lateinit var mLectureV2: CourseDetailV3

    /**
     * Read lazily from the JSON extra written by the companion helpers. Only its id is used, to
     * request and re-request the detail.
     */
    private val mLecture: SLecture by lazy { AppUtils.getJsonExtraByClass(intent, SLecture::class.java) }

    /**
     * Kept as a field so that the edit and delete buttons can be added to this same header after
     * the data arrives.
     */
    private val mTitleBar = HeaderBarTitle(SkinUtils.getString(R.string.title_kjxq))

    private lateinit var ivClassMore: ImageView

    /**
     * At most one timer runs at a time, because startCountdown and cancelCountdown both clear the
     * previous one first.
     */
    private var countDownTimer: CountDownTimer? = null

    private var editSubscription: CallbackHandle? = null

    private var deleteSubscription: CallbackHandle? = null

    private var btnEdit: ColorFiltButton? = null

    private var btnDelete: ColorFiltButton? = null

    /**
     * Milliseconds until the lecture start, recomputed on every countdown tick.
     */
    private var remainingTime: Long = 0

    /**
     * Three states: null means no tick since the last cancelCountdown. After that it records
     * whether the start was under ten minutes away, so the bottom buttons are rebuilt only when
     * that changes.
     */
    private var lessThanTenMinutes: Boolean? = null

    /**
     * Replaced each time initBottomButtons runs, by whichever implementation fits the current user
     * and lecture.
     */
    private var visitor: LectureActionsView? = null

    companion object {

        /**
         * A non-numeric id does not fail the launch. The lecture gets id 0, and that id is what
         * gets requested later.
         */
        private fun parseLecture(lectureId: String): SLecture {
            val sLecture = SLecture()
            try {
                sLecture.id = lectureId.toLong()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                sLecture.id = 0
            }
            return sLecture
        }

        /**
         * Launches by passing a complete lecture in the intent. The lectureId variant below builds
         * a lecture that carries only the id.
         */
        fun startWithLecture(aty: BaseActivity, lecture: SLecture) {
            val intent = Intent(aty, CourseDetailV3Activity::class.java)
            AppUtils.putJsonExtra(intent, lecture)

            aty.startActivity(intent)
        }

        fun startWithLectureId(aty: BaseActivity, lectureId: String) {
            val intent = Intent(aty, CourseDetailV3Activity::class.java)
            AppUtils.putJsonExtra(intent, parseLecture(lectureId))

            aty.startActivity(intent)
        }

        /**
         * Result variants: callers get back whatever this page passes to setResult after an edit
         * or reschedule.
         */
        fun startForResultWithLecture(atyForResult: ActivityResultDispatcher, lecture: SLecture, callback: ActivityResultDispatcher.ResultCallback?) {
            val intent = Intent(atyForResult.activity, CourseDetailV3Activity::class.java)
            AppUtils.putJsonExtra(intent, lecture)

            atyForResult.startForResult(intent, callback)
        }


        fun startForResultWithLectureId(atyForResult: ActivityResultDispatcher, lectureId: String, callback: ActivityResultDispatcher.ResultCallback?) {
            val intent = Intent(atyForResult.activity, CourseDetailV3Activity::class.java)
            AppUtils.putJsonExtra(intent, parseLecture(lectureId))

            atyForResult.startForResult(intent, callback)
        }

    }

    /**
     * The order matters: views must be found before the load request, whose callback binds into
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_course_detail_new_v4)
        setHeaderWithBinder(mTitleBar)
        initView()

        presenter.loadCourseDetail(mLecture.id.toString())
        // Registered after the first load request. Either message only triggers another load of
        // the same id.
        registerCallbacks()
    }

    /**
     * Cancels the timer and both subscriptions so that no tick or message reloads or redraws a
     * destroyed page.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.let {
            it.cancel()
        }

        editSubscription?.let {
            it.cancel()
        }

        deleteSubscription?.let {
            it.cancel()
        }
    }

    private fun registerCallbacks() {
        // Codes 118 and 40 both lead to the same reload. The callback ignores the code and payload
        // it receives.
        editSubscription = AppBootstrap.appRuntime.messageCenter.subscribe(118) { code, obj -> reloadOnEditResult() }

        deleteSubscription = AppBootstrap.appRuntime.messageCenter.subscribe(40) { code, obj -> reloadOnDeleteResult() }
    }

    private fun reloadOnEditResult() = presenter.loadCourseDetail(mLecture.id.toString())

    private fun reloadOnDeleteResult() = presenter.loadCourseDetail(mLecture.id.toString())

    override fun createPresenter(): CourseDetailV3Presenter {
        return CourseDetailV3Presenter()
    }

    /**
     * Uses INVISIBLE rather than GONE, so a hidden view keeps its space in the layout.
     */
    fun View.setInvisibleIf(invisible: Boolean) {
        visibility = if (invisible) View.INVISIBLE else View.VISIBLE
    }

    fun View.setVisibleIf(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Series courses get the cover drawn on an extra background frame with their own error image.
     * Other lectures hide the frame and fall back to the default background.
     */
    private fun bindCourseCover() {
        if (mLectureV2.lectureDetail.openType == eCourseOpenType.seriesCourses) {
            AppBootstrap.contentObserver.loadImage(mLectureV2.lectureDetail.snapshotUrl, mCourseCover, R.drawable.img_opw_book_error)
            mCourseCoverBg.setVisibleIf(true)
            SkinUtils.setDrawable(mCourseCoverBg, R.drawable.ls_course_opw_course_bg_cover_phone)
        } else {
            mCourseCoverBg.setVisibleIf(false)
            AppBootstrap.contentObserver.loadImage(mLectureV2.lectureDetail.snapshotUrl, mCourseCover, R.drawable.ls_course_default_bg)
        }
    }

    /**
     * Only called for online lectures when the teacher live feature is available, which
     * showCourseDetail checks.
     */
    private fun bindOnlineInfo() {

        with(mLectureV2.lectureDetail) {
            tvRecord.text = SkinUtils.getString(if (needRecord) R.string.description_yxsplz else R.string.description_byxsplz)

            tvPicQuality.text = presenter.concatString(R.string.description_hz_sub, presenter.getResolutionText(resolution))

            tvColorType.text = presenter.concatString(R.string.description_ps_sub, presenter.getColorText(classColorType))

            // The layout line is made invisible instead of removed for every type except
            // one_to_many_live, so the row keeps its spacing.
            tvLayout.setInvisibleIf(lectureType != eLectureType.one_to_many_live)

            val classLayoutType = classLayoutType
            tvLayout.text = presenter.concatString(R.string.description_bj_sub, presenter.getLayoutTypeText(classLayoutType))
        }
    }

    private fun bindTeacherInfo() {
        with(mLectureV2.lectureDetail) {
            tvTeacher.text = presenter.concatString(R.string.business_school_description_zjls_sub, presenter.getUserDisplayName(teacher))

            // With no assistant the row is hidden. Its text is still set, using whatever
            // getUserDisplayName returns for null.
            var hasAssistant = assistant != null
            llAssistant.setVisibleIf(hasAssistant)
            tvAssistant.text = presenter.concatString(R.string.business_school_description_assistteacher_sub, presenter.getUserDisplayName(assistant))

            // Start and end are converted from the server zone to local time, keeping the same
            // pattern, before the date is split from the times.
            val localStartTime = DateUtils.convertZoneToLocal(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
            val localEndTime = DateUtils.convertZoneToLocal(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss")
            val dateOfWeek = presenter.formatDateWithWeek(DateUtils.dateOnlyFormatter, localStartTime, "yyyy-MM-dd")

            val startTime1 = DateUtils.timeFormatter.formatDateText(DateUtils.timeFormatter.parseDateLenient(localStartTime, true))
            val endTime1 = DateUtils.timeFormatter.formatDateText(DateUtils.timeFormatter.parseDateLenient(localEndTime, true))

            // The result reads as "<date with weekday> <start>-<end>", built from the local start
            // date and the two time-only values.
            tvLectureTime.text = String.format("%s %s-%s", dateOfWeek, startTime1, endTime1)
        }
    }

    /**
     * Passes the yellow colour for online lectures and the 80% theme colour otherwise, and labels
     * the chip by lecture type.
     */
    private fun bindCourseType() {
        tvCourseType.helper.m(if (mLectureV2.lectureDetail.isOnline) SkinUtils.getColor(R.color.ls_color_yellow_new) else SkinUtils.getColor(R.color.ls_color_theme_80))
        tvCourseType.text = AppUtils.getLectureTypeLabel(mLectureV2.lectureDetail.lectureType)
    }

    /**
     * Students are sent to the student variant of the course detail page, with their own user id.
     */
    override fun updateArrangedCourse(courseInfo: SArrangedCourse) {
        CourseDetailStudentActivityV2.start(hostActivity, courseInfo, AppBootstrap.userSession.profile.userId)
    }

    /**
     * Also resets lessThanTenMinutes to null, so the next countdown's first tick rebuilds the
     * bottom buttons.
     */
    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        lessThanTenMinutes = null
    }

    /**
     * Runs only for not_start. It compares the server clock to the start time: on the start day a
     * countdown runs, on an earlier day the not-started text shows, and once the start has passed
     * the online/offline status shows.
     */
    private fun updateStatusByTime() {
        val startDateTime = mLectureV2.lectureDetail.startDateTime
        initBottomButtons()

        if (DateUtils.dateTimeFormatter.isBefore(serviceDateString(), mLectureV2.lectureDetail.startTime)) {
            // Compares date-only values, so a lecture at 23:00 still counts as today at 00:05
            // server time.
            if (isLectureToday()) {
                startCountdown()
            } else {
                showNotStartedStatus()
            }
        } else {
            cancelCountdown()
            showStatusByOnline()
        }
    }

    /**
     * Students get StudentVisitor. Other users get CourseDetailBasePresenter when the lecture is
     * editable for their role, and CourseDetailStatusPresenter otherwise.
     */
    private fun initBottomButtons() {
        visitor = if (AppBootstrap.userSession.isStudent()) {
            StudentVisitor()
        } else {
            if (GroupRoles.isLectureEditable(mLectureV2.lectureDetail)) {
                CourseDetailBasePresenter()
            } else {
                CourseDetailStatusPresenter()
            }
        }
        // The lambda reloads the same lecture, so any action taken from the bottom bar refreshes
        // the whole page.
        visitor!!.bind(this, mLectureV2.lectureDetail, llBottomLayout, presenter.groupInfos) {
            presenter.loadCourseDetail(mLecture.id.toString())
        }

    }

    /**
     * Created once and then reused on later reloads. It is never hidden again once added.
     */
    private fun initDeleteButton() {
        if (Permissions.canUseCoreFeature()) {
            if (btnDelete == null) {
                btnDelete = mTitleBar.addTextButton(R.string.button_s_chu)
                btnDelete!!.setOnClickListener { view: View -> onDeleteClick(view) }
            }
        }
    }

    private fun initEditButton() {
        // Hidden first, so that a student who returns early leaves no visible edit button from a
        // previous bind.
        btnEdit?.setVisibleIf(false)
        if (AppBootstrap.userSession.isStudent()) return

        if (btnEdit == null) {
            btnEdit = mTitleBar.addTextButton(R.string.button_b_ji_bian)
            btnEdit?.setOnClickListener { view: View -> onEditClick(view) }
        }
        btnEdit?.setVisibleIf(true)
    }

    private fun onEditClick(v: View) {
        ClickTracker.onClick(v)

        val lectureStatus = LectureCardHelper.getLectureStatus(mLectureV2.lectureDetail)
        // canEdit is passed to the lesson detail page. It needs both an inactive status and the
        // core-feature permission.
        val canEdit = LectureCardHelper.isNotActive(lectureStatus) && Permissions.canUseCoreFeature()

        // The choice dialog appears only for non-calendar courses whose lecture is neither in
        // progress nor done, and only with the permission. Every other case opens the
        // single-lesson editor directly.
        if (mLectureV2.courseDetail.arrangeTimeType != eArrangeTimeType.calendar && lectureStatus != eLectureStatus.doing && lectureStatus != eLectureStatus.done && Permissions.canUseCoreFeature()) {
            EditLectureDialog(this) { selectIndex: Int ->
                if (selectIndex == 0) {
                    // Choice 0 edits only this lesson. Any other choice goes to rescheduling
                    // through onLessonEditFailed.
                    CourseLessonDetailActivity_H.launchWithArgu(hostActivity.getHostActivity2(), mLectureV2.lectureDetail, canEdit, mLectureV2.courseDetail) { code, data ->
                        setResult(Activity.RESULT_OK, data)
                    }
                } else {
                    onLessonEditFailed()
                }
            }.show()
        } else {
            CourseLessonDetailActivity_H.launchWithArgu(hostActivity.getHostActivity2(), mLectureV2.lectureDetail, canEdit, mLectureV2.courseDetail) { code, data ->
                setResult(Activity.RESULT_OK, data) }
        }
    }

    /**
     * Opens the rescheduling page with the parameters built from the current lecture and course.
     */
    private fun onLessonEditFailed() {
        val param = buildScheduleParam(mLectureV2.lectureDetail, mLectureV2.courseDetail, presenter.groupInfos)
        // The result counts only when its code is 171 and it has data. Then the new first
        // arrangement is broadcast on code 158, message 137 is posted, the page reloads, and the
        // data is returned to the caller.
        ScheduleToCourseV2Activity.startWithCourse(hostActivity, param, mLectureV2.courseDetail, mLectureV2.lectureDetail) { code, data ->
            if (data != null && code == 171) {
                val firstArrangeTime = data.getStringExtra("kFirstArrangeTime")
                val firstLectureId = data.getLongExtra("kFirstLectureId", 0L)
                val isMyCourse = data.getBooleanExtra("kIsMyCourse", false)
                AppBootstrap.appRuntime.eventBus.post(158, EditLectureInfo(1, firstArrangeTime, firstLectureId, isMyCourse))
                AppBootstrap.appRuntime.messageCenter.post(137, null)
                presenter.loadCourseDetail(mLecture.id.toString())
                setResult(Activity.RESULT_OK, data)
            }
        }
    }

    /**
     * The branch conditions read mLectureV2.lectureDetail. The other fields are taken from the
     * lecture and course passed in.
     */
    fun buildScheduleParam(lecture: SLecture, courseArgu: SCourseArgu, classInfoList: List<SGroupInfo>): ScheduleCourseParam {
        val param = ScheduleCourseParam()
        param.mCourseName = courseArgu.title
        param.mCourseId = courseArgu.id

        // Checked in order: a public course with groups allows batch selection over all loaded
        // groups. Otherwise an institution-wide assignment schedules to the whole school.
        // Otherwise the first loaded group is used, if there is any.
        if (mLectureV2.lectureDetail.lectureType == eLectureType.public_course && (mLectureV2.lectureDetail.groupIds?.size ?: 0) > 0) {
            param.mCanBatchSelect = true
            param.mGroupInfoLists = classInfoList
        } else if (mLectureV2.lectureDetail.assignType == eAssignType.inst) {
            param.mIsSchedule2AllSchool = true
        } else if (classInfoList.isNotEmpty()) {
            param.groupInfo = classInfoList[0]
        }

        // lessons already taken before this lecture
        val passedCount = try {
            // lessonIndex is text. For "3" this gives 2. A non-numeric index falls back to 0.
            lecture.lessonIndex.toInt() - 1
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }
        // The remaining lessons to schedule. For a course of 10 lessons and lesson index "3", this
        // is 10 - 2 = 8.
        param.mNumber = courseArgu.number - passedCount
        param.mScheduleToPerson = lecture.assignType == eAssignType.person
        param.mIsPublic = lecture.lectureType == eLectureType.public_course
        param.mLectureType = lecture.lectureType
        // Calendar-arranged courses schedule in Calendar mode. Every other arrangement uses
        // Regular.
        param.mScheduleCourseType = if (courseArgu.arrangeTimeType == eArrangeTimeType.calendar) eScheduleCourseType.Calendar else eScheduleCourseType.Regular
        param.isSmartClassroom = lecture.openType == eCourseOpenType.seriesCourses
        param.hasGratis = lecture.hasGratis
        param.fromEntrance = ScheduleCourseParam.eEntrance.fromEditFollowCourse
        try {
            // If the start time cannot be parsed, defaultStartDate is left unchanged and the param
            // is still returned.
            param.defaultStartDate = DateUtils.dateTimeFormatter.parseCalendar(lecture.startDateTime).timeInMillis
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return param
    }

    /**
     * Called for every load, including reloads, so each bind step must also reset the state left
     * by the previous data.
     */
    override fun showCourseDetail(lecture: CourseDetailV3) {
        mLectureV2 = lecture
        // Stops any running countdown before updateStatusView may start a new one. This avoids two
        // timers updating the status text.
        cancelCountdown()
        initEditButton()
        initDeleteButton()
        bindCourseCover()
        bindCourseType()
        bindClassInfo()
        bindTeacherInfo()

        val lectureDetail = mLectureV2.lectureDetail
        // The online settings section needs both an online lecture and the teacher live feature.
        // Otherwise the whole section is hidden.
        if (lectureDetail.isOnline && AppBootstrap.userSession.isTeacherLiveAvailable()) {
            bindOnlineInfo()
            llOnLineInfo.setVisibleIf(true)
        } else {
            llOnLineInfo.setVisibleIf(false)
        }

        // The classroom row shows only for offline lectures that have a non-empty classroom name.
        val classRoomName: CharSequence? = lectureDetail.classInfo?.classRoomName
        if (!classRoomName.isNullOrEmpty() && lectureDetail.isOffline) {
            llClassRoomName.setVisibleIf(true)
            tvClassRoomName.text = presenter.concatString(R.string.description_js_sub, lectureDetail.classInfo?.classRoomName)
        } else {
            llClassRoomName.setVisibleIf(false)
        }

        // Each name falls back to the other when empty, so the lecture title and the course line
        // are never both left blank.
        tvLectureName.text = if (lectureDetail.title.isNullOrEmpty()) lectureDetail.courseTitle else lectureDetail.title
        val courseName = if (lectureDetail.courseTitle.isNullOrEmpty()) lectureDetail.title else lectureDetail.courseTitle
        tvCourseName.text = presenter.concatString(R.string.button_sskc, courseName)

        // Trailing zeros are dropped before display, so a period of 1.50 shows as "1.5". A period
        // of zero hides the badge.
        val classPeriod = lectureDetail.classPeriod.stripTrailingZeros().toPlainString()
        if (classPeriod == "0") {
            tvReduceLecture.setVisibleIf(false)
        } else {
            tvReduceLecture.setVisibleIf(true)
            tvReduceLecture.text = String.format(SkinUtils.getString(R.string.description_bjhk_sub_android), classPeriod)
        }

        // Defaults to 1 when the course lists no lecture ids, so the index never reads as "n/0".
        var lectureCount = 1
        if (mLectureV2.courseDetail.lecturesIds.size != 0) {
            lectureCount = mLectureV2.courseDetail.lecturesIds.size
        }
        // For lesson "3" of 12 lectures the text is "3/12". Only the "3" is coloured, because the
        // span ends at the length of lessonIndex.
        val indexText = SpannableString(lectureDetail.lessonIndex + "/" + lectureCount)
        indexText.setSpan(ForegroundColorSpan(Color.parseColor("#FCA000")), 0, lectureDetail.lessonIndex.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvLectureIndex.text = indexText
        llLectureIndex.setOnClickListener { v: View -> onLectureIndexClick(v) }

        updateStatusView()
        bindDescription(mLectureV2.lectureDetail.description)
        // For not_start, updateStatusView has already rebuilt the bottom buttons through
        // updateStatusByTime. Only other statuses need the call here.
        if (LectureCardHelper.getLectureStatus(mLectureV2.lectureDetail) != eLectureStatus.not_start) {
            initBottomButtons()
        }
    }


    private fun onDeleteClick(v: View) {
        ClickTracker.onClick(v)
        val date = tvLectureTime.text.toString()
        // The delete dialog gets the date as currently displayed, and locks date changes when the
        // presenter says the arrange time cannot be edited.
        val lockDate = !presenter.canEditArrangeTime(mLectureV2)
        DeleteLectureDialog(this, date, lockDate) { selectIndex: Int -> onDeleteDialogResult(selectIndex) }.show()
    }

    /**
     * Choice 0 calls removeLecture and choice 1 calls deleteLecture, both on this lecture. Any
     * other choice deletes this lecture and the later ones listed in lectureIds.
     */
    private fun onDeleteDialogResult(selectIndex: Int) {
        if (selectIndex==0){
            presenter.removeLecture(mLectureV2.lectureDetail.id.toString())
        }else if (selectIndex==1){
            presenter.deleteLecture(mLectureV2.lectureDetail.id.toString())
        }else{
            presenter.deleteLectures(lectureIds)
        }
    }

    /**
     * The id list is not used. This posts code 158 with an empty EditLectureInfo and closes the
     * page.
     */
    override fun showRemarkIds(lectureIds: List<String>) {
        AppBootstrap.appRuntime.eventBus.post(158, EditLectureInfo(0, "", 0L))
        finish()
    }

    // ids of this lecture and of the lectures after it
    private val lectureIds: List<String>
        get() {
            val lectureId = mLectureV2.lectureDetail.id
            val cAllLecturesIds = mLectureV2.courseDetail.lecturesIds

            if (cAllLecturesIds.size > 1) {
                cAllLecturesIds.sortWith(compareBy<Long> { lectureId })
            }

            val ids: MutableList<String> = ArrayList()
            // Selection is a numeric comparison that includes this lecture's own id. For ids [5,
            // 9, 12] and lecture id 9 it returns ["9", "12"].
            mLectureV2.courseDetail.lecturesIds.forEach { id ->
                if (id >= lectureId) ids.add(id.toString())
            }

            return ids
        }

    /**
     * Non-student users go to the arranged-course page. Students are routed through
     * updateArrangedCourse.
     */
    override fun showArrangedCourse(courseInfo: SArrangedCourse) {
        CourseDetailActivityV2.launch(hostActivity, courseInfo)
    }

    /**
     * A null name falls back to the group name already in the lecture detail.
     */
    override fun updateText(className: String?) {
        tvClassName.text = className ?: mLectureV2.lectureDetail.groupName
    }

    /**
     * Only wired to the cover by showEndedStatus, and only when a recorded video exists.
     */
    private fun onStatusClick(v: View) {
        ClickTracker.onClick(v)
        presenter.showLectureVideos(mLectureV2.lectureDetail, this, tvLectureStatus)
    }

    /**
     * Shows the in-progress text with an animated progress image loaded through Glide.
     */
    private fun showPendingStatus() {
        ivLectureStatus.setVisibleIf(true)
        tvLectureStatus.text = SkinUtils.getString(R.string.description_zzsk)
        val glideRequest = Glide.with(this).load(R.drawable.ls_main_page_today_course_progress)
        glideRequest.into(ivLectureStatus)
    }

    private fun showNotStartedStatus() {
        tvLectureStatus.text = SkinUtils.getString(R.string.description_wks)
    }

    /**
     * The cover becomes a replay button only when replay is enabled and the lecture has a recorded
     * video. In every other case the cover's click listener is removed and the cover is made
     * unclickable.
     */
    private fun showEndedStatus() {
        if (AppBootstrap.appRuntime.recordReplayEnabled) {
            if (mLectureV2.lectureDetail.hasRecordVideo()) {
                tvLectureStatus.text = SkinUtils.getString(R.string.description_kthf)
                mCourseCover.setOnClickListener { v: View -> onStatusClick(v) }
                ivLectureStatus.setBackgroundResource(R.drawable.icon_play_alpha)
                ivLectureStatus.setVisibleIf(true)
            } else {
                tvLectureStatus.text = SkinUtils.getString(R.string.description_yjs)
                mCourseCover.setOnClickListener(null)
                mCourseCover.isClickable = false
            }
        } else {
            tvLectureStatus.text = SkinUtils.getString(R.string.description_yjs)
            mCourseCover.setOnClickListener(null)
            mCourseCover.isClickable = false
        }
    }

    /**
     * Both strings are parsed leniently with the date-only formatter, so only the calendar day
     * takes part in the equality check.
     */
    private fun isLectureToday(): Boolean {
        val serverDate = DateUtils.dateOnlyFormatter.parseDateLenient(serviceDateString(), true)
        val lectureDate = DateUtils.dateOnlyFormatter.parseDateLenient(mLectureV2.lectureDetail.startDateTime, true)
        return serverDate.time == lectureDate.time
    }

    /**
     * Current time as text from the server clock, so status decisions do not depend on the device
     * clock.
     */
    private fun serviceDateString(): String {
        return AppBootstrap.appSettings.serverClock.nowText()
    }

    /**
     * The status icon is cleared before branching, so an image from the previous status or load
     * does not linger.
     */
    private fun updateStatusView() {
        llLectureStatus.setVisibleIf(true)
        ivLectureStatus.setVisibleIf(false)
        ivLectureStatus.setImageDrawable(null)

        // Any status outside not_start, doing and done hides the status row entirely.
        when (LectureCardHelper.getLectureStatus(mLectureV2.lectureDetail)) {
            eLectureStatus.not_start -> updateStatusByTime()
            eLectureStatus.doing -> showPendingStatus()
            eLectureStatus.done -> showEndedStatus()
            else -> llLectureStatus.setVisibleIf(false)
        }

    }

    /**
     * Must run before any bind, because every lateinit view field is assigned here.
     */
    private fun initView() {
        mCourseCover = findView2(R.id.course_cover) as RImageView
        mCourseCoverBg = findView2(R.id.course_cover_bg) as RoundImageView
        tvCourseType = findViewById(R.id.course_style)
        tvLectureName = findViewById(R.id.lesson_title)
        llGroup = findViewById(R.id.ll_class)
        tvClassName = findViewById(R.id.tv_class_name)
        tvClassRoomName = findViewById(R.id.tv_class_room_name)
        tvTotalClass = findViewById(R.id.tv_total_class)
        llClassRoomName = findViewById(R.id.ll_class_room)
        tvTeacher = findViewById(R.id.tv_teacher_name)
        tvAssistant = findViewById(R.id.tv_assistant_name)
        llAssistant = findViewById(R.id.ll_assistant)
        tvLectureTime = findViewById(R.id.tv_lecture_time)
        tvRecord = findViewById(R.id.tv_allow_record)
        tvPicQuality = findViewById(R.id.tv_picture_quality)
        tvColorType = findViewById(R.id.tv_color_type)
        tvLayout = findViewById(R.id.tv_layout)
        llOnLineInfo = findViewById(R.id.ll_on_line_info)
        tvCourseName = findViewById(R.id.tv_course)
        tvReduceLecture = findViewById(R.id.tv_reduce_lecture)
        tvLectureIndex = findViewById(R.id.tv_lecture_index)
        llLectureIndex = findViewById(R.id.ll_lecture_index)
        tvLectureStatus = findViewById(R.id.tvLectureStatus)
        llLectureStatus = findViewById(R.id.llLectureStatus)
        ivLectureStatus = findViewById(R.id.ivLectureStatus)
        llBottomLayout = findViewById(R.id.llBottomLayout)
        tvDesc = findViewById(R.id.tvDesc)
        ivClassMore = findViewById(R.id.ivClassMore)

        // The description text size is set in pixels, scaled from 26 by the screen-width helper.
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleWidth(26).toFloat())

    }

    /**
     * One group opens that group's main page directly. Several groups open a picker dialog. With
     * none, the click does nothing.
     */
    private fun onGroupClick(v: View) {
        ClickTracker.onClick(v)

        when {
            presenter.groupInfos.size == 1 -> GroupMainActivity.launchGroupMain(this, presenter.groupInfos[0], 0, 1)
            presenter.groupInfos.size > 0 -> GropListDialog(this, presenter.groupInfos).show()
            else -> {

            }
        }
    }


    /**
     * The total-class label starts hidden on each bind and is shown again only when there is more
     * than one group.
     */
    private fun bindClassInfo() {
        tvTotalClass.setVisibleIf(false)

        // Institution-wide lectures show only the group name, with no arrow and no click action.
        if (mLectureV2.lectureDetail.assignType == eAssignType.inst) {
            ivClassMore.setVisibleIf(false)
            llGroup.setOnClickListener(null)
            llGroup.isClickable = false
            tvClassName.text = mLectureV2.lectureDetail.groupName
        } else {
            ivClassMore.setVisibleIf(true)
            // For two or more group ids the label reads "(<count text>)". With one group, or none,
            // it stays hidden.
            if ((mLectureV2.lectureDetail.groupIds?.size ?: 0) > 1) {
                tvTotalClass.setVisibleIf(true)
                tvTotalClass.text = String.format("(%s)", String.format(SkinUtils.getString(R.string.description_class_count_android), mLectureV2.lectureDetail.groupIds!!.size))
            }

            llGroup.setOnClickListener { v: View -> onGroupClick(v) }
            // Public courses with group ids load names for all those groups. Other lectures load
            // the single groupId. In both cases the plain group name is shown until the load
            // completes, except that public courses skip this.
            if (mLectureV2.lectureDetail.lectureType == eLectureType.public_course && (mLectureV2.lectureDetail.groupIds?.size ?: 0) > 0) {
                presenter.loadGroupNames(mLectureV2.lectureDetail.groupIds)
            } else {
                if (mLectureV2.lectureDetail.assignType != eAssignType.inst) {
                    presenter.loadGroupNames(listOf(mLectureV2.lectureDetail.groupId))
                }

                tvClassName.text = mLectureV2.lectureDetail.groupName
            }
        }
    }

    /**
     * Clears any earlier timer first, so that this timer is the only one running.
     */
    private fun startCountdown() {
        cancelCountdown()

        // Ticks every second for up to 24 hours. The remaining time is recomputed from startTime
        // on each tick, so millisUntilFinished is not used.
        countDownTimer = object : CountDownTimer(24 * 60 * 60 * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                with(this@CourseDetailV3Activity) {
                    // Stops the timer if the host has gone, so that no view is touched after the
                    // page dies.
                    if (hostActivity == null || !hostActivity.isActivityAlive) {
                        cancelCountdown()
                        return
                    }

                    // Whole minutes come from integer division. For example, 599000 ms gives 9
                    // (under ten minutes) and 630000 ms gives 10 (not under ten).
                    remainingTime = DateUtils.getMillisUntilDate(mLectureV2.lectureDetail.startTime)
                    // The first tick rebuilds the buttons and records the flag. Crossing below ten
                    // minutes rebuilds them once. A remaining time of exactly 0 rebuilds them,
                    // stops the timer and switches to the started status without writing the
                    // countdown text.
                    if (lessThanTenMinutes == null) {
                        initBottomButtons()
                        lessThanTenMinutes = remainingTime / 1000 / 60 < 10
                    } else if (remainingTime / 1000 / 60 < 10 && lessThanTenMinutes == false) {
                        lessThanTenMinutes = true
                        initBottomButtons()
                    } else if (remainingTime == 0.toLong()) {
                        initBottomButtons()
                        cancelCountdown()
                        showStatusByOnline()
                        return
                    }

                    // Written after the checks, so the text shows the same remainingTime the
                    // checks just used.
                    tvLectureStatus.text = DateUtils.formatDuration(this@CourseDetailV3Activity, remainingTime)
                }
            }

            // Reached only if the timer runs the full 24 hours. It rebuilds the buttons and clears
            // the timer state without changing the status text.
            override fun onFinish() {
                initBottomButtons()
                cancelCountdown()
            }
        }
        countDownTimer?.start()
    }


    /**
     * Used once the start time has passed. Online lectures show the not-started text, and offline
     * lectures show the in-progress indicator.
     */
    private fun showStatusByOnline() {
        if (mLectureV2.lectureDetail.isOnline)
            showNotStartedStatus()
        else
            showPendingStatus()
    }

    /**
     * The text is the label plus the description. An empty or null description is replaced by the
     * fallback string.
     */
    private fun bindDescription(desc: String?) {
        val isEmptyDesc = TextUtils.isEmpty(desc)

        val descriptionString = SkinUtils.getString(R.string.description_kjjj_sub)

        // For example, with a label of length 5 and an empty description, the text is the label
        // followed by the fallback, and the span below covers characters 5 to the end.
        var realDes: CharSequence = SpannableStringBuilder(descriptionString + (if (isEmptyDesc) SkinUtils.getString(R.string.description_wu) else desc))

        // Only the fallback gets the grey colour. A real description keeps the default text
        // colour.
        if (isEmptyDesc) {
            val spannableString = SpannableStringBuilder(realDes)
            spannableString.setSpan(ForegroundColorSpan(SkinUtils.getColor(R.color.ls_my_profile_text_color2)), descriptionString.length, realDes.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            realDes = spannableString
        }

        // Collapsed to one line, with an animated expand/collapse suffix in the theme colour.
        tvDesc.setMaxLines(1)
        tvDesc.setExpandEnable(true)
        tvDesc.setHasAnimation(true)
        tvDesc.setCloseInNewLine(true)
        tvDesc.setOpenSuffixColor(SkinUtils.getColor(R.color.ls_color_theme))
        tvDesc.setCloseSuffixColor(SkinUtils.getColor(R.color.ls_color_theme))

        // Posted so that it runs after layout, when measuredWidth is known. Without the real
        // width, the collapsed text could not be computed.
        tvDesc.post {
            tvDesc.setTotalRealWidth(tvDesc.measuredWidth)
            tvDesc.setOriginalText(realDes)
            tvDesc.refreshText()
        }
    }

    /**
     * Loads the arranged course for this lecture's course. The student flag decides which of the
     * two callbacks the presenter calls.
     */
    private fun onLectureIndexClick(v: View) {
        ClickTracker.onClick(v)
        presenter.loadArrangedCourse(
                mLectureV2.lectureDetail.courseId,
                AppBootstrap.userSession.isStudent())

    }
}
