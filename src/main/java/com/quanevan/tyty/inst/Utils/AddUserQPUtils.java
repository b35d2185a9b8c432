/*
 * Holds the shared state and service calls behind a form that adds or updates an institution
 * member, and leaves the screen-specific steps, such as creating users, adding existing ones and
 * choosing classes, to subclasses. Callers set a teacher flag, role and tip switches, plus a
 * validity type with an end date. changeViewWithDate passes validity input through permission and
 * date checks into mValidityType and mEndDate, which getDays then reads. Role updates and user
 * time limits go to remote services and report back through callbacks; role results are also shown
 * as a toast.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeDurType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import app.form.GroupFormView;
import app.permission.Permissions;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;

import java.io.Serializable;
import java.util.List;

public abstract class AddUserQPUtils implements Serializable {

    protected GroupFormView mViewHelper;
    protected boolean mAddTeacher;
    protected SInstApplicant mApplicant;
    protected SUser mUser;
    /**
     * Defaults are the group member role, no time limit and the no-limit end date constant from
     * ValidityUtils.
     */
    protected eGroupRole mGroupRole = eGroupRole.groupMember;

    protected boolean isNewMember = false;
    protected boolean enableRole = true;
    protected boolean enableRoleTip = true;
    protected boolean enableUserValidTip = true;
    protected eValidityType mValidityType = eValidityType.noLimit;
    protected String mEndDate = ValidityUtils.NO_LIMIT_DATE;

    /**
     * True when the institution pays either way; set once in the constructor.
     */
    protected boolean tytyPayment;
    protected boolean isChanged = false;

    public AddUserQPUtils() {
        // Construction requires a session whose institution is already set, because its payment
        // flags are read here.
        MyInstitution institution = AppBootstrap.userSession.institution;
        tytyPayment = institution.isTytyPayment || institution.isInstPayment;

    }

    public abstract void initContent();

    public abstract void setViewHelper(GroupFormView formView);

    public abstract void addUser(BaseActivity activity, UserInfoCallback callback);

    public void addUser(boolean isTeacher, BaseActivity activity, UserInfoCallback callback) {
        // The flag is stored before delegating, so the subclass's addUser sees it through
        // mAddTeacher.
        mAddTeacher = isTeacher;
        addUser(activity, callback);
    }

    public void enableRole(boolean boo) {
        this.enableRole = boo;
    }

    public void enableRoleTip(boolean enableRoleTip) {
        this.enableRoleTip = enableRoleTip;
    }

    public void enableUserValidTip(boolean enableUserValidTip) {
        this.enableUserValidTip = enableUserValidTip;
    }

    public abstract void changeValid();

    public abstract void changeUserName();

    public void changeAddType() {
        // XOR with true flips the flag between adding a teacher and not.
        mAddTeacher ^= true;
    }

    public abstract void selectClass(String className);

    public abstract void addExistUser(BaseActivity baseActivity, String reNameStr, ValueCallback2<Intent> callback);

    public abstract void addExistUserWithTime(BaseActivity baseActivity, String reNameStr, ValueCallback2<Intent> callback);

    public abstract void addNewUser(BaseActivity baseActivity, String userNameStr, String selectClass, String roomKey, ValueCallback2<Intent> callback);

    public abstract void addNewUserWithTime(BaseActivity baseActivity, String userNameStr, String selectClass, String roomKey, ValueCallback2<Intent> callback);

    public void onBackPressed() {

    }

    public boolean isNewMember() {
        return isNewMember;
    }

    public boolean getIsAddTeacher() {
        return mAddTeacher;
    }

    public void setApplicantData(SInstApplicant applicant) {
        this.mApplicant = applicant;
    }

    private static void onAddUserResult(Activity activity, eGroupRole groupRole, BooleanFinishListener callback, ServiceResponse resp, Exception ex) {

        // handleErrorWithMessage decides success from the response and exception. The toast then
        // joins the add text, the role label, and either the success or the fail text.
        boolean success = ErrorHandler.handleErrorWithMessage(activity, resp, ex, SkinUtils.getString(R.string.message_tst_setting));
        if (success) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_add) + AppUtils.getGroupRoleLabel(groupRole) + SkinUtils.getString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_add) + AppUtils.getGroupRoleLabel(groupRole) + SkinUtils.getString(R.string.message_tst_fail), Toast.LENGTH_SHORT).show();
        }

        // The listener runs after the toast in both outcomes and receives the same success value.
        callback.onFinish(success);
    }
    protected boolean checkResponse(Context context, ServiceResponse response, Exception ex, String successMessage) {
        return ErrorHandler.handleErrorWithMessage(context, response, ex, successMessage);
    }

    protected void updateRole(Activity activity, SUser user, eGroupRole role, BooleanFinishListener callback) {
        // The role is sent as its enum name, and the reply is handled through onAddUserResult.
        ServiceRegistry.dataService.updateGroupRole(user.userId, role.toString(), (ServiceResponse resp, Exception e) -> {

            AddUserQPUtils.onAddUserResult(activity, role, callback, resp, e);
        });
    }

    public void changeViewWithDate(eValidityType validityType, String endDate) {
        // Without the validity permission, any input is replaced by no limit with the no-limit
        // date.
        if (Permissions.canSetValidity()) {
            if (validityType == null) {
                validityType = eValidityType.noLimit;
                endDate = ValidityUtils.NO_LIMIT_DATE;
            } else if (validityType == eValidityType.custom) {
                if (!DateUtils.dateOnlyFormatter.isBefore(endDate, ValidityUtils.NO_LIMIT_DATE)) {
                    validityType = eValidityType.noLimit;
                }
            }
            // applyValidity repeats the null check. It also turns a custom type into no limit when
            // ValidityUtils rejects its end date.
            applyValidity(validityType, endDate);
        } else {
            applyValidity(eValidityType.noLimit, ValidityUtils.NO_LIMIT_DATE);
        }
    }

    private void applyValidity(eValidityType validityType, String endDate) {
        if (validityType == null) {
            validityType = eValidityType.noLimit;
            endDate = ValidityUtils.NO_LIMIT_DATE;
        } else if (validityType == eValidityType.custom && !ValidityUtils.isValidEndDate(endDate)) {
            validityType = eValidityType.noLimit;
            endDate = ValidityUtils.NO_LIMIT_DATE;
        }
        mValidityType = validityType;
        mEndDate = endDate;
    }

    public eValidityType getValidityType() {
        return mValidityType;
    }

    public String getEndDate(){
        return mEndDate;
    }

    public int getDays() {
        // Returns 0 when either the type or the end date is missing.
        if (mValidityType == null || TextUtils.isEmpty(mEndDate)) {
            return 0;
        }
        // Types that need formatting count the days to the stored end date; other types return
        // their own fixed day count.
        if (mValidityType.needFormat()) {
            return DateUtils.dateOnlyFormatter.daysFromDate(mEndDate);
        }
        return mValidityType.toDays();
    }

    public abstract void createUser(String displayName, String userIcon
            , String userId, String accountPassword, ValidityInfo validityInfo,
                                    String grade, int userGender, String instId, List<String> classIds,
                                    ResponseCallback<AuthResponse> callback);

    public final void setValidDate(String userId, String grade, String endDate, eTimeType timeType, eTimeDurType timeDurType,
                                   int duration, ResponseCallback<ServiceResponse> callback) {
        // Copies every argument into one request object for setUserTime.
        SUserTimeArgu argu = new SUserTimeArgu(userId);
        argu.timeType = timeType;
        argu.timeDurType = timeDurType;
        argu.endDate = endDate;
        argu.duration = duration;
        ServiceRegistry.meetingService.setUserTime(argu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse data, Exception exception) {
                // A null callback is allowed; the result is then dropped.
                if (null != callback) {
                    callback.onResult(data, exception);
                }
            }
        });
    }

    @Deprecated
    public final boolean unneedSetStart(SUser user) {
        // Returns true in three cases, all compared as date-only text against today: no start and
        // an end of today or later; a start of today or earlier with an end of today or later; a
        // start of today or earlier with no end. With neither date set it returns false.
        boolean endNotSetInPast = false;//没开始日期，结束日期未过
        if (user.startDate == null) {
            if (user.endDate != null) {
                DateUtils.DateFormatter formatter = DateUtils.dateOnlyFormatter;
                endNotSetInPast = formatter.isBeforeOrSame(formatter.getTodayStartText(), user.endDate);
            }
        }
        boolean startInPastAndEndBeforeNow = false;//开始、结束时间都设了，当前时间在其中
        if (user.startDate != null && user.endDate != null) {
            DateUtils.DateFormatter formatter = DateUtils.dateOnlyFormatter;
            boolean startPast = formatter.isBeforeOrSame(user.startDate, formatter.getTodayStartText());
            DateUtils.DateFormatter formatter2 = DateUtils.dateOnlyFormatter;
            startInPastAndEndBeforeNow = startPast && formatter2.isBeforeOrSame(formatter2.getTodayStartText(), user.endDate);
        }
        boolean startInPastAndNoEndTime = false;//开始时间设了在过去，没结束时间
        if (user.startDate != null) {
            DateUtils.DateFormatter formatter = DateUtils.dateOnlyFormatter;
            boolean startInPast = formatter.isBeforeOrSame(user.startDate, formatter.getTodayStartText());
            startInPastAndNoEndTime = startInPast && user.endDate == null;
        }
        //这三种情况在录入界面，不需要设置起始时间
        return endNotSetInPast || startInPastAndEndBeforeNow || startInPastAndNoEndTime;
    }

    public interface UserInfoCallback {
        /**
         * Receives the institution id, the user info response and any exception from the add flow.
         */
        void onUserInfo(String instId, UserInfoResponse userResp, Exception e);
    }

}
