/*
 * Builds and runs a filter panel for remark lists, letting the user pick a lecture type, course,
 * class, teacher, classroom and date range. The public show methods inflate the panel, bind its
 * rows and label them from the fields. Tapping a row either opens a date picker or fetches options
 * from a service and opens a second list popup through showSelectPopup. A pick there goes to
 * applySelection, which updates the fields, clears the choices that depend on it and relabels the
 * rows. The selection lives in the instance fields, so any restore or set call must come before a
 * show call to be reflected. Save or reset hands the whole selection to
 * RemarkFilterCallback.onFilterSubmit.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.mars.model.ClassRoomResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SCourseClass;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.AdapterIntentionPopList;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.NickNameDisplay;
import app.helper.StringUtils2;
import app.galrodex.FilterOption;
import pickerdialog.DatePickerDialogs;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RemarkFilterPopup {

    private final Activity activity;
    private final View anchorView;
    private final RemarkFilterCallback callback;
    /**
     * Snapshot used by resetFilter for its start and end dates; when null, reset clears both dates
     * to empty strings. It is set by reference, so changes the caller makes to this object later
     * change what reset restores.
     */
    public FilterState defaultFilter;

    /**
     * Row views of the currently shown panel, rebound by bindFilterViews each time a panel opens;
     * they stay null until the first panel is shown.
     */
    private ColorFilterTextView courseView;
    private ColorFilterTextView typeView;
    private ColorFilterTextView classView;
    private TextView classNameView;
    private ColorFilterTextView teacherView;
    private ColorFilterTextView startDateView;
    private ColorFilterTextView endDateView;
    private ColorFilterTextView revertView;
    private ColorFilterTextView saveView;
    private ColorFilterTextView classroomView;

    /**
     * Lecture type text of the chosen course, taken from the option's extra value. Kept apart from
     * lectureType so a chosen public course also disables the class row in updateClassEnabled.
     */
    private String courseType = "";
    /**
     * Lecture type chosen in the type list; null means no type filter and is also passed as such
     * to the course query in fetchCourses.
     */
    private eLectureType lectureType = null;
    /**
     * Current selection; these fields, plus courseType and lectureType, are exactly what
     * onFilterSubmit receives. An empty string and null both count as unset for the row labels.
     */
    private String courseId;
    private String courseName;
    private String className;
    private String classId;
    private String teacherId;
    private String teacherName;
    private String startDate;
    private String endDate;
    private String classroomId;
    private String classroomName;

    /**
     * The type list offers these in this order and a type pick sends back the array index, so this
     * order must match the one used in showCourseTypes and applySelection.
     */
    private final eLectureType[] allLectureTypes = new eLectureType[]{
            eLectureType.offline,
            eLectureType.one_to_one_live,
            eLectureType.one_to_many_live,
            eLectureType.public_course
    };
    /**
     * Used in place of allLectureTypes when AppBootstrap.isReducedCourseTypes() is true; the same
     * index then maps to a different type, for example "1" gives one_to_many_live here but
     * one_to_one_live in the full list.
     */
    private final eLectureType[] restrictedLectureTypes = new eLectureType[]{
            eLectureType.offline,
            eLectureType.one_to_many_live,
            eLectureType.public_course
    };

    public RemarkFilterPopup(Activity activity, View anchorView, RemarkFilterCallback callback) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.callback = callback;
    }

    /**
     * Shows the second-level list popup for one row. type picks its title, whether the search box
     * shows, and which branch of applySelection handles the tap. It first calls
     * showLoading(false), ending the loading state that each fetch method starts before its
     * request.
     */
    private void showSelectPopup(String type, List<FilterOption> options) {
        callback.showLoading(false);
        View contentView;
        PopupWindow popupWindow;
        // In portrait the list is full width and wrap-content height, dropped below the anchor;
        // otherwise wrap-content width and full height, docked to the right. The final true makes
        // the window focusable so the search box can take input.
        if (AppBootstrap.isPortraitApp()) {
            contentView = activity.getLayoutInflater().inflate(R.layout.pop_select_list_port, null);
            popupWindow = new PopupWindow(contentView, -1, -2, true);
        } else {
            contentView = activity.getLayoutInflater().inflate(R.layout.pop_select_list, null);
            popupWindow = new PopupWindow(contentView, -2, -1, true);
        }
        ViewGroup searchContainer = contentView.findViewById(R.id.search_container);
        TextView popupTitleView = contentView.findViewById(R.id.cftvListTitle);
        EditText searchEditText = contentView.findViewById(R.id.etContentText);

        RecyclerView recyclerView = contentView.findViewById(R.id.rvPopList);
        contentView.findViewById(R.id.llBack).setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    popupWindow.dismiss();
                }
        );
        // Each tapped item reports its id, extra value and title; the extra value is only used by
        // course options, where it carries the course's lecture type.
        AdapterIntentionPopList adapter = new AdapterIntentionPopList(activity, (value, valueAlt, title) -> {
                    applySelection(type, value, valueAlt, title, popupWindow);
                }
        );
        if (AppBootstrap.isPortraitApp()) {
            // Clearing the search restores the full list that was passed in, not the last filtered
            // one.
            contentView.findViewById(R.id.search_close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    searchEditText.setText("");
                    adapter.setData(options);
                }
            });
            // Portrait search runs on the keyboard's editor action. Input that is empty or only
            // whitespace leaves the list as it is, but the action is still consumed by returning
            // true.
            searchEditText.setOnEditorActionListener((v, actionId, event) -> {
                if (TextUtils.getTrimmedLength(searchEditText.getText().toString()) > 0) {
                    searchEditText.clearFocus();
                    String filterString = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(filterString)) {
                        List<FilterOption> filterCourseList = filterByKeyword(options, filterString);
                        adapter.setData(filterCourseList);

                    } else {
                        adapter.setData(options);
                    }
                    toggleSoftInput(searchEditText, false);
                }
                return true;
            });
        } else {
            // Landscape search runs from the confirm button; an empty box restores the full list.
            contentView.findViewById(R.id.search_sure_btn).setOnClickListener(v -> {
                ClickTracker.onClick(v);
                //过滤数据
                String filterString = searchEditText.getText().toString();
                if (!TextUtils.isEmpty(filterString)) {
                    List<FilterOption> filterCourseList = filterByKeyword(options, filterString);
                    adapter.setData(filterCourseList);
                } else {
                    adapter.setData(options);
                }
            });
        }
        // The course type list is short and fixed, so it is shown without a search box; each of
        // the other list types gets its own hint.
        switch (type) {
            case "course_type_list":
                SkinUtils.setText(popupTitleView, R.string.description_kclx);
                searchContainer.setVisibility(View.GONE);
                break;
            case "course_list":
                SkinUtils.setText(popupTitleView, R.string.description_k_cheng);
                searchContainer.setVisibility(View.VISIBLE);
                searchEditText.setHint(SkinUtils.getString(R.string.message_tst_please_input_course_name));
                break;
            case "class_list":
                SkinUtils.setText(popupTitleView, R.string.description_b_ji_ban);
                searchContainer.setVisibility(View.VISIBLE);
                searchEditText.setHint(SkinUtils.getString(R.string.description_qsrbjmc));
                break;
            case "teacher_list":
                SkinUtils.setText(popupTitleView, R.string.description_l_shi);
                searchContainer.setVisibility(View.VISIBLE);
                searchEditText.setHint(SkinUtils.getString(R.string.description_qsrlsmc));
                break;
            case "classroom_list":
                SkinUtils.setText(popupTitleView, R.string.description_js);
                searchContainer.setVisibility(View.VISIBLE);
                searchEditText.setHint(SkinUtils.getString(R.string.description_please_choose_classroom));
                break;
        }
        // The full list is shown first; a search that matches nothing leaves the list empty until
        // the search is cleared.
        adapter.setData(options);
        recyclerView.setAdapter(adapter);
        if (AppBootstrap.isPortraitApp()) {
            int[] location = new int[2];
            this.anchorView.getLocationInWindow(location);
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, location[0], location[1] + anchorView.getHeight());
        } else {
            // Gravity.RIGHT with zero offsets docks the popup at the right edge of the window
            // rather than next to the anchor.
            popupWindow.showAtLocation(this.anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Keeps the options whose name contains keyword, in their original order. The match is a
     * case-sensitive substring check, so "math" does not match "Math".
     */
    private List<FilterOption> filterByKeyword(List<FilterOption> sourceOptions, String keyword) {
        List<FilterOption> result = new ArrayList<>();
        for (int i = 0; i < sourceOptions.size(); i++) {
            if (sourceOptions.get(i).name.contains(keyword)) {
                result.add(sourceOptions.get(i));
            }
        }
        return result;
    }

    /**
     * Opens a date picker on the row's current date, or on today when it has none. A value shorter
     * than ten characters is treated as year and month and gets day 01, so "yyyy-MM" opens on the
     * first of that month. Calendar.MONTH is zero-based and is passed as is, which matches what
     * the picker gets from the Calendar. The picked date is formatted as yyyy-MM-dd and checked in
     * applyDate.
     */
    private void showDatePicker(String dateString, boolean isStart) {
        if (!TextUtils.isEmpty(dateString)) {
            if (dateString.length() < 10) {
                dateString += "-01";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parse(dateString));
            DatePickerDialogs.showDate(this.activity, "", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), (d, view) -> {
                        String day = DateUtils.dateOnlyFormatter.format(d, "yyyy-MM-dd");
                        applyDate(day, isStart);
                    }
            );
        } else {
            DatePickerDialogs.showToday(this.activity, "", (d, view) -> {
                        String day = DateUtils.dateOnlyFormatter.format(d, "yyyy-MM-dd");
                        applyDate(day, isStart);
                    }
            );
        }
    }

    /**
     * Classes are not offered for public courses: the class row is greyed out and disabled when
     * either the chosen type or the chosen course's type is public_course. This reads
     * classNameView and classView, so a panel must already be bound.
     */
    private void updateClassEnabled() {
        if (lectureType != eLectureType.public_course && !TextUtils.equals(this.courseType, eLectureType.public_course.toString())) {
            classNameView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            classView.setEnabled(true);
        } else {
            classNameView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
            classView.setEnabled(false);
        }
    }

    /**
     * Rewrites every row label from the fields and resets the class row's enabled state. With a
     * logged-in session it first sets the teacher to the current user, which replaces any teacher
     * restored through restoreFilter.
     */
    private void refreshFilterLabels() {
        // 默认教师为当前用户
        if (AppBootstrap.userSession.isLoggedIn()) {
            MyProfile profile = AppBootstrap.userSession.profile;
            teacherId = profile.userId;
            teacherName = profile.nickname;
        }
        setFilterLabel(typeView, SkinUtils.getString(R.string.description_qxzkclx), lectureType == null ? "" : CourseTextUtils.getLectureTypeText(lectureType));
        setFilterLabel(courseView, SkinUtils.getString(R.string.title_financial_qxzkc), courseName);
        setFilterLabel(classView, SkinUtils.getString(R.string.message_tst_pls_select_class), className);
        setFilterLabel(teacherView, SkinUtils.getString(R.string.button_qxzls), teacherName);
        setFilterLabel(classroomView, SkinUtils.getString(R.string.description_please_choose_classroom), classroomName);
        setFilterLabel(startDateView, SkinUtils.getString(R.string.description_ksrq), startDate);
        setFilterLabel(endDateView, SkinUtils.getString(R.string.description_jsrq), endDate);
        updateClassEnabled();
    }

    /**
     * The save listener captures this panel's window, so submitFilter dismisses the panel that was
     * tapped; the list popups carry their own window.
     */
    private void bindClickListeners(PopupWindow popupWindow) {
        typeView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showCourseTypes();
        });
        courseView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            fetchCourses();
        });
        classView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            fetchClasses();
        });
        teacherView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            fetchTeachers();
        });
        startDateView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showDatePicker(startDate, true);
        });
        endDateView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showDatePicker(endDate, false);
        });
        revertView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            resetFilter();
        });
        saveView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            submitFilter(popupWindow);
        });
        classroomView.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            fetchClassrooms();
        });
    }

    /**
     * Looks up the rows in a freshly inflated panel and picks which optional rows to show. Mode 1
     * shows the classroom row and hides the date rows, mode 2 hides both, and 0 or any other value
     * shows the dates without the classroom.
     */
    private void bindFilterViews(View contentView, int mode) {
        courseView = contentView.findViewById(R.id.tv_course);
        typeView = contentView.findViewById(R.id.tv_type);
        classView = contentView.findViewById(R.id.tv_class);
        classNameView = contentView.findViewById(R.id.tvClassName);
        teacherView = contentView.findViewById(R.id.tv_teacher);
        startDateView = contentView.findViewById(R.id.tv_start_date);
        endDateView = contentView.findViewById(R.id.tv_end_date);
        revertView = contentView.findViewById(R.id.tv_revert);
        saveView = contentView.findViewById(R.id.tv_save);
        AutoLinearLayout llClassroom = contentView.findViewById(R.id.ll_classroom);
        View view_classroom = contentView.findViewById(R.id.view_classroom);
        TextView tvTime = contentView.findViewById(R.id.tv_time);
        AutoLinearLayout llTime = contentView.findViewById(R.id.ll_time);
        classroomView = contentView.findViewById(R.id.tv_classroom);
        switch (mode) {
            case 1:
                llClassroom.setVisibility(View.VISIBLE);
                view_classroom.setVisibility(View.VISIBLE);
                llTime.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                break;
            case 2:
                llClassroom.setVisibility(View.GONE);
                view_classroom.setVisibility(View.GONE);
                llTime.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                break;
            case 0:
            default:
                llClassroom.setVisibility(View.GONE);
                view_classroom.setVisibility(View.GONE);
                llTime.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Copies each field out of savedState. The object itself is not kept, so later changes to
     * savedState do not affect this popup. savedState must not be null, and nothing on screen
     * changes until refreshFilterLabels runs, which each show method does.
     */
    public void restoreFilter(FilterState savedState) {
        this.courseType = savedState.courseType;
        this.lectureType = savedState.lectureType;
        this.courseId = savedState.courseId;
        this.courseName = savedState.courseName;
        this.className = savedState.className;
        this.classId = savedState.classId;
        this.teacherId = savedState.teacherId;
        this.teacherName = savedState.teacherName;
        this.startDate = savedState.startDate;
        this.endDate = savedState.endDate;
        this.classroomId = savedState.classroomId;
        this.classroomName = savedState.classroomName;
    }

    /**
     * Sets the alpha of the whole activity window; the show methods pass 0.5 while a panel is open
     * and 1 when it closes. FLAG_DIM_BEHIND is added on every call and never cleared here.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Clears every choice, returns the dates to defaultFilter, and reports the cleared state to
     * the callback at once, without closing the panel or calling onFilterApplied. The teacher is
     * kept when logged in, and refreshFilterLabels then sets it to the current user again.
     */
    public void resetFilter() {
        this.lectureType = null;
        this.courseId = "";
        this.courseName = "";
        this.courseType = "";
        this.classId = "";
        this.className = "";
        this.startDate = defaultFilter != null ? defaultFilter.startDate : "";
        this.endDate = defaultFilter != null ? defaultFilter.endDate : "";
        this.classroomId = "";
        this.classroomName = "";
        if (!AppBootstrap.userSession.isLoggedIn()) {
            this.teacherId = "";
            this.teacherName = "";
        }
        callback.onFilterSubmit(this.courseType, this.lectureType, this.courseId, this.courseName, this.className, this.classId, this.teacherId, this.teacherName, this.classroomId, this.classroomName, this.startDate, this.endDate);
        refreshFilterLabels();
    }

    /**
     * Landscape panel with the date rows (mode 0), docked right over a dimmed window. The dismiss
     * listener restores full alpha however the panel closes.
     */
    public void showTypeFilterPopup() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.pop_remark_filter, null);
        bindFilterViews(contentView, 0);
        PopupWindow popupWindow = new PopupWindow(contentView, -2, -1, true);
        refreshFilterLabels();
        bindClickListeners(popupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1));
    }

    /**
     * Same as showTypeFilterPopup but in mode 2, with neither dates nor classroom.
     */
    public void showCourseFilterPopup() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.pop_remark_filter, null);
        bindFilterViews(contentView, 2);
        PopupWindow popupWindow = new PopupWindow(contentView, -2, -1, true);
        refreshFilterLabels();
        bindClickListeners(popupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1));
    }

    /**
     * Portrait layout in mode 0, full width and placed just below the anchor, using its position
     * in the window plus its height.
     */
    public void showPortraitFilterPopup() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.pop_remark_filter_port, null);
        bindFilterViews(contentView, 0);
        PopupWindow popupWindow = new PopupWindow(contentView, -1, -2, true);
        refreshFilterLabels();
        bindClickListeners(popupWindow);
        int[] location = new int[2];
        this.anchorView.getLocationInWindow(location);
        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, location[0], location[1] + anchorView.getHeight());
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1));
    }

    /**
     * Same landscape panel in mode 1, with the classroom row in place of the dates.
     */
    public void showClassFilterPopup() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.pop_remark_filter, null);
        bindFilterViews(contentView, 1);
        PopupWindow popupWindow = new PopupWindow(contentView, -2, -1, true);
        refreshFilterLabels();
        bindClickListeners(popupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1));
    }

    /**
     * Stores a pick from a list popup and clears the choices that depend on it. A new type clears
     * course, course type, class and classroom. A new course clears the class. Without a logged-in
     * session, a type, course or class pick also clears the teacher. For a type pick, id is the
     * index sent by showCourseTypes and is resolved against the same reduced or full array.
     */
    private void applySelection(String selectType, String id, String extra, String title, PopupWindow popupWindow) {
        switch (selectType) {
            case "course_type_list":
                lectureType = AppBootstrap.isReducedCourseTypes()
                        ? restrictedLectureTypes[Integer.parseInt(id)]
                        : allLectureTypes[Integer.parseInt(id)];
                this.courseId = "";
                courseName = "";
                this.courseType = "";
                this.classId = "";
                className = "";
                this.classroomId = "";
                classroomName = "";
                if (!AppBootstrap.userSession.isLoggedIn()) {
                    this.teacherId = "";
                    teacherName = "";
                    setFilterLabel(teacherView, SkinUtils.getString(R.string.button_qxzls), teacherName);
                }
                setFilterLabel(typeView, SkinUtils.getString(R.string.description_qxzkclx), CourseTextUtils.getLectureTypeText(lectureType));
                setFilterLabel(courseView, SkinUtils.getString(R.string.title_financial_qxzkc), courseName);
                setFilterLabel(classView, SkinUtils.getString(R.string.message_tst_pls_select_class), className);
                setFilterLabel(classroomView, SkinUtils.getString(R.string.description_please_choose_classroom), classroomName);
                break;
            case "course_list":
                this.courseId = id;
                courseName = title;
                this.courseType = extra;
                this.classId = "";
                className = "";
                if (!AppBootstrap.userSession.isLoggedIn()) {
                    this.teacherId = "";
                    teacherName = "";
                    setFilterLabel(teacherView, SkinUtils.getString(R.string.button_qxzls), teacherName);
                }
                setFilterLabel(courseView, SkinUtils.getString(R.string.title_financial_qxzkc), courseName);
                setFilterLabel(classView, SkinUtils.getString(R.string.message_tst_pls_select_class), className);
                break;
            case "class_list":
                this.classId = id;
                className = title;
                if (!AppBootstrap.userSession.isLoggedIn()) {
                    this.teacherId = "";
                    teacherName = "";
                    setFilterLabel(teacherView, SkinUtils.getString(R.string.button_qxzls), teacherName);
                }
                setFilterLabel(classView, SkinUtils.getString(R.string.message_tst_pls_select_class), className);
                break;
            case "teacher_list":
                this.teacherId = id;
                teacherName = title;
                setFilterLabel(teacherView, SkinUtils.getString(R.string.button_qxzls), teacherName);
                break;
            case "classroom_list":
                this.classroomId = id;
                classroomName = title;
                setFilterLabel(classroomView, SkinUtils.getString(R.string.description_please_choose_classroom), classroomName);
                break;
        }
        // Run after every branch because a new type or course can switch the class row between
        // enabled and disabled.
        updateClassEnabled();
        popupWindow.dismiss();
    }

    /**
     * Reports the selection, signals that filtering is applied, then closes the panel; the dismiss
     * listener restores the window alpha.
     */
    private void submitFilter(PopupWindow popupWindow) {
        callback.onFilterSubmit(courseType, lectureType, courseId, courseName, className, classId, teacherId, teacherName, classroomId, classroomName, startDate, endDate);
        callback.onFilterApplied();
        popupWindow.dismiss();
    }

    /**
     * Shows the keyboard only if the input method is active; hiding works through the window token
     * of the given field.
     */
    private void toggleSoftInput(EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            //显示软键盘
            if (imm.isActive()) {
                imm.showSoftInput(editText, 0);
            }
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Shows the value, or the default prompt when the value is null or empty, in the theme colour
     * for a value and the light colour for a prompt. A null view is skipped.
     */
    private void setFilterLabel(ColorFilterTextView view, String defaultText, String value) {
        if (view != null) {
            view.setText(TextUtils.isEmpty(value) ? defaultText : value);
            SkinUtils.setTextColor(view, TextUtils.isEmpty(value) ? R.color.ls_color_light : R.color.ls_color_theme);
        }
    }

    /**
     * Gets class options from one source, chosen in this order: the chosen course's class groups;
     * the managed groups for an admin who is also a manager or campus manager; the teacher's own
     * classes; otherwise the user's institution class groups. On failure the error handler shows
     * its message and an empty list is still opened.
     */
    private void fetchClasses() {
        List<FilterOption> classList = new ArrayList<>();
        callback.showLoading(true);
        if (!TextUtils.isEmpty(this.courseId)) {
            //获取课程下的班级列表
            ServiceRegistry.evaluateService.getCourseGroups(this.courseId, eGroupType.inst_class, 0, 0, (response, exception) -> {
                if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_get_classes))) {
                    for (SCourseClass data : response.groups) {
                        classList.add(new FilterOption(data.groupId, data.groupName, false));
                    }
                }
                showSelectPopup("class_list", classList);
            });
        } else if (AppBootstrap.userSession.isAdmin() && (AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isCampusManager())) {
            ServiceRegistry.bannerService.getManagedGroups(0, 0, "", classListCallback);
        } else if (AppBootstrap.userSession.isTeacher()) {
            ServiceRegistry.accountService.getTeacherClasses(0, 0, "", classListCallback);
        } else {
            //获取机构班级对应的用户组
            ServiceRegistry.bannerService.getMineGroupsWithSearch(eGroupType.inst_class, 0, 0, "", classListCallback);
        }
    }

    /**
     * Shared result handler for the three group-based class sources in fetchClasses. It builds a
     * fresh list on each call and opens the class popup even when the request failed.
     */
    ResponseCallback<GroupsResponse> classListCallback = new ResponseCallback<GroupsResponse>() {
        @Override
        public void onResult(GroupsResponse response, Exception exception) {
            List<FilterOption> classList = new ArrayList<>();
            if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.message_tst_get_classes))) {
                for (SGroupInfo data : response.groups) {
                    classList.add(new FilterOption(data.id, data.title, false));
                }
            }
            showSelectPopup("class_list", classList);
        }
    };

    /**
     * Lists classrooms with zero paging arguments and an empty keyword. A failed call or a null
     * data block leaves the list empty, and the popup still opens.
     */
    private void fetchClassrooms() {
        List<FilterOption> classroomList = new ArrayList<>();
        callback.showLoading(true);
        ServiceRegistry.pointService.searchClassrooms(0, 0, "", (response, exception) -> {
            if (ErrorHandler.handleResponse(activity, response, exception, SkinUtils.getString(R.string.description_s_suo), false, true)) {
                if (response.data != null) {
                    for (ClassRoomResponse.ClassRoomBean classRoomBean : response.data.list) {
                        classroomList.add(new FilterOption(classRoomBean.id, classRoomBean.title, false));
                    }
                }
            }
            showSelectPopup("classroom_list", classroomList);
        });
    }

    /**
     * Lists the institution's arranged courses with status done, limited to lectureType when one
     * is chosen. Each option carries the course's lecture type as its extra value, which becomes
     * courseType when the course is picked.
     */
    private void fetchCourses() {
        List<FilterOption> courseList = new ArrayList<>();
        callback.showLoading(true);
        ServiceRegistry.ticketService.listInstArrangements(AppBootstrap.userSession.profile.instId, null, this.lectureType, eCourseStatus.done.toString(), 0, 0, (response, exception) -> {
            if (ErrorHandler.handleErrorWithMessage(activity, response, exception, SkinUtils.getString(R.string.description_hqkc))) {
                for (SArrangedCourse data : response.courses) {
                    courseList.add(new FilterOption(data.courseId, data.title, data.lectureType.toString(), false));
                }
            }
            showSelectPopup("course_list", courseList);
        });
    }

    /**
     * The option id is the array index as a string, such as "0" for offline, and applySelection
     * turns it back into a type.
     */
    private void showCourseTypes() {
        List<FilterOption> courseTypeList = new ArrayList<>();
        eLectureType[] types = AppBootstrap.isReducedCourseTypes() ? restrictedLectureTypes : allLectureTypes;
        for (int i = 0; i < types.length; i++) {
            courseTypeList.add(new FilterOption(String.valueOf(i), CourseTextUtils.getLectureTypeText(types[i]), false));
        }
        showSelectPopup("course_type_list", courseTypeList);
    }

    /**
     * With a logged-in session the teacher stays the current user, so no list is fetched and the
     * row does nothing. Without a class, all users of the profile's group are listed; with one,
     * only that class's admins and teachers are.
     */
    private void fetchTeachers() {
        if (AppBootstrap.userSession.isLoggedIn()) {
            return;
        }
        callback.showLoading(true);
        List<FilterOption> teacherList = new ArrayList<>();
        if (StringUtils2.isBlank(this.classId)) {
            ServiceRegistry.bannerService.getUsersByType(
                    AppBootstrap.userSession.profile.groupId,
                    eGroupQueryType.all,
                    0, 0, "",
                    (response, exception) -> loadTeachers(teacherList, response, exception));
        } else {
            ServiceRegistry.bannerService.getUsersWithFilters(this.classId, eGroupQueryType.adminAndTeacher, eQueryActiveType.all, null, null, false, null, "", 0, 0, (response, exception) -> loadTeachers(teacherList, response, exception));
        }
    }

    /**
     * Turns users into options labelled with NickNameDisplay's display name. On error the list
     * stays empty, and the popup opens either way.
     */
    private void loadTeachers(List<FilterOption> filterList, UserListResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqyh))) {
            for (SUser d : response.users) {
                filterList.add(new FilterOption(d.userId, NickNameDisplay.userDisplayName(d), false));
            }
        }
        showSelectPopup("teacher_list", filterList);
    }

    /**
     * Rejects a start date when DateUtils.isEarlierDate says the current end date is earlier than
     * it, and an end date when it is earlier than the current start date. A rejected pick shows a
     * toast and keeps the old value and label.
     */
    private void applyDate(String pickedDate, boolean isStart) {
        if (isStart) {
            if (DateUtils.isEarlierDate(this.endDate, pickedDate)) {
                ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
            } else {
                this.startDate = pickedDate;
                setFilterLabel(startDateView, SkinUtils.getString(R.string.description_ksrq), this.startDate);
            }
        } else if (DateUtils.isEarlierDate(pickedDate, this.startDate)) {
            ToastUtil.showToast(activity, SkinUtils.getString(R.string.message_end_date_lesser_alert));
        } else {
            this.endDate = pickedDate;
            setFilterLabel(endDateView, SkinUtils.getString(R.string.description_jsrq), this.endDate);
        }
    }

    /**
     * Public value holder for a whole selection, passed into the restore and init methods.
     */
    public static class FilterState {
        public String courseType;
        public eLectureType lectureType;
        public String courseId;
        public String courseName;
        public String className;
        public String classId;
        public String teacherId;
        public String teacherName;
        public String startDate;
        public String endDate;
        public String classroomId;
        public String classroomName;

        /**
         * The classroom id and name come before the start and end dates here, the same order
         * onFilterSubmit uses, not the order the fields are declared in.
         */
        public FilterState(String courseType, eLectureType lectureType, String courseId, String courseName, String className, String classId, String teacherId, String teacherName, String classroomId, String classroomName, String startDate, String endDate) {
            this.courseType = courseType;
            this.lectureType = lectureType;
            this.courseId = courseId;
            this.courseName = courseName;
            this.className = className;
            this.classId = classId;
            this.teacherId = teacherId;
            this.teacherName = teacherName;
            this.startDate = startDate;
            this.endDate = endDate;
            this.classroomId = classroomId;
            this.classroomName = classroomName;
        }
    }

    public void setDefaultFilter(FilterState defaultFilter) {
        this.defaultFilter = defaultFilter;
    }

    /** The screen's current values, copied in before the popup opens. */
    public void setFilterState(FilterState state) {
        restoreFilter(state);
    }

    /**
     * Same effect as setFilterState: only the current values change, not the reset defaults.
     */
    public void updateFilterState(FilterState state) {
        restoreFilter(state);
    }

    /** The first values of a screen: they are also the defaults that resetFilter returns to. */
    public void initFilterState(FilterState state) {
        setDefaultFilter(state);
        restoreFilter(state);
    }

    /**
     * Alias of initFilterState.
     */
    public void initFilter(FilterState state) {
        initFilterState(state);
    }

    /** Opens the filter popup in the form of the app's orientation. */
    public void show() {
        if (AppBootstrap.isPortraitApp()) {
            showPortraitFilterPopup();
        } else {
            showTypeFilterPopup();
        }
    }
}
