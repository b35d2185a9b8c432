/*
 * Lists students for a new course and turns a tap into scheduling a one-to-one course. A tap sets
 * the lecture type and fetches the student's groups. One group goes straight to `selectGroup`,
 * several open the group list, and none or a failed request open `CreateClassDialog`.
 * `selectGroup` fetches the group's teaching schedule, and `launchSchedule` builds a
 * `ScheduleCourseParam` that it either returns as the activity result or passes to the scheduling
 * screen before finishing. `loadPage` chooses the student source by `groupType`.
 */
package app.course.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.CreateClassDialog;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserLecturesDateResponse;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.adapter.cell.UserGridCell;

import app.group.AddStudentPage;

import app.session.ListCallback;
import app.session.ServiceResult;

import resource.SkinUtils;

/**
 * @Description:创建课程使用,选学员页面，包括1讲一,1讲多
 */
public class CourseUserPickFragment extends AddStudentPage {
    /**
     * Shared with the caller and modified here: `lectureType` is overwritten on each tap.
     */
    private SCourseArgu argu;
    /**
     * "1" lists the logged-in user's group members; any other value lists users visible for the
     * course.
     */
    private String groupType;


    public CourseUserPickFragment(BaseActivity context, SCourseArgu argu, String groupType) {
        super(context, null);
        this.argu = argu;
        this.groupType = groupType;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        listView.setItemSelectListener(this::onStudentSelected);
    }

    private boolean onStudentSelected(int position, SUser selectedStudent) {
        // Set before the group lookup so the `ScheduleCourseParam` built later in `launchSchedule`
        // carries the one-to-one type.
        this.argu.lectureType = eLectureType.one_to_one_live;
        loadGroups(selectedStudent);
        return false;
    }

    /**
     * 获取学生所处分组
     */
    private void loadGroups(SUser userInfo) {
        ServiceRegistry.bannerService.getMatchUserClasses(userInfo.userId, argu.id, 0, 19, eLectureType.one_to_one_live, (response, exception) -> {
            // A failed request, null groups and an empty list all fall through to
            // `selectGroup(null, …)`, which opens the create-class dialog.
            if (ErrorHandler.handleResponse(getContext2(), response, exception, "", false, true)
                    && response.groups != null && response.groups.size() > 0) {
                if (response.groups.size() == 1) {
                    //如果有单一分组，直接创建此分组中有此学生的121课程
                    selectGroup(response.groups.get(0), userInfo);
                } else {
                    //如果有多个分组，提示选分组（进入分组列表页面）
                    GroupListActivityNew.startFormCourse121(getContext2(),  argu, userInfo, (code, intent) -> onGroupPicked(userInfo, code, intent));
                }
            } else {
                //如果没有获取到此学生所在分组，选择分组（提示跳分组列表创建/选择分组）
                selectGroup(null, userInfo);
            }
        });
    }

    private void onGroupPicked(SUser userInfo, int code, Intent data) {
        // A cancelled pick or missing data ends the flow without scheduling.
        if (code == Activity.RESULT_OK && null != data) {
            SGroupInfo info = AppUtils.getJsonExtraByClass(data, SGroupInfo.class);
            selectGroup(info, userInfo);
        }
    }
    /**
     * Results from the scheduling screen are ignored. This activity has already finished by the
     * time they could arrive.
     */
    private static void onScheduleResult(int code, Intent data) {
    }

    private void selectGroup(SGroupInfo groupInfo, SUser userInfo) {
        if (groupInfo == null) {
            // The dialog reports the created group through `onGroupChosen`, which re-enters
            // `selectGroup` with a non-null group. A null result ends the flow.
            CreateClassDialog.newInstance(getContext2(), userInfo, argu,(created) -> onGroupChosen(userInfo, created)).show();
        } else {
            ServiceRegistry.ticketService.getTeachingSchedule(groupInfo.getId(),eLectureType.one_to_one_live, (response, exception) -> {
                launchSchedule(groupInfo, userInfo, response, exception);
            });
        }
    }

    private void onGroupChosen(SUser userInfo, SGroupInfo groupInfo) {
        if (groupInfo != null) {
            selectGroup(groupInfo, userInfo);
        }
    }

    private void launchSchedule(SGroupInfo groupInfo, SUser userInfo, UserLecturesDateResponse response, Exception exception) {
        // On failure, returns before finishing, so the user stays on the student list.
        if (!ErrorHandler.handleResponse(getContext2(), response, exception, SkinUtils.getString(R.string.description_p_ke), false, true)) {
            return;
        }
        ScheduleCourseParam scheduleCourseParam = new ScheduleCourseParam(groupInfo, argu.id, argu.title, argu.number, false, false, null, argu.lectureType);
        // Marked as smart classroom only when the course's open type is `seriesCourses`.
        scheduleCourseParam.isSmartClassroom = (argu.openType == eCourseOpenType.seriesCourses);
        scheduleCourseParam.userInfo = userInfo;
        // When switching students, the parameters go back to the caller as a JSON extra with
        // `RESULT_OK` instead of opening the scheduling screen.
        if (argu.isSwitchStudent) {
            Intent intent = new Intent();
            AppUtils.putJsonExtra(intent, scheduleCourseParam);
            getContext2().setResult(Activity.RESULT_OK, intent);
        } else {
            ScheduleToCourseV2Activity.startForResultWithParam(getContext2(),  scheduleCourseParam, CourseUserPickFragment::onScheduleResult);
        }
        // Reached on both branches, so this page closes after scheduling starts or the result is
        // set.
        getContext2().finish();
    }


    @Override
    public Class<?> getCellClass() {
        return UserGridCell.class;
    }


    @Override
    public View createCellView(ViewGroup parent) {
        return UserGridCell.createView6(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int index, View cellView, SUser itemObject) {
        if (cellView.getTag() instanceof UserGridCell) {
            UserGridCell cell = (UserGridCell) cellView.getTag();
            // Each row is filled from the same user in five steps: purchase state, user data,
            // birthday item, role with 0, and level with true.
            cell.updateBuyCourse(itemObject);
            cell.bindUser(itemObject);
            cell.bindBirthdayItem(index, itemObject);
            cell.updateRoleAndValidate(itemObject, 0);
            cell.updateLevel(itemObject, true);
        }
    }

    @Override
    public void loadPage(int indexInPage, int pageSize, ListCallback<SUser> callback) {
        // While searching, the keyword is refreshed from the dialog. Otherwise the last stored
        // `searchKeyword` is reused.
        if(searching){
            searchKeyword = searchDialog.getResult();
        }
        if(groupType.equals("1")){
            ServiceRegistry.bannerService.getUsersByUserType(AppBootstrap.userSession.profile.groupId, eGroupQueryType.groupMember, indexInPage, pageSize, searchKeyword, "1", new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception error) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_hqstxy))) {
                        // Success passes a null `ServiceResult`, while failure passes null users
                        // with the wrapped error.
                        callback.onDataLoaded(response.users, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult( error));
                    }
                }
            });
        }else{
            ServiceRegistry.ticketService.listVisibleUsers(argu.id, searchKeyword, indexInPage, pageSize, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception error) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.description_course_hqxyxx))) {
                        callback.onDataLoaded(response.users, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(error));
                    }
                }
            });
        }

    }
}
