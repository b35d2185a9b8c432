/*
 * Portrait form of the live-now dialog, built on CommonDialog and driven by the same
 * LiveNowDialogPresenter through LiveNowDialogView. After initViews, onCreate restores the saved
 * state and sets the type to school. Type changes go to presenter.setCourseTypeAndGroup, and taps
 * on the target text or edit icon go to presenter.openTargetSelectorLegacy. Beyond the landscape
 * form it adds a lesson-number field read by getLessonNumber and a miss-class row the presenter
 * toggles through setMissClassVisible. Two help icons open message dialogs. The begin button calls
 * presenter.confirm, and startLecture closes the dialog and joins the live room.
 */
package com.quanevan.tyty.inst.ui.course.liveNowDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.nonfinance.grouplist.NFSelectMyClassActivity;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;
import com.zhy.autolayout.AutoLinearLayout;

import app.trtc.LiveRoomJoiner;

import dialog.MessageDialog;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

public class LiveNowCourseDialogPort extends CommonDialog<LiveNowDialogView, LiveNowDialogPresenter> implements LiveNowDialogView {
    private EditText titleEdit;
    private CustomLayoutRadioButton schoolRadio, classRadio, oneToOneHeaderRadio, oneToOneRadio, oneToManyRadio;
    private TextView stuNamesText;
    private ColorFiltImageView editStuIcon;
    private AutoLinearLayout missClassLayout;
    private EditText lessonNumberEdit;

    /**
     * The saved state is handed over before onCreate, where presenter.restoreState applies it.
     */
    public LiveNowCourseDialogPort(BaseActivity activity, LiveNowDialogPresenter.SavedState savedState) {
        super(activity);
        presenter.setSavedState(savedState);
    }

    @Override
    protected LiveNowDialogPresenter createPresenter() {
        return new LiveNowDialogPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUseCommonFrame(true);
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_live_now_course_port);
        ViewStyleHelper.setupDialogWindowDefault(this);
        setTitleText(SkinUtils.getString(R.string.title_live_info));
        // With the close control hidden, the cancel button is the dialog's own way to dismiss it.
        setCloseVisible(false);
        // initViews has to come first: the presenter calls below may reach setCourseTitle or
        // updateCourseType, which use fields assigned there.
        initViews();

        presenter.restoreState();
        // Runs after restoreState and for every role, so the presenter's starting type is school
        // whatever the saved state or the checked button says.
        presenter.setCourseType(LiveNowDialogPresenter.eCourseType.school);
    }

    private void initViews() {
        titleEdit = (EditText) findView(R.id.live_now_create_course_title);
        schoolRadio = (CustomLayoutRadioButton) findView(R.id.live_now_live_school);
        classRadio = (CustomLayoutRadioButton) findView(R.id.live_now_course_class);
        oneToOneHeaderRadio = (CustomLayoutRadioButton) findView(R.id.live_now_course_one_2_one_header);
        oneToOneRadio = (CustomLayoutRadioButton) findView(R.id.live_now_course_one_2_one);
        oneToManyRadio = (CustomLayoutRadioButton) findView(R.id.live_now_course_one_by_many);
        stuNamesText = (TextView) findView(R.id.live_now_stu_names_tv);
        editStuIcon = (ColorFiltImageView) findView(R.id.live_now_edit_stu_iv);

        // Two buttons carry the one-to-one type and at most one is visible. Under isQiPei both are
        // hidden. Otherwise managers and admins get oneToOneRadio and every other user gets
        // oneToOneHeaderRadio. School is visible in both branches.
        if (AppBootstrap.isQiPei()) {
            schoolRadio.setVisibility(View.VISIBLE);
            oneToOneHeaderRadio.setVisibility(View.GONE);
            oneToOneRadio.setVisibility(View.GONE);
        } else {
            schoolRadio.setVisibility(View.VISIBLE);
            oneToOneHeaderRadio.setVisibility((AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin()) ? View.GONE : View.VISIBLE);
            oneToOneRadio.setVisibility((AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin()) ? View.VISIBLE : View.GONE);
        }
        // Managers and admins start on school, where updateCourseType also hides the edit icon, so
        // the icon is hidden for them here too.
        editStuIcon.setVisibility((AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isAdmin()) ? View.GONE : View.VISIBLE);
        // A non-manager, non-admin user starts on class with the light "select class" prompt.
        // Managers and admins start on school with the all-school text in black.
        if (!AppBootstrap.userSession.isManager() && !AppBootstrap.userSession.isAdmin()) {
            classRadio.setChecked(true);

            stuNamesText.setText(SkinUtils.getString(R.string.message_tst_pls_select_class));
            stuNamesText.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        } else {
            schoolRadio.setChecked(true);
            stuNamesText.setText(SkinUtils.getString(R.string.description_all_school));
            stuNamesText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        }

        missClassLayout = (AutoLinearLayout) findView(R.id.miss_class_layout);
        lessonNumberEdit = (EditText) findView(R.id.live_now_course_lesson_number);
        // The lesson-number field gets the filters from NumberInputUtils, which shape the raw text
        // that getLessonNumber later returns.
        lessonNumberEdit.setFilters(NumberInputUtils.createNumberFiltersWithContext(getContext()));

        SkinUtils.setText((TextView) findView(R.id.live_now_create_course_name_desc), R.string.description_kcmc_sub);
        SkinUtils.setText((TextView) findView(R.id.live_now_create_course_type), R.string.description_l_xing_sub);
        SkinUtils.setText((TextView) findView(R.id.live_now_stu_desc), R.string.description_on_class_member_sub);
        SkinUtils.setText((TextView) findView(R.id.live_now_course_lesson_desc), R.string.description_h_ke_sub);
        SkinUtils.setText((TextView) findView(R.id.live_now_course_lesson_desc_desc), R.string.description_k_shi);

        // The two one-to-one buttons share the tag one2one, so the listener gets the same type
        // from either one.
        RadioButtonGroup<LiveNowDialogPresenter.eCourseType> group = new RadioButtonGroup<>();
        group.addButtonWithText(schoolRadio, SkinUtils.getString(R.string.button_live_school),
                LiveNowDialogPresenter.eCourseType.school);
        group.addButtonWithText(classRadio, SkinUtils.getString(R.string.button_live_class),
                LiveNowDialogPresenter.eCourseType.sClass);
        group.addButtonWithText(oneToOneRadio, SkinUtils.getString(R.string.description_online_one_to_one),
                LiveNowDialogPresenter.eCourseType.one2one);
        group.addButtonWithText(oneToOneHeaderRadio, SkinUtils.getString(R.string.description_online_one_to_one),
                LiveNowDialogPresenter.eCourseType.one2one);
        group.addButtonWithText(oneToManyRadio, SkinUtils.getString(R.string.description_online_one_to_many),
                LiveNowDialogPresenter.eCourseType.one2many);
        // The portrait dialog reports type changes through setCourseTypeAndGroup, not resetTarget.
        group.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<LiveNowDialogPresenter.eCourseType>() {
            @Override
            public void onSelected(LiveNowDialogPresenter.eCourseType courseType) {
                presenter.setCourseTypeAndGroup(courseType);
            }
        });
        // The school button is checked by tag only after the listener has been attached.
        group.checkTag(LiveNowDialogPresenter.eCourseType.school);
        schoolRadio.setText(SkinUtils.getString(R.string.button_live_school));
        classRadio.setText(SkinUtils.getString(R.string.button_live_class));
        oneToOneRadio.setText(SkinUtils.getString(R.string.description_online_one_to_one));
        oneToOneHeaderRadio.setText(SkinUtils.getString(R.string.description_online_one_to_one));
        oneToManyRadio.setText(SkinUtils.getString(R.string.description_online_one_to_many));

        stuNamesText.setOnClickListener(this::onStuNamesClick);
        editStuIcon.setOnClickListener(this::onEditStuClick);
        ((ColorFiltImageView) findView(R.id.live_now_create_course_type_help)).setOnClickListener(this::onCourseTypeHelpClick);
        ((ColorFiltImageView) findView(R.id.live_now_create_course_lesson_help)).setOnClickListener(this::onLessonHelpClick);

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCancelClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_live_begin), this::onBeginClick);
    }

    private void onStuNamesClick(View v) {
        ClickTracker.onClick(v);
        presenter.openTargetSelectorLegacy(getActivity());
    }

    private void onEditStuClick(View v) {
        ClickTracker.onClick(v);
        presenter.openTargetSelectorLegacy(getActivity());
    }

    /**
     * The message is formatted with the institution's liveStudentUpperLimit. Its confirm button
     * closes the help dialog through dismissHelpDialog.
     */
    private void onCourseTypeHelpClick(View v) {
        ClickTracker.onClick(v);
        MessageDialog dialog = new MessageDialog(getActivity());
        final int liveStudentUpperLimit = AppBootstrap.userSession.institution.liveStudentUpperLimit;
        dialog.setTitle(SkinUtils.getString(R.string.title_t_shi)).
                setMessage(String.format(SkinUtils.getString(R.string.message_dig_online_course_type_help_note_enq_s), liveStudentUpperLimit)).
                setMessageGravity(Gravity.LEFT).
                addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> dismissHelpDialog(dialog, view));
        dialog.show();
    }

    /**
     * Confirm handler for the lesson help dialog; it does nothing itself.
     */
    private static void ignoreClick(View view) {

    }

    private static void dismissHelpDialog(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    private void onLessonHelpClick(View view) {
        ClickTracker.onClick(view);
        MessageDialog.showWithSizeAndGravity(getActivity(), SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.message_dig_course_lesson_desc), SkinUtils.getString(R.string.button_q_ding), LiveNowCourseDialogPort::ignoreClick,
                Gravity.LEFT, -1);
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onBeginClick(View v) {
        ClickTracker.onClick(v);
        presenter.confirm();
    }


    /**
     * group may be null, and updateCourseType then falls back to the prompt texts. useNewFlow is
     * set to false.
     */
    public static void show5(BaseActivity activity, String courseTitle, SGroupInfo group) {
        LiveNowDialogPresenter.SavedState savedState = new LiveNowDialogPresenter.SavedState();
        savedState.courseName = courseTitle;
        savedState.group = group;
        savedState.useNewFlow = false;
        LiveNowCourseDialogPort dialog = new LiveNowCourseDialogPort(activity, savedState);
        dialog.show();
    }

    @Override
    public void chooseGroupCourse(SCourseArgu courseArgu, ActivityResultDispatcher.ResultCallback cb) {
        GroupListActivityNew.startLiveNow(getActivity(), courseArgu, cb);
    }

    @Override
    public void chooseMyClass(eLectureType lectureType, boolean supportMultipleClass, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(getActivity(), NFSelectMyClassActivity.class);
        intent.putExtra("kActivityLisstenerCreator", SelectGroupScheduleCourse.forLiveLecture(lectureType, 1));
        intent.putExtra("kCanBatchSelect", supportMultipleClass);
        getActivity().startActivityWithCallback(intent, callback);
    }

    /**
     * Unlike the landscape form, the colour is always applied and the border is never changed. The
     * interface marks it as a colour resource id.
     */
    @Override
    public void showStuNames(CharSequence names, int color) {
        stuNamesText.setText(names);
        SkinUtils.setTextColor(stuNamesText, color);
    }

    @Override
    public void setCourseTitle(String title) {
        titleEdit.setText(title);
    }

    @Override
    public void startLecture(SLecture lecture) {
        dismiss();
        LiveRoomJoiner.startLiveJoin(getActivity(), lecture, LiveNowCourseDialogPort::ignoreResult);
    }

    private static void ignoreResult(int resultCode, Intent data) {
    }

    /**
     * Users are chosen in SelectUserInGroupActivityPort with a SelectUserParameterQP built from
     * the arguments, a fixed title and the literal arguments "0" and null. The result arrives
     * through cb.
     */
    @Override
    public void selectUsers(SelectUserParameterBase.eSelectorType selectorType, String title, String rightBtnTitle, eLectureType lectureType, int maxNumSelected, boolean isFullSchoolVisible, ActivityResultDispatcher.ResultCallback cb) {
        SelectUserParameterQP selectUserParameter = new SelectUserParameterQP(selectorType);
        selectUserParameter.setLiveNowCourseParam(title, rightBtnTitle, lectureType, maxNumSelected, isFullSchoolVisible);
        SelectUserInGroupActivityPort.startForSelect(getActivity(),
                SkinUtils.getString(R.string.title_xzxy),
                "0",
                null,
                selectUserParameter,
                cb);
    }

    /**
     * A non-null group's title always wins. With no group: school shows the all-school text,
     * one2one shows "select students" and sClass or one2many show "select class". The text is
     * black for school or when a group is set, and light otherwise. Example: sClass with a group
     * titled "A" shows "A" in black. The edit icon is hidden only for school.
     */
    @Override
    public void updateCourseType(LiveNowDialogPresenter.eCourseType type, SGroupInfo group) {
        editStuIcon.setVisibility(type == LiveNowDialogPresenter.eCourseType.school ? View.GONE : View.VISIBLE);
        if (type == LiveNowDialogPresenter.eCourseType.one2one) {
            stuNamesText.setText(group != null ? group.title : (type == LiveNowDialogPresenter.eCourseType.school ? SkinUtils.getString(R.string.description_all_school) : SkinUtils.getString(R.string.description_select_stus)));
        } else {
            stuNamesText.setText(group != null ? group.title : (type == LiveNowDialogPresenter.eCourseType.school ? SkinUtils.getString(R.string.description_all_school) : SkinUtils.getString(R.string.message_tst_pls_select_class)));
        }
        stuNamesText.setTextColor(SkinUtils.getColor((type == LiveNowDialogPresenter.eCourseType.school || group != null) ? R.color.ls_color_black : R.color.ls_color_light));
    }

    @Override
    public String getCourseTitle() {
        return titleEdit.getText().toString();
    }

    /**
     * This is the raw field text, which may be empty; no parsing happens here.
     */
    @Override
    public String getLessonNumber() {
        return lessonNumberEdit.getText().toString();
    }

    /**
     * The presenter decides when the miss-class row, which holds the lesson-number field, is
     * shown.
     */
    @Override
    public void setMissClassVisible(boolean visible) {
        missClassLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
