/*
 * Landscape dialog for starting a live lecture at once, acting as the view for
 * LiveNowDialogPresenter. The constructor gives the presenter a SavedState. onCreate builds the
 * widgets, then lets the presenter restore that state and sets the type to one2many. A radio group
 * maps each course-type button to an eCourseType tag and passes changes to presenter.resetTarget.
 * Tapping the target text or its edit icon calls presenter.selectTarget, and the picker methods
 * (chooseGroupCourse, chooseMyClass, selectUsers) open screens whose results return through the
 * given callbacks. The start button calls presenter.confirm, and startLecture closes the dialog
 * and joins the live room.
 */
package com.quanevan.tyty.inst.ui.course.liveNowDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog2;
import com.quanevan.tyty.common.customView.LayoutRadioButton.LiveRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.LiveRadioButtonGroup;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.nonfinance.grouplist.NFSelectMyClassActivity;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.qpinst.ui.select.GroupUserSelector;
import com.zhy.autolayout.AutoLinearLayout;

import app.trtc.LiveRoomJoiner;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

public class LiveNowCourseDialog extends CommonDialog2<LiveNowDialogView, LiveNowDialogPresenter> implements LiveNowDialogView {
    private EditText titleEdit;
    private LiveRadioButton schoolRadio, classRadio, oneToOneRadio, oneToManyRadio;
    private TextView stuNamesText;
    private TextView stuDescText;
    private ColorFiltImageView editStuIcon;
    private AutoLinearLayout borderLayout;

    /**
     * The saved state goes to the presenter here, before onCreate, so that presenter.restoreState
     * in onCreate has it to apply.
     */
    public LiveNowCourseDialog(BaseActivity activity, LiveNowDialogPresenter.SavedState savedState) {
        super(activity);
        presenter.setSavedState(savedState);
    }

    @Override
    protected LiveNowDialogPresenter createPresenter() {
        return new LiveNowDialogPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseContentView(true);
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_live_now_course);
        ViewStyleHelper.setupDialogWindowDefault(this);
        setTitleText(SkinUtils.getString(R.string.button_live_now));
        // initViews must run before the presenter calls below, because view methods such as
        // setCourseTitle and updateCourseType use fields that are only assigned in initViews;
        // called earlier they would dereference null.
        initViews();

        presenter.restoreState();
        // This runs after restoreState, so the dialog always opens as one2many whatever type the
        // state held, matching the one2many button checked in initViews.
        presenter.setCourseType(LiveNowDialogPresenter.eCourseType.one2many);
    }

    @Override
    public String getCourseTitle() {
        return titleEdit.getText().toString();
    }

    @Override
    public String getLessonNumber() {
        return "";
    }

    @Override
    public void setMissClassVisible(boolean visible) {

    }

    @Override
    public boolean hasCustomWidth() {
        return true;
    }

    // Wider layout when the school option is shown
    @Override
    public int getCustomWidth() {
        // For example, a manager or admin gets a width of 1008 and any other user gets 820. The
        // same role test decides whether the school button is shown outside the isQiPei case.
        return (AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin()) ? 1008 : 820;
    }

    private void initViews() {
        titleEdit = (EditText) findView(R.id.live_now_create_course_title);
        schoolRadio = (LiveRadioButton) findView(R.id.live_now_live_school);
        classRadio = (LiveRadioButton) findView(R.id.live_now_course_class);
        oneToOneRadio = (LiveRadioButton) findView(R.id.live_now_course_one_2_one);
        oneToManyRadio = (LiveRadioButton) findView(R.id.live_now_course_one_by_many);
        stuNamesText = (TextView) findView(R.id.live_now_stu_names_tv);
        editStuIcon = (ColorFiltImageView) findView(R.id.live_now_edit_stu_iv);
        borderLayout = (AutoLinearLayout) findView(R.id.live_now_linear_border);

        // Role rules: under isQiPei the school button is always shown and one-to-one is hidden.
        // Otherwise school needs manager or admin, and one-to-one needs manager, admin or teacher.
        // A teacher outside isQiPei therefore sees one-to-many, class and one-to-one but not
        // school.
        if (AppBootstrap.isQiPei()) {
            schoolRadio.setVisibility(View.VISIBLE);
            oneToOneRadio.setVisibility(View.GONE);
        } else {
            schoolRadio.setVisibility((AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin()) ? View.VISIBLE : View.GONE);
            oneToOneRadio.setVisibility((AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacher()) ? View.VISIBLE : View.GONE);
        }
        editStuIcon.setVisibility(View.VISIBLE);
        // Initial state: one-to-many checked, the edit icon shown and a "select class" prompt in
        // the light colour, the same state updateCourseType produces for one2many.
        oneToManyRadio.setChecked(true);
        stuNamesText.setText(SkinUtils.getString(R.string.message_tst_pls_select_class));
        stuNamesText.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        // Any user who is neither manager nor admin also goes through hideButtons.
        if (!AppBootstrap.userSession.isManager() && !AppBootstrap.userSession.isAdmin()) {
            hideButtons();
        }

        SkinUtils.setText((TextView) findView(R.id.live_now_create_course_name_desc), R.string.description_kcmc);
        SkinUtils.setText((TextView) findView(R.id.live_now_create_course_type), R.string.description_kclx);
        // stuDescText is assigned inside this call; updateCourseType later switches its label
        // between the students and class strings.
        SkinUtils.setText(stuDescText = (TextView) findView(R.id.live_now_stu_desc), R.string.live_class);

        // Each button is registered with its label, icon and eCourseType tag, and the selection
        // listener receives that tag. The class and school buttons share the same icon.
        LiveRadioButtonGroup<LiveNowDialogPresenter.eCourseType> group = new LiveRadioButtonGroup<>();
        group.addButton(oneToManyRadio, SkinUtils.getString(R.string.description_online_one_to_many), R.drawable.live_radio_one_to_many, LiveNowDialogPresenter.eCourseType.one2many);
        group.addButton(oneToOneRadio, SkinUtils.getString(R.string.description_online_one_to_one), R.drawable.live_radio_one_to_one, LiveNowDialogPresenter.eCourseType.one2one);
        group.addButton(classRadio, SkinUtils.getString(R.string.button_live_class), R.drawable.live_radio_school, LiveNowDialogPresenter.eCourseType.sClass);
        group.addButton(schoolRadio, SkinUtils.getString(R.string.button_live_school), R.drawable.live_radio_school, LiveNowDialogPresenter.eCourseType.school);
        group.setOnSelectedListener(this::onCourseTypeChanged);

        stuNamesText.setOnClickListener(this::onStuNamesClick);
        editStuIcon.setOnClickListener(this::onEditStuClick);

        setLeftButton(SkinUtils.getString(R.string.button_q_xiao), this::onCancelClick);
        setRightButton(SkinUtils.getString(R.string.button_jrjs), this::onStartClick);
    }

    /**
     * The target text and the edit icon both open the presenter's selector for the current type.
     */
    private void onStuNamesClick(View v) {
        ClickTracker.onClick(v);
        presenter.selectTarget(getActivity());
    }

    private void onEditStuClick(View v) {
        ClickTracker.onClick(v);
        presenter.selectTarget(getActivity());
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onStartClick(View v) {
        ClickTracker.onClick(v);
        presenter.confirm();
    }

    /**
     * Every type change goes through resetTarget. The portrait dialog uses setCourseTypeAndGroup
     * instead.
     */
    private void onCourseTypeChanged(LiveNowDialogPresenter.eCourseType type) {
        presenter.resetTarget(type);
    }


    /**
     * Only courseName is filled in, so every other SavedState field keeps its default when the
     * presenter restores it.
     */
    public static void show4(BaseActivity activity, String courseTitle) {
        LiveNowDialogPresenter.SavedState savedState = new LiveNowDialogPresenter.SavedState();
        savedState.courseName = courseTitle;
        LiveNowCourseDialog dialog = new LiveNowCourseDialog(activity, savedState);
        dialog.show();
    }


    /**
     * A color of 0 keeps the text's current colour. Every call switches the border to the
     * "selected" drawable, so the frame looks chosen once names are shown.
     */
    @Override
    public void showStuNames(CharSequence names, int color) {
        stuNamesText.setText(names);
        if (color != 0) {
            SkinUtils.setTextColor(stuNamesText, color);
        }
        borderLayout.setBackground(SkinUtils.getDrawable(com.quanevan.tyty.common.R.drawable.live_radio_button_border_selected));
    }

    @Override
    public void chooseGroupCourse(SCourseArgu courseArgu, ActivityResultDispatcher.ResultCallback cb) {
        GroupListActivityNew.startLiveNow(getActivity(), courseArgu, cb);
    }

    /**
     * The extras name a listener creator built for this lecture type with argument 1, and turn
     * batch selection on when supportMultipleClass is true. The chosen class comes back through
     * callback.
     */
    @Override
    public void chooseMyClass(eLectureType lectureType, boolean supportMultipleClass, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(getActivity(), NFSelectMyClassActivity.class);
        intent.putExtra("kActivityLisstenerCreator", SelectGroupScheduleCourse.forLiveLecture(lectureType, 1));
        intent.putExtra("kCanBatchSelect", supportMultipleClass);
        getActivity().startActivityWithCallback(intent, callback);
    }

    @Override
    public void setCourseTitle(String title) {
        titleEdit.setText(title);
    }

    /**
     * The dialog is dismissed before the live room opens. The join result goes to ignoreResult,
     * which does nothing.
     */
    @Override
    public void startLecture(SLecture lecture) {
        dismiss();
        LiveRoomJoiner.startLiveJoin(getActivity(), lecture, LiveNowCourseDialog::ignoreResult);
    }

    private static void ignoreResult(int resultCode, Intent data) {
    }

    /**
     * The picker settings are copied into a SelectUserParameter and GroupUserSelector opens with a
     * null third argument. The selected users arrive through cb.
     */
    @Override
    public void selectUsers(SelectUserParameterBase.eSelectorType selectorType, String title, String rightBtnTitle, eLectureType lectureType, int maxNumSelected, boolean isFullSchoolVisible, ActivityResultDispatcher.ResultCallback cb) {
        SelectUserParameter selectUserParameter = new SelectUserParameter(selectorType);
        selectUserParameter.setLiveNowCourseParam(title, rightBtnTitle, lectureType, maxNumSelected, isFullSchoolVisible);
        new GroupUserSelector(getActivity(), selectUserParameter, null).openClassmatesWithCallback(cb);
    }

    /**
     * group is not used here. school hides the edit icon, removes the border and shows the
     * all-school text in black. one2one shows the "select students" prompt and the students label.
     * one2many and sClass show the "select class" prompt and the class label, both in the light
     * colour.
     */
    @Override
    public void updateCourseType(LiveNowDialogPresenter.eCourseType type, SGroupInfo group) {
        editStuIcon.setVisibility(type == LiveNowDialogPresenter.eCourseType.school ? View.GONE : View.VISIBLE);
        if (type == LiveNowDialogPresenter.eCourseType.school) {
            borderLayout.setBackground(null);
        } else {
            borderLayout.setBackground(SkinUtils.getDrawable(com.quanevan.tyty.common.R.drawable.live_radio_button_border));
        }
        String stuText = type == LiveNowDialogPresenter.eCourseType.school ? SkinUtils.getString(R.string.description_all_school)
                : (type == LiveNowDialogPresenter.eCourseType.one2one)
                ? SkinUtils.getString(R.string.description_select_stus) : SkinUtils.getString(R.string.message_tst_pls_select_class);
        stuNamesText.setText(stuText);
        stuNamesText.setTextColor(SkinUtils.getColor(type == LiveNowDialogPresenter.eCourseType.school ? R.color.ls_color_black : R.color.ls_color_light));
        if (type == LiveNowDialogPresenter.eCourseType.one2one) {
            SkinUtils.setText(stuDescText, R.string.live_students);
        } else {
            SkinUtils.setText(stuDescText, R.string.live_class);
        }

    }
}
