/*
 * Lets the user pick a course for a group, then either hands the course back to the caller or goes
 * on to schedule it for that group. Three static starters put extras into an Intent, and onCreate
 * reads them back with defaults. GroupCourseSelector, built inside rl_container, reports each pick
 * through onLectureTypeChosen to onCourseSelected. Series courses first pass through
 * LectureTypeDialog so a lecture type gets chosen. After that the course is either returned as
 * JSON under "Course" with RESULT_CANCELED, or fetchLecturesAndSchedule loads the teaching
 * schedule and opens ScheduleToCourseV2Activity. The create button opens
 * CreateAndUpdateCourseActivity and passes its result data back the same way.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LectureTypeDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateAndUpdateCourseActivity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.permission.Permissions;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.util.GsonUtils;
import app.util.ToastUtils;

public class SelectCourseForScheduleActivity extends ViewBaseActivity {

    private GroupCourseSelector scheduleController;

    private SGroupInfo groupInfo;
    private int memberCount;
    /**
     * Set only by startForFirstCourse; it decides whether scheduling builds a ScheduleCourseParam
     * or goes through scheduleWithoutDialog.
     */
    private boolean firstCourse;

    /**
     * When true, a chosen course is returned to the caller instead of being scheduled.
     */
    private boolean onlySelectBack;

    private AutoRelativeLayout container;

    /**
     * Sets neither the title nor the only-select-back extra, so onCreate falls back to false for
     * both. groupInfo is always put in here, unlike in the other starters.
     */
    public static void startForFirstCourse(ActivityResultDispatcher activity, SGroupInfo groupInfo, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity.getActivity(), SelectCourseForScheduleActivity.class);
        intent.putExtra("kGroupInfo", groupInfo);
        intent.putExtra("first_course", true);
        activity.startForResult(intent, callback);
    }

    public static void startSelect(ActivityResultDispatcher activity, SGroupInfo groupInfo, boolean showSelectOnlyTitle, boolean isOnlySelectBack, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity.getActivity(), SelectCourseForScheduleActivity.class);
        // A null groupInfo leaves the extra out, so onCreate reads back null.
        if (groupInfo != null) {
            intent.putExtra("kGroupInfo", groupInfo);
        }
        intent.putExtra( "kShowSelectOnlyTitle", showSelectOnlyTitle);
        intent.putExtra( "kIsOnlySelectBack", isOnlySelectBack);

        activity.startForResult(intent, callback);
    }

    /**
     * 创建并选择课程
     * @param activity      启动方
     * @param groupInfo     班级信息
     * @param showSelectOnlyTitle 是否显示“选择课程”标题
     * @param isOnlySelectBack  选择课程后是否只返回所选课程，而不安排课程
     * @param lectureType   直接指定类型
     * @param canSelectLectureType 是否允许选择课程类型
     * @param callback      回调
     */
    public static void startSelectWithType(ActivityResultDispatcher activity, SGroupInfo groupInfo, boolean showSelectOnlyTitle, boolean isOnlySelectBack, eLectureType lectureType, boolean canSelectLectureType, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity.getActivity(), SelectCourseForScheduleActivity.class);
        if (groupInfo != null) {
            intent.putExtra("kGroupInfo", groupInfo);
        }
        intent.putExtra( "kShowSelectOnlyTitle", showSelectOnlyTitle);
        intent.putExtra( "kIsOnlySelectBack", isOnlySelectBack);

        // Stored with the JSON helper, and onCreate reads it back by class.
        IntentUtils.putJsonExtra(intent, lectureType);
        // onCreate defaults this flag to true, so only this starter can turn off lecture type
        // selection.
        intent.putExtra("KEY_CAN_SELECT_LECTURE_TYPE",canSelectLectureType);

        activity.startForResult(intent, callback);
    }

    private boolean canSelectLectureType;
    private eLectureType lectureType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select_for_schedule);

        if (getIntent() != null){
            boolean showSelectOnlyTitle = getIntent().getBooleanExtra("kShowSelectOnlyTitle", false);
            onlySelectBack = getIntent().getBooleanExtra("kIsOnlySelectBack", false);
            groupInfo = (SGroupInfo) getIntent().getSerializableExtra("kGroupInfo");
            firstCourse = getIntent().getBooleanExtra("first_course", false);
            lectureType = IntentUtils.getJsonExtraByClass(getIntent(), eLectureType.class);
            canSelectLectureType = getIntent().getBooleanExtra("KEY_CAN_SELECT_LECTURE_TYPE",true);

            // Example: "35" gives memberCount 35. Null groupInfo or an empty count leaves it at 0,
            // and a non-numeric string makes Integer.parseInt throw NumberFormatException.
            if (groupInfo != null && !TextUtils.isEmpty(groupInfo.studentCount)) {
                memberCount = Integer.parseInt(groupInfo.studentCount);
            }

            if (showSelectOnlyTitle){
                TextView tv_title = (TextView) findView2(R.id.tv_course_select_title);
                tv_title.setText(SkinUtils.getString(R.string.title_select_course));
            }
        }

        initView();
    }

    private void initView(){
        ColorFiltImageView iv_back = (ColorFiltImageView) findView2(R.id.iv_course_select_back);
        ColorFiltButton bt_search = (ColorFiltButton) findView2(R.id.search);
        ColorFiltButton bt_create = (ColorFiltButton) findView2(R.id.create);

        // Course creation is offered only when Permissions.canUseCoreFeature() is true.
        bt_create.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);
        container = (AutoRelativeLayout) findView2(R.id.rl_container);


        iv_back.setOnClickListener(v -> {
            onBackClicked(v);
        });

        bt_create.setOnClickListener(v -> {
            onCreateClicked(v);
        });

        // The selector gets the search button, the group, the preset type and the selection flag.
        // The lambda's boolean result, always false from onLectureTypeChosen, goes back to it.
        scheduleController = new GroupCourseSelector(getHostActivity(),bt_search,groupInfo,lectureType,canSelectLectureType, (type, course) -> onLectureTypeChosen(type,course));
        scheduleController.createViewIn(container);

    }

    private void onBackClicked(View view){

        ClickTracker.onClick(view);
        finish();
    }

    private void onCreateCourseResult(int resultCode, Intent data){
        // Created-course data is passed to the caller with RESULT_CANCELED. When data is null the
        // activity stays open so another course can be chosen.
        if (data != null){
            setResult(Activity.RESULT_CANCELED, data);
            finish();
        }

    }

    private void onCreateClicked(View view){
        ClickTracker.onClick(view);

        CreateAndUpdateCourseActivity.startWithLectureType(getHostActivity(), groupInfo, lectureType, canSelectLectureType, this::onCreateCourseResult);
    }

    /**
     * Ignores the type argument and hands the course straight on.
     */
    private boolean onLectureTypeChosen(int type, SCourseArgu course){

        onCourseSelected(course);
        return false;
    }

    private void fetchLecturesAndSchedule(SCourseArgu course){

        // Public courses and live lectures are scheduled through a one-element group list; all
        // other types go through the single group with its member count.
        boolean isStayWithMe = course.lectureType == eLectureType.public_course || course.lectureType == eLectureType.live;
        boolean isSeries = course.openType == eCourseOpenType.seriesCourses;

        // Navigation waits for the dismiss listener, so the loading dialog is gone before any new
        // activity starts.
        showLoadingOnUi();
        ServiceRegistry.ticketService.getTeachingSchedule(groupInfo.id, course.lectureType, (resp, e) -> {

            dismissLoadingWithListener(dialog -> {
                // Repeat schedules take the direct starters; only the first course builds a
                // ScheduleCourseParam with fromEntrance set.
                if (!firstCourse) {
                    scheduleWithoutDialog(resp, e, isStayWithMe, course, isSeries);
                } else if (ErrorHandler.handleResponse(getHostActivity(), resp, e, SkinUtils.getString(R.string.description_p_ke), false, true)) {
                    if (isStayWithMe) {
                        List<SGroupInfo> groupList = new ArrayList<>();
                        groupList.add(groupInfo);

                        ScheduleCourseParam param = new ScheduleCourseParam(course.id,course.title, groupList, course.number, true, false, course.lectureType);
                        param.isSmartClassroom = isSeries;
                        param.fromEntrance = ScheduleCourseParam.eEntrance.fromClass;
                        ScheduleToCourseV2Activity.startWithParam(getHostActivity(), param);
                    } else {
                        // Single-group constructor; the list argument is null because the group is
                        // passed directly.
                        ScheduleCourseParam param = new ScheduleCourseParam(groupInfo, course.id, course.title, course.number, false, false, null, course.lectureType);
                        // Uses the count read in onCreate, which is 0 for an empty or missing
                        // studentCount.
                        param.mClassMemberCount = memberCount;
                        param.isSmartClassroom = isSeries;
                        param.fromEntrance = ScheduleCourseParam.eEntrance.fromClass;
                        ScheduleToCourseV2Activity.startWithParam(getHostActivity(), param);
                    }
                    // Closes only after a successful response, so a failed fetch leaves the user
                    // on this screen.
                    finish();
                }
            });

        });
    }

    private void scheduleWithoutDialog(UserLecturesDateResponse resp, Exception e, boolean isStayWithMe, SCourseArgu course, boolean seriesCourse){

        // Makes the same response check as the first-course path and also finishes only on
        // success.
        if (ErrorHandler.handleResponse(getHostActivity(), resp, e, SkinUtils.getString(R.string.description_p_ke), false, true)){
            if (isStayWithMe){
                List<SGroupInfo> groupList = new ArrayList<>();
                groupList.add(groupInfo);

                // Passes seriesCourse as the last argument, where the first-course path sets
                // isSmartClassroom instead.
                ScheduleToCourseV2Activity.startWithGroupList(getHostActivity(), groupList, course.id, course.title, course.number, false, course.lectureType, seriesCourse);
            }else{
                // Uses the count read in onCreate, which is 0 for an empty or missing
                // studentCount.
                ScheduleToCourseV2Activity.startWithGroup(getHostActivity(), groupInfo, course.id, memberCount, course.title, course.number, false, course.lectureType, seriesCourse);
            }

            finish();
        }

    }

    private void onCourseSelected(SCourseArgu course){
        // Series courses always go through the dialog, even in only-select-back mode, so a lecture
        // type is set before the course is returned or scheduled.
        if(course.openType == eCourseOpenType.seriesCourses){
            showSeriesDialog(course);
        }else{
            if (onlySelectBack){
                Intent bundle = new Intent();
                // The course goes back as JSON in the "Course" extra, with RESULT_CANCELED as the
                // result code.
                bundle.putExtra("Course", GsonUtils.toJson(course));
                setResult(Activity.RESULT_CANCELED, bundle);
                finish();
            }else{
                fetchLecturesAndSchedule(course);
            }
        }
    }

    private void showSeriesDialog(SCourseArgu argu){

        // The dialog receives memberCount, which is 0 when the group had no usable student count;
        // refreshSelection(0) runs after show().
        LectureTypeDialog lectureTypeDialog = new LectureTypeDialog(this,memberCount);
        lectureTypeDialog.show();
        lectureTypeDialog.refreshSelection(0);
        lectureTypeDialog.setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao),(v)->onDialogCancel(lectureTypeDialog,v));
        lectureTypeDialog.setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding),(v)->onDialogConfirm(lectureTypeDialog,argu,v));
    }

    private static void  onDialogCancel(LectureTypeDialog lectureTypeDialog, View view){

        ClickTracker.onClick(view);
        lectureTypeDialog.dismiss();
    }

    private void onDialogConfirm(LectureTypeDialog lectureTypeDialog, SCourseArgu argu, View view){

        ClickTracker.onClick(view);
        // With no type selected, only a toast appears and the dialog stays open.
        if(lectureTypeDialog.getSelectedType() == null){
            ToastUtils.showToastFor(getHostActivity(),SkinUtils.getString(R.string.dialog_title_course_type_tip),0);
        }else{
            // Writes the chosen type onto the selector's own course object before use, so
            // fetchLecturesAndSchedule bases its public or live choice on this type.
            argu.lectureType = lectureTypeDialog.getSelectedType();
            if (onlySelectBack){
                Intent bundle = new Intent();
                bundle.putExtra("Course", GsonUtils.toJson(argu));
                setResult(Activity.RESULT_CANCELED, bundle);
                lectureTypeDialog.dismiss();
                finish();
            }else{
                // The fetch only starts a request, so the dialog is dismissed at once and
                // navigation follows later in the fetch callback.
                fetchLecturesAndSchedule(argu);
                lectureTypeDialog.dismiss();
            }

        }
    }
}
