/*
 * Shows one student's attendance for one arranged course: a header with course details, summary
 * counts with a period-consumption note, and a paged list of per-lecture records. onCreate reads
 * the course and student id from the extras that start() puts in, draws the header, then loadUser
 * fetches the student; only in that callback does initList build the pager, so studentUser is
 * settled before any page or stats are drawn. The activity is its own cell model: it picks the row
 * type by whether the session user is a student, loads pages, and binds rows. Rows open remark
 * details or lecture details, or a leave/consume dialog whose submission refreshes the list.
 */
package com.quanevan.tyty.inst.ui.course.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SConsumePeriod;
import com.quanevan.service.social.model.course.SUserAttendanceRecord;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eHandleResult;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateFormatter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.customView.EndTextView;
import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.tyty.inst.customView.TagTextView;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;

import app.course.manager.CourseCardHolder;
import ui.header.HeaderBarTitle;
import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.course.list.StudentLectureCell;
import app.course.list.StudentLectureFromTeacherCell;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import app.session.ListCallback;
import app.session.ServiceResult;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the CellModel for its own PagedListView, supplying the cell class, cell views, page
 * loading and row binding.
 */
public class CourseDetailStudentActivityV2 extends ViewBaseActivity implements CellModel<SUserAttendanceRecord> {

    private TagTextView courseNameView;
    private TextView teacherView;
    private TextView assistantView;
    private EndTextView classView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView attendanceView;
    private TextView leaveView;
    private TextView absenceView;
    private TextView deductionView;
    /**
     * Header label whose text depends on whether the session user is a student; it is set once in
     * initView.
     */
    private TextView operationView;

    private PullToRefreshListView listView;
    /**
     * Created only in initList, after the user lookup returns, so it is null before that; the
     * refresh callback in onCreate checks for this.
     */
    private PagedListView<SUserAttendanceRecord, ListView> listAdapter;

    /**
     * Required: onCreate finishes the activity when this extra is missing, and most methods
     * dereference it without checks.
     */
    private SArrangedCourse arrangedCourse;
    /**
     * The student whose records are shown, used for both the user lookup and the attendance query.
     */
    private String userId;
    /**
     * Stays null if the user lookup fails or returns no user, and then no audition texts are
     * applied anywhere.
     */
    private SUser studentUser;

    /**
     * Fills the header from arrangedCourse only; it is called once from initView, before any
     * network data arrives.
     */
    private void showCourseInfo() {
        List<String> contentList = new ArrayList<>();
        String typeName = CourseCardHolder.getTypeLabel(arrangedCourse.lectureType);

        contentList.add(typeName);

        List<Integer> colorList = new ArrayList<>();
        // The tag colour is chosen by comparing the resolved label text with one string resource;
        // any other label gets the yellow colour.
        if (SkinUtils.getString(R.string.description_x_xia).equals(typeName)){
            colorList.add(R.color.ls_color_theme_80);
        }else {
            colorList.add(R.color.ls_color_yellow_new);
        }

        courseNameView.setContentAndTag(arrangedCourse.title, contentList, colorList);

        teacherView.setText(concatLabel(R.string.description_host_speaker, NickNameDisplay.userDisplayName(arrangedCourse.teacher)));
        assistantView.setText(concatLabel(R.string.description_ass_speake, NickNameDisplay.userDisplayName(arrangedCourse.assistant)));

        // The text starts with the class label and a full-width colon, so it is never empty and
        // only isFirst decides the separator.
        StringBuilder str = new StringBuilder(SkinUtils.getString(R.string.description_b_ji_ban) + "：");

        if (arrangedCourse.groupNameList != null) {
            boolean isFirst = true;
            for (String groupName : arrangedCourse.groupNameList) {
                // A separator goes before every name except the first; for names ["A", "B"] the
                // text ends in "A、B" and the suffix carries the count 2.
                if (!TextUtils.isEmpty(str.toString()) && !isFirst) {
                    str.append("、");
                } else {
                    isFirst = false;
                }
                str.append(groupName);
            }
            // The count suffix comes from the list size, so an empty list still gets a suffix with
            // 0 and no names.
            classView.setText(str.toString(), "(" + String.format(SkinUtils.getString(R.string.description_class_count_android), String.valueOf(arrangedCourse.groupNameList.size())) + ")");
        } else {
            // Without a name list, only the single group title is used and no count suffix is
            // shown; with neither, only the label remains.
            if (arrangedCourse.group != null) {
                str.append(arrangedCourse.group.title);
            }
            classView.setText(str.toString(), "");
        }

        // For students the assistant row also hides when the course has no assistant; see
        // isOneToOneLive.
        assistantView.setVisibility(isOneToOneLive() ? View.GONE : View.VISIBLE);

        DateFormatter df = new DateFormatter(false);
        // Both dates are shown date-only, each behind its own label and a full-width colon.
        startTimeView.setText(SkinUtils.getString(R.string.button_open_class) + "：" + df.format(DateUtils.dateOnlyFormatter, arrangedCourse.startDate));
        endTimeView.setText(SkinUtils.getString(R.string.button_course_jk) + "：" + df.format(DateUtils.dateOnlyFormatter, arrangedCourse.endDate));
    }

    /**
     * Called only for the first page, so the three counts and the note reflect the response that
     * came with offset 0.
     */
    private void showAttendanceStats(int attendence, int leave, int absent, BigDecimal consumingPeriod, BigDecimal exceedPeriod, BigDecimal consumingDuration, BigDecimal exceedDuration) {
        attendanceView.setText(String.valueOf(attendence));
        leaveView.setText(String.valueOf(leave));
        absenceView.setText(String.valueOf(absent));
        deductionView.setText(buildWarnText(consumingPeriod, exceedPeriod, consumingDuration, exceedDuration, attendence, leave, absent));
    }

    /**
     * Picks which of the period part and the duration part go into the note; all four BigDecimals
     * must be non-null, and they are compared as doubles, so 0.00 counts as zero.
     */
    private SpannableString buildWarnText(BigDecimal consumingPeriod, BigDecimal exceedPeriod, BigDecimal consumingDuration, BigDecimal exceedDuration, int attendence, int leave, int absent) {
        SpannableString str;

        // Nothing consumed and nothing exceeded: a dash when no lecture was attended, taken as
        // leave or missed, else the period part formatted with zero.
        if ((consumingPeriod.doubleValue() == 0 && consumingDuration.doubleValue() == 0) && (exceedDuration.doubleValue() == 0 && exceedPeriod.doubleValue() == 0)) {
            if (attendence == 0 && leave == 0 && absent == 0) {
                str = new SpannableString("—");
            } else {
                final String template = formatWarnPart(R.string.description_course_warn_left, 0, R.string.description_chaoshang_x_keshi, 0);
                str = styleWarnText(template, consumingPeriod, exceedPeriod, consumingDuration, exceedDuration);
            }
        } else {
            // Both kinds exceeded: both parts are shown, joined by a slash.
            if (exceedPeriod.doubleValue() > 0 && exceedDuration.doubleValue() > 0) {
                String firstPart = formatWarnPart(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue());
                String secondPart = formatWarnPart(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue());
                String combined = String.format("%s/%s", firstPart, secondPart);
                str = styleWarnText(combined, consumingPeriod, exceedPeriod, consumingDuration, exceedDuration);
            } else if (exceedPeriod.doubleValue() > 0 && exceedDuration.doubleValue() == 0) {
                String firstPart = formatWarnPart(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue());
                String secondPart = formatWarnPart(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue());
                String combined;
                if (consumingDuration.doubleValue() > 0) {
                    combined = String.format("%s/%s", firstPart, secondPart);
                } else {
                    combined = firstPart;
                }

                str = styleWarnText(combined, consumingPeriod, exceedPeriod, consumingDuration, exceedDuration);
            } else if (exceedPeriod.doubleValue() == 0 && exceedDuration.doubleValue() > 0) {
                String firstPart = formatWarnPart(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue());
                String secondPart = formatWarnPart(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue());
                String combined;
                if (consumingPeriod.doubleValue() > 0) {
                    combined = String.format("%s/%s", firstPart, secondPart);
                } else {
                    combined = secondPart;
                }

                str = styleWarnText(combined, consumingPeriod, exceedPeriod, consumingDuration, exceedDuration);
            } else {
                String firstPart = formatWarnPart(R.string.description_course_warn_left, consumingPeriod.doubleValue(), R.string.description_chaoshang_x_keshi, exceedPeriod.doubleValue());
                String secondPart = formatWarnPart(R.string.description_course_warn_left_day, consumingDuration.doubleValue(), R.string.description_chaoshang_x_day, exceedDuration.doubleValue());
                String combined = firstPart;
                if (consumingDuration.doubleValue() > 0 && consumingPeriod.doubleValue() > 0) {
                    combined = String.format("%s/%s", firstPart, secondPart);
                } else if (consumingDuration.doubleValue() > 0) {
                    combined = secondPart;
                }
                str = styleWarnText(combined, consumingPeriod, exceedPeriod, consumingDuration, exceedDuration);
            }
        }

        // 判断是否是试听，如果是，直接替换
        if (studentUser != null && studentUser.isAudition()) {
            // The audition text replaces whatever was built above; because pages load only after
            // loadUser's callback, studentUser is already known here.
            str = new SpannableString(SkinUtils.getString(R.string.description_stbkks));
        }
        return str;
    }

    /**
     * Formats the four numbers with the same formatDecimal used to build the text, so the searched
     * strings match the ones embedded in it, and colours their first occurrences.
     */
    private SpannableString styleWarnText(String text, BigDecimal consumingPeriod, BigDecimal exceedPeriod,
                                          BigDecimal consumingDuration, BigDecimal exceedDuration) {
        String consumingPeriodText = PriceFormat.Companion.formatDecimal(consumingPeriod.doubleValue());
        String exceedPeriodText = PriceFormat.Companion.formatDecimal(exceedPeriod.doubleValue());
        String consumingDurationText = PriceFormat.Companion.formatDecimal(consumingDuration.doubleValue());
        String exceedDurationText = PriceFormat.Companion.formatDecimal(exceedDuration.doubleValue());
        return SpanHelper.colorFirstOccurrences(text,
                SkinUtils.getColor(R.color.bottom_text_black_color), consumingPeriodText, exceedPeriodText, consumingDurationText, exceedDurationText);
    }

    /**
     * Fills the period label with periodValue and appends the filled exceed label directly after
     * it only when exceedValue is above zero; with exceedValue 0 only the period part comes back.
     */
    private String formatWarnPart(@StringRes int periodLabelId, double periodValue,
                                  @StringRes int exceedLabelId, double exceedValue) {
        String periodPart = String.format(SkinUtils.getString(periodLabelId), PriceFormat.Companion.formatDecimal(periodValue));
        if (exceedValue > 0) {
            String exceedPart = String.format(SkinUtils.getString(exceedLabelId), PriceFormat.Companion.formatDecimal(exceedValue));
            return String.format("%s%s", periodPart, exceedPart);
        }
        return periodPart;
    }

    /**
     * Uses the same role check as createCellView; the two must agree because bindCell picks its
     * branch from the holder type in the cell's tag.
     */
    @Override
    public Class<?> getCellClass() {
        if (AppBootstrap.userSession.isStudent()) {
            return StudentLectureCell.class;
        } else {
            return StudentLectureFromTeacherCell.class;
        }
    }

    /**
     * bindCell later reads this view's tag as the matching holder type, StudentLectureCell or
     * StudentLectureFromTeacherCell.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        if (AppBootstrap.userSession.isStudent()) {
            return StudentLectureCell.create(parent);
        } else {
            return StudentLectureFromTeacherCell.create(parent);
        }
    }

    /**
     * The pager supplies offset and limit (page size 20 from initList); on success the records are
     * handed over, on failure null data with a ServiceResult wrapping the exception.
     */
    @Override
    public void loadPage(int offset, int limit, ListCallback<SUserAttendanceRecord> callback) {
        ServiceRegistry.teacherService.getAttendanceRecords(userId, String.valueOf(arrangedCourse.id), offset, limit, (res, ex) -> {
            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), res, ex, SkinUtils.getString(R.string.description_hqsj))) {
                callback.onDataLoaded(res.records, null);

                // The summary is refreshed only with the first page, so later pages don't redo the
                // counts.
                if (offset == 0)
                    showAttendanceStats(res.attendence, res.leave, res.absenteeism, res.consumingPeriod, res.exceedPeriod, res.consumingDuration, res.exceedDuration);
            } else {
                callback.onDataLoaded(null, new ServiceResult(ex));
            }
            // Dismisses the loading indicator started in loadUser or by a leave submission, after
            // every response, success or failure.
            dismissLoading2();
        });
    }

    @Override
    public void bindCell(final int index, View cell, final SUserAttendanceRecord record) {
        if (cell.getTag() instanceof StudentLectureCell) {
            StudentLectureCell studentLectureCell = (StudentLectureCell) cell.getTag();

            studentLectureCell.indexText.setText(String.valueOf(index + 1));

            // Series courses show the lecture title and a start-aligned time; the other branch
            // hides the title, centres the time and clears the title text, since ListView reuses
            // row views.
            if (arrangedCourse.openType == eCourseOpenType.seriesCourses) {
                studentLectureCell.timeText.setGravity(Gravity.START);
                studentLectureCell.courseNameText.setVisibility(View.VISIBLE);
                studentLectureCell.timeText.setText(DateUtils.formatTimeSpanShort(record.lectureStartTime, record.lectureEndTime, false, true));
                studentLectureCell.courseNameText.setText(record.lectureTitle);
            } else {
                studentLectureCell.timeText.setGravity(Gravity.CENTER);
                studentLectureCell.courseNameText.setVisibility(View.GONE);
                studentLectureCell.timeText.setText(DateUtils.formatTimeSpanShort(record.lectureStartTime, record.lectureEndTime, true, true));
                studentLectureCell.courseNameText.setText("");
            }

            // Records not yet handled show the waiting text instead of the lecture status.
            studentLectureCell.statusText.setText(eHandleResult.unHandle == record.handlerResult ? SkinUtils.getString(R.string.description_waiting) : LectureStatusHelper.getLectureStatusText(record.lectureStatus));
            // The audition flag is false while studentUser is null, so normal period text is shown
            // then.
            setPeriodText(studentLectureCell.periodsText, record, studentUser != null && studentUser.isAudition());

            // The action area opens the remark page for this record's student and lecture.
            studentLectureCell.actionLayout.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                RemarkDetailWebActivity.start(getHostActivity(), false, String.valueOf(record.userId),
                        record.studentName, record.courseTitle, String.valueOf(record.lectureId), record.lessonIndex);
            });

            // The row opens the lecture detail for a result, and on return reloads the list while
            // keeping the scroll position.
            studentLectureCell.rootLayout.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                CourseDetailV3Activity.Companion.startForResultWithLectureId(getHostActivity().getHostActivity2(), record.lectureId, (resultCode, data) -> {
                    listAdapter.refreshKeepPosition();
                });
            });
        } else if (cell.getTag() instanceof StudentLectureFromTeacherCell) {
            // Holder used for non-student sessions; its rows open the leave/consume dialog instead
            // of lecture details.
            StudentLectureFromTeacherCell studentLectureCell = (StudentLectureFromTeacherCell) cell.getTag();

            studentLectureCell.indexText.setText(String.valueOf(index + 1));
            if (arrangedCourse.openType == eCourseOpenType.seriesCourses) {
                studentLectureCell.timeText.setGravity(Gravity.START);
                studentLectureCell.courseNameText.setVisibility(View.VISIBLE);
                studentLectureCell.timeText.setText(DateUtils.formatTimeSpanShort(record.lectureStartTime, record.lectureEndTime, false, true));
                studentLectureCell.courseNameText.setText(record.lectureTitle);
            } else {
                studentLectureCell.timeText.setGravity(Gravity.CENTER);
                studentLectureCell.courseNameText.setVisibility(View.GONE);
                studentLectureCell.timeText.setText(DateUtils.formatTimeSpanShort(record.lectureStartTime, record.lectureEndTime, true, true));
                studentLectureCell.courseNameText.setText("");
            }

            studentLectureCell.statusText.setText(eHandleResult.unHandle == record.handlerResult ? SkinUtils.getString(R.string.description_waiting) : LectureStatusHelper.getLectureStatusText(record.lectureStatus));
            setPeriodText(studentLectureCell.periodsText, record, studentUser != null && studentUser.isAudition());

            // Ended courses get a null listener, which also clears any listener left on a reused
            // view.
            studentLectureCell.rootLayout.setOnClickListener(record.hasCourseEnd ? null : v -> {
                ClickTracker.onClick(v);
                requestLeave(record);
            });
        }
    }

    /**
     * Nothing to do here; the CellModel interface requires this method.
     */
    @Override
    public void setCellVisible(View cell, boolean isVisual) {

    }

    /**
     * Order of precedence: audition text, then a dash for lectures not yet started, then the
     * normal period text when there is no exceed status, else the text for that status.
     */
    public void setPeriodText(TextView textView, final SUserAttendanceRecord record, boolean isStudentAudition) {
        if (isStudentAudition) {
            // 如果是试听，直接显示试听提示
            textView.setText(SkinUtils.getString(R.string.description_stbkks));
        } else {
            //未到上课时间，不显示课时
            if (eLectureStatus.not_start == record.lectureStatus) {
                textView.setText("—");
                return;
            }

            //默认为正常状态，不做处理
            if (record.exceedPeriodStatus == null) {
                // With automatic consumption a fixed label replaces the number of periods.
                if (record.autoConsume) {
                    textView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    textView.setText(PriceFormat.Companion.formatPeriodText(String.valueOf(record.classPeriod)));
                }
            } else {
                setExceedStatusText(textView, record);
            }
        }
    }

    /**
     * A status matching none of the three cases leaves the text view as it is.
     */
    private void setExceedStatusText(TextView textView, SUserAttendanceRecord record) {
        switch (record.exceedPeriodStatus) {
            // No exceed is shown exactly like a record with no exceed status at all.
            case noExceed:
                if (record.autoConsume) {
                    textView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    textView.setText(PriceFormat.Companion.formatPeriodText(String.valueOf(record.classPeriod)));
                }
                break;
            case handle:
                if (record.autoConsume) {
                    textView.setText(SkinUtils.getString(R.string.description_financial_anzdxh));
                } else {
                    // Manual consumption with a handled excess: the first line is the class
                    // period, the second the exceed note with parentheses removed.
                    String bzchsk = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_wubuk_format), record.exceedPeriod).replace("(", "").replace(")", "");
                    String description_kk_head = PriceFormat.Companion.formatPeriodText(String.valueOf(record.classPeriod));
                    // start is the length of the first line, so both spans cover the newline and
                    // the whole second line.
                    int start = description_kk_head.length();
                    String str = String.format("%s\n%s", description_kk_head, bzchsk);
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    style.append(str);
                    style.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), start, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    int textSize = ViewStyleHelper.getScaledDimen(activity, R.dimen.font_text_px_24);
                    style.setSpan(new AbsoluteSizeSpan(textSize), start, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    textView.setText(style);

                }
                break;
            // Automatic consumption with an unhandled excess: the auto label, then the note on a
            // second line in red at the smaller size.
            case unHandle:
                if (record.autoConsume) {
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    String title = SkinUtils.getString(R.string.description_financial_anzdxh);
                    String bzcs = SkinUtils.getString(R.string.description_bzcs_bracket);
                    String str = String.format("%s\n%s", title, bzcs).replace("(", "").replace(")", "");
                    style.append(str);
                    // The spans start at the title's length, so they cover the newline and the
                    // note.
                    int start = SkinUtils.getString(R.string.description_financial_anzdxh).length();
                    style.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_new_color_red)), start, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    int textSize = ViewStyleHelper.getScaledDimen(activity, R.dimen.font_text_px_24);
                    style.setSpan(new AbsoluteSizeSpan(textSize), start, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(style);
                } else {
                    // Manual consumption with an unhandled excess: the bare period number, plus a
                    // second line with the exceed note only when exceedPeriod is above zero.
                    String description_kk_head = PriceFormat.Companion.formatDecimal(record.classPeriod.doubleValue());
                    if (record.exceedPeriod.doubleValue() > 0) {
                        String bzchsk = String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), PriceFormat.Companion.formatDecimal(record.exceedPeriod.doubleValue()));
                        description_kk_head = String.format("%s\n%s", PriceFormat.Companion.formatDecimal(record.classPeriod.doubleValue()), bzchsk);
                    }
                    // Parentheses are removed from both forms, with or without the second line.
                    description_kk_head = description_kk_head.replace("(", "").replace(")", "");

                    SpannableStringBuilder style = new SpannableStringBuilder();
                    style.append(description_kk_head);

                    // Only the two-line form is styled; if classPeriod formats as "2", start is 1
                    // and red covers "\n" and the note.
                    if (record.exceedPeriod.doubleValue() > 0) {
                        int start = PriceFormat.Companion.formatDecimal(record.classPeriod.doubleValue()).length();
                        style.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_new_color_red)), start, description_kk_head.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        int textSize = ViewStyleHelper.getScaledDimen(activity, R.dimen.font_text_px_24);
                        style.setSpan(new AbsoluteSizeSpan(textSize), start, description_kk_head.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    textView.setText(style);
                }

                break;
        }
    }

    /**
     * Used only to hide the assistant row; for students a course without an assistant is treated
     * the same as a one-to-one live course.
     */
    private boolean isOneToOneLive() {
        if (AppBootstrap.userSession.isStudent()) {
            return arrangedCourse.lectureType == eLectureType.one_to_one_live || arrangedCourse.assistant == null;
        } else {
            return arrangedCourse.lectureType == eLectureType.one_to_one_live;
        }
    }

    /**
     * Copies the record into the dialog's model; classPeriod fills both the class period and the
     * consume period, and the course counts as scheduled to the school when assignType is inst.
     */
    private SConsumePeriod buildConsumePeriod(final SUserAttendanceRecord item) {
        SConsumePeriod consumePeriod = new SConsumePeriod();
        consumePeriod.setLectureId(item.lectureId);
        consumePeriod.setAutoConsume(item.autoConsume);
        consumePeriod.setScheduleCourse2School(arrangedCourse.assignType == eAssignType.inst);
        consumePeriod.setClassPeriod(String.valueOf(item.classPeriod));
        consumePeriod.setConsumePeriod(String.valueOf(item.classPeriod));
        consumePeriod.setLectureStatus(item.lectureStatus);
        consumePeriod.setRecordMessage(item.message);
        consumePeriod.setExceedPeriod(String.valueOf(item.exceedPeriod));
        consumePeriod.setExceedPeriodStatus(item.exceedPeriodStatus);

        return consumePeriod;
    }

    /**
     * The extra keys here must match the ones onCreate reads, and the course must be Serializable,
     * since onCreate reads it back with getSerializableExtra.
     */
    public static void start(Context context, SArrangedCourse course, String userId) {
        Intent intent = new Intent(context, CourseDetailStudentActivityV2.class);
        intent.putExtra("kArrangedCourse", course);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_student_lecture_list_v2);

        arrangedCourse = (SArrangedCourse) getIntent().getSerializableExtra("kArrangedCourse");
        userId = getIntent().getStringExtra("userId");

        // Without the course nothing can be drawn, so the activity finishes before initView would
        // dereference it.
        if (arrangedCourse == null) {
            finish();
            return;
        }

        initView();

        // 收到该消息时刷新列表
        registerCallback(41, (res, ex) -> {
            // The event can arrive before loadUser's callback has created the pager, hence the
            // null check.
            if (listAdapter != null) {
                listAdapter.refreshKeepPosition();
            }
        });
    }

    /**
     * A null or empty value is replaced by a fallback string resource, so the label is never
     * followed by nothing.
     */
    private String concatLabel(int labelRes, String value) {
        return SkinUtils.getString(labelRes) + (TextUtils.isEmpty(value) ? SkinUtils.getString(R.string.description_wu) : value);
    }

    /**
     * Binds the views, sets the role-specific operation text, draws the course header, then starts
     * the user lookup that leads to the list.
     */
    private void initView() {
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.button_skjl)));

        courseNameView = findView2(R.id.tv_course_name);
        teacherView = findView2(R.id.tv_teacher);
        assistantView = findView2(R.id.tv_assistant);
        classView = findView2(R.id.tv_class);
        // The class text is capped at two lines; its colours and size are set just below.
        classView.setMaxLines(2);
        classView.setFocus(false);

        // 设置颜色
        classView.setTextAttrs(R.color.ls_color_gray, R.color.ls_color_gray, R.dimen.font_text_t6);

        startTimeView = findView2(R.id.tv_start_time);
        endTimeView = findView2(R.id.tv_end_time);
        operationView = findView2(R.id.tv_operation);

        listView = findView2(R.id.list);

        attendanceView = findView2(R.id.tv_attendance);
        leaveView = findView2(R.id.tv_leave);
        absenceView = findView2(R.id.tv_absence);
        deductionView = findView2(R.id.tv_deduction);

        if (AppBootstrap.userSession.isStudent()) {
            operationView.setText(SkinUtils.getString(R.string.button_khdp));
        } else {
            operationView.setText(SkinUtils.getString(R.string.button_c_zuo));
        }

        showCourseInfo();

        loadUser();
    }

    /**
     * studentUser is set only on success with a non-null user, but initList runs in every case, so
     * the list loads even when the lookup fails; the indicator shown here is dismissed in
     * loadPage.
     */
    private void loadUser(){
        showLoading2();
        ServiceRegistry.userService.getUser(userId, (res, ex) -> {
            if (ErrorHandler.handleError(getHostActivity(), res, ex)){
                if (res.user != null){
                    this.studentUser = res.user;
                }
            }
            initList();
        });
    }

    private void initList() {
        // 适配器
        listAdapter = new PagedListView<>(getHostActivity(), this, this, listView, 20);
        listAdapter.setItemSelectListener(this);
        listAdapter.loadNextPage();
    }

    /**
     * The dialog is built from the record and the loaded student; on confirm a loading indicator
     * is shown and the result comes back through the two handlers below.
     */
    private void requestLeave(SUserAttendanceRecord item) {
        LectureCardHelper.showConsumeDialog(getHostActivity(), buildConsumePeriod(item), studentUser, leaveArgu -> {
            showLoading2();
            // The Handler is created on the thread handling the click, so the result callbacks are
            // posted back to that thread.
            LectureCardHelper.submitLeaveArgu(new Handler(), leaveArgu, this::onLeaveHandled, this::onLeaveFailed);
        });
    }

    /**
     * Dismisses the indicator from requestLeave and reloads the list, keeping its position, only
     * when the submission succeeded.
     */
    private void onLeaveHandled(boolean success) {
        dismissLoading2();
        if (success) {
            listAdapter.refreshKeepPosition();
        }
    }

    /**
     * Reloads the list, keeping its position, only when the flag it receives is true.
     */
    private void onLeaveFailed(boolean success) {
        if (success) {
            listAdapter.refreshKeepPosition();
        }
    }

    /**
     * Returns false; row clicks are handled by the listeners set in bindCell.
     */
    @Override
    public boolean onItemSelected(int position, SUserAttendanceRecord cell) {
        return false;
    }
}
