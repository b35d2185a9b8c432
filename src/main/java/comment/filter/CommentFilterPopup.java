/*
 * Drives a right-side filter panel for a comment list. show() inflates the panel, fills its labels
 * from savedState and wires each row to a handler. Tapping a row either builds a fixed option list
 * (comment status, task type) or fetches options from the comment service. The options open in a
 * second side popup, and the chosen one is written into pendingState through applySelection. Date
 * rows open a picker, and applyDate keeps the start date no later than the end date. Saving
 * promotes pendingState to savedState, keeps a fresh copy for further editing and reports through
 * FilterCallback. Call setCompactMode, then setState, before show.
 */
package comment.filter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.CommentFilterListResponse;
import com.quanevan.service.social.model.eCommentComboBoxScope;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.TaskTypeChooser;
import com.quanevan.tyty.inst.ui.intention.AdapterIntentionPopList;
import com.zhy.autolayout.AutoLinearLayout;

import pickerdialog.DatePickerDialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.galrodex.FilterOption;

import app.util.ToastUtils;

/**
 * 点评筛选弹窗 & 状态数据类
 */
public class CommentFilterPopup {

    // ---- 状态数据类 ----

    public static class FilterState implements Cloneable {
        public String belongTaskName;   // 所属作业
        public eTaskType taskType;      // 作业类型
        public String commentStatus;    // 点评状态 label
        public String commentStatusValue; // 点评状态 value（"all" / "done" 等）
        public String classId;          // 班级 ID
        public String className;        // 班级 名称
        public String teacherId;
        public String teacherName;
        public String studentId;
        public String studentName;
        public String startDate;
        public String endDate;
        /**
         * Set by setState from the popup's compact mode; when true, reset() keeps the class
         * selection, so clearing filters in compact mode never drops the class scope.
         */
        public boolean keepClass;       // compact 模式保持班级

        /**
         * Clears every selection back to null so the panel shows its placeholder texts; keepClass
         * itself is left unchanged.
         */
        public void reset() {
            belongTaskName = null;
            taskType = null;
            commentStatus = null;
            commentStatusValue = null;
            if (!keepClass) {
                classId = null;
                className = null;
            }
            teacherId = null;
            teacherName = null;
            studentId = null;
            studentName = null;
            startDate = null;
            endDate = null;
        }

        /**
         * Object.clone copies each field, and every field here is a String, an enum or a boolean,
         * so a clone can be edited without touching the original's selections.
         */
        @NonNull
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    // ---- 回调接口 ----

    public interface FilterCallback {
        /**
         * Called with true when a remote option list is requested, and with false once the
         * selection popup is about to open.
         */
        void setLoading(boolean loading);
        /**
         * Receives savedState after the user taps save, and is followed right away by onClose.
         */
        void onApply(FilterState state);
        void onClose();
    }

    // ---- 字段 ----

    private final Activity activity;
    private final View anchorView;
    private final FilterCallback callback;

    /**
     * Read by show() to fill the labels and, in compact mode, by loadFilterList to scope the
     * request to the saved class.
     */
    public FilterState savedState;    // 最后一次已应用的状态
    /**
     * All row handlers and reset2 write here; it only becomes savedState when saveFilter runs. It
     * must be set through setState before any row is tapped.
     */
    public FilterState pendingState;  // 正在编辑的状态

    /**
     * These view references stay null until show() calls bindViews; setFilterText checks for null
     * so that reset2 before show does not crash.
     */
    private ColorFilterTextView tvBelong, tvType, tvCommentStatus, tvClass;
    private ColorFilterTextView tvTeacher, tvStudent, tvStartDate, tvEndDate;
    private ColorFilterTextView tvRevert, tvSave;

    private final eTaskType[] taskTypes;
    private boolean compactMode;
    /**
     * Parallel to commentStateValues: index i of one matches index i of the other, and that index
     * is the option id used in applySelection.
     */
    private final String[] commentStateLabels = {
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_djc),
            SkinUtils.getString(R.string.description_yjc),
            SkinUtils.getString(R.string.description_dcz),
            SkinUtils.getString(R.string.description_ydp)
    };
    /**
     * Must keep the same length and order as commentStateLabels; picking id "2" stores labels[2]
     * and the value "check".
     */
    private final String[] commentStateValues = {"all", "done", "check", "redo", "review"};

    public CommentFilterPopup(Activity activity, View anchorView, FilterCallback callback) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.callback = callback;
        // Built once per popup instance; its array positions become the ids of the task type
        // options.
        this.taskTypes = loadTaskTypes();
    }

    // ---- 初始化 ----

    private eTaskType[] loadTaskTypes() {
        TaskTypeChooser typeChooser = new TaskTypeChooser();
        typeChooser.initTypes(false);
        eTaskType[] types = typeChooser.getTypes();
        List<eTaskType> typesList = new ArrayList<>(Arrays.asList(types));
        // Walks backwards so that removing index i never shifts an element that has not been
        // visited yet.
        for (int i = typesList.size() - 1; i >= 0; i--) {
            eTaskType type = typesList.get(i);
            if (eTaskType.lecture == type) {
                typesList.remove(i);
            } else if (eTaskType.listen == type) {
                typesList.remove(i);
            } else if (eTaskType.read == type) {
                typesList.remove(i);
            }
            // This is a separate check, but a type removed above is lecture, listen or read, so it
            // never also matches watchVideo and nothing is removed twice.
            if (eTaskType.watchVideo == type) {
                typesList.remove(i);
            }
        }
        // "all" is always prepended, so position 0 in the chooser list is the no-filter choice,
        // and getTaskTypeLabel shows it with the generic "all" text.
        typesList.add(0, eTaskType.all);
        eTaskType[] ret = new eTaskType[typesList.size()];
        typesList.toArray(ret);
        return ret;
    }

    private void bindViews(View view) {
        tvBelong = view.findViewById(R.id.tv_belong);
        tvType = view.findViewById(R.id.tv_type);
        tvCommentStatus = view.findViewById(R.id.tv_comment_status);
        tvClass = view.findViewById(R.id.tv_class);
        // In compact mode the group section and its divider are hidden, leaving the class scope as
        // fixed by the caller.
        View layoutGroup = view.findViewById(R.id.layout_filter_group);
        View dividerFilterGroup =  view.findViewById(R.id.divider_filter_group);
        layoutGroup.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        dividerFilterGroup.setVisibility(compactMode ? View.GONE : View.VISIBLE);
        tvTeacher = view.findViewById(R.id.tv_teacher);
        tvStudent = view.findViewById(R.id.tv_student);
        tvStartDate = view.findViewById(R.id.tv_start_date);
        tvEndDate = view.findViewById(R.id.tv_end_date);
        tvRevert = view.findViewById(R.id.tv_revert);
        tvSave = view.findViewById(R.id.tv_save);
    }

    private void bindClickListeners(PopupWindow popupWindow) {
        tvBelong.setOnClickListener(this::onBelongClick);
        tvType.setOnClickListener(this::onTypeClick);
        tvCommentStatus.setOnClickListener(this::onStatusClick);
        tvClass.setOnClickListener(this::onClassClick);
        tvTeacher.setOnClickListener(this::onTeacherClick);
        tvStudent.setOnClickListener(this::onStudentClick);
        tvStartDate.setOnClickListener(this::onStartDateClick);
        tvEndDate.setOnClickListener(this::onEndDateClick);
        tvRevert.setOnClickListener(this::onRevertClick);
        // Save needs the panel's own PopupWindow to dismiss it, so this handler captures it
        // instead of using a method reference.
        tvSave.setOnClickListener(v -> onSaveClick(popupWindow, v));
    }

    // ---- 选择列表弹窗 ----

    private void showSelectList(String key, List<FilterOption> listData) {
        // Turns off the loading indicator started by loadFilterList; for the local lists this is
        // simply a harmless false.
        callback.setLoading(false);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_select_list, null);
        // The last argument makes the list popup focusable, so the search box can take keyboard
        // input and a tap outside dismisses it.
        PopupWindow listPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView title = view.findViewById(R.id.cftvListTitle);
        ViewGroup searchContainer = view.findViewById(R.id.search_container);
        EditText etContentText = view.findViewById(R.id.etContentText);
        RecyclerView rvPopList = view.findViewById(R.id.rvPopList);
        AutoLinearLayout llBack = view.findViewById(R.id.llBack);
        llBack.setOnClickListener(v -> closePopup(listPopupWindow, v));
        // The key is captured so applySelection knows which pendingState fields the picked id and
        // value belong to.
        AdapterIntentionPopList adapter = new AdapterIntentionPopList(activity, (id, ws, value) -> onIntentionItemSelected(key, listPopupWindow, id, ws, value));
        ColorFiltImageView ivSearchSure = view.findViewById(R.id.search_sure_btn);
        // Search always filters the full listData passed in, not the current visible subset, so
        // each search starts from all options.
        ivSearchSure.setOnClickListener(v -> onSearchSureClick(etContentText, adapter, listData, v));
        // A key that matches no case, such as the empty key from getListKey, leaves the layout's
        // default title and search visibility.
        switch (key) {
            case "comment_state_list" -> {
                SkinUtils.setText(title, R.string.description_dpzt);
                searchContainer.setVisibility(View.GONE);
            }
            case "class_list" -> {
                SkinUtils.setText(title, R.string.description_b_ji_ban);
                searchContainer.setVisibility(View.VISIBLE);
                etContentText.setHint(SkinUtils.getString(R.string.description_qsrbjmc));
            }
            case "teacher_list" -> {
                SkinUtils.setText(title, R.string.description_l_shi);
                searchContainer.setVisibility(View.VISIBLE);
                etContentText.setHint(SkinUtils.getString(R.string.description_qsrlsmc));
            }
            case "student_list" -> {
                SkinUtils.setText(title, R.string.description_x_yuan);
                searchContainer.setVisibility(View.VISIBLE);
                etContentText.setHint(SkinUtils.getString(R.string.textinput_qsrxyxm));
            }
            case "task_type_list" -> {
                SkinUtils.setText(title, R.string.messsage_tasktype);
                searchContainer.setVisibility(View.GONE);
            }
            case "belong_task_list" -> {
                SkinUtils.setText(title, R.string.title_source_task);
                searchContainer.setVisibility(View.VISIBLE);
                etContentText.setHint(SkinUtils.getString(R.string.description_pleaseinput_owningtaskname));
            }
        }
        adapter.setData(listData);
        rvPopList.setAdapter(adapter);
        listPopupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    // ---- Date Picker ----

    private void showDatePicker(String curDate, boolean isFrom) {
        if (!TextUtils.isEmpty(curDate)) {
            // A value shorter than ten characters is taken as year-month only; appending "-01"
            // turns a seven-character year-month into a full yyyy-MM-dd that the formatter can
            // parse.
            if (curDate.length() < 10) {
                curDate += "-01";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parseDate(curDate));
            // Both picker handlers format the date the same way and pass isFrom through, so it is
            // isFrom, not the handler's name, that decides start or end.
            DatePickerDialogs.showWithDate(activity, "", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), (date, view) -> onStartDatePicked(isFrom, date, view));
        } else {
            // With no current date, the picker opens without a preset date.
            DatePickerDialogs.show(activity, "", (date, view) -> onEndDatePicked(isFrom, date, view));
        }
    }

    // ---- 数据回调 ----

    private String getListKey(eCommentComboBoxScope scope) {
        // Only the four remote scopes map to a key; any other scope yields "", which
        // showSelectList treats as an untitled list.
        String key = "";
        switch (scope) {
            case taskName -> key = "belong_task_list";
            case student -> key = "student_list";
            case teacher -> key = "teacher_list";
            case classes -> key = "class_list";
        }
        return key;
    }

    private void onFilterListLoaded(List<FilterOption> listData, eCommentComboBoxScope scope, CommentFilterListResponse simpleResponse, Exception ex) {
        // Items are added only when the response passes ErrorHandler; on failure the list popup
        // still opens, just empty.
        if (ErrorHandler.handleResponse(activity, simpleResponse, ex, SkinUtils.getString(R.string.description_s_suo), false, true)) {
            if (simpleResponse.arr != null && !simpleResponse.arr.isEmpty()) {
                for (CommentFilterListResponse.filterItemBean bean : simpleResponse.arr) {
                    listData.add(new FilterOption(bean.id, bean.name, false));
                }
            }
        }
        // The list popup always opens, even for an empty or failed result, so the user can close
        // it from its back button.
        String key = getListKey(scope);
        showSelectList(key, listData);
    }

    // ---- 点击回调 ----

    private void onBelongClick(View view) {
        ClickTracker.onClick(view);
        loadFilterList(eCommentComboBoxScope.taskName);
    }

    private void onSaveClick(PopupWindow popupWindow, View view) {
        ClickTracker.onClick(view);
        saveFilter(popupWindow);
    }

    private void onTypeClick(View view) {
        ClickTracker.onClick(view);
        showTaskTypeList();
    }

    private void onStatusClick(View view) {
        ClickTracker.onClick(view);
        showCommentStatusList();
    }

    private void onClassClick(View view) {
        ClickTracker.onClick(view);
        loadFilterList(eCommentComboBoxScope.classes);
    }

    private void onTeacherClick(View view) {
        ClickTracker.onClick(view);
        loadFilterList(eCommentComboBoxScope.teacher);
    }

    private void onStudentClick(View view) {
        ClickTracker.onClick(view);
        loadFilterList(eCommentComboBoxScope.student);
    }

    private void onStartDateClick(View view) {
        ClickTracker.onClick(view);
        showDatePicker(pendingState.startDate, true);
    }

    private void onEndDateClick(View view) {
        ClickTracker.onClick(view);
        showDatePicker(pendingState.endDate, false);
    }

    private void onRevertClick(View view) {
        ClickTracker.onClick(view);
        reset2();
    }

    private static void closePopup(PopupWindow listPopupWindow, View view) {
        ClickTracker.onClick(view);
        listPopupWindow.dismiss();
    }

    /**
     * An empty query restores the unfiltered listData.
     */
    private void onSearchSureClick(EditText etContentText, AdapterIntentionPopList adapter, List<FilterOption> listData, View v) {
        ClickTracker.onClick(v);
        String curString = etContentText.getText().toString();
        if (!TextUtils.isEmpty(curString)) {
            List<FilterOption> searchBeans = filterByKeyword(listData, curString);
            adapter.setData(searchBeans);
        } else {
            adapter.setData(listData);
        }
    }

    /**
     * The picked date is normalised to yyyy-MM-dd, the same shape showDatePicker expects to parse
     * later.
     */
    private void onStartDatePicked(boolean isFrom, Date date, View view) {
        String dateFrom = DateUtils.dateOnlyFormatter.formatDateWithPattern(date, "yyyy-MM-dd");
        applyDate(dateFrom, isFrom);
    }

    private void onEndDatePicked(boolean isFrom, Date date, View view) {
        String dateTo = DateUtils.dateOnlyFormatter.formatDateWithPattern(date, "yyyy-MM-dd");
        applyDate(dateTo, isFrom);
    }

    private void onIntentionItemSelected(String key, PopupWindow listPopupWindow, String id, String ws, String value) {
        applySelection(key, id, ws, value, listPopupWindow);
    }

    // ---- 业务逻辑 ----

    private void applySelection(String key, String id, String ws, String value, PopupWindow popupWindow) {
        // For comment status and task type, the id is the list position assigned in
        // showCommentStatusList or showTaskTypeList, so parseInt recovers the array index; the
        // other keys store the server id and display name.
        switch (key) {
            case "comment_state_list" -> {
                pendingState.commentStatus = commentStateLabels[Integer.parseInt(id)];
                pendingState.commentStatusValue = commentStateValues[Integer.parseInt(id)];
                setFilterText(tvCommentStatus, SkinUtils.getString(R.string.description_select), pendingState.commentStatus);
            }
            case "class_list" -> {
                pendingState.classId = id;
                pendingState.className = value;
                setFilterText(tvClass, SkinUtils.getString(R.string.message_tst_pls_select_class), value);
            }
            case "teacher_list" -> {
                pendingState.teacherId = id;
                pendingState.teacherName = value;
                setFilterText(tvTeacher, SkinUtils.getString(R.string.button_qxzls), value);
            }
            case "student_list" -> {
                pendingState.studentId = id;
                pendingState.studentName = value;
                setFilterText(tvStudent, SkinUtils.getString(R.string.description_select_stus), value);
            }
            case "task_type_list" -> {
                pendingState.taskType = taskTypes[Integer.parseInt(id)];
                setFilterText(tvType, SkinUtils.getString(R.string.title_please_select_homework_type), getTaskTypeLabel(pendingState.taskType));
            }
            case "belong_task_list" -> {
                pendingState.belongTaskName = value;
                setFilterText(tvBelong, SkinUtils.getString(R.string.description_select), value);
            }
        }
        // The list popup is dismissed only after the field is stored, leaving the main panel open
        // with its row updated.
        popupWindow.dismiss();
    }

    private void saveFilter(PopupWindow popupWindow) {
        // From here pendingState is a separate copy of savedState, so later edits stay unapplied.
        savedState = pendingState;
        try {
            // If cloning fails, pendingState stays the same object as savedState, so later edits
            // would change the applied state in place.
            pendingState = (FilterState) savedState.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // onApply runs before onClose, so a caller reloading data sees the new filter before
        // reacting to the close.
        callback.onApply(savedState);
        callback.onClose();
        popupWindow.dismiss();
    }

    private void setFilterText(ColorFilterTextView tv, String defaultValue, String value) {
        if (tv != null) {
            // An empty or null value falls back to the placeholder, and the color marks whether a
            // real selection exists: light for a placeholder, theme color for a value.
            tv.setText(!TextUtils.isEmpty(value) ? value : defaultValue);
            SkinUtils.setTextColor(tv, TextUtils.isEmpty(value) ? R.color.ls_color_light : R.color.ls_color_theme);
        }
    }

    private void showCommentStatusList() {
        List<FilterOption> listData = new ArrayList<>();
        // Ids are string positions 0 to 4, matching the indices of commentStateLabels and
        // commentStateValues.
        for (int i = 0; i < commentStateLabels.length; i++)
            listData.add(new FilterOption(String.valueOf(i), commentStateLabels[i], false));
        showSelectList("comment_state_list", listData);
    }

    private void showTaskTypeList() {
        List<FilterOption> listData = new ArrayList<>();
        // The id is the position in taskTypes, so id "0" always selects the prepended "all" entry.
        for (int i = 0; i < taskTypes.length; i++)
            listData.add(new FilterOption(String.valueOf(i), getTaskTypeLabel(taskTypes[i]), false));
        showSelectList("task_type_list", listData);
    }

    private void applyDate(String curDate, boolean isFrom) {
        if (isFrom) {
            // A start date is refused with a toast when the current end date is earlier than it;
            // with no end set, the check is left to DateUtils.
            if (DateUtils.isEarlierDate(pendingState.endDate, curDate)) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_start_date_biger_alert));
            } else {
                pendingState.startDate = curDate;
                setFilterText(tvStartDate, SkinUtils.getString(R.string.description_ksrq), curDate);
            }
        } else {
            // This is the reverse rule: an end date earlier than the current start is refused and
            // the old end is kept.
            if (DateUtils.isEarlierDate(curDate, pendingState.startDate)) {
                ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_end_date_lesser_alert));
            } else {
                pendingState.endDate = curDate;
                setFilterText(tvEndDate, SkinUtils.getString(R.string.description_jsrq), curDate);
            }
        }
    }

    private List<FilterOption> filterByKeyword(List<FilterOption> opList, String text) {
        List<FilterOption> searchedBeans = new ArrayList<>();
        for (int i = 0; i < opList.size(); i++) {
            // Matching is a case-insensitive substring test on the option name using the default
            // locale; an option whose name is null would throw here.
            if (opList.get(i).name.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())))
                searchedBeans.add(opList.get(i));
        }
        return searchedBeans;
    }

    private void loadFilterList(eCommentComboBoxScope scope) {
        List<FilterOption> listData = new ArrayList<>();
        callback.setLoading(true);
        // Compact mode limits teacher, student, task and class options to the class already
        // applied in savedState, not the one being edited.
        String classID = compactMode ? savedState.classId : null;
        // Requests the first page with up to 999 entries and an empty keyword; keyword search
        // happens afterwards in filterByKeyword.
        ServiceRegistry.commentService.getCommentFilterList(scope, 0, 999, "", classID, (simpleResponse, ex) -> onFilterListLoaded(listData, scope, simpleResponse, ex));
    }

    private String getTaskTypeLabel(eTaskType type) {
        // A null type gives a null label, so setFilterText shows the placeholder instead.
        if (type == null) return null;
        if (type == eTaskType.all) return SkinUtils.getString(R.string.description_q_bu);
        return eTaskType.getTypeName(type);
    }

    // ---- 数据绑定 ----

    private void fillViews(FilterState state) {
        String selectStr = SkinUtils.getString(R.string.description_select);
        setFilterText(tvBelong, selectStr, state.belongTaskName);
        setFilterText(tvType, selectStr, getTaskTypeLabel(state.taskType));
        setFilterText(tvCommentStatus, selectStr, state.commentStatus);
        setFilterText(tvClass, selectStr, state.className);
        setFilterText(tvTeacher, selectStr, state.teacherName);
        setFilterText(tvStudent, selectStr, state.studentName);
        setFilterText(tvStartDate, SkinUtils.getString(R.string.description_ksrq), state.startDate);
        setFilterText(tvEndDate, SkinUtils.getString(R.string.description_jsrq), state.endDate);
    }

    // ---- 弹窗入口 ----

    public void show() {
        View view = activity.getLayoutInflater().inflate(R.layout.pop_comment_filter, null);
        // bindViews must run before fillViews and bindClickListeners, because both use the view
        // fields it assigns, and it reads compactMode to hide the group section.
        bindViews(view);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The labels show the applied savedState; pendingState is not refilled here.
        fillViews(savedState);
        bindClickListeners(popupWindow);
        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.ls_color_black)));
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        // Dims the activity behind the panel; onDismiss restores full opacity however the panel
        // closes.
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(this::onDismiss);
    }

    private void onDismiss() {
        setWindowAlpha(1f);
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void reset2() {
        // Only the pending edits are cleared, and savedState keeps the last applied filter until
        // save is tapped.
        pendingState.reset();
        fillViews(pendingState);
    }

    public void setState(FilterState state) {
        savedState = state;
        // The caller's object also gets keepClass, since it becomes savedState and a later
        // save-then-reset cycle reads it from the clone.
        state.keepClass = compactMode;
        try {
            this.pendingState = (FilterState) state.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Guards against a failed clone, which would otherwise leave pendingState null on first
        // use and break the row handlers.
        if (pendingState == null)
        {
            pendingState = new FilterState();
        }
        pendingState.keepClass = compactMode;
    }

    /**
     * Returns this so it can be chained before setState, which copies the flag into keepClass.
     */
    public CommentFilterPopup setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        return this;
    }
}
