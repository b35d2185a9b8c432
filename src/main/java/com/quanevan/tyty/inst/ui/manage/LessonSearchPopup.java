/*
 * Builds a right-anchored filter panel for lesson records, with course, class, teacher and
 * lecture-status pickers and a three-way exceed-period radio group, and writes the choices back
 * into a shared SPeriodSearchParam. Tapping a picker opens a SearchListPopup that is narrowed by
 * the ids already picked on the other rows. The picked WelveViaItem is stored as that button's tag
 * and shown as its text. Confirm copies the tagged items and the radio choice into the parameter
 * object, hands it to the result callback and closes the panel, while reset clears the tags and
 * calls resetSelf on that same object. The activity window is dimmed while the panel is shown and
 * restored when it is dismissed.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SPeriodSearchParam;
import com.quanevan.service.social.model.course.eExceedPeriodStatus;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.model.eWelveViaSearchType;
import com.ruffian.library.widget.RTextView;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.device.SizeUtils;

import welvevia.ui.WelveViaItem;

public class LessonSearchPopup {
    private final BaseActivity activity;
    private PopupWindow popupWindow;
    private SearchListPopup searchListPopup;

    /**
     * The same object the caller passed in, not a copy, so confirm and reset change it in place
     * and the caller's reference sees the changes.
     */
    private SPeriodSearchParam searchParam;
    /**
     * Called only from confirmFilters, with the updated searchParam.
     */
    private final ValueCallback2<SPeriodSearchParam> resultCallback;

    /**
     * Titles handed to the list popup for each picker, resolved once when the instance is created.
     */
    private final String courseLabel = SkinUtils.getString(R.string.description_k_cheng);
    private final String groupLabel = SkinUtils.getString(R.string.description_b_ji_ban);
    private final String teacherLabel = SkinUtils.getString(R.string.description_l_shi);
    private final String statusLabel = SkinUtils.getString(R.string.description_z_tai);

    private ImageView courseIcon;
    private ImageView groupIcon;
    private ImageView teacherIcon;
    private ImageView statusIcon;
    private Button courseButton;
    private Button groupButton;
    private Button teacherButton;
    private Button statusButton;
    private RTextView resetButton;
    private Button confirmButton;
    /**
     * Registers each radio button under its view id; its listener reports the checked id to
     * onRadioChecked.
     */
    RadioButtonGroup<Integer> radioGroup = new RadioButtonGroup<>();
    private LinearLayout groupLayout;
    private TextView typeText;
    private LinearLayout statusLayout;
    private RadioButton allRadio;
    private RadioButton waitRadio;
    private RadioButton notRadio;
    /**
     * Pending exceed-period choice from the radio group, where null means all. It is copied into
     * searchParam only on confirm.
     */
    private eExceedPeriodStatus exceedStatus;
    /**
     * Kept from show so the list popup can be placed against the same view once its load succeeds.
     */
    private View anchorView;


    /**
     * param is assigned before initPopup because refreshViews and updateVisibility read it while
     * the views are being built. With a null param both return early and the layout's own texts
     * stay.
     */
    public LessonSearchPopup(BaseActivity activity, SPeriodSearchParam param, ValueCallback2<SPeriodSearchParam> resultCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.searchParam = param;
        initPopup();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void onRadioChecked(Integer id) {
        // The ids are those registered in bindRadioGroup: all maps to null so no exceed-period
        // filter is set, wait maps to unHandle and not maps to handle. An unknown id leaves the
        // previous value.
        if (id == allRadio.getId()){
            exceedStatus = null;
        }else if (id == waitRadio.getId()) {
            exceedStatus = eExceedPeriodStatus.unHandle;
        } else if (id == notRadio.getId()) {
            exceedStatus = eExceedPeriodStatus.handle;
        }
    }

    /**
     * Finish callback given to SearchListPopup.open. The list window is shown only when a load
     * succeeds, so after a failed load only the filter panel stays visible.
     */
    private void onListLoaded(boolean success) {
        if (success) {
            searchListPopup.showAtLocation(anchorView);
        }
    }

    /**
     * Redraws the buttons and the radio selection from the new object. Section visibility is not
     * recomputed here; updateVisibility runs only while the views are built.
     */
    public void setSearchParam(SPeriodSearchParam param){
        searchParam = param;
        refreshViews();
    }

    public void show(View anchorView ) {
        this.anchorView = anchorView;
        // Dims the activity first; the dismiss listener set in initPopup undoes it.
        setWindowAlpha(0.7f);
        // Gravity.RIGHT with zero offsets pins the panel to the right edge of the anchor's window.
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    @SuppressLint("WrongConstant")
    private void initPopup() {
        // Keeps the window built once per instance; the constructor is the only caller here.
        if (popupWindow != null) return;

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_lesson_record_search_v2, null);

        // Width is scaled from a 640 design value by SizeUtils. Height -1 is MATCH_PARENT, which
        // gives a full-height side panel.
        int width = SizeUtils.scaleHeight(640);

        popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(view);
        popupWindow.setWidth(width);
        popupWindow.setHeight(-1);
        popupWindow.setBackgroundDrawable(SkinUtils.getDrawable(android.R.color.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The views must be bound before refreshViews touches the buttons and the radio group.
        bindViews(view);
        refreshViews();
    }

    private void setWindowAlpha(float alpha) {
        // An alpha below 1 fades the whole activity window behind the popup. 0.7 on show and 1.0
        // on dismiss are the only values used.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }

    private void showSearchList(View view, eWelveViaSearchType type, String title) {
        // Created lazily and then reused, so its cached status list and paged helper persist
        // between pickers.
        if (searchListPopup == null) {
            searchListPopup = new SearchListPopup(activity);
        }
        // The ids come from button tags, which hold only items picked in this panel. A button that
        // shows only a name restored by refreshViews adds no id unless a tag is still present.
        WelveViaItem courseItem = getSelectedItem(courseButton);
        String courseId = courseItem != null ? courseItem.getId() : null ;
        WelveViaItem groupItem = getSelectedItem(groupButton);
        String groupId = groupItem != null ? groupItem.getId() : null ;
        WelveViaItem teacherItem = getSelectedItem(teacherButton);
        String teacherId = teacherItem != null ? teacherItem.getId() : null ;
        // Each list is narrowed by the other current picks. For example, opening the class list
        // while a course tag is set sends that courseId. The user id and lecture call status come
        // from searchParam.
        searchListPopup.open(type, searchParam.getUserId(), searchParam.getLectureCallStatus(), title, courseId, groupId, teacherId, this::onListLoaded);
        // The listener is replaced on every open, so the picked item goes to the button for this
        // type.
        searchListPopup.setItemSelectListener(item -> applySelectedItem(type, item));
    }

    private WelveViaItem getSelectedItem(View view) {
        // Returns the tag only when it is a WelveViaItem, otherwise null, so an untouched button
        // contributes no id.
        if (view.getTag() != null && view.getTag() instanceof WelveViaItem) {
            return (WelveViaItem) view.getTag();
        }
        return null;
    }

    private void bindViews(View view) {
        courseIcon = view.findViewById(R.id.iv_select_course);
        groupIcon = view.findViewById(R.id.iv_select_group);
        teacherIcon = view.findViewById(R.id.iv_select_teacher);
        statusIcon = view.findViewById(R.id.iv_select_status);
        courseButton = view.findViewById(R.id.btn_select_course);
        groupButton = view.findViewById(R.id.btn_select_group);
        teacherButton = view.findViewById(R.id.btn_select_teacher);
        statusButton = view.findViewById(R.id.btn_select_status);
        resetButton = view.findViewById(R.id.btn_search_reset);
        confirmButton = view.findViewById(R.id.btn_search_confirm);
        groupLayout = view.findViewById(R.id.ll_group);
        typeText = view.findViewById(R.id.tv_type);
        statusLayout = view.findViewById(R.id.ll_status_parent);
        allRadio = view.findViewById(R.id.rb_all);
        waitRadio = view.findViewById(R.id.rb_wait);
        notRadio = view.findViewById(R.id.rb_not);
        // The status placeholder is built from two strings, the same text that resetFilters and
        // refreshViews use.
        statusButton.setText(SkinUtils.getString(R.string.description_select) + SkinUtils.getString(R.string.description_z_tai));
        bindRadioGroup();

        bindClickListeners();

        initExtras();
        // Runs last because it needs groupLayout, typeText and statusLayout bound, and it reads
        // searchParam.
        updateVisibility();
    }

    private void bindClickListeners() {
        // The icon and the button of each row share one handler, so either of them opens the same
        // list.
        courseIcon.setOnClickListener(this::onCourseClick);
        groupIcon.setOnClickListener(this::onGroupClick);
        teacherIcon.setOnClickListener(this::onTeacherClick);
        statusIcon.setOnClickListener(this::onStatusClick);
        courseButton.setOnClickListener(this::onCourseClick);
        groupButton.setOnClickListener(this::onGroupClick);
        teacherButton.setOnClickListener(this::onTeacherClick);
        statusButton.setOnClickListener(this::onStatusClick);
        resetButton.setOnClickListener(this::onResetClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onCourseClick(View v) {
        ClickTracker.onClick(v);
        showSearchList(v, eWelveViaSearchType.course, courseLabel);
    }

    private void onGroupClick(View v) {
        ClickTracker.onClick(v);
        showSearchList(v, eWelveViaSearchType.group, groupLabel);
    }

    private void onTeacherClick(View v) {
        ClickTracker.onClick(v);
        showSearchList(v, eWelveViaSearchType.teacher, teacherLabel);
    }

    private void onStatusClick(View v) {
        ClickTracker.onClick(v);
        showSearchList(v, eWelveViaSearchType.status, statusLabel);
    }

    /**
     * The tag keeps the whole item for applySelections. Status rows show statusText instead of the
     * label.
     */
    private void applySelectedItem(eWelveViaSearchType type, WelveViaItem item) {
        switch (type) {
            case course:
                courseButton.setTag(item);
                courseButton.setText(item.getLabel());
                break;
            case group:
                groupButton.setTag(item);
                groupButton.setText(item.getLabel());
                break;
            case teacher:
                teacherButton.setTag(item);
                teacherButton.setText(item.getLabel());
                break;
            case status:
                statusButton.setTag(item);
                statusButton.setText(item.statusText());
                break;
        }
    }

    private void bindRadioGroup() {
        // The registration order gives the indices 0, 1 and 2 that refreshViews and resetFilters
        // use: all, wait, not.
        radioGroup.addButton(allRadio, allRadio.getId());
        radioGroup.addButton(waitRadio, waitRadio.getId());
        radioGroup.addButton(notRadio, notRadio.getId());
        radioGroup.setOnSelectedListener(this::onRadioChecked);
    }

    private void onResetClick(View v) {
        ClickTracker.onClick(v);
        resetFilters();
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        confirmFilters();
    }

    /**
     * Resets only the panel and the shared parameter. Nothing is sent to resultCallback, and the
     * panel stays open.
     */
    private void resetFilters() {
        courseButton.setText(SkinUtils.getString(R.string.title_financial_qxzkc));
        groupButton.setText(SkinUtils.getString(R.string.message_tst_pls_select_class));
        teacherButton.setText(SkinUtils.getString(R.string.button_qxzls));
        statusButton.setText(SkinUtils.getString(R.string.description_select) + SkinUtils.getString(R.string.description_z_tai));
        courseButton.setTag(null);
        groupButton.setTag(null);
        teacherButton.setTag(null);
        statusButton.setTag(null);
        // Index 0 is the all radio.
        radioGroup.selectIndex(0);
        searchParam.resetSelf();

    }

    /**
     * Selections are written first so the callback receives the updated object; dismiss then
     * restores the window alpha.
     */
    private void confirmFilters() {
        applySelections();
        resultCallback.onValue(searchParam);
        dismiss();
    }

    private void refreshViews() {
        if (searchParam == null) {
            return;
        }

        // Mirrors onRadioChecked: null selects index 0 (all), unHandle index 1 (wait) and handle
        // index 2 (not).
        if (searchParam.getExceedPeriodStatus() == null) {
            radioGroup.selectIndex(0);
        } else if (searchParam.getExceedPeriodStatus().equals(eExceedPeriodStatus.unHandle)) {
            radioGroup.selectIndex(1);
        } else if (searchParam.getExceedPeriodStatus().equals(eExceedPeriodStatus.handle)) {
            radioGroup.selectIndex(2);
        }

        String select = SkinUtils.getString(R.string.description_select);

        // An empty name clears the tag and shows the placeholder. A non-empty name only sets the
        // text and keeps any existing tag, so confirm leaves the stored id and name as they are
        // unless a tag exists.
        if (TextUtils.isEmpty(searchParam.getArrangeCourseName())) {
            courseButton.setTag(null);
            courseButton.setText(SkinUtils.getString(R.string.title_financial_qxzkc));
        } else {
            courseButton.setText(searchParam.getArrangeCourseName());
        }
        if (TextUtils.isEmpty(searchParam.getGroupName())) {
            groupButton.setTag(null);
            groupButton.setText(SkinUtils.getString(R.string.message_tst_pls_select_class));
        } else {
            groupButton.setText(searchParam.getGroupName());
        }
        if (TextUtils.isEmpty(searchParam.getTeacherName())) {
            teacherButton.setTag(null);
            teacherButton.setText(SkinUtils.getString(R.string.button_qxzls));
        } else {
            teacherButton.setText(searchParam.getTeacherName());
        }
        // Status is checked through getLectureStatus rather than a name; its label comes from
        // getLectureStatusName.
        if (searchParam.getLectureStatus() == null) {
            statusButton.setTag(null);
            statusButton.setText(select + SkinUtils.getString(R.string.description_z_tai));
        } else {
            statusButton.setText(searchParam.getLectureStatusName());
        }

    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    private void initExtras() {
    }

    private void applySelections() {
        // Always written, so confirming with all selected (exceedStatus null) clears an earlier
        // exceed-period filter.
        searchParam.setExceedPeriodStatus(exceedStatus);

        // Each field is overwritten only when its button holds a picked item. Untouched buttons
        // leave the existing id and name in searchParam, so a reset parameter with no picks stays
        // reset.
        if (courseButton.getTag() != null && courseButton.getTag() instanceof WelveViaItem) {
            WelveViaItem item = (WelveViaItem) courseButton.getTag();
            searchParam.setArrangeCourseId(item.getId());
            searchParam.setArrangeCourseName(item.getLabel());
        }
        if (groupButton.getTag() != null && groupButton.getTag() instanceof WelveViaItem) {
            WelveViaItem item = (WelveViaItem) groupButton.getTag();
            searchParam.setGroupId(item.getId());
            searchParam.setGroupName(item.getLabel());
        }
        if (teacherButton.getTag() != null && teacherButton.getTag() instanceof WelveViaItem) {
            WelveViaItem item = (WelveViaItem) teacherButton.getTag();
            searchParam.setTeacherId(item.getId());
            searchParam.setTeacherName(item.getLabel());
        }
        if (statusButton.getTag() != null && statusButton.getTag() instanceof WelveViaItem) {
            WelveViaItem item = (WelveViaItem) statusButton.getTag();
            // Only the enum is stored for status; its display name is read back through
            // getLectureStatusName.
            searchParam.setLectureStatus(item.getStatus());
        }
    }

    private void updateVisibility() {
        if (searchParam == null){
            return;
        }
        // The class row, type text and status section appear only when the call status is done.
        // Any other value, including null, hides them.
        boolean hasDone = eLectureStatus.done.equals(searchParam.getLectureCallStatus());

        groupLayout.setVisibility(hasDone ? View.VISIBLE : View.GONE);
        typeText.setVisibility(hasDone ? View.VISIBLE : View.GONE);
        statusLayout.setVisibility(hasDone ? View.VISIBLE : View.GONE);

        // Simplified or restricted UI hides the class row and the type text even for done, while
        // the status section follows hasDone.
        if (AppBootstrap.kidsSetting.isSimplifiedUi() || AppBootstrap.kidsSetting.isRestrictedUi()){
            groupLayout.setVisibility(View.GONE);
            typeText.setVisibility(View.GONE);
        }
    }

}
