/*
 * Holds the course arrangement form for two scheduling modes and turns it into server requests. A
 * calendar helper and a regular helper are written together by the setters, and getScheduleContext
 * picks one by eScheduleCourseType. setCourseParam, or init, must run before any load method or
 * setCourseId, because those read courseParam without a null check. A submit runs
 * validateAndArrange, then an optional lesson-id load for smart classrooms, a live lesson balance
 * check, submitArrangeRequest, checkConflictAndSubmit, and finally submitCreateCourse or
 * submitEditCourse, which set result 171 on the activity and finish it.
 */
package course.schedule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import app.dialog.ScheduleLiveTimeDialog;
import app.lecture2.SurplusLessonManager;
import app.util.ToastUtils;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SConflictCheckArgu;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SCourseArrangeArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eArrangeTimeType;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.course.timetable.CourseScheduleMainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 表单提交和提交前校验
 */
public class CourseArrangeController {
    private BaseActivity activity;
    /**
     * Set together with param by setCourseParam; null until then.
     */
    public ScheduleCourseParam courseParam;
    /** The same param as courseParam, under the name the screen reads it by. */
    public ScheduleCourseParam param;
    /**
     * Kept by setCourse so that updateCourse can reload the form from it.
     */
    private SCourseArgu course;
    private ScheduleToCourseV2Activity.PresenterProvider listener;

    /**
     * Context for eScheduleCourseType.Calendar; getScheduleContext returns it only for that type.
     */
    public LiveCourseSchedule calendalHelper;
    /**
     * Context for every other type, including the Regular mode.
     */
    public ConflictAwareSchedule regularHelper;
    /**
     * Last course-book list loaded for a smart classroom; only loadLessonIds writes and reads it.
     */
    private CourseBookListResponse couseBookList;

    public CourseArrangeController(BaseActivity activity, ScheduleToCourseV2Activity.PresenterProvider listener) {
        this.activity = activity;
        this.listener = listener;
        this.calendalHelper = new LiveCourseSchedule();
        this.regularHelper = new ConflictAwareSchedule();
    }

    /**
     * The flag becomes each helper's locked state, which submitArrangeRequest sends as
     * argu.hasEditCourse.
     */
    public void setHasGratis(boolean isGratis) {
        regularHelper.setLocked(isGratis);
        calendalHelper.setLocked(isGratis);
    }

    /**
     * Stored as each helper's description, which ConflictCheckCallback shows as the classroom
     * name.
     */
    public void setClassroomName(String classroomName) {
        regularHelper.setDescription(classroomName);
        calendalHelper.setDescription(classroomName);
    }

    public void applyCourseArgu(SCourseArgu courseArgu) {
        regularHelper.setCourseArgu(courseArgu);
        calendalHelper.setCourseArgu(courseArgu);
    }

    public void setCourseId(String courseId) {
        this.courseParam.mCourseId = courseId;
        regularHelper.getParam().mCourseId = courseId;
        calendalHelper.getParam().mCourseId = courseId;
    }

    /**
     * Stored as each helper's kind, which is sent as argu.classPeriod; submitArrangeRequest puts
     * "0" in its place when it is empty.
     */
    public void setClassPeriod(String classPeriod) {
        regularHelper.setKind(classPeriod);
        calendalHelper.setKind(classPeriod);
    }

    public void setHasCoursePrices(boolean hasCoursePrices) {
        regularHelper.setNotified(hasCoursePrices);
        calendalHelper.setNotified(hasCoursePrices);
    }

    public void setTeacher(SUser teacher) {
        regularHelper.setTeacher(teacher);
        calendalHelper.setTeacher(teacher);
    }

    /**
     * Stored as each helper's active state, which is sent as argu.needRecord.
     */
    public void setNeedRecord(boolean needRecord) {
        regularHelper.setActive(needRecord);
        calendalHelper.setActive(needRecord);
    }

    public void setAssistant(SUser assistant) {
        regularHelper.setAssistant(assistant);
        calendalHelper.setAssistant(assistant);
    }

    /**
     * The pinned state picks HD resolution when submitting, and it multiplies the live lesson cost
     * by 4.
     */
    public void setSchedule2AllSchool(boolean isScheduleToAllSchool) {
        regularHelper.setPinned(isScheduleToAllSchool);
        calendalHelper.setPinned(isScheduleToAllSchool);
    }

    public void setClassColorType(eClassColorType classColorType) {
        regularHelper.setColorType(classColorType);
        calendalHelper.setColorType(classColorType);
    }

    public void setClassLayoutType(eClassLayoutType classLayoutType) {
        regularHelper.setLayoutType(classLayoutType);
        calendalHelper.setLayoutType(classLayoutType);
    }

    /**
     * Stored as each helper's summary, which is sent as the classroomId of both the arrangement
     * and the conflict check.
     */
    public void setClassroomId(String classroomId) {
        regularHelper.setSummary(classroomId);
        calendalHelper.setSummary(classroomId);
    }

    /**
     * Stored as each helper's location, which is sent as startDate; Regular mode refuses to submit
     * while it is empty.
     */
    public void setStartDateText(String startDateStr) {
        regularHelper.setLocation(startDateStr);
        calendalHelper.setLocation(startDateStr);
    }

    public void setStartDate(Date date) {
        regularHelper.setStartDate(date);
        calendalHelper.setStartDate(date);
    }

    /**
     * Stored as each helper's code, the typed lesson count that validation checks, parses as an
     * int and sends as argu.number.
     */
    public void setNumber(String number) {
        regularHelper.setCode(number);
        calendalHelper.setCode(number);
    }

    /**
     * Fills the form from an existing arrangement, writing courseParam directly and the helpers
     * through the setters.
     */
    public void loadFromArrangedCourse(SArrangedCourse arrangedCourse) {
        courseParam.mCourseId = arrangedCourse.courseId;
        courseParam.mCourseName = arrangedCourse.title;
        courseParam.mLectureType = arrangedCourse.lectureType;
        courseParam.isSmartClassroom = (arrangedCourse.openType == eCourseOpenType.seriesCourses);
        // arrangedCourse.number must be a decimal integer string here; Integer.parseInt throws
        // NumberFormatException on null, empty or other text.
        courseParam.mNumber = Integer.parseInt(arrangedCourse.number);

        if (arrangedCourse.teacher != null) {
            setTeacher(arrangedCourse.teacher);
        }
        if (arrangedCourse.assistant != null) {
            setAssistant(arrangedCourse.assistant);
        }

        // The start date is reset from courseParam.defaultStartDate or today rather than taken
        // from the arrangement.
        initStartDate();

        if (arrangedCourse.classPeriod != null) {
            setClassPeriod(arrangedCourse.classPeriod.toString());
        }

        if (arrangedCourse.courseClassInfo != null) {
            setClassroomId(arrangedCourse.courseClassInfo.globalClassroomId);
            setClassroomName(arrangedCourse.courseClassInfo.classRoomName);
        }

        courseParam.hasGratis = arrangedCourse.hasGratis;
        courseParam.mIsPublic = courseParam.mLectureType == eLectureType.public_course;
        courseParam.mIsSchedule2AllSchool = arrangedCourse.assignType == eAssignType.inst;
        setNeedRecord(arrangedCourse.needRecord);

        // Editing a follow course keeps the count parsed into mNumber above; otherwise an empty or
        // "0" number falls back to "1".
        if (courseParam.isFromEditFollowCourse()) {
            setNumber(String.valueOf(courseParam.mNumber));
        } else {
            if (TextUtils.isEmpty(arrangedCourse.number) || "0".equals(arrangedCourse.number)) {
                setNumber("1");
            } else {
                setNumber(arrangedCourse.number);
            }
        }
    }

    /**
     * Fills the form from a course: the helpers get the course first, then courseParam and the
     * derived class period, record flag and lesson count.
     */
    public void loadFromCourseArgu(SCourseArgu courseArgu) {
        applyCourseArgu(courseArgu);
        courseParam.mCourseId = courseArgu.id;
        courseParam.mCourseName = courseArgu.title;
        courseParam.mHasCoursePrices = courseArgu.hasCoursePrices();
        courseParam.isSmartClassroom = (courseArgu.openType == eCourseOpenType.seriesCourses);
        // For a series course (smart classroom), the lecture type already in courseParam is kept.
        if (!courseParam.isSmartClassroom) {
            courseParam.mLectureType = courseArgu.lectureType;
        }
        courseParam.hasGratis = courseArgu.hasGratis;

        // A public course scheduled to all schools always gets class period "0" and hasGratis
        // true; every other case maps having prices to "1" and no prices to "0".
        if (courseParam.mLectureType == eLectureType.public_course) {
            if (courseParam.mIsSchedule2AllSchool) {
                setClassPeriod("0");
                courseParam.hasGratis = true;
            } else {
                setClassPeriod(courseParam.mHasCoursePrices ? "1" : "0");
            }
        } else {
            setClassPeriod(courseParam.mHasCoursePrices ? "1" : "0");
        }
        setNeedRecord(true);

        courseParam.mIsPublic = courseParam.mLectureType == eLectureType.public_course;

        // For a follow-course edit with no defaultStartDate, the course's own startDate string
        // sets both the date and the text; otherwise the value from initStartDate stands.
        if (courseParam.isFromEditFollowCourse()) {
            if (courseParam.defaultStartDate == 0) {
                String dateStr = courseArgu.startDate;
                setStartDate(DateUtils.instance.parseDateOnly(dateStr));
                setStartDateText(dateStr);
            }
            setNumber(String.valueOf(courseParam.mNumber));
        } else {
            // A count of "0", or an empty one, falls back to "1".
            String lectureCount = String.valueOf(courseArgu.number);
            if (TextUtils.isEmpty(lectureCount) || "0".equals(lectureCount)) {
                setNumber("1");
            } else {
                setNumber(lectureCount);
            }
        }
    }

    public void resetLectureCount() {
        setNumber("1");
    }

    /**
     * Formats the chosen instant as yyyy-MM-dd and parses that string back into a Calendar, so the
     * stored Date is rebuilt from the day string alone and matches the text beside it.
     */
    @SuppressLint("SimpleDateFormat")
    public void initStartDate() {
        // 设置起始课节的文本
        String dateString;
        Calendar calendar;
        try {
            if (courseParam.defaultStartDate != 0) {
                Date date = new Date(courseParam.defaultStartDate);
                dateString = DateUtils.instance.formatDateWithPattern(date, "yyyy-MM-dd");
                calendar = DateUtils.instance.parseCalendar(dateString);
                setStartDate(new Date(calendar.getTimeInMillis()));
                setStartDateText(dateString);
            } else {
                dateString = DateUtils.instance.formatDateWithPattern(new Date(), "yyyy-MM-dd");
                calendar = DateUtils.instance.parseCalendar(dateString);
                setStartDate(new Date(calendar.getTimeInMillis()));
                setStartDateText(dateString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as each helper's timestamp; for a follow-course edit it becomes the conflict check's
     * lectureId.
     */
    public void setDefaultStartDate(long date) {
        regularHelper.setTimestamp(date);
        calendalHelper.setTimestamp(date);
    }

    /**
     * Sends a new arrangement; argu.hasGratis is overwritten with the context's
     * scheduled-to-all-school flag just before sending.
     */
    public void submitCreateCourse(final eScheduleCourseType type, SCourseArrangeArgu argu) {
        ScheduleCourseBase scheduleContext = getScheduleContext(type);
        argu.hasGratis = scheduleContext.isScheduledToAllSchool();
        activity.showLoadingOnUi();
        // The callback hides the loading indicator first, so it is cleared on both success and
        // error.
        ServiceRegistry.ticketService.arrangeCourse(argu, (ArrangedCourseResponse response, Exception e) -> {
            activity.dismissLoading();
            if (ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.message_tst_schedule_course), true, true)) {
                finishWithArrangedCourse(type, response);
                // After a successful create, event 40 is posted, and event 42 as well when
                // argu.startDate is today.
                AppBootstrap.appRuntime.eventBus.setEvent(40, null, 1000);
                if (DateUtils.instance.isToday(argu.startDate)) {
                    AppBootstrap.appRuntime.eventBus.setEvent(42, Boolean.TRUE, 2000);
                }
            }
        });
    }

    /**
     * Edits a lecture that has not started; unlike create, it passes false as the fourth
     * handleResponse argument and finishes with argu.id as the first lecture id.
     */
    public void submitEditCourse(final eScheduleCourseType type, final SCourseArrangeArgu argu) {
        activity.showLoadingOnUi();
        ServiceRegistry.ticketService.editNotStartLecture(argu, (ArrangedCourseResponse response, Exception e) -> {
            activity.dismissLoading();
            if (ErrorHandler.handleResponse(activity, response, e, SkinUtils.getString(R.string.message_tst_schedule_course), false, true)) {
                finishWithFirstLecture(type, argu.id);
            }
        });
    }

    /**
     * When the screen came from the course schedule or from a follow-course edit and id is
     * positive, it fetches that lecture to put kFirstLectureId and kFirstArrangeTime into the
     * result. The result is set and the activity finished inside the callback whether or not the
     * fetch succeeds; otherwise it finishes at once with an empty intent.
     */
    private void finishWithFirstLecture(final eScheduleCourseType type, final long id) {
        final Intent intent = new Intent();
        ScheduleCourseBase scheduleContext = getScheduleContext(type);
        if ((scheduleContext.getParam().isFromCourseSchedule() || scheduleContext.getParam().isFromEditFollowCourse()) && id > 0) {
            ServiceRegistry.ticketService.getLecture(String.valueOf(id), new ResponseCallback<LectureResponse>() {
                @Override
                public void onResult(LectureResponse lectureResponse, Exception e) {
                    if (ErrorHandler.handleErrorInActivity(lectureResponse, e, "")) {
                        if (lectureResponse.lecture != null) {
                            // The time string is used as resolveEndTime returns it;
                            // finishWithArrangedCourse, by contrast, converts it to the local
                            // zone.
                            String startTimeStr = LectureCardHelper.resolveEndTime(lectureResponse.lecture.startDateTime, lectureResponse.lecture.startTime);
                            intent.putExtra("kFirstLectureId", id);
                            intent.putExtra("kFirstArrangeTime", startTimeStr);
                        }
                    }
                    activity.setResult(171, intent);
                    activity.finish();
                }
            });
        } else {
            activity.setResult(171, intent);
            activity.finish();
        }
    }

    /**
     * Same finishing flow as finishWithFirstLecture, but for a new arrangement: it also applies
     * when opened from a class, and it uses the first of the response's lecture ids.
     */
    private void finishWithArrangedCourse(final eScheduleCourseType type, ArrangedCourseResponse response) {
        final Intent intent = new Intent();
        final SArrangedCourse course = response.course;
        ScheduleCourseBase scheduleContext = getScheduleContext(type);
        if ((scheduleContext.getParam().isFromCourseSchedule() || scheduleContext.getParam().isFromEditFollowCourse() || scheduleContext.getParam().isFromClass()) && course != null) {
            List<Long> ids = course.lecturesIds;
            if (ids != null && ids.size() > 0) {
                final Long id = ids.get(0);
                ServiceRegistry.ticketService.getLecture(String.valueOf(id), new ResponseCallback<LectureResponse>() {
                    @Override
                    public void onResult(LectureResponse lectureResponse, Exception e) {
                        if (ErrorHandler.handleErrorInActivity(lectureResponse, e, "")) {
                            SLecture lecture = lectureResponse.lecture;
                            if (lecture != null) {
                                String startTime = LectureCardHelper.resolveEndTime(lecture.startDateTime, lecture.startTime);
                                // The input and output patterns are the same, so only the time
                                // zone of the string changes.
                                String startTimeStr = DateUtils.convertZoneToLocal(startTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                                intent.putExtra("kFirstLectureId", id);
                                intent.putExtra("kFirstArrangeTime", startTimeStr);
                                // A public course assigned to the whole institution counts as the
                                // user's own; any other lecture counts only if the current user is
                                // its teacher or assistant.
                                if (lecture.lectureType == eLectureType.public_course && lecture.assignType == eAssignType.inst) {
                                    intent.putExtra("kIsMyCourse", true);
                                } else {
                                    boolean isMine = AppBootstrap.userSession.isCurrentUser(lecture.teacher)
                                            || AppBootstrap.userSession.isCurrentUser(lecture.assistant);
                                    intent.putExtra("kIsMyCourse", isMine);
                                }
                            }
                        }
                        activity.setResult(171, intent);
                        activity.finish();
                    }
                });
                // Returning here makes the activity finish only once, inside the lecture callback.
                return;
            }
        }
        // Reached when there is no course, the id list is empty or null, or the screen came from
        // none of the three sources; it finishes with an empty intent.
        activity.setResult(171, intent);
        activity.finish();
    }

    /**
     * Runs the form checks in order, and each failure shows a toast or dialog and stops. Only a
     * full pass reaches the balance check, directly or through the lesson-id load or the
     * lower-count confirmation.
     */
    public void validateAndArrange(eScheduleCourseType type) {
        ScheduleCourseBase scheduleContext = getScheduleContext(type);
        ScheduleCourseParam param = scheduleContext.getParam();
        if (param.isCourseInfoEmpty()) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.title_financial_qxzkc), Toast.LENGTH_SHORT).show();
            return;
        }

        if (param.isClassInfoEmpty()) {
            if (param.mLectureType == eLectureType.one_to_one_live) {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.description_select_stus), Toast.LENGTH_SHORT).show();
            } else {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_pls_select_class), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (scheduleContext.getTeacher() == null) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_please_add_main_teacher), Toast.LENGTH_SHORT).show();
            return;
        }

        String lectureCount;
        // Regular mode and smart-classroom calendar mode use the typed count, which must be
        // non-empty and not "0"; plain calendar mode uses the number of picked times instead, so
        // only smart classrooms can fail the size comparison below.
        if (type == eScheduleCourseType.Regular || (type == eScheduleCourseType.Calendar && param.isSmartClassroom)) {
            lectureCount = scheduleContext.getCode();
            if (TextUtils.isEmpty(lectureCount) || "0".equals(lectureCount)) {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_total_lessons_limit), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            lectureCount = String.valueOf(scheduleContext.getArrangeTimes().size());
        }

        if (eScheduleCourseType.Regular == type) {   // 重置上课时间的日期参数
            // Runs before the list is read below, so the emptiness check and everything after it
            // see the list after the reset.
            getRegularHelper().resetArrangeTimes();
        }
        List<ArrangeTime> arrangeTimeList = scheduleContext.getArrangeTimes();
        if (arrangeTimeList == null || arrangeTimeList.size() == 0) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_please_select_lesson_start_time), Toast.LENGTH_SHORT).show();
            return;
        }

        //判断上课时间是否有冲突
        if (scheduleContext.hasConflict()) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_please_modify_arrange_time), Toast.LENGTH_SHORT).show();
            return;
        }

        // A calendar helper that still reports isInProgress blocks the submit.
        if (eScheduleCourseType.Calendar == type && getCalendarHelper().isInProgress()) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_arrange_time_alert), Toast.LENGTH_SHORT).show();
            return;
        }
        //判断上课时间的课节数量 和 输入的课节数量
        if (eScheduleCourseType.Calendar == type) {
            // The number of picked calendar times must equal the typed count; otherwise a prompt
            // with only a cancel button appears.
            if (!String.valueOf(arrangeTimeList.size()).equals(lectureCount)) {
                MessageDialog md = new MessageDialog(activity);
                md.setTitle(R.string.title_t_shi);
                md.setMessageRes(R.string.message_tst_can_submit_smartclassroom);
                md.setMessageGravity(Gravity.CENTER);
                md.addCancelRes(R.string.button_zdl);
                md.show();
                return;
            }
        } else {
            if (TextUtils.isEmpty(scheduleContext.getLocation())) {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_please_select_start_date), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        int existLectureCount = scheduleContext.getParam().mNumber;
        // In Regular mode, lowering the count below the existing mNumber asks first: with mNumber
        // 10 and a typed "8", 10 - 8 = 2 > 0, so the message shows 10 and 8. Confirming goes
        // straight to arrangeWithLimitCheck and skips the smart-classroom lesson-id load below.
        if (eScheduleCourseType.Regular == type && (existLectureCount - Integer.parseInt(lectureCount) > 0)) {
            MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setMessage(String.format(SkinUtils.getString(R.string
                            .description_changed_lecture_count_warning),
                    String.valueOf(existLectureCount), lectureCount));
            messageDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                OnConfirmOverride(type, param);
            });
            messageDialog.show();
            return;
        }

        // 校验剩余课节数是否超过了规定限额 校验剩余课节数
        if (param.isSmartClassroom && scheduleContext.getTags() == null) {
            loadCourseDetail(type, (boolean isArrange) -> {
                onLimitChecked(type, param, isArrange);
            });
        } else {
            arrangeWithLimitCheck(type, param.mLectureType);
        }
    }

    private void OnConfirmOverride(eScheduleCourseType type, ScheduleCourseParam param) {
        // 校验剩余课节数
        arrangeWithLimitCheck(type, param.mLectureType);
    }

    /**
     * isContinue is false when the course-book load failed or returned no units.
     */
    private void onLimitChecked(eScheduleCourseType type, ScheduleCourseParam param, boolean isContinue) {
        if (isContinue) {
            arrangeWithLimitCheck(type, param.mLectureType);
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_total_lessons_limit), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For live lecture types, estimates the lessons the arrangement consumes and checks them
     * against the fetched balance before submitting; any other type is submitted directly.
     */
    private void arrangeWithLimitCheck(eScheduleCourseType type, eLectureType lectureType) {
        ScheduleCourseBase scheduleContext = getScheduleContext(type);
        if (lectureType.isLive()) {
            // cost is 4 for a pinned arrangement and 1 otherwise; teacherCount is 1, plus 1 when
            // there is an assistant.
            int cost = scheduleContext.isPinned() ? 4 : 1;
            int teacherCount = (scheduleContext.getAssistant() != null ? 1 : 0) + 1;
            int costCourses = 0;//一对一，一对多，公播课的时候。要消耗的 lessions
            int stuCount = scheduleContext.getCount();

            List<ArrangeTime> arrangeTime = scheduleContext.getArrangeTimes();
            // Regular mode spreads the typed count over the expanded times in cycles. For example,
            // times [Mon "2", Wed "1"] with code "5" give i = 0..4, which is 2+1+2+1+2 = 8. Here
            // every -7 entry is expanded, even when all entries are -7, unlike in
            // submitArrangeRequest.
            if (eScheduleCourseType.Regular == type) {
                List<ArrangeTime> arrangeTimes = new ArrayList<>();
                //如果上课周期为周，将整体上课周期扩展为天
                for (int i = 0; i < arrangeTime.size(); i++) {
                    if (arrangeTime.get(i).weekday == -7) {
                        for (int j = 0; j < 7; j++) {
                            arrangeTimes.add(new ArrangeTime(j + 1,
                                    arrangeTime.get(i).startTime, arrangeTime.get(i).endTime, arrangeTime.get(i).duration));
                        }
                    } else {
                        arrangeTimes.add(arrangeTime.get(i));
                    }
                }
                int sperSetClassLessions = 0;
                //需要上的课几次
                for (int i = 0; i < Integer.parseInt(scheduleContext.getCode()); i++) {
                    if (i < arrangeTimes.size()) {
                        // An empty duration adds 0 but still uses up a lesson slot.
                        if (TextUtils.isEmpty(arrangeTimes.get(i).duration))
                            continue;
                        sperSetClassLessions += Integer.parseInt(arrangeTimes.get(i).duration);
                    } else {
                        if (TextUtils.isEmpty(arrangeTimes.get(i % arrangeTimes.size()).duration))
                            continue;
                        sperSetClassLessions += Integer.parseInt(arrangeTimes.get(i % arrangeTimes.size()).duration);
                    }
                }
                costCourses = sperSetClassLessions;
            } else {
                // Calendar mode counts each picked time once and sums their durations, skipping
                // empty ones.
                ArrangeTime[] arrangeTimes = arrangeTime.toArray(new ArrangeTime[0]);
                int perSet = 0;
                for (int i = 0; i < arrangeTimes.length; i++) {
                    if (TextUtils.isEmpty(arrangeTime.get(i).duration))
                        continue;
                    perSet += Integer.parseInt(arrangeTime.get(i).duration);
                }
                costCourses = perSet;
            }

            // Example: costCourses 8, 5 students, an assistant (teacherCount 2), not pinned.
            // One-to-one or one-to-many gives 8 × 7 × 1 = 56; a public course ignores the people
            // and gives 8 × 4 × 1 = 32; any other type leaves 0.
            int superSetClassLessions = 0;
            if (lectureType == eLectureType.one_to_many_live || lectureType == eLectureType.one_to_one_live) {
                superSetClassLessions = costCourses * (stuCount + teacherCount) * cost;
            } else if (lectureType == eLectureType.public_course) {
                superSetClassLessions = costCourses * 4 * cost;
            }
            final int superSetClassLessionsFinal = superSetClassLessions;
            // The balance fetch is asynchronous, so the submit continues inside its callback; with
            // no response, or when banArrangeCourse is false, it submits directly.
            SurplusLessonManager.getInstance().fetchLessonInfo(activity, (response, e) -> {
                if (response != null && response.banArrangeCourse(superSetClassLessionsFinal)) {
                    ScheduleLiveTimeDialog dialog = new ScheduleLiveTimeDialog(activity, lectureType, stuCount + teacherCount, superSetClassLessionsFinal, response.available, response.available - superSetClassLessionsFinal);
                    dialog.setListener(new ScheduleLiveTimeDialog.ArrangeListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm opens the recharge page only when the session allows
                            // recharging, and it never submits; continue submits anyway.
                            if (AppBootstrap.userSession.canRecharge()) {
                                releaseArrangement();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onContinueArranging() {
                            submitArrangeRequest(type);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    return;
                }
                submitArrangeRequest(type);
            });
        } else {
            submitArrangeRequest(type);
        }
    }

    private void releaseArrangement() {
        SurplusLessonManager.getInstance().openRechargePage(activity);
    }

    /**
     * Builds the SCourseArrangeArgu from the chosen context and passes it to the conflict check,
     * which sends it; nothing is sent from here.
     */
    private void submitArrangeRequest(eScheduleCourseType type) {
        ScheduleCourseBase scheduleContext = getScheduleContext(type);
        SCourseArrangeArgu argu = new SCourseArrangeArgu();

        // 编辑排课
        if (scheduleContext.getParam().isFromEditFollowCourse()) {
            // For a follow-course edit, the helper's timestamp is the id of the lecture being
            // edited.
            argu.id = scheduleContext.getTimestamp();
        }

        argu.lectureType = scheduleContext.getParam().mLectureType;
        argu.teacherId = scheduleContext.getTeacher().userId;
        if (scheduleContext.getAssistant() != null) {
            argu.assistantId = scheduleContext.getAssistant().userId;
            // When the teacher and the assistant are the same user, the submit stops with a toast.
            if (argu.assistantId.equals(argu.teacherId)) {
                ToastUtils.showToastFor(
                        activity, SkinUtils.getString(R.string.message_teacher_assistant_can_not_be_one),
                        Toast.LENGTH_SHORT);
                return;
            }
        }

        if (type == eScheduleCourseType.Calendar) {
            argu.arrangeTimeType = eArrangeTimeType.calendar;
            argu.arrangeTimes = scheduleContext.getArrangeTimes().toArray(new ArrangeTime[0]);
        } else {
            argu.startDate = scheduleContext.getLocation();
            // isCycleDay stays true only when every time is a -7 entry or the list is empty; those
            // times are then sent as they are, with cycle_day. Any other weekday switches to
            // cycle_week and expands each -7 entry into weekdays 1 to 7, so [-7 at 09:00, 3 at
            // 14:00] becomes eight entries.
            boolean isCycleDay = true;
            List<ArrangeTime> arrangeTimeList = scheduleContext.getArrangeTimes();

            for (ArrangeTime arrangeTime : arrangeTimeList) {
                if (arrangeTime.weekday != -7) {
                    isCycleDay = false;
                }
            }

            List<ArrangeTime> arrangeTimeList2 = new ArrayList<>();
            for (int i = 0; i < arrangeTimeList.size(); i++) {
                if (!isCycleDay && arrangeTimeList.get(i).weekday == -7) {
                    for (int k = 0; k < 7; k++) {
                        arrangeTimeList2.add(new ArrangeTime(k + 1, arrangeTimeList.get(i).startTime, arrangeTimeList.get(i).endTime, arrangeTimeList.get(i).duration));
                    }
                } else {
                    arrangeTimeList2.add(arrangeTimeList.get(i));
                }
            }

            argu.arrangeTimes = new ArrangeTime[arrangeTimeList2.size()];
            arrangeTimeList2.toArray(argu.arrangeTimes);
            argu.arrangeTimeType = isCycleDay ? eArrangeTimeType.cycle_day : eArrangeTimeType.cycle_week;
        }
        // A smart classroom sends the lesson ids that loadLessonIds stored as the context's tags.
        if (scheduleContext.getParam().isSmartClassroom) {
            argu.lectureIds = scheduleContext.getTags();
        }

        // An empty kind is set to "0" on the context before it is copied into argu.classPeriod.
        if (TextUtils.isEmpty(scheduleContext.getKind())) {
            scheduleContext.setKind("0");
        }
        // Live types send the color type, and only one-to-many also sends the layout type.
        if (isLiveType(scheduleContext.getParam().mLectureType)) {
            argu.classColorType = scheduleContext.getColorType();
            if (scheduleContext.getParam().mLectureType == eLectureType.one_to_many_live) {
                argu.classLayoutType = scheduleContext.getLayoutType();
            }
        }

        argu.hasEditCourse = scheduleContext.isLocked();
        argu.needRecord = scheduleContext.isActive();
        argu.number = scheduleContext.getCode();
        argu.classPeriod = scheduleContext.getKind();
        argu.courseId = scheduleContext.getParam().mCourseId;
        // Defaults to group; the public-course branch below switches it to inst for an arrangement
        // to all schools.
        argu.assignType = eAssignType.group;
        if (scheduleContext.isPinned()) {
            argu.resolution = eResolution.HD;
        } else {
            argu.resolution = eResolution.SD;
        }
        argu.classroomId = scheduleContext.getSummary();

        String destId = null;
        List<SGroupInfo> infoLists = scheduleContext.getParam().mGroupInfoLists;
        String id = scheduleContext.getParam().groupInfo != null ? scheduleContext.getParam().groupInfo.id : null;
        // For a public course with a group, mIsPublic is forced true and the group id is added to
        // mGroupInfoLists unless an entry with that id is already there. When the param's list is
        // null, a new local list takes the id and the param keeps null.
        if (scheduleContext.getParam().mLectureType == eLectureType.public_course && !TextUtils.isEmpty(id)) {
            scheduleContext.getParam().mIsPublic = true;

            SGroupInfo groupInfo = new SGroupInfo();
            groupInfo.id = id;

            boolean exists = false;
            if (infoLists != null) {
                for (SGroupInfo groupInfo1 : infoLists) {
                    if (groupInfo1.id.equals(groupInfo.id)) {
                        exists = true;
                        break;
                    }
                }
            }

            if (!exists) {
                if (infoLists == null) {
                    infoLists = new ArrayList<>();
                }
                infoLists.add(groupInfo);
            }
        }

        // 公播课
        if (scheduleContext.getParam().mIsPublic) {
            if (!scheduleContext.getParam().mIsSchedule2AllSchool) {
                List<String> groupIdes = new ArrayList<>();
                if (infoLists != null) {
                    for (SGroupInfo info : infoLists) {
                        groupIdes.add(info.id);
                    }
                }
                argu.groupIds = new String[groupIdes.size()];
                groupIdes.toArray(argu.groupIds);
            } else {
                argu.assignType = eAssignType.inst;
            }
        } else {
            destId = id;
        }
        argu.destId = destId;

        // 提前检测教师和班级是否有课冲突
        checkConflictAndSubmit(type, argu);
    }

    /**
     * Builds a conflict query from the same context and argu and hands the answer to
     * ConflictCheckCallback, which submits or shows the conflict dialog.
     */
    public void checkConflictAndSubmit(final eScheduleCourseType type, final SCourseArrangeArgu argu) {
        ScheduleCourseBase scheduleContext = getScheduleContext(type);
        SConflictCheckArgu checkArgu = new SConflictCheckArgu();
        checkArgu.teacherId = scheduleContext.getTeacher().userId;
        // A follow-course edit checks only from that lecture onwards (scope after).
        if (scheduleContext.getParam().isFromEditFollowCourse()) {
            checkArgu.lectureId = scheduleContext.getTimestamp();
            checkArgu.scope = SConflictCheckArgu.eScopeType.after;
        }
        checkArgu.assistantId = scheduleContext.getAssistant() == null ? null : scheduleContext.getAssistant().userId;
        checkArgu.classroomId = scheduleContext.getSummary();

        // 日常排课
        if (type == eScheduleCourseType.Regular) {
            checkArgu.startDate = scheduleContext.getLocation();
            List<ArrangeTime> arrArrangeTimeList = scheduleContext.getArrangeTimes();

            boolean isCycleDay = true;
            for (ArrangeTime arrangeTime : arrArrangeTimeList) {
                if (arrangeTime.weekday != -7) {
                    isCycleDay = false;
                }
            }

            List<ArrangeTime> arrangeTimeList = new ArrayList<>();
            for (int i = 0; i < arrArrangeTimeList.size(); i++) {
                if (!isCycleDay && arrArrangeTimeList.get(i).weekday == -7) {
                    for (int j = 0; j < 7; j++) {
                        arrangeTimeList.add(new ArrangeTime(j + 1, arrArrangeTimeList.get(i).startTime, arrArrangeTimeList.get(i).endTime, arrArrangeTimeList.get(i).duration));
                    }
                } else {
                    arrangeTimeList.add(arrArrangeTimeList.get(i));
                }
            }

            checkArgu.arrangeTimes = arrangeTimeList;
            checkArgu.arrangeTimeType = isCycleDay ? eArrangeTimeType.cycle_day : eArrangeTimeType.cycle_week;
        }
        else {
            checkArgu.arrangeTimeType = eArrangeTimeType.calendar;
            checkArgu.arrangeTimes = scheduleContext.getArrangeTimes();
        }

        // An arrangement for all schools sends no destinations; otherwise argu.groupIds are used
        // when set, else argu.destId is added as the only entry, whatever its value.
        if (scheduleContext.getParam().mIsPublic && scheduleContext.getParam().mIsSchedule2AllSchool) {
            checkArgu.assignType = eAssignType.inst;
        } else {
            checkArgu.assignType = eAssignType.group;
            if (checkArgu.destIds == null) {
                checkArgu.destIds = new ArrayList<>();
            }
            if (argu.groupIds != null) {
                for (String id : argu.groupIds) {
                    checkArgu.destIds.add(id);
                }
            } else {
                checkArgu.destIds.add(argu.destId);
            }
        }
        // An empty code sends 0; a non-numeric one throws NumberFormatException.
        checkArgu.number = !TextUtils.isEmpty(scheduleContext.getCode()) ? Integer.parseInt(scheduleContext.getCode()) : 0;
        ServiceRegistry.ticketService.checkConflict(checkArgu, new ConflictCheckCallback(this, scheduleContext, type, argu));
    }

    /**
     * Shows loading, lists the course books for mCourseId and passes the result to loadLessonIds;
     * with an empty course id it returns without calling finishListener, so the submit goes no
     * further.
     */
    private void loadCourseDetail(final eScheduleCourseType type, final BooleanFinishListener finishListener) {
        ScheduleCourseBase scheduleContext = getScheduleContext(type);
        ScheduleCourseParam param = scheduleContext.getParam();
        activity.showLoadingOnUi();
        if (TextUtils.isEmpty(param.mCourseId)) {
            return;
        }
        ServiceRegistry.ticketService.listCourseBooks(param.mCourseId, 0, 0, (CourseBookListResponse response, Exception e) -> {
            loadLessonIds(finishListener, scheduleContext, response, e);
        });
    }

    /**
     * On success it collects the lesson ids of all units, in unit order, into the context's tags
     * and reports true, skipping units with a null lesson list. No units reports false without
     * setting tags; a failed response hides loading and reports false.
     */
    private void loadLessonIds(final BooleanFinishListener finishListener, ScheduleCourseBase scheduleContext, CourseBookListResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
            activity.dismissLoading();
            this.couseBookList = response;
            final List<String> lessionIds = new ArrayList<String>();
            if (couseBookList.getUnits() == null || couseBookList.getUnits().size() == 0) {
                finishListener.onFinish(false);
                return;
            }
            for (CourseBookListResponse.Units unit : this.couseBookList.getUnits()) {
                List<CourseBookListResponse.Units.CourseLesson> lessons = unit.getCourseLessons();
                if (lessons == null)
                    continue;
                for (CourseBookListResponse.Units.CourseLesson lesson : lessons) {
                    lessionIds.add(lesson.getId());
                }
            }

            scheduleContext.setTags(lessionIds.toArray(new String[lessionIds.size()]));
            finishListener.onFinish(true);
            return;
        }
        activity.dismissLoading();
        finishListener.onFinish(false);
    }

    /**
     * Any type other than Calendar, null included, selects the regular helper.
     */
    public ScheduleCourseBase getScheduleContext(eScheduleCourseType type) {
        LSLogUtils.dTag("hy", "当前排课方式 为 " + type);
        return type == eScheduleCourseType.Calendar ? calendalHelper : regularHelper;
    }

    /**
     * Both fields get the same object, and each helper is given it too.
     */
    public void setCourseParam(ScheduleCourseParam param) {
        this.courseParam = param;
        this.param = param;
        calendalHelper.setParam(param);
        regularHelper.setParam(param);
    }

    /**
     * Package-private so that ConflictCheckCallback can build the dialog on this activity.
     */
    BaseActivity getActivity() {
        return activity;
    }

    public LiveCourseSchedule getCalendarHelper() {
        return calendalHelper;
    }

    public ConflictAwareSchedule getRegularHelper() {
        return regularHelper;
    }

    /**
     * True for live, public, one-to-one and one-to-many types, but only once the calendar helper's
     * param has a lecture type; the argument alone is not enough.
     */
    public boolean isLiveType(eLectureType lectureType) {
        ScheduleCourseParam param = calendalHelper.getParam();
        return param.mLectureType != null && (lectureType == eLectureType.live || lectureType == eLectureType.public_course
                || lectureType == eLectureType.one_to_one_live || lectureType == eLectureType.one_to_many_live) ? true : false;
    }

    /**
     * Reached from the conflict dialog's extra button.
     */
    public void openTimetable() {
        CourseScheduleMainActivity.start(activity);
    }

    // The names the screen uses for the calls above.

    /**
     * The start date starts at the param's defaultStartDate, or today: loadFromCourseArgu keeps it
     * unless none was supplied.
     */
    public void init(ScheduleCourseParam param) {
        setCourseParam(param);
        initStartDate();
    }

    /** Keeps the course; updateCourse fills the form from it. */
    public void setCourse(SCourseArgu course) {
        this.course = course;
        applyCourseArgu(course);
    }

    /**
     * Does nothing until setCourse has been given a non-null course.
     */
    public void updateCourse() {
        if (course != null) {
            loadFromCourseArgu(course);
        }
    }

    public void resetCourse() {
        // Only the lesson count is reset, to "1".
        resetLectureCount();
    }

    public void setArrangedCourse(SArrangedCourse arrangedCourse) {
        loadFromArrangedCourse(arrangedCourse);
    }

    public void submit(eScheduleCourseType type) {
        validateAndArrange(type);
    }

    public ScheduleCourseBase getSchedule(eScheduleCourseType type) {
        return getScheduleContext(type);
    }

    public LiveCourseSchedule getCalendarSchedule() {
        return getCalendarHelper();
    }

    public ConflictAwareSchedule getRegularSchedule() {
        return getRegularHelper();
    }

    public void setClassRoomId(String classroomId) {
        setClassroomId(classroomId);
    }

    public void setClassRoomName(String classroomName) {
        setClassroomName(classroomName);
    }

    public void setLessonCount(String count) {
        setNumber(count);
    }

    /** Sent as argu.id when the arrangement is submitted (see setDefaultStartDate). */
    public void setLectureId(long lectureId) {
        setDefaultStartDate(lectureId);
    }

    /** High definition is what a pinned arrangement is sent with. */
    public void setHighDefinition(boolean highDefinition) {
        // Does the same as setSchedule2AllSchool, so it also multiplies the live lesson cost by 4.
        regularHelper.setPinned(highDefinition);
        calendalHelper.setPinned(highDefinition);
    }

    /** The course whose lessons a smart classroom arranges. */
    public void setSourceCourseId(String courseId) {
        // Also writes courseParam, so init must have run first.
        setCourseId(courseId);
    }

    /** When the lessons are not arranged, their ids are loaded again on the next submit. */
    public void setLessonsArranged(boolean arranged) {
        if (!arranged) {
            regularHelper.setTags(null);
            calendalHelper.setTags(null);
        }
    }
}
