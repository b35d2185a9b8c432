/*
 * Builds a filter panel where the user picks a course, a class and a teacher, and hands the chosen
 * ids and names to a FilterCallback. show() inflates the panel, fills its labels, wires its
 * buttons and dims the activity window. Tapping a label starts a service request. Its response
 * handler turns the result into FilterOption items and opens a second list popup through
 * notifySelectList. Picking an item runs applySelection, which writes the shared public selection
 * fields and clears the fields that depend on it. setFilter must run before show() for the labels
 * to start from given values; save and revert both report the current fields through
 * onFilterConfirmed.
 */
package app.course.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.ArrangedCourseResponse;
import com.quanevan.service.social.model.course.CourseClassResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SCourseClass;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.AdapterIntentionPopList;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.galrodex.FilterOption;
import app.helper.NickNameDisplay;
import app.helper.StringUtils2;
import tracking.ClickTracker;
import resource.SkinUtils;

/**
 * 筛选课程浮窗：选择课程、班级和教师，并通过 FilterCallback 回传筛选条件。
 */
public class CourseFilterPopup {

    /**
     * Holds the object last passed to setFilter. The popup reads and writes the separate string
     * fields instead, so later selections leave this object as it was.
     */
    public FilterParams filter;

    private final Activity activity;
    private final View anchorView;  // popwindow 相对定位的 View
    /**
     * Gets setLoading(true) before each service request and setLoading(false) when a list opens,
     * plus the confirmed values and the dismiss request on save.
     */
    private final FilterCallback callback;

    /**
     * These stay null until show() calls bindViews. setLabel checks for null, so reset() can run
     * before the panel has ever been shown.
     */
    private ColorFilterTextView courseView;
    private ColorFilterTextView classView;
    private TextView classNameView;
    private ColorFilterTextView teacherView;
    private ColorFilterTextView revertView;
    private ColorFilterTextView saveView;

    /**
     * Working selection; an empty string or null means nothing is chosen. For a teacher user,
     * refreshLabels fills teacherId and teacherName from the profile, and reset and applySelection
     * leave them untouched.
     */
    public String courseId, courseName, classId, className, teacherId, teacherName;

    public CourseFilterPopup(Activity activity, View anchorView, FilterCallback callback) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.callback = callback;
    }

    /**
     * Each label tap is recorded by ClickTracker and then only starts a request; the option list
     * appears later, when the response handler calls notifySelectList.
     */
    private void onCourseClick(View v) {
        ClickTracker.onClick(v);
        loadCourses();
    }

    private void onClassClick(View v) {
        ClickTracker.onClick(v);
        loadClasses();
    }

    private void onTeacherClick(View v) {
        ClickTracker.onClick(v);
        loadTeachers();
    }

    /**
     * Revert clears the selection and reports it at once through reset(), while the panel stays
     * open.
     */
    private void onRevertClick(View v) {
        ClickTracker.onClick(v);
        reset();
    }

    private void onSaveClick(PopupWindow popup, View v) {
        ClickTracker.onClick(v);
        saveSelection(popup);
    }

    private static void onDismissClick(PopupWindow pop, View v) {
        ClickTracker.onClick(v);
        pop.dismiss();
    }

    /**
     * Portrait search. A keyword that is only whitespace changes nothing, so the current list
     * stays. Otherwise the untrimmed text is matched, focus is cleared and the keyboard hidden. It
     * returns true for every action, so the editor action is always consumed.
     */
    private boolean onSearchEditorAction(EditText et, AdapterIntentionPopList adapter, List<FilterOption> popList, TextView v, int actionId, KeyEvent event) {
        if (TextUtils.getTrimmedLength(et.getText().toString()) > 0) {
            et.clearFocus();
            String keyword = et.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                adapter.setData(filterList(popList, keyword));
            } else {
                adapter.setData(popList);
            }
            toggleSoftInput(et, false);
        }
        return true;
    }

    /**
     * Landscape search button. An empty keyword restores the full list, but whitespace is matched
     * literally: a keyword of " " keeps only names that contain a space.
     */
    private void onSearchSureClick(EditText et, AdapterIntentionPopList adapter, List<FilterOption> popList, View v) {
        ClickTracker.onClick(v);

        String keyword = et.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            adapter.setData(filterList(popList, keyword));
        } else {
            adapter.setData(popList);
        }
    }

    /**
     * When handleErrorWithMessage returns true, each course group becomes an option built from
     * groupId and groupName. Otherwise popList stays empty. The list opens in both cases, so a
     * failed request still ends the loading state and shows an empty list.
     */
    private void onClassesLoaded(List<FilterOption> popList, CourseClassResponse resp, Exception e) {
        if (ResponseChecker.handleErrorWithMessage(activity, resp, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
            for (SCourseClass scc : resp.groups) {
                FilterOption fo = new FilterOption(scc.groupId, scc.groupName, false);
                popList.add(fo);
            }
        }
        notifySelectList("class_list", popList);
    }

    /**
     * Course options also carry the lecture type as a string, beside the course id and title.
     */
    private void onCoursesLoaded(List<FilterOption> popList, ArrangedCourseResponse r, Exception e) {
        if (ResponseChecker.handleErrorWithMessage(activity, r, e, SkinUtils.getString(R.string.description_hqkc))) {
            for (SArrangedCourse c : r.courses) {
                FilterOption option = new FilterOption(c.courseId, c.title, c.lectureType.toString(), false);
                popList.add(option);
            }
        }
        notifySelectList("course_list", popList);
    }

    /**
     * Stores the picked item according to the list type and clears what depends on it. A course
     * pick clears the class. For non-teacher users, course and class picks also clear the teacher,
     * because loadTeachers chooses its query by classId. Example: an admin with class K1 and
     * teacher T1 picks course C2; the result is courseId C2, classId "" and teacherId "", and the
     * class and teacher labels fall back to their prompts. "course_type_list" clears course and
     * class like a course pick; "classroom_list" changes nothing.
     */
    private void applySelection(String type, String id, String img, String name, PopupWindow popup) {
        switch (type) {
            case "course_type_list":
                courseId = "";
                courseName = "";
                classId = "";
                className = "";
                if (!AppBootstrap.userSession.isTeacher()) {
                    teacherId = "";
                    teacherName = "";
                    setLabel(teacherView, SkinUtils.getString(R.string.button_qxzls),teacherName);
                }
                setLabel(courseView,SkinUtils.getString(R.string.title_financial_qxzkc),courseName);
                setLabel(classView,SkinUtils.getString(R.string.message_tst_pls_select_class),className);
                break;

            case "course_list":
                courseId = id;
                courseName = name;
                classId = "";
                className = "";
                if (!AppBootstrap.userSession.isTeacher()) {
                    teacherId = "";
                    teacherName = "";
                    setLabel(teacherView,SkinUtils.getString(R.string.button_qxzls),teacherName);
                }
                setLabel(courseView,SkinUtils.getString(R.string.title_financial_qxzkc),courseName);
                setLabel(classView,SkinUtils.getString(R.string.message_tst_pls_select_class),className);
                break;

            case "class_list":
                classId = id;
                className = name;
                if (!AppBootstrap.userSession.isTeacher()) {
                    teacherId = "";
                    teacherName = "";
                    setLabel(teacherView,SkinUtils.getString(R.string.button_qxzls),teacherName);
                }
                setLabel(classView,SkinUtils.getString(R.string.message_tst_pls_select_class),className);
                break;

            case "teacher_list":
                teacherId = id;
                teacherName = name;
                setLabel(teacherView,SkinUtils.getString(R.string.button_qxzls),teacherName);
                break;

            case "classroom_list":
                break;
        }
        // Dismisses only the list popup, for any type, so the main panel stays open for further
        // picks.
        popup.dismiss();
    }

    /**
     * The callback gets the values first, in FilterCallback order with className before classId.
     * Then dismissPopup runs, and dismissing the panel fires its listener, which restores the
     * window alpha.
     */
    private void saveSelection(PopupWindow popup) {
        callback.onFilterConfirmed(courseId, courseName, className, classId, teacherId, teacherName);
        callback.dismissPopup();
        popup.dismiss();
    }

    /**
     * The keyboard is shown only while the input method manager reports itself active; hiding uses
     * the edit text's window token.
     */
    private void toggleSoftInput(EditText et, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!show) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        } else {
            if (imm.isActive()) {
                imm.showSoftInput(et, 0);
            }
        }
    }

    /**
     * A non-empty text is shown in the theme colour; an empty or null text shows the prompt desp
     * in the light colour. Example: courseName "" shows the course prompt, dimmed.
     */
    private void setLabel(ColorFilterTextView label, String desp, String text) {
        if (label != null) {
            label.setText(!TextUtils.isEmpty(text) ? text : desp);
            SkinUtils.setTextColor(label, !TextUtils.isEmpty(text) ? R.color.ls_color_theme : R.color.ls_color_light);
        }
    }

    /**
     * Shared by the three group queries that loadClasses sends when no course is chosen. Each
     * response builds a fresh list from the group id and title, and it opens as "class_list".
     */
    ServiceCallback<GroupsResponse> groupsCallback = new ServiceCallback<GroupsResponse>() {
        @Override
        public void onResult(GroupsResponse r, Exception e) {
            List<FilterOption> popList = new ArrayList<>();
            if (ResponseChecker.handleErrorWithMessage(activity, r, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
                for (SGroupInfo group : r.groups) {
                    FilterOption fo = new FilterOption(group.id, group.title, false);
                    popList.add(fo);
                }
            }
            notifySelectList("class_list", popList);
        }
    };

    /**
     * With a course chosen, it fetches that course's groups of type inst_class. Otherwise it
     * decides by role: institution admins or managers get managed groups, assistants get joined
     * groups, and everyone else gets their own inst_class groups.
     */
    private void loadClasses() {
        List<FilterOption> popList = new ArrayList<>();

        callback.setLoading(true);
        if (!TextUtils.isEmpty(courseId)) {
            ServiceRegistry.evaluateService.getCourseGroups(courseId, eGroupType.inst_class, 0, 0, new ServiceCallback<CourseClassResponse>() {
                @Override
                public void onResult(CourseClassResponse r, Exception e) {
                    onClassesLoaded(popList, r, e);
                }
            });
        } else {
            if (AppBootstrap.userSession.isInstitution() && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager())) {
                ServiceRegistry.bannerService.getManagedGroups(0, 0, "", groupsCallback);
            } else {
                if (AppBootstrap.userSession.isAssistant()) {
                    ServiceRegistry.bannerService.getJoinedGroups(0, 0, "", groupsCallback);
                } else {
                    ServiceRegistry.bannerService.getMineGroupsWithSearch(eGroupType.inst_class, 0, 0, "", groupsCallback);
                }
            }
        }
    }

    /**
     * Requests the arrangements of the profile's institution that have status done; the response
     * goes to onCoursesLoaded, which opens the course list.
     */
    private void loadCourses() {
        List<FilterOption> popList = new ArrayList<>();

        callback.setLoading(true);
        ServiceRegistry.ticketService.listInstArrangements(AppBootstrap.userSession.profile.instId, null, null, eCourseStatus.done.toString(), 0, 0
                , new ServiceCallback<ArrangedCourseResponse>() {
                    @Override
                    public void onResult(ArrangedCourseResponse r, Exception e) {
                        onCoursesLoaded(popList, r, e);
                    }
                });
    }

    /**
     * A teacher user returns before any loading state or request, so no list opens and the teacher
     * stays fixed to the user. Without a class, it lists every user type in the profile's group.
     * With a class, it lists that class's admins and teachers. Both handlers end in
     * onTeachersLoaded.
     */
    private void loadTeachers() {
        if (AppBootstrap.userSession.isTeacher()) {
            return;
        }

        callback.setLoading(true);
        List<FilterOption> popList = new ArrayList<>();
        if (StringUtils2.isEmpty(classId)) {
            ServiceRegistry.bannerService.getUsersByType(AppBootstrap.userSession.profile.groupId, eGroupQueryType.all, 0, 0, "", new ServiceCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse r, Exception e) {
                    onCourseTeachersLoaded(popList, r, e);
                }
            });
        } else {
            ServiceRegistry.bannerService.getUsersWithFilters(classId, eGroupQueryType.adminAndTeacher, eQueryActiveType.all, null, null, false, null, "", 0, 0, new ServiceCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse r, Exception e) {
                    onClassTeachersLoaded(popList, r, e);
                }
            });
        }
    }

    /**
     * Case-sensitive substring match that keeps the original order. Example: keyword "Math" keeps
     * "Math A" and drops "math b". If nothing matches, the result is an empty list.
     */
    private List<FilterOption> filterList(List<FilterOption> originalList, String keyword) {
        List<FilterOption> list = new ArrayList<>();

        for (int i = 0; i < originalList.size(); i++) {
            if (originalList.get(i).name.contains(keyword))
                list.add(originalList.get(i));
        }

        return list;
    }

    private void onCourseTeachersLoaded(List<FilterOption> popList, UserListResponse r, Exception e) {
        onTeachersLoaded(popList, r, e);
    }

    private void onClassTeachersLoaded(List<FilterOption> popList, UserListResponse r, Exception e) {
        onTeachersLoaded(popList, r, e);
    }

    /**
     * Builds one option per user, using NickNameDisplay for the shown name, and opens it as
     * "teacher_list" even when the request failed.
     */
    private void onTeachersLoaded(List<FilterOption> popList, UserListResponse r, Exception e) {
        if (ResponseChecker.handleErrorWithMessage(activity, r, e, SkinUtils.getString(R.string.description_hqyh))) {
            for (SUser u : r.users) {
                FilterOption fo = new FilterOption(u.userId, NickNameDisplay.userDisplayName(u), false);
                popList.add(fo);
            }
        }
        notifySelectList("teacher_list", popList);
    }

    /**
     * For a teacher user, the teacher fields are overwritten with the profile's id and nickname
     * before the labels are drawn, even if setFilter gave other values.
     */
    private void refreshLabels() {
        if (AppBootstrap.userSession.isTeacher()) {
            teacherId = AppBootstrap.userSession.profile.userId;
            teacherName = AppBootstrap.userSession.profile.nickname;
        }
        setLabel(courseView,SkinUtils.getString(R.string.title_financial_qxzkc),courseName);
        setLabel(classView,SkinUtils.getString(R.string.message_tst_pls_select_class),className);
        setLabel(teacherView,SkinUtils.getString(R.string.button_qxzls),teacherName);
    }

    /**
     * The save lambda captures this panel's PopupWindow, so saving dismisses the panel that was
     * open when it was created.
     */
    private void bindClickListeners(PopupWindow popWindow) {
        courseView.setOnClickListener(v -> onCourseClick(v));
        classView.setOnClickListener(v -> onClassClick(v));
        teacherView.setOnClickListener(v -> onTeacherClick(v));
        revertView.setOnClickListener(v -> onRevertClick(v));
        saveView.setOnClickListener(v -> onSaveClick(popWindow, v));
    }

    /**
     * Must run before refreshLabels and bindClickListeners, because both use these fields.
     */
    private void bindViews(View popupView) {
        courseView = popupView.findViewById(R.id.tv_course);
        classView = popupView.findViewById(R.id.tv_class);
        classNameView = popupView.findViewById(R.id.tvClassName);
        teacherView = popupView.findViewById(R.id.tv_teacher);
        revertView = popupView.findViewById(R.id.tv_revert);
        saveView = popupView.findViewById(R.id.tv_save);
    }

    /**
     * Each call clears the loading state and inflates a new list popup. Portrait gets a close
     * button and keyboard search; landscape gets a search button. The title and hint follow the
     * type, and "course_type_list" hides the search row. The popup opens below the anchor in
     * portrait and at the right edge otherwise.
     */
    private void notifySelectList(String type, List<FilterOption> list) {
        callback.setLoading(false);

        final View popView = activity.getLayoutInflater().inflate(R.layout.pop_select_list, null);
        final PopupWindow pop = new PopupWindow(popView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        TextView cftvListTitle = popView.findViewById(R.id.cftvListTitle);
        ViewGroup search_LnR = popView.findViewById(R.id.search_container);
        EditText etContentText = popView.findViewById(R.id.etContentText);

        RecyclerView popListView = popView.findViewById(R.id.rvPopList);
        AutoLinearLayout backView = popView.findViewById(R.id.llBack);
        backView.setOnClickListener(v -> onDismissClick(pop, v));  // 点击返回区域，关闭弹出列表
        // The item callback carries this popup's type, so applySelection knows which fields to
        // write and which popup to dismiss.
        AdapterIntentionPopList adapter = new AdapterIntentionPopList(activity,((id, img, text) -> onPopupItemSelected(type,pop,id,img,text)));

        // The portrait close button clears the keyword and puts the unfiltered list back.
        if (AppBootstrap.isPortraitApp()) {
            ImageView closeBtn = popView.findViewById(R.id.search_close_iv);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    etContentText.setText("");
                    adapter.setData(list);
                }
            });
            etContentText.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(etContentText, adapter, list, v, actionId, event));
        } else {
            ColorFiltImageView searchBtn = popView.findViewById(R.id.search_sure_btn);
            searchBtn.setOnClickListener(v -> onSearchSureClick(etContentText, adapter, list, v));
        }

        switch (type) {
            case "course_type_list":
                SkinUtils.setText(cftvListTitle, R.string.description_kclx);
                search_LnR.setVisibility(View.GONE);
                break;
            case "course_list":
                SkinUtils.setText(cftvListTitle, R.string.description_k_cheng);
                search_LnR.setVisibility(View.VISIBLE);
                etContentText.setHint(SkinUtils.getString(R.string.message_tst_please_input_course_name));
                break;
            case "teacher_list":
                SkinUtils.setText(cftvListTitle, R.string.description_l_shi);
                search_LnR.setVisibility(View.VISIBLE);
                etContentText.setHint(SkinUtils.getString(R.string.description_qsrlsmc));
                break;
            case "class_list":
                SkinUtils.setText(cftvListTitle, R.string.description_b_ji_ban);
                search_LnR.setVisibility(View.VISIBLE);
                etContentText.setHint(SkinUtils.getString(R.string.description_qsrbjmc));
                break;
            case "classroom_list":
                SkinUtils.setText(cftvListTitle, R.string.description_js);
                search_LnR.setVisibility(View.VISIBLE);
                etContentText.setHint(SkinUtils.getString(R.string.description_please_choose_classroom));
                break;
        }

        // 数据源设置
        adapter.setData(list);
        // 设置适配器
        popListView.setAdapter(adapter);

        if (AppBootstrap.isPortraitApp()) {
            // Example: an anchor at window position (0, 120) with height 88 puts the list's
            // top-left corner at (0, 208), just under the anchor.
            int[] location = new int[2];
            //获取在当前窗口内的绝对坐标
            anchorView.getLocationInWindow(location);
            pop.showAtLocation(anchorView, Gravity.TOP | Gravity.START,
                    location[0], location[1] + anchorView.getHeight());
        } else {
            pop.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * 设置窗口的背景透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. show() sets 0.5 to dim the screen behind
        // the panel, and the panel's dismiss listener sets it back to 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Teacher users keep their teacher fields. The cleared values are reported at once without
     * closing the panel, and refreshLabels then redraws the prompts.
     */
    public void reset() {
        courseId = "";
        courseName = "";

        classId = "";
        className = "";

        if (!AppBootstrap.userSession.isTeacher()) {
            teacherId = "";
            teacherName = "";
        }

        callback.onFilterConfirmed(courseId, courseName, className, classId, teacherId, teacherName);
        refreshLabels();
    }

    /**
     * Only copies the six strings; the labels change when show() next calls refreshLabels.
     */
    public void setFilter(FilterParams filter) {
        this.filter = filter;

        courseId = filter.courseId;
        courseName = filter.courseName;

        className = filter.className;
        classId = filter.classId;

        teacherId = filter.teacherId;
        teacherName = filter.teacherName;
    }

    /**
     * Each call inflates a new panel. Views are bound before the labels are filled and the buttons
     * wired, and the window is dimmed only after the panel is shown. The dismiss listener restores
     * the alpha whichever way the panel closes.
     */
    public void show() {
        final View popupView = activity.getLayoutInflater().inflate(R.layout.pop_stu_course_filter, null);
        bindViews(popupView);

        final PopupWindow popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        refreshLabels();
        bindClickListeners(popupWindow);

        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        setWindowAlpha(0.5f);

        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
    }

    private void onPopupItemSelected(String type, PopupWindow pop, String id, String img, String name) {
        applySelection(type, id, img, name, pop);
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }

    /**
     * setLoading(true) and setLoading(false) come in pairs around each list request, except that a
     * teacher user's teacher tap sends neither.
     */
    public interface FilterCallback {
        void setLoading(boolean loading);

        void onFilterConfirmed(String courseId, String courseName, String className, String classId, String teacherId, String teacherName);

        void dismissPopup();
    }

    /**
     * 一个对象，装载课程过滤的各条件字段信息。
     */
    public static class FilterParams {

        /**
         * The parameter order puts className before classId, the same order onFilterConfirmed
         * uses.
         */
        public FilterParams(String courseId, String courseName, String className, String classId, String teacherId, String teacherName) {
            this.courseId = courseId;
            this.courseName = courseName;
            this.className = className;
            this.classId = classId;
            this.teacherId = teacherId;
            this.teacherName = teacherName;
        }

        /**
         * Any of these may be null; setLabel and the TextUtils checks treat null like an empty
         * string.
         */
        public String courseId, courseName, className, classId, teacherId, teacherName;
    }
}
