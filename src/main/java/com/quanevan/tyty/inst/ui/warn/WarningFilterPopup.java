/*
 * Side-panel popup where the user edits a warning filter for one of the two warning lists and
 * hands it back through OnFilterConfirmListener. The owner constructs it, calls setFilterData to
 * supply the current SWarningFilter and the courses, course cards, users, groups and tracers to
 * pick from, then shows it. Chips toggle the exceeded and remind values in place. Each selector
 * opens a SelectListPopup whose callback writes the picked key and label into filter. Reset calls
 * filter.copyData2TempFilter(tempFilter) and then clears the filter; if the popup closes with
 * pendingCopy still set, the reverse call runs, and any edit or confirm clears that flag.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;
import resource.SkinUtils;

public class WarningFilterPopup extends PopupWindow {

    /**
     * The public constructor sets these three only after the chained one has built the views. None
     * of them is read until a click, so they are in place by then. If only the six-argument
     * constructor is used they stay null: pickers then get a null activity and are never placed,
     * and confirm just dismisses.
     */
    private Activity activity;
    /**
     * Receives the activity's tabIndex; initViews shows the overload and course rows only when it
     * is 0.
     */
    private int mode;
    /**
     * true 周期课题警告筛选
     * false 课卡警告筛选
     */
    private boolean courseFilter;
    private View anchorView;

    /**
     * Private copies of the pick sources, filled only by setFilterData through addAll, so items
     * the caller adds later are not seen here. Each picker rebuilds its items from these every
     * time it opens.
     */
    private final ArrayList<SCourseArgu> courses = new ArrayList<>();
    private final ArrayList<CourseTimeCard> courseCards = new ArrayList<>();
    private final ArrayList<SUser> users = new ArrayList<>();
    private final ArrayList<SGroupInfo> groups = new ArrayList<>();

    private final List<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();

    /**
     * setFilterData replaces this with the caller's object when one is given. Toggles and picks
     * then write straight into that object, and confirm hands back the same reference.
     */
    private SWarningFilter filter = new SWarningFilter();
    /**
     * Receives data from filter on reset via copyData2TempFilter and is read back only by
     * applyTempFilter.
     */
    private SWarningFilter tempFilter = new SWarningFilter();
    /**
     * Set only by reset and cleared by every toggle, pick and confirm. Example: reset then close
     * leaves it true, so dismissal runs the copy back into filter. Reset, pick a class, then close
     * leaves it false, so the cleared filter with that class is kept.
     */
    private boolean pendingCopy = false;

    private OnFilterConfirmListener listener;

    private LinearLayout llWarningClass;

    private TextView tvOverload;
    private TextView tvUninformed;
    private TextView tvInformed;

    private TextView tvSelectCourse;
    private View selectCourseLayout;
    private View selectCourseCardLayout;
    private TextView tvSelectCourseCard;
    private TextView tvSelectTeacher;
    private TextView tvSelectClass;
    private TextView tvSelectTracer;
    private TextView tvReset;
    private TextView tvFilter;

    private View overloadLayout;
    private View llTeacher;
    private View viewTeacherLine;
    private View viewClassLine;

    /**
     * Called once, on confirm, with the filter object itself rather than a copy.
     */
    public interface OnFilterConfirmListener {
        void onFilterConfirmed(SWarningFilter filter);
    }

    /**
     * Wrap-width, full-height, focusable panel inflated from pop_filter_warning with no parent
     * view.
     */
    public WarningFilterPopup(Activity context, View anchorView, int mode, boolean courseFilter, OnFilterConfirmListener listener) {
        this(context.getLayoutInflater().inflate(R.layout.pop_filter_warning, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true, mode, courseFilter);
        this.activity = context;
        this.anchorView = anchorView;
        this.listener = listener;
    }

    public WarningFilterPopup(View contentView, int width, int height, boolean focusable, int mode, boolean courseFilter) {
        super(contentView, width, height, focusable);
        // mode and courseFilter are assigned before initViews because its visibility rules read
        // them. The views exist once this returns, so setFilterData must come after construction.
        this.mode = mode;
        this.courseFilter = courseFilter;
        initViews(contentView);
        bindClickListeners();
    }

    private void onClassClick(View view) {
        ClickTracker.onClick(view);

        showClassPicker();
    }

    private void onTracerClick(View view) {
        ClickTracker.onClick(view);

        showTracerPicker();
    }

    private void onResetClick(View view) {
        ClickTracker.onClick(view);

        // The flag and the copy call come before resetFilter, so the copy sees the values that are
        // about to be cleared.
        pendingCopy = true;
        filter.copyData2TempFilter(tempFilter);
        filter.resetFilter();
        resetFilterViews();
    }

    /**
     * With a null warningFilter the empty SWarningFilter and the layout placeholders stay.
     * Otherwise the chips follow exceeded and remind, and each of the course, course card, teacher
     * and class selectors with a non-empty name shows that name in theme colour. The five lists
     * are appended and never cleared, so a second call would list each item twice.
     */
    public void setFilterData(ArrayList<SCourseArgu> courses, ArrayList<CourseTimeCard> courseCards, ArrayList<SUser> users, ArrayList<SGroupInfo> groups, List<SIntendTracers.SIntendTracer> tracers, SWarningFilter warningFilter) {
        if (warningFilter != null) {
            this.filter = warningFilter;
            // exceeded is a string: only exactly "true" lights the chip, while null or "false"
            // leaves it plain.
            setHighlighted(tvOverload, "true".equals(this.filter.exceeded));
            setHighlighted(tvInformed, eWarningReminder.INFORMED.value.equals(this.filter.remind));
            setHighlighted(tvUninformed, eWarningReminder.UNINFORMED.value.equals(this.filter.remind));

            if (!TextUtils.isEmpty(this.filter.courseName)) {
                tvSelectCourse.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                tvSelectCourse.setText(this.filter.courseName);
            }

            if (!TextUtils.isEmpty(this.filter.courseCardName)) {
                tvSelectCourseCard.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                tvSelectCourseCard.setText(this.filter.courseCardName);
            }

            if (!TextUtils.isEmpty(this.filter.teacherName)) {
                tvSelectTeacher.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                tvSelectTeacher.setText(this.filter.teacherName);
            }

            if (!TextUtils.isEmpty(this.filter.className)) {
                tvSelectClass.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
                tvSelectClass.setText(this.filter.className);
            }
        }

        this.courses.addAll(courses);
        this.courseCards.addAll(courseCards);
        this.users.addAll(users);
        this.groups.addAll(groups);
        this.tracers.addAll(tracers);
    }

    /**
     * Both branches set background and text colour together, so a chip switched back and forth
     * never mixes the two looks.
     */
    private void setHighlighted(TextView view, boolean highlight) {
        if (highlight) {
            SkinUtils.setViewBackground(view, R.drawable.bg_s_theme_color_c_25);
            SkinUtils.setTextColor(view, R.color.ls_color_white);
        } else {
            SkinUtils.setViewBackground(view, R.drawable.bg_edit_text_sex_land);
            SkinUtils.setTextColor(view, R.color.ls_warning_fliter_color);
        }
    }

    /**
     * Runs on every dismissal, including the one after confirm. Confirm clears pendingCopy first,
     * so only a reset followed by closing without edits reaches the copy.
     */
    private void applyTempFilter() {
        if (pendingCopy) {
            tempFilter.copyData2TempFilter(filter);
        }
    }

    /**
     * Each picked handler clears pendingCopy, stores the item's key as the id and its label as the
     * name, then shows the label in theme colour.
     */
    private void onClassPicked(SelectListPopup.SelectItem item) {
        pendingCopy = false;
        filter.classId = item.key;
        filter.className = item.label;
        tvSelectClass.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        tvSelectClass.setText(item.label);
    }

    private void onCoursePicked(SelectListPopup.SelectItem item) {
        pendingCopy = false;
        filter.courseId = item.key;
        filter.courseName = item.label;
        tvSelectCourse.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        tvSelectCourse.setText(item.label);
    }

    private void onCourseCardPicked(SelectListPopup.SelectItem item) {
        pendingCopy = false;
        filter.courseCardId = item.key;
        filter.courseCardName = item.label;
        tvSelectCourseCard.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        tvSelectCourseCard.setText(item.label);
    }

    private void onTeacherPicked(SelectListPopup.SelectItem item) {
        pendingCopy = false;
        filter.teacherId = item.key;
        filter.teacherName = item.label;
        tvSelectTeacher.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        tvSelectTeacher.setText(item.label);
    }

    private void onTracerPicked(SelectListPopup.SelectItem item) {
        pendingCopy = false;
        filter.tracerId = item.key;
        filter.tracerName = item.label;
        tvSelectTracer.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        tvSelectTracer.setText(item.label);
    }

    /**
     * Keeps at most one remind chip lit. Example: with remind at INFORMED, tapping informed sets
     * ALL and clears both chips, while tapping uninformed instead sets UNINFORMED and lights only
     * that chip.
     */
    private void toggleRemind(eWarningReminder target) {
        pendingCopy = false;
        if (target.value.equals(filter.remind)) {
            filter.remind = eWarningReminder.ALL.value;
            setHighlighted(tvInformed, false);
            setHighlighted(tvUninformed, false);
        } else {
            filter.remind = target.value;
            setHighlighted(tvInformed, target == eWarningReminder.INFORMED);
            setHighlighted(tvUninformed, target == eWarningReminder.UNINFORMED);
        }
    }

    /**
     * Only ever called with "true". From null or "false" a tap sets "true" and lights the chip; a
     * second tap sets "false", never back to null.
     */
    private void toggleExceeded(String value) {
        pendingCopy = false;
        if (value.equals(filter.exceeded)) {
            filter.exceeded = "false";
            setHighlighted(tvOverload, false);
        } else {
            filter.exceeded = "true";
            setHighlighted(tvOverload, true);
        }
    }

    /**
     * Restores placeholder texts in the light colour and unlights all three chips. Row visibility
     * set in initViews is left as it was.
     */
    private void resetFilterViews() {
        setHighlighted(tvOverload, false);
        setHighlighted(tvUninformed, false);
        setHighlighted(tvInformed, false);

        tvSelectCourse.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        tvSelectCourse.setText(SkinUtils.getString(R.string.title_financial_qxzkc));

        tvSelectCourseCard.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        tvSelectCourseCard.setText(SkinUtils.getString(R.string.description_course_card_select));

        tvSelectTeacher.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        tvSelectTeacher.setText(SkinUtils.getString(R.string.button_qxzls));

        tvSelectClass.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        tvSelectClass.setText(SkinUtils.getString(R.string.message_tst_pls_select_class));

        tvSelectTracer.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        tvSelectTracer.setText(SkinUtils.getString(R.string.button_qxzgjr));
    }

    /**
     * Every picker follows this shape: it turns the stored list into key/label SelectItems, opens
     * a new SelectListPopup with the matching picked handler, then places it at the right of
     * anchorView. An empty source list gives an empty item list.
     */
    private void showClassPicker() {
        List<SelectListPopup.SelectItem> list = new ArrayList<>();
        for (SGroupInfo group : groups) {
            list.add(new SelectListPopup.SelectItem(group.id, group.title));
        }
        SelectListPopup pop = new SelectListPopup(activity);
        pop.showByType(3, list, this::onClassPicked);
        // With no anchor the picker is built, but showAtLocation is never called.
        if (anchorView != null) {
            pop.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    private void showCoursePicker() {
        List<SelectListPopup.SelectItem> list = new ArrayList<>();
        for (SCourseArgu course : courses) {
            list.add(new SelectListPopup.SelectItem(course.id, course.title));
        }
        SelectListPopup pop = new SelectListPopup(activity);
        pop.showByType(1, list, this::onCoursePicked);
        if (anchorView != null) {
            pop.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    private void showCourseCardPicker() {
        List<SelectListPopup.SelectItem> list = new ArrayList<>();
        // Course cards give their id and title through getters, unlike the other sources, which
        // use fields.
        for (CourseTimeCard courseCard : courseCards) {
            list.add(new SelectListPopup.SelectItem(courseCard.getCourseCardId(), courseCard.getTitle()));
        }
        SelectListPopup pop = new SelectListPopup(activity);
        pop.showByType(1, list, this::onCourseCardPicked);
        if (anchorView != null) {
            pop.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    private void showTeacherPicker() {
        List<SelectListPopup.SelectItem> list = new ArrayList<>();
        for (SUser user : users) {
            // Teachers are keyed by userId and labelled with nickname.
            list.add(new SelectListPopup.SelectItem(user.userId, user.nickname));
        }
        SelectListPopup pop = new SelectListPopup(activity);
        pop.showByType(2, list, this::onTeacherPicked);
        if (anchorView != null) {
            pop.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    private void showTracerPicker() {
        List<SelectListPopup.SelectItem> list = new ArrayList<>();
        for (SIntendTracers.SIntendTracer tracer : tracers) {
            list.add(new SelectListPopup.SelectItem(tracer.tracerId, tracer.tracerName));
        }
        SelectListPopup pop = new SelectListPopup(activity);
        pop.showByType(4, list, this::onTracerPicked);
        if (anchorView != null) {
            pop.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Every handler logs the click through ClickTracker before acting.
     */
    private void bindClickListeners() {
        tvOverload.setOnClickListener(this::onOverloadClick);
        tvUninformed.setOnClickListener(this::onUninformedClick);
        tvInformed.setOnClickListener(this::onInformedClick);
        tvSelectCourse.setOnClickListener(this::onCourseClick);
        tvSelectCourseCard.setOnClickListener(this::onCourseCardClick);
        tvSelectTeacher.setOnClickListener(this::onTeacherClick);
        tvSelectClass.setOnClickListener(this::onClassClick);
        tvSelectTracer.setOnClickListener(this::onTracerClick);
        tvReset.setOnClickListener(this::onResetClick);
        tvFilter.setOnClickListener(this::onConfirmClick);
    }

    private void initViews(View contentView) {
        llWarningClass = contentView.findViewById(R.id.ll_warning_class);

        overloadLayout = contentView.findViewById(R.id.overload_layout);
        tvOverload = contentView.findViewById(R.id.tv_overload);
        tvUninformed = contentView.findViewById(R.id.tv_uninformed);
        tvInformed = contentView.findViewById(R.id.tv_informed);
        selectCourseLayout = contentView.findViewById(R.id.select_course_layout);
        tvSelectCourse = contentView.findViewById(R.id.tv_select_course);
        tvSelectCourseCard = contentView.findViewById(R.id.tv_select_course_card);
        tvSelectTeacher = contentView.findViewById(R.id.tv_select_teacher);
        tvSelectClass = contentView.findViewById(R.id.tv_select_class);
        tvSelectTracer = contentView.findViewById(R.id.tv_select_tracer);
        tvReset = contentView.findViewById(R.id.tv_reset);
        tvFilter = contentView.findViewById(R.id.tv_filter);
        selectCourseCardLayout = contentView.findViewById(R.id.select_course_card_layout);
        llTeacher = contentView.findViewById(R.id.ll_teacher);
        viewTeacherLine = contentView.findViewById(R.id.view_teacher_line);
        viewClassLine = contentView.findViewById(R.id.view_class_line);

        // Mode sets the first pass: 0 shows the overload and course rows. Any other value hides
        // them, and also hides the class section when WarningListActivity.isStyleEnabled is true.
        if (this.mode == 0) {
            overloadLayout.setVisibility(View.VISIBLE);      //过载管理
            selectCourseLayout.setVisibility(View.VISIBLE);
        } else {
            overloadLayout.setVisibility(View.GONE);      //过载管理
            selectCourseLayout.setVisibility(View.GONE);

            if (WarningListActivity.isStyleEnabled()) {
                llWarningClass.setVisibility(View.GONE);
            }
        }

        // Runs after the mode pass, so it wins. For example, mode 0 with courseFilter false still
        // ends with the overload and course rows hidden, the course card selector shown, and the
        // teacher and class rows hidden.
        if (!courseFilter) {
            overloadLayout.setVisibility(View.GONE);      //过载管理
            selectCourseLayout.setVisibility(View.GONE);
            selectCourseCardLayout.setVisibility(View.VISIBLE);
            llTeacher.setVisibility(View.GONE);
            llWarningClass.setVisibility(View.GONE);
            viewTeacherLine.setVisibility(View.GONE);
            viewClassLine.setVisibility(View.GONE);
        } else {
            selectCourseCardLayout.setVisibility(View.GONE);
        }

        // Registered here so that every dismissal, confirm included, goes through applyTempFilter.
        setOnDismissListener(this::applyTempFilter);
    }

    private void onOverloadClick(View v) {
        ClickTracker.onClick(v);
        toggleExceeded("true");
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // Cleared before dismiss so the dismiss listener does not copy reset data back over the
        // filter being confirmed.
        pendingCopy = false;
        if (listener != null) {
            listener.onFilterConfirmed(filter);
        }
        dismiss();
    }

    private void onUninformedClick(View v) {
        ClickTracker.onClick(v);
        toggleRemind(eWarningReminder.UNINFORMED);
    }

    private void onInformedClick(View v) {
        ClickTracker.onClick(v);
        toggleRemind(eWarningReminder.INFORMED);
    }

    private void onCourseClick(View v) {
        ClickTracker.onClick(v);
        showCoursePicker();
    }

    private void onCourseCardClick(View v) {
        ClickTracker.onClick(v);
        showCourseCardPicker();
    }

    private void onTeacherClick(View v) {
        ClickTracker.onClick(v);
        showTeacherPicker();
    }

}
