/*
 * Lets the user pick a course for a group and then either returns it to the caller or moves on to
 * scheduling it. Intent flags read at launch steer each tap: priceTip decides whether courses
 * without prices can be picked and whether a pick leads toward scheduling, onlySelectBack returns
 * such a pick instead, and firstCourse decides how the schedule screen is opened. A tap flows from
 * the GroupCourseListFragment listener through onCourseChosen and onCourseSelected, through a
 * lecture-type dialog for series courses, then to requestLectureDates. Its asynchronous answer is
 * handled only after the loading dialog closes. Returned courses travel as JSON under "Course".
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LectureTypeDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateAndUpdateCourseActivity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import ui.cell.ItemSelectListener;

import app.util.GsonUtils;
import app.util.ToastUtils;
import app.permission.Permissions;
import resource.SkinUtils;

public class SelectCourseActivity extends BaseActivity {
    /**
     * Read from "first_course"; when true, scheduling opens through a ScheduleCourseParam whose
     * entrance is fromClass.
     */
    private boolean firstCourse;
    private boolean canSelectNoPrices;

    private SGroupInfo groupInfo;
    /**
     * Parsed from groupInfo.studentCount. It stays 0 when the group or the text is missing, and it
     * is passed to every LectureTypeDialog and to the non-public scheduling paths.
     */
    private int studentCount;
    private AutoRelativeLayout rlContainer;

    private GroupCourseListFragment courseListView;

    /**
     * Read from "KPriceTip" (capital K). When false, a pick only returns the course, and courses
     * without prices ignore taps.
     */
    private boolean priceTip;
    /**
     * When true, a pick that would otherwise request schedule dates returns the course to the
     * caller instead.
     */
    private boolean onlySelectBack = false;

    private void onBackClick(View backButton) {
        ClickTracker.onClick(backButton);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_select);
        if (getIntent() != null) {
            boolean showSelectOnlyTitle = getIntent().getBooleanExtra("kShowSelectOnlyTitle", false);
            canSelectNoPrices = getIntent().getBooleanExtra("kCanSelectNoPirces", false);
            onlySelectBack = getIntent().getBooleanExtra("kIsOnlySelectBack", false);
            priceTip = getIntent().getBooleanExtra("KPriceTip", false);
            firstCourse = getIntent().getBooleanExtra("first_course",false);
            groupInfo = (SGroupInfo) getIntent().getSerializableExtra("kGroupInfo");
            if (groupInfo!=null&& !TextUtils.isEmpty(groupInfo.studentCount)){
                // Integer.parseInt throws NumberFormatException on text that is not an integer, so
                // studentCount must hold plain digits; for example, "30" gives 30.
                studentCount = Integer.parseInt(groupInfo.studentCount);
            }
            // The default title stays unless the caller asks for the select-only title.
            if (showSelectOnlyTitle) {
                TextView title = findView2(R.id.tv_course_select_title);
                title.setText(SkinUtils.getString(R.string.title_select_course));
            }
        }
        initView();

    }

    private void initView() {
        ColorFiltImageView backButton = findView2(R.id.iv_course_select_back);
        ColorFiltButton searchButton = findView2(R.id.search);
        ColorFiltButton createButton = findView2(R.id.create);
        // The create button is shown only when Permissions.canUseCoreFeature() allows it;
        // otherwise it is GONE and takes no space.
        createButton.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);
        rlContainer = findView2(R.id.rl_container);

        backButton.setOnClickListener(v -> onBackClick(v));
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View createButton) {
                ClickTracker.onClick(createButton);
                LectureTypeDialog lectureTypeDialog = new LectureTypeDialog(getHostActivity(), studentCount);
                lectureTypeDialog.show();
                lectureTypeDialog.refreshSelection(0);
                lectureTypeDialog.setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), v -> dismissDialog(lectureTypeDialog, v));
                lectureTypeDialog.setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), v -> confirmCreate(lectureTypeDialog, v));
            }

            private void dismissDialog(LectureTypeDialog lectureTypeDialog, View button) {
                lectureTypeDialog.dismiss();
            }


            private void onCreateResult(int resultCode, Intent data) {
                if (RESULT_OK == resultCode) {
                    // Only RESULT_OK from the create screen triggers courseListView.onStop(); any
                    // other code leaves the list untouched.
                    courseListView.onStop();
                }
            }

            private void confirmCreate(LectureTypeDialog lectureTypeDialog, View button) {

                // With no type chosen, a toast appears and the dialog stays open so the user can
                // choose; otherwise the create screen opens first, and then the dialog is
                // dismissed.
                if (lectureTypeDialog.getSelectedType() == null) {
                    ToastUtils.showToastFor(getHostActivity(), SkinUtils.getString(R.string.dialog_title_course_type_tip), Toast.LENGTH_SHORT);
                    return;
                }
                CreateAndUpdateCourseActivity.startWithLectureTypeAndSchedule(getHostActivity(), lectureTypeDialog.getSelectedType(), false, (resultCode, data) -> onCreateResult(resultCode, data));
                lectureTypeDialog.dismiss();
            }
        });

        // The fragment gets the search button, the group, true and canSelectNoPrices; the listener
        // below decides what each tap does.
        courseListView = new GroupCourseListFragment(getHostActivity(),searchButton, groupInfo, true, canSelectNoPrices, new ItemSelectListener<SCourseArgu>() {
            @Override
            public boolean onItemSelected(int position, SCourseArgu course) {

                List<CoursePrice> coursePrices = course.coursePrices;
                // A course with a null or empty price list is acted on only when priceTip is set;
                // for example, priceTip=false with coursePrices=[] ignores the tap. Any priced
                // course goes to onCourseChosen.
                if (coursePrices==null||coursePrices.size()==0) {
                    if (priceTip){
                        chooseCourse(course, position);
                    }
                } else {
                    onCourseChosen(course);
                }
                // Returns false on every branch, including taps that were ignored.
                return false;
            }
        });
        courseListView.createViewIn(rlContainer);
    }


    public void onCourseChosen(SCourseArgu course){
        // Without priceTip, the course is serialized with GsonUtils and returned as
        // RESULT_CANCELED with data, so the caller must read "Course" rather than test for
        // RESULT_OK.
        if (priceTip){
            onCourseSelected(course);
        }else {
            Intent intent = new Intent();
            intent.putExtra("Course", GsonUtils.toJson(course));
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    private void onCourseSelected(SCourseArgu course) {

        // Series courses need a lecture type chosen in a dialog first; other courses keep the
        // lectureType they already carry.
        if (course.openType == eCourseOpenType.seriesCourses){
            showCourseTypeDialog(course);
        }else {
            if (onlySelectBack) {
                Intent intent = new Intent();
                intent.putExtra("Course", GsonUtils.toJson(course));
                setResult(Activity.RESULT_CANCELED, intent);
                finish();

            } else {
                requestLectureDates(course);
            }
        }
    }
    private void showCourseTypeDialog(SCourseArgu course){
        // Built with studentCount, as in the create flow, and shown before its selection and
        // buttons are set up.
        LectureTypeDialog lectureTypeDialog = new LectureTypeDialog(this, studentCount);
        lectureTypeDialog.show();
        lectureTypeDialog.refreshSelection(0);
        lectureTypeDialog.setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                lectureTypeDialog.dismiss();
            }
        });
        lectureTypeDialog.setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (lectureTypeDialog.getSelectedType() == null) {
                    ToastUtils.showToastFor(SelectCourseActivity.this, SkinUtils.getString(R.string.dialog_title_course_type_tip), Toast.LENGTH_SHORT);
                    return;
                }
                // The chosen type is written onto the course object itself before the object is
                // serialized or sent to requestLectureDates.
                course.lectureType = lectureTypeDialog.getSelectedType();

                if (onlySelectBack) {
                    Intent intent = new Intent();
                    intent.putExtra("Course", GsonUtils.toJson(course));
                    setResult(Activity.RESULT_CANCELED, intent);
                    lectureTypeDialog.dismiss();
                    finish();

                } else {
                    // The dialog is dismissed right after the request starts; the answer arrives
                    // later, once the loading dialog closes.
                    requestLectureDates(course);
                    lectureTypeDialog.dismiss();

                }
            }
        });
    }

    /**
     * Reached only for courses without prices when priceTip is set; it forwards to
     * onCourseSelected like the priced path.
     */
    private void chooseCourse(SCourseArgu course, int position) {
        onCourseSelected(course);
    }

    private void requestLectureDates(SCourseArgu course) {
        // Both flags are computed now and captured for the callback; for example, a live series
        // course gives publicOrLive=true and isSeries=true.
        boolean publicOrLive = (course.lectureType == eLectureType.public_course) || (course.lectureType == eLectureType.live);
        boolean isSeries = course.openType == eCourseOpenType.seriesCourses;
        showLoadingOnUi();
        // groupInfo must be non-null here because its id is read. The response and any exception
        // are passed on unchanged.
        ServiceRegistry.ticketService.getTeachingSchedule(groupInfo.id, course.lectureType, (userLecturesDateResponse, e) -> {

            onCourseDialogDismissed(publicOrLive, course,isSeries, userLecturesDateResponse, e);
        });

    }

    /**
     * The third parameter receives isSeries from requestLectureDates, so isSmartClassroom is true
     * exactly for series courses.
     */
    private void onCourseDialogDismissed(final boolean publicOrLive, final SCourseArgu course, boolean isSmartClassroom , final UserLecturesDateResponse userLecturesDateResponse, final Exception ex) {
        // Branching waits until the loading dialog has closed, so the next screen opens only once
        // that dialog is gone.
        dismissLoadingWithListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //调转课程安排
                if (!firstCourse){
                    onScheduleDataLoaded(userLecturesDateResponse, ex, publicOrLive, course,isSmartClassroom);
                }else {
                    // Only a response that ErrorHandler.handleResponse accepts opens scheduling
                    // and finishes this screen; otherwise the user stays on the list.
                    if (ErrorHandler.handleResponse(SelectCourseActivity.this, userLecturesDateResponse, ex, SkinUtils.getString(R.string.description_p_ke), false, true)) {
                        if (publicOrLive) {
                            // Public and live lectures get the group wrapped in a one-item list.
                            // Other types use the single-group constructor and also carry the
                            // member count.
                            List<SGroupInfo> groupInfoList = new ArrayList<>();
                            groupInfoList.add(groupInfo);
                            ScheduleCourseParam param = new ScheduleCourseParam(course.id, course.title, groupInfoList, course.number, true, false, course.lectureType);
                            param.isSmartClassroom = isSmartClassroom;
                            param.fromEntrance = ScheduleCourseParam.eEntrance.fromClass;
                            ScheduleToCourseV2Activity.startWithParam(SelectCourseActivity.this, param);
                        } else {
                            ScheduleCourseParam param = new ScheduleCourseParam(groupInfo, course.id, course.title, course.number, false, false, null, course.lectureType);
                            // Uses the count already parsed in onCreate, which is 0 when empty.
                            param.mClassMemberCount = studentCount;

                            param.isSmartClassroom = isSmartClassroom;
                            param.fromEntrance = ScheduleCourseParam.eEntrance.fromClass;
                            ScheduleToCourseV2Activity.startWithParam(SelectCourseActivity.this, param);
                        }
                        finish();
                    }
                }
            }
        });
    }

    // 跳转到排课页面
    private void onScheduleDataLoaded(final UserLecturesDateResponse userLecturesDateResponse, final Exception ex, boolean publicOrLive, final SCourseArgu course,boolean isSmartClassroom) {
        // Same acceptance check as the firstCourse path, but this branch uses the
        // ScheduleToCourseV2Activity start helpers instead of building a ScheduleCourseParam.
        if (ErrorHandler.handleResponse(this, userLecturesDateResponse, ex, SkinUtils.getString(R.string.description_p_ke), false, true)) {
            if (publicOrLive) {
                List<SGroupInfo> groupInfoList = new ArrayList<>();
                groupInfoList.add(groupInfo);

                ScheduleToCourseV2Activity.startWithGroupList(this, groupInfoList, course.id, course.title, course.number, false, course.lectureType,isSmartClassroom);
            } else {
                // Uses the count already parsed in onCreate, which is 0 when empty.
                ScheduleToCourseV2Activity.startWithGroup(this, groupInfo, course.id, studentCount, course.title, course.number, false, course.lectureType,isSmartClassroom);
            }
            // This screen closes only after scheduling has been started; a rejected response keeps
            // it open.
            finish();
        }
    }
}
