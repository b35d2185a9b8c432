/*
 * Builds the student's controls for one lecture. onDataBound picks a state, and each state adds
 * its own mix of leave, remark, books and course controls. A passed leave, or a lecture or user
 * status of leave, takes precedence over lectureStatus and selects the passed state. A pending
 * leave is withdrawn through a LeaveDialog whose confirm calls ticketService and, on success,
 * callBack. Both leave views are lazy, so each is created only when a state first reads it.
 */
package com.quanevan.tyty.inst.ui.course.courseDetail

import android.view.View
import android.widget.TextView

import com.quanevan.service.common.ErrorHandler
import com.quanevan.service.common.ServiceRegistry
import com.quanevan.service.social.model.course.LeaveChildBean
import com.quanevan.service.social.model.course.eLeaveStatus
import com.quanevan.service.social.model.course.eLectureStatus
import com.quanevan.service.social.model.course.eLectureType
import com.quanevan.tyty.common.app.AppBootstrap
import com.quanevan.tyty.inst.R
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity
import com.quanevan.tyty.inst.ui.course.timetable.LeaveDetailActivity

import app.dialog.LeaveDialog
import app.helper.TimeUtils
import app.util.ToastUtils
import resource.SkinUtils
import tracking.ClickTracker

class StudentVisitor : LectureActionsView() {

    private val leaveButton by lazy { createStatusView(true) }
    private val leaveStatusButton by lazy { createStatusView(false) }
    /**
     * This is read once, when the visitor is constructed, so a later change to the setting is not
     * seen by this instance.
     */
    private val enableLeave = AppBootstrap.canLeaveIndependently()

    private fun showDoneState() {
        updateLeaveStatus()
        updateRemarkEntry()
        createBooksButton()
    }
    private fun showNotStartState() {
        updateLeaveViews()
        val recording = SkinUtils.getString(R.string.button_yu_x)
        // Until the lecture is starting soon, the only button is the button_yu_x one, which opens
        // the edit page. After that, the books button appears, plus the course button for online
        // lectures.
        if (!isStartingSoon()) {
            createActionButton(recording)
        }else {
            createBooksButton()
            if (mLecture.isOnline) {
                createCourseButton()
            }
        }
    }
    private fun showDoingState() {
        updateLeaveStatus()
        if (mLecture.isOnline) {
            createCourseButton()
        }
        createBooksButton()
    }
    private fun showPassedState() {
        updateLeaveViews()
        updateRemarkEntry()
        createBooksButton()
        if (mLecture.isOnline) {
            createCourseButton()
        }
    }

    private fun updateLeaveViews() {
        updateLeaveButton()
        updateLeaveStatus()
    }

    private fun updateLeaveButton() {
        // A leave can be requested only when the lecture time is in the future and there is no
        // leave record, or the record failed or was retracted. Otherwise leaveButton is never read
        // here and its lazy view is not created.
        if (TimeUtils.isFutureDateTime(mLecture.studentLectureTime)) {
            if (mLecture.leaveRecord == null ||
                mLecture.leaveRecord?.status == eLeaveStatus.failed ||
                mLecture.leaveRecord?.status == eLeaveStatus.retracted
            ) {
                leaveButton.text = SkinUtils.getString(R.string.description_q_jia)

                // With independent leave turned off, the button is still shown but dimmed to 0.6
                // alpha and not clickable, and this return skips the listener.
                if (!enableLeave) {
                    leaveButton.isClickable = false
                    leaveButton.alpha = 0.6F
                    return
                }

                leaveButton.setOnClickListener {
                    ClickTracker.onClick(it)
                    LeaveDetailActivity
                        .startCreate(aty, mLecture) { _, _ ->
                            callBack()
                        }
                }
            }
        }
    }

    private fun updateLeaveStatus() {
        // A passed leave only needs the status view to exist, with its text and click left as
        // createStatusView(false) made them.
        if (mLecture.leaveRecord?.status == eLeaveStatus.passed) {
            // Reading the lazy property creates the status view.
            leaveStatusButton
        }
        // A leave awaiting review turns the status view into a revoke action in the theme colour,
        // which opens the retract dialog.
        if (mLecture.leaveRecord?.status == eLeaveStatus.toBeReviewed) {
            val leaveStatusButton = leaveStatusButton
            leaveStatusButton.text = SkinUtils.getString(R.string.button_revoke_leave)
            leaveStatusButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme))
            leaveStatusButton.setOnClickListener {
                ClickTracker.onClick(it)
                openRetractDialog(mLecture.leaveRecord)
            }
        }
    }

    override fun onDataBound() {
        if (mLecture.leaveRecord?.status == eLeaveStatus.passed
            || mLecture.lectureStatus == eLectureStatus.leave
            || mLecture.lectureUserStatus == eLectureStatus.leave) {
            showPassedState()
            return
        }
        when (lectureStatus) {
            eLectureStatus.done -> showDoneState()
            eLectureStatus.doing -> showDoingState()
            eLectureStatus.not_start -> showNotStartState()
            else -> {}
        }
    }

    override fun createRemarkButton(): View {
        // This keeps the base remark view, but its new click listener replaces any listener the
        // base set.
        return super.createRemarkButton().apply {
            setOnClickListener {
                ClickTracker.onClick(it)
                openRemarkDetail()
            }
        }
    }

    private fun openRemarkDetail() {
        RemarkDetailWebActivity.start(
            aty,
            mLecture.lectureType != eLectureType.offline && mLecture.lectureType != eLectureType.one_to_one_live,
            AppBootstrap.userSession.profile.userId,
            AppBootstrap.userSession.profile.nickname,
            mLecture.courseTitle,
            mLecture.id.toString(),
            mLecture.lessonIndex,
        )
    }

    private fun openRetractDialog(leaveRecord: LeaveChildBean) {
        val leaveDialog = LeaveDialog(aty, eLeaveStatus.retracted, false)
        leaveDialog.setListener(RetractCallback(leaveDialog, leaveRecord, this))
        leaveDialog.show()
    }

    /**
     * This is a nested class, not an inner one, so it reaches aty and callBack only through the
     * explicit visitor reference.
     */
    private class RetractCallback(
        private val dialog: LeaveDialog,
        private val bean: LeaveChildBean,
        val visitor: StudentVisitor,
    ) : LeaveDialog.LeaveDialogListener {

        override fun onConfirm(reason: String) {
            dialog.dismiss()
            ServiceRegistry.ticketService.updateLeaveStatus(
                bean.id,
                reason,
                AppBootstrap.userSession.profile.userId,
                "",
                eLeaveStatus.retracted
            ) { response, exception ->
                if (ErrorHandler.handleErrorAndShow(
                        visitor.aty,
                        response,
                        exception,
                        SkinUtils.getString(R.string.button_course_back),
                        false
                    )
                    .not()
                ) return@updateLeaveStatus
                // This is reached only when handleErrorAndShow returns true; any other result
                // returns before the toast and callBack.
                ToastUtils.showSuccessToast(
                    visitor.aty,
                    R.string.button_course_back
                )
                visitor.callBack()
            }
        }

        override fun onCancel() {}
    }

    private fun createActionButton(name: String): TextView {
        return createTextView().apply {
            text = name
            setOnClickListener {
                ClickTracker.onClick(it)
                openEditPage(true)
            }
        }
    }

    override fun createBooksButton(): TextView {
        // The books button is an action button with a different label, so it also calls
        // openEditPage(true).
        return createActionButton(SkinUtils.getString(R.string.description_add_lecturebooks_desc))
    }

}
