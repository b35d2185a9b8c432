/*
 * Runs an "instant live lesson" screen. It collects a course title, an audience (whole school, a
 * class, or picked students) and a lesson count, and hands the confirm tap to a
 * LiveNowDialogPresenter. onCreate first puts the launch extras into the presenter's SavedState.
 * It then binds the widgets, restores the presenter, sets the type to school, fills the
 * course-type menu and requests the remaining live time. The overridden LiveNowDialogView methods
 * let the presenter read the title and lesson number, show the chosen audience, open the selection
 * screens and join the live room. When the room returns a result, the screen closes.
 */
package com.quanevan.tyty.qpinst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.nonfinance.grouplist.NFSelectMyClassActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowDialogPresenter;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowDialogView;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.qpinst.ui.group.CommonBottomSheetDialogFragment;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;
import com.zhy.autolayout.AutoLinearLayout;

import app.trtc.LiveRoomJoiner;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class LiveNowActivity_V extends ViewBaseActivityPort<LiveNowDialogView, LiveNowDialogPresenter> implements LiveNowDialogView {

    private EditText courseTitleEdit;
    private TextView stuNamesText;
    private TextView courseTypeText;
    private ColorFiltImageView editStuIcon;
    /**
     * The menu entries for the course-type bottom sheet. onCreate fills them in the order school,
     * class, one-to-many, and showCourseTypeSheet hands this same list to the sheet, so that order
     * is the menu order.
     */
    public List<CommonBottomSheetDialogFragment.ItemData> courseTypeItems = new ArrayList<>(4);
    private EditText lessonNumberEdit;
    private ColorFiltImageView addLessonButton;
    private ColorFiltImageView delLessonButton;
    private Button liveNowButton;
    private AutoLinearLayout missClassLayout;
    private TextView surplusTimeText;

    /**
     * Binds every widget and listener. onCreate calls it after setContentView, because findView2
     * needs the inflated layout, and before presenter.restoreState, so the fields are set by the
     * time the presenter runs.
     */
    private void initView() {

        this.courseTitleEdit = (EditText) findView2(R.id.live_now_create_course_title);
        this.stuNamesText = (TextView) findView2(R.id.live_now_stu_names_tv);
        this.editStuIcon = (ColorFiltImageView) findView2(R.id.live_now_edit_stu_iv);
        this.courseTypeText = (TextView) findView2(R.id.live_now_type);

        surplusTimeText = (TextView) findView2(R.id.surplus_live_time_long_tv);

        lessonNumberEdit = ((EditText) findView2(R.id.live_now_course_lesson_number));
        EditText et_number = lessonNumberEdit;
        et_number.setFilters(NumberInputUtils.createNumberFiltersWithContext(this));


        // Starts the label on the school type, the same type onCreate then passes to
        // presenter.setCourseType.
        updateTypeText(LiveNowDialogPresenter.eCourseType.school);


        this.courseTypeText.setOnClickListener((View) -> {
            onTypeClick(View);
        });

        // If any of the three checks holds, the audience is fixed to the whole school: the edit
        // icon is hidden and the label shows the all-school text in black. Otherwise the icon
        // shows and the label prompts for a class in the light color.
        this.editStuIcon.setVisibility(AppBootstrap.userSession.isSchoolLevelUser() || AppBootstrap.userSession.isManagerUser() || AppBootstrap.isQiPei() ? View.GONE : View.VISIBLE);
        if (AppBootstrap.userSession.isSchoolLevelUser() || AppBootstrap.userSession.isManagerUser() || AppBootstrap.isQiPei()) {
            this.stuNamesText.setText(SkinUtils.getString(R.string.description_all_school));
            this.stuNamesText.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        } else {
            this.stuNamesText.setText(SkinUtils.getString(R.string.message_tst_pls_select_class));
            this.stuNamesText.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
        }

        addLessonButton = (ColorFiltImageView) findView2(R.id.add_lesson_num_btn);
        delLessonButton = (ColorFiltImageView) findView2(R.id.del_lesson_num_btn);
        addLessonButton.setOnClickListener((View) -> {
            onAddLessonClick(View);
        });

        delLessonButton.setOnClickListener((View) -> {
            onDelLessonClick(View);
        });

        this.stuNamesText.setOnClickListener((View) -> {
            onStuNamesClick(View);
        });

        this.editStuIcon.setOnClickListener((View) -> {
            onEditStuClick(View);
        });

        ((ColorFiltImageView) findView2(R.id.live_now_create_course_type_help)).setOnClickListener((View) -> {
            onCourseTypeHelpClick(View);
        });


        ((ColorFiltImageView) findView2(R.id.live_now_create_course_lesson_help)).setOnClickListener((View) -> {
            onLessonHelpClick(View);
        });

        liveNowButton = (Button) findView2(R.id.btn_live_now);
        liveNowButton.setOnClickListener((View) -> {
            onLiveNowClick(View);
        });

        missClassLayout = (AutoLinearLayout) findView2(R.id.miss_class_layout);
        bindBackButton(R.id.back_iv);
    }

    /**
     * Callback for getSurplusLiveTime. The text is built only when ResponseChecker.handleResponse
     * returns true. The result reads as the intro text, an optional minus sign, the hour part, the
     * minute part and a tip, with both numbers in green. A negative amount is made positive in
     * response.available itself, and the sign is carried as a separate "-".
     */
    private void updateSurplusTime(SurplusCourseLessonResponse response, Exception e) {
        if (ResponseChecker.handleResponse(this.getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_get_live_time_long),
                false, true)) {


            int time = response.available;

            boolean negative = false;
            if (time < 0) {
                negative  = true;
                response.available = -time;
            }

            // Worked example: available -135 becomes 135 above, so hourTime is 135 / 60 = 2 and
            // minuteTime is 135 % 60 = 15.
            int hourTime = response.available / 60;
            int minuteTime = response.available % 60;

            String desc = SkinUtils.getString(R.string.description_ls_live_charge_help_no);

            // The hour highlight begins right after desc and the optional sign and is as many
            // characters long as hourTime has digits: "2" is 1 character, and 12 would be 2.
            int start = desc.length() + (negative ? 1 : 0);
            String hour = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), hourTime);
            String minute =String.format(SkinUtils.getString(R.string.description_surplus_live_minute), minuteTime );

            StringBuilder builder = new StringBuilder();
            builder.append(desc);
            builder.append(negative ? "-" : "");
            builder.append(hour).append(minute);
            builder.append(SkinUtils.getString(R.string.message_live_tip));

            // minuteStart is the length of everything written before the minute part. Both spans
            // cover the digits only when the hour and minute format strings put their number
            // first.
            int minuteStart = new StringBuilder().append(desc).append(negative ? "-" : "")
                    .append(hour).toString().length();


            String formula = builder.toString();
            SpannableString spannableString = new SpannableString(formula);
            // With an intro of 10 characters and a negative value, start is 11 and hourTime 2
            // colors the range 11 to 12. minuteTime 15 then colors two characters starting at
            // minuteStart.
            spannableString.setSpan(new ForegroundColorSpan(this.getHostActivity().getResources().getColor(R.color.ls_new_color_green)),
                    start, start + String.valueOf(hourTime).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(this.getHostActivity().getResources().getColor(R.color.ls_new_color_green)),
                    minuteStart, minuteStart + String.valueOf(minuteTime).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            surplusTimeText.setText(spannableString);
        }
    }


    private void onTypeClick(View View) {
        ClickTracker.onClick(View);
        showCourseTypeSheet();
    }


    /**
     * Adds one to the lesson count. An empty or blank field is left unchanged.
     */
    private void onAddLessonClick(View View) {
        ClickTracker.onClick(View);
        String o = lessonNumberEdit.getText().toString().trim();
        if (o.isEmpty())
            return;
        int n = Integer.parseInt(o);
        lessonNumberEdit.setText(String.valueOf(n + 1));
    }

    private void onDelLessonClick(View View) {
        ClickTracker.onClick(View);
        String o = lessonNumberEdit.getText().toString().trim();
        if (o.isEmpty())
            return;
        // For example, "0" becomes -1 and is written back. "-1" computes -2, so -1 is written
        // instead.
        int n = Integer.parseInt(o) - 1;
        // never goes below -1
        if (n >= -1)
            lessonNumberEdit.setText(String.valueOf(n));
        else
            lessonNumberEdit.setText(String.valueOf(-1));
    }

    /**
     * Tapping the audience label and tapping the edit icon (below) both open the presenter's
     * target selection for the host activity.
     */
    private void onStuNamesClick(View View) {
        ClickTracker.onClick(View);
        presenter.selectTarget(getHostActivity());
    }

    private void onEditStuClick(View View) {
        ClickTracker.onClick(View);
        presenter.selectTarget(getHostActivity());
    }

    private void onCourseTypeHelpClick(View View) {
        ClickTracker.onClick(View);
        MessageDialog dlg = new MessageDialog(getHostActivity());
        // The help message is formatted with the institution's liveStudentUpperLimit. The confirm
        // button only dismisses the dialog.
        dlg.setTitle(SkinUtils.getString(R.string.title_t_shi)).setMessage(
                String.format(SkinUtils.getString(R.string.message_dig_online_course_type_help_note_enq_s), AppBootstrap.userSession.institution.liveStudentUpperLimit))
                .setMessageGravity(Gravity.LEFT)
                .addConfirmButton(SkinUtils.getString(R.string.button_q_ding),
                        view -> dlg.dismiss());
        dlg.show();
    }

    private void onLessonHelpClick(View View) {
        ClickTracker.onClick(View);
        // The confirm callback passed here does nothing of its own. The message spans the full
        // width and is left-aligned.
        MessageDialog.showWithSizeAndGravity(this.getHostActivity(),
                SkinUtils.getString(R.string.title_t_shi),
                SkinUtils.getString(R.string.message_dig_course_lesson_desc),
                SkinUtils.getString(R.string.button_q_ding),
                view -> {

                },
                Gravity.LEFT
                , ViewGroup.LayoutParams.MATCH_PARENT);

    }

    private void onLiveNowClick(View View) {
        ClickTracker.onClick(View);
        presenter.confirm();
    }


    /**
     * Maps the bottom-sheet action one-to-one onto the presenter's course type. Action values not
     * listed fall through and change nothing.
     */
    private void onItemAction(CommonBottomSheetDialogFragment.eItemActionType type) {
        switch (type) {

            case one2many:
                presenter.resetTarget(LiveNowDialogPresenter.eCourseType.one2many);
                break;
            case sClass:
                presenter.resetTarget(LiveNowDialogPresenter.eCourseType.sClass);
                break;
            case school:
                presenter.resetTarget(LiveNowDialogPresenter.eCourseType.school);
                break;
        }
    }

    /**
     * Only school, class and one-to-many have labels. Any other type, such as one2one, leaves the
     * current text in place.
     */
    private void updateTypeText(LiveNowDialogPresenter.eCourseType type) {
        switch (type) {

            case one2many:
                courseTypeText.setText(SkinUtils.getString(R.string.description_online_one_to_many));
                break;

            case sClass:
                courseTypeText.setText(SkinUtils.getString(R.string.button_live_class));
                break;

            case school:
                courseTypeText.setText(SkinUtils.getString(R.string.button_live_school));
                break;
        }
    }

    /**
     * Only courseName and nfCourse go into the intent, and nfCourse is always false here. onCreate
     * reads both back under the same keys.
     */
    public static void launch(Activity activity, String courseName, SGroupInfo classGroup) {
        Intent intent = new Intent(activity, LiveNowActivity_V.class);
        intent.putExtra("courseName", courseName);
        intent.putExtra("nfCourse", false);
        activity.startActivity(intent);
    }

    /**
     * Whatever result code the live room returns, this screen finishes.
     */
    private void onLectureResultFinish(int resultCode, Intent data) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_now_port);


        // nfCourse defaults to false when the extra is absent and becomes SavedState.useNewFlow.
        // The SavedState must be set before restoreState runs below.
        String courseName = getIntent().getStringExtra("courseName");
        boolean nfCourse = getIntent().getBooleanExtra("nfCourse", false);
        LiveNowDialogPresenter.SavedState savedState = new LiveNowDialogPresenter.SavedState();
        savedState.courseName = courseName;
        savedState.useNewFlow = nfCourse;
        presenter.setSavedState(savedState);

        initView();

        // restoreState comes first, so the school type set next is the one in force after any
        // restored state.
        presenter.restoreState();
        presenter.setCourseType(LiveNowDialogPresenter.eCourseType.school);


        courseTypeItems.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_live_school), CommonBottomSheetDialogFragment.eItemActionType.school));
        courseTypeItems.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_live_class), CommonBottomSheetDialogFragment.eItemActionType.sClass));
        courseTypeItems.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.description_online_one_to_many), CommonBottomSheetDialogFragment.eItemActionType.one2many));

        // The request runs in the background, and its reply lands in updateSurplusTime.
        loadSurplusTime();
    }

    @Override
    protected LiveNowDialogPresenter createPresenter() {
        return new LiveNowDialogPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void chooseGroupCourse(SCourseArgu courseArgu, ActivityResultDispatcher.ResultCallback finishCallback) {
        GroupListActivityNew.startLiveNow(getHostActivity(), courseArgu, finishCallback);
    }

    @Override
    public void chooseMyClass(eLectureType lectureType, boolean noStuGroupWarning, ActivityResultDispatcher.ResultCallback finishCallback) {
        Intent intent = new Intent(getHostActivity(), NFSelectMyClassActivity.class);
        // The picker gets a listener creator from SelectGroupScheduleCourse.forLiveLecture with
        // lectureType and 1. Batch selection is allowed exactly when noStuGroupWarning is true,
        // and the result goes to finishCallback.
        intent.putExtra("kActivityLisstenerCreator", SelectGroupScheduleCourse.forLiveLecture(lectureType, 1));
        intent.putExtra("kCanBatchSelect", noStuGroupWarning);
        getHostActivity().startActivityWithCallback(intent, finishCallback);
    }

    @Override
    public void startLecture(SLecture lecture) {
        // Passes onLectureResultFinish as the callback, so this screen closes once the live room
        // reports back.
        LiveRoomJoiner.startLiveJoin(getHostActivity(), lecture, this::onLectureResultFinish);
    }

    @Override
    public void setCourseTitle(String title) {
        courseTitleEdit.setText(title);
    }

    @Override
    public void showStuNames(CharSequence names, int colorId) {
        stuNamesText.setText(names);
        SkinUtils.applyTextColor(stuNamesText, colorId);
    }

    @Override
    public String getCourseTitle() {
        return courseTitleEdit.getText().toString();
    }

    /**
     * Looks up an existing sheet by its class-name tag so repeated taps reuse one fragment. A new
     * sheet gets the onItemAction listener, while a found one only has its items refreshed. show
     * is skipped while the sheet is already added, so taps never stack sheets.
     */
    public void showCourseTypeSheet(){
        CommonBottomSheetDialogFragment createDialog = (CommonBottomSheetDialogFragment) getSupportFragmentManager().findFragmentByTag(CommonBottomSheetDialogFragment.class.getName());
        if (createDialog == null) {
            createDialog = new CommonBottomSheetDialogFragment(this,courseTypeItems);
            createDialog.setActionListener(this::onItemAction);
        } else {
            createDialog.setItems(courseTypeItems);
        }
        if (!createDialog.isAdded()) {
            createDialog.show(getSupportFragmentManager(), CommonBottomSheetDialogFragment.class.getName());
        }

    }

    @Override
    public void selectUsers(SelectUserParameterBase.eSelectorType selectorType, String courseTitle, String coursePictureUrl, eLectureType lectureType, int maxCount, boolean selectAll, ActivityResultDispatcher.ResultCallback finishCallback) {
        // Wraps the live-course arguments in a SelectUserParameterQP and opens the in-group user
        // picker. The picker's result goes to finishCallback.
        SelectUserParameterQP parameterQP = new SelectUserParameterQP(selectorType);
        parameterQP.setLiveNowCourseParam(courseTitle, coursePictureUrl, lectureType, maxCount, selectAll);
        SelectUserInGroupActivityPort.start(this.getHostActivity(), SkinUtils.getString(R.string.title_xzxy), "0", null, parameterQP, finishCallback);
    }

    @Override
    public String getLessonNumber() {
        // Returns the raw field text, which is neither trimmed nor parsed and may be empty.
        return lessonNumberEdit.getText().toString();
    }

    /**
     * The edit icon is hidden only for school. A selected class shows its title. Without one,
     * school shows the all-school text, one2one prompts for students, and other types prompt for a
     * class. The text is black for school or a selected class and light otherwise: for example,
     * sClass with no class shows the class prompt in light color.
     */
    @Override
    public void updateCourseType(LiveNowDialogPresenter.eCourseType type, SGroupInfo selectedClass) {
        editStuIcon.setVisibility(type == LiveNowDialogPresenter.eCourseType.school ? View.GONE : View.VISIBLE);
        if (type == LiveNowDialogPresenter.eCourseType.one2one) {
            this.stuNamesText.setText(selectedClass != null ? selectedClass.title : SkinUtils.getString(type == LiveNowDialogPresenter.eCourseType.school ? R.string.description_all_school :
                    R.string.description_select_stus));
        } else {
            this.stuNamesText.setText(selectedClass != null ? selectedClass.title : SkinUtils.getString(type == LiveNowDialogPresenter.eCourseType.school ? R.string.description_all_school :
                    R.string.message_tst_pls_select_class));
        }
        this.stuNamesText.setTextColor(SkinUtils.getColor(type == LiveNowDialogPresenter.eCourseType.school || selectedClass != null ? R.color.ls_color_black : R.color.ls_color_light));
        updateTypeText(type);
    }

    private void loadSurplusTime() {
        ServiceRegistry.lectureCourseApi.getSurplusLiveTime(this::updateSurplusTime);
    }

    @Override
    public void setMissClassVisible(boolean show) {
        missClassLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The presenter's prompts (no class picked yet) show as a short toast. */
    @Override
    public void showMessage(String message) {
        showMessage(message, Toast.LENGTH_SHORT);
    }

}
