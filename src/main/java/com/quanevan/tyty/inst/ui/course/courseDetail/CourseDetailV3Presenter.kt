/*
 * Drives a course detail screen through CourseDetailView. Request methods call a ServiceRegistry
 * service and update the view from the callback only when an ErrorMessages check accepts the
 * result. The load methods and deleteLectures show the loading view before the request and hide it
 * afterwards. deleteLectures, removeLecture and deleteLecture all finish by passing ids to
 * showRemarkIds and posting a delayed event on the app event bus. The remaining methods turn
 * enums, users and date strings into display text, or play lecture recordings either directly or
 * from a sheet menu.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import android.view.View
import android.widget.AdapterView
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.service.common.ErrorMessages
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.SGroupInfo
import com.quanevan.service.social.model.course.CourseDetailV3
import com.quanevan.service.social.model.course.SLecture
import com.quanevan.service.social.model.course.eArrangeTimeType
import com.quanevan.service.social.model.course.eClassColorType
import com.quanevan.service.social.model.course.eClassLayoutType
import com.quanevan.service.social.model.eResolution
import com.quanevan.service.user.model.SUser
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.common.customView.LSSheetMenu
import com.quanevan.tyty.common.customView.SheetMenuPresenter
import com.quanevan.tyty.common.tools.DateUtils
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.ui.course.LectureCardHelper
import app.helper.NickNameDisplay
import app.helper.TimeUtils
import media.listener.MediaPlayerListenerAdapter
import resource.SkinUtils
import tracking.ClickTracker
import app.util.TaskWaiter
import java.text.ParseException
import java.text.SimpleDateFormat

class CourseDetailV3Presenter : BasePresenter<CourseDetailView>() {
    /**
     * loadGroupNames fills this with each group it fetches successfully. It is cleared at the
     * start of every call, so it holds only the groups from the latest request.
     */
    val groupInfos = ArrayList<SGroupInfo>()

    /**
     * isRefresh only decides which view method receives result.course: updateArrangedCourse when
     * refreshing, showArrangedCourse otherwise.
     */
    fun loadArrangedCourse(courseId: String?, isRefresh: Boolean) {
        getView().showLoadingView()
        ServiceRegistry.ticketService.listArrangements(
            courseId,
            0,
            1
        ) { result, ex ->
            getView().hideLoadingView()

            // Loading is hidden before the result is checked, so it also clears on failure; if
            // handleResultWithDesc returns false, neither view update runs.
            if (ErrorMessages.handleResultWithDesc(
                    getView(),
                    result,
                    ex,
                    SkinUtils.getString(R.string.message_tst_get_arranged_lectured_info)
                )
            ) {
                if (isRefresh) {
                    getView().updateArrangedCourse(result.course)
                } else {
                    getView().showArrangedCourse(result.course)
                }
            }
        }
    }

    /**
     * Both label helpers map the enum to a string resource id through LectureCardHelper and
     * resolve that id with SkinUtils.
     */
    fun getLayoutTypeText(type: eClassLayoutType): String {
        return SkinUtils.getString(LectureCardHelper.getLayoutTypeLabel(type))
    }

    fun getColorText(color: eClassColorType): String {
        return SkinUtils.getString(LectureCardHelper.getColorTypeLabel(color))
    }

    fun loadCourseDetail(id: String) {
        getView().showLoadingView()
        ServiceRegistry.ticketService.getLectureDetail(id) { v, ex ->
            getView().hideLoadingView()
            if (ErrorMessages.handleResult(getView(), v, ex)) {
                // fillLectureTimes recomputes the lecture's times before the detail reaches the
                // view.
                getView().showCourseDetail(fillLectureTimes(v))
            }
        }
    }

    /**
     * Starts one getGroupByPath request per id. Each request is tied to its own TaskWaiter handle,
     * which is finished with true on success and false on failure.
     */
    fun loadGroupNames(groupIds: List<String>) {
        getView().showLoadingView()
        groupInfos.clear()
        val waiter = TaskWaiter("groupInfo")
        val builder = StringBuilder()
        for (i in groupIds.indices) {
            val finishListen = waiter.newWaitHandle("groupId:" + groupIds[i])
            ServiceRegistry.bannerService.getGroupByPath(
                groupIds[i]
            ) { result, ex ->
                if (ErrorMessages.handleResult(getView(), result, ex)) {
                    groupInfos.add(result.group)
                    // Each title is appended with a trailing comma, in the order the callbacks
                    // run.
                    builder.append(result.group.title).append(",")
                    finishListen.onFinish(true)
                } else {
                    finishListen.onFinish(false)
                }
            }
        }
        waiter.setFinishCallback { success ->
            getView().hideLoadingView()
            if (success) {
                // Drops the final comma: titles A and B leave builder as "A,B,", and the view
                // shows "A,B".
                getView().updateText(builder.substring(0, builder.toString().length - 1))
            } else {
                // When the waiter reports failure, the view gets null instead of the titles
                // collected so far.
                getView().updateText(null)
            }
        }
    }

    /**
     * The arrange times and type come from the lecture detail only when both are present; if
     * either is null, both come from the course detail. Editing is allowed for a series course
     * with no type, for the calendar type, or when there are no times at all. Example: the lecture
     * has times but a null type and the course type is calendar, so the result is true.
     */
    fun canEditArrangeTime(mLectureV2: CourseDetailV3): Boolean {
        val times: Collection<*>?
        val arrangeTimeType: eArrangeTimeType?
        if (mLectureV2.getLectureDetail().arrangeTimes == null || mLectureV2.getLectureDetail()
                .getArrangeTimeType() == null
        ) {
            times = mLectureV2.getCourseDetail().arrangeTimes
            arrangeTimeType = mLectureV2.getCourseDetail().arrangeTimeType
        } else {
            times = mLectureV2.getLectureDetail().arrangeTimes
            arrangeTimeType = mLectureV2.getLectureDetail().getArrangeTimeType()
        }
        return if (mLectureV2.getLectureDetail().isSeriesCourses() && arrangeTimeType == null) {
            // 如果是系列课，且没有排课时间类型，也要允许用户编辑
            true
        } else if (arrangeTimeType == eArrangeTimeType.calendar) {
            true
        } else times == null || times.isEmpty()
    }

    /**
     * 获取分辨率文本
     */
    fun getResolutionText(resolution: eResolution?): String {
        // Only HD maps to the HD text; null and every other value give the SD text.
        return when (resolution) {
            eResolution.HD -> getStringRes(R.string.description_live_hd)
            else -> getStringRes(R.string.description_live_sd)
        }
    }

    fun getUserDisplayName(user: SUser?): String {
        if (user == null) return ""
        var name = NickNameDisplay.userDisplayName(user)
        // 超过11个字符使用省略号
        if (name.length > 11) {
            // A 14-character name becomes its first 11 characters plus "...", which is 14
            // characters in total. A name of exactly 11 characters is returned as it is.
            name = name.substring(0, 11) + "..."
        }
        return name
    }

    fun formatDateWithWeek(dateType: DateUtils.DateFormatter, date: String, dateFormat: String): String {
        // The weekday is computed from the raw date string and is appended even when formatDate
        // could not parse it.
        return formatDate(dateType, date, dateFormat) + " (" + TimeUtils.getWeekdayCnShort(date) + ")"
    }

    fun formatDate(dateType: DateUtils.DateFormatter, date: String, dateFormat: String): String {
        var date = date
        try {
            // On ParseException the input string is returned unchanged. An invalid dateFormat
            // pattern makes SimpleDateFormat throw IllegalArgumentException, which is not caught
            // here.
            date = dateType.formatDateText(SimpleDateFormat(dateFormat).parse(date))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    fun showLectureVideos(mLecture: SLecture, aty: BaseActivity, view: View) {
        // With exactly one record, it plays at once. Zero or several records go to the sheet menu,
        // which has no items when there are zero records.
        if (mLecture.records.size == 1) {
            playVideo(aty, mLecture.records[0].videoUrl)
        } else {
            SheetMenuPresenter.SheetMenuBuilder().let { builder ->
                val items = ArrayList<String>()
                val lazyName = SkinUtils.getString(R.string.button_s_pin)
                for (i in 0 until mLecture.records.size) {
                    // Each label is the button_s_pin string plus a 1-based number, so three
                    // records give suffixes 1, 2 and 3. Menu position 0 plays records[0].
                    items.add(lazyName + (i + 1))
                }
                builder.addItems(
                    items as List<String?>, false,
                    AdapterView.OnItemClickListener { parent: AdapterView<*>?,
                                                      view: View?,
                                                      position: Int,
                                                      id: Long ->
                        ClickTracker.trackItemClick(parent, view, position, id)
                        playVideo(aty, mLecture.records[position].videoUrl)
                    })
                // The width is a fixed 180, while the offset and the show position are converted
                // through dimenScaler.scaleX.
                builder.setActivityAndAnchor(aty, view).setWidth(180)
                    .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                    .setStyle(LSSheetMenu.Style.itemStyle).let { menuBuilder ->
                        menuBuilder.buildAndShowAt(
                            0,
                            AppBootstrap.appRuntime.dimenScaler.scaleX(265)
                        )
                    }
            }
        }
    }

    /**
     * Deletes all the ids in one batch request. On success the view receives the same ids through
     * showRemarkIds, and the same delayed event-bus post used by the single-lecture methods is
     * sent.
     */
    fun deleteLectures(lectureIds: List<String>) {
        getView().showLoadingView()
        ServiceRegistry.ticketService.batchDeleteLectures(lectureIds) { result, ex ->
            getView().hideLoadingView()
            if (ErrorMessages.handleResultAndShowError(
                    getView(), result, ex, SkinUtils.getString(R.string.button_s_chu), true
                )
            ) {
                getView().showRemarkIds(lectureIds)
                AppBootstrap.appRuntime
                    .eventBus.postDelayed(40, null, 1000)
            }
        }
    }

    /**
     * This matches deleteLecture. Unlike deleteLectures, it does not
     * call showLoadingView or hideLoadingView.
     */
    fun removeLecture(lectureId: String) {
        // On success the view receives a one-element id list, followed by the same delayed event
        // post as in deleteLectures.
        ServiceRegistry.ticketService.getV2Lecture(
            lectureId
        ) { result, ex ->
            if (ErrorMessages.processResult(
                    getView(),
                    result,
                    ex,
                    SkinUtils.getString(R.string.message_sckj),
                    false,
                    true
                )
            ) {
                getView().showRemarkIds(listOf(lectureId))
                AppBootstrap.appRuntime
                    .eventBus.postDelayed(40, null, 1000)
            }
        }
    }

    fun deleteLecture(lectureId: String) {
        ServiceRegistry.ticketService.getV2Lecture(
            lectureId
        ) { result, ex ->
            if (ErrorMessages.processResult(
                    getView(),
                    result,
                    ex,
                    SkinUtils.getString(R.string.message_sckj),
                    false,
                    true
                )
            ) {
                getView().showRemarkIds(listOf(lectureId))
                AppBootstrap.appRuntime
                    .eventBus.postDelayed(40, null, 1000)
            }
        }
    }

    private fun getStringRes(id: Int): String {
        return SkinUtils.getString(id)
    }

    private fun playVideo(activity: BaseActivity, url: String) {
        // Passes an empty string and a listener that overrides nothing.
        TxVideoPLayerActivity.startWithUrl(activity, url, "", object : MediaPlayerListenerAdapter() {})
    }

    /**
     * 根据课节的 startDateTime 重新计算开始时间和结束时间
     */
    private fun fillLectureTimes(v: CourseDetailV3): CourseDetailV3 {
        // Changes the lecture detail in place and returns the same CourseDetailV3 object. Start
        // and end are each passed through resolveEndTime together with startDateTime.
        val lecture = v.lectureDetail
        lecture.startTime = LectureCardHelper.resolveEndTime(lecture.startDateTime, lecture.startTime)
        lecture.endTime = LectureCardHelper.resolveEndTime(lecture.startDateTime, lecture.endTime)
        return v
    }

    /**
     * 资源字符串后拼接 s，s 为 null 时按空串处理
     */
    fun concatString(i: Int, s: String?): String {
        return SkinUtils.getString(i) + (s ?: "")
    }
}
