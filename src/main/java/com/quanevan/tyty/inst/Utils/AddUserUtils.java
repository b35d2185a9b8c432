/*
 * Base for the add-user flow. It holds the form state: the target user, the chosen group role, and
 * the validity type and end date. It also holds the permission rules that decide whether the role
 * field is editable and required. Subclasses implement the actual add, create and form actions and
 * fill the protected mViewHelper and mUser fields. The view helpers then push role and validity
 * text into the form, and each returns early while mViewHelper is null. Server calls for a user's
 * valid time and group role are made here and report back through callbacks.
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
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;
import app.form.EditFormView;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;

import java.io.Serializable;

public abstract class AddUserUtils implements Serializable {

    protected SInstApplicant mApplicant;

    public void setApplicantData(SInstApplicant mApplicant) {
        this.mApplicant = mApplicant;
    }

    public interface AddUserCallback {

        void onUserAdded(String axrfCode, UserInfoResponse inviteCodeResponse, Exception ex);
    }


    /**
     * Copied from the session institution in the constructor and true when either payment flag is
     * set; changeViewWithRole uses it to make the role field optional for plain members.
     */
    public boolean tytyPayment;

    public boolean isChanged; //是否修改了身份

    /**
     * Role chosen in the form. The default groupMember makes the role field optional for new users
     * under payment and selects form index 0 in changeViewWithRole.
     */
    public eGroupRole mGroupRole = eGroupRole.groupMember;


    protected EditFormView mViewHelper;

    /**
     * User being edited; null means a brand-new user, which changeViewWithRole treats as always
     * editable.
     */
    protected SUser mUser;

    protected boolean isNewMember = false;

    protected boolean enableRole = true;
    protected boolean enableRoleTip = true;
    protected boolean enableUserValidTip = true;

    /**
     * mEndDate starts null, so getDays returns 0 until a validity is set, even though
     * mValidityType starts as noLimit.
     */
    public String mEndDate;
    public eValidityType mValidityType = eValidityType.noLimit;

    /**
     * Reads AppBootstrap.userSession.institution directly, so the session must already hold an
     * institution when an instance is created; a null institution throws here.
     */
    public AddUserUtils() {
        MyInstitution institution = AppBootstrap.userSession.institution;
        tytyPayment = institution.isTytyPayment || institution.isInstPayment;
        isChanged = false;
    }

    /**
     * Requires that the session can manage institution roles. Super admins and users outside the
     * session's manage scope are refused. Educators, admins, head teachers, plain teachers,
     * members and trial users are accepted, and any other user falls through to false.
     */
    private boolean canAddInstRole(SUser user) {
        if (AppBootstrap.userSession.canManageInstRole()) {
            if (user.isSupperAdmin()) {
                return false;
            }
            if (AppBootstrap.userSession.isOutOfManageScope(user)) {
                return false;
            }
            if (user.isGroupEducator()) {
                return true;
            }
            if (user.isAdmin()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }

            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
        }


        return false;
    }

    /**
     * Same shape as canAddInstRole but also refuses admins; a super admin is refused before the
     * scope check even runs.
     */
    private boolean canAddGroupRole(SUser user) {
        if (AppBootstrap.userSession.canManageGroupRole()) {

            if (user.isSupperAdmin()) {
                return false;
            }
            if (user.isAdmin()) {
                return false;
            }
            if (AppBootstrap.userSession.isOutOfManageScope(user)) {
                return false;
            }

            if (user.isOnlyTeacher()) {
                return true;
            }

            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isGroupEducator()) {
                return true;
            }
        }


        return false;
    }

    /**
     * Stricter than canAddGroupRole: educators are refused as well, leaving plain teachers,
     * members, trial users and head teachers.
     */
    private boolean canAddTeacherRole(SUser user) {
        if (AppBootstrap.userSession.canManageTeacherRole()) {

            if (user.isSupperAdmin()) {
                return false;
            }
            if (user.isAdmin()) {
                return false;
            }

            if (user.isGroupEducator()) {
                return false;
            }
            if (AppBootstrap.userSession.isOutOfManageScope(user)) {
                return false;
            }

            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }

        }


        return false;
    }


    /**
     * A null type resets to noLimit with ValidityUtils.NO_LIMIT_DATE. Otherwise, when the type
     * already stored in mValidityType is custom and endDate is not a limited date, the pair
     * becomes noLimit and NO_LIMIT_DATE before being stored.
     */
    private void setValidity(eValidityType validityType, String endDate) {
        if (validityType == null) {
            this.mValidityType = eValidityType.noLimit;
            this.mEndDate = ValidityUtils.NO_LIMIT_DATE;
        } else {
            if (mValidityType == eValidityType.custom) {
                // 自定义日期时，需判断是否是有限制日期
                if (!(ValidityUtils.isLimitedDate(endDate))) {
                    validityType = eValidityType.noLimit;
                    endDate = (ValidityUtils.NO_LIMIT_DATE);
                }
            }

            this.mValidityType = validityType;
            this.mEndDate = endDate;
        }
    }


    /**
     * Here the scope check comes first, so even a super admin outside scope is refused. Inside
     * scope, super admins and admins are accepted, and salers are accepted only when the session
     * may also manage salers.
     */
    private boolean canAddTrialRole(SUser user) {
        if (AppBootstrap.userSession.canManageTrialRole()) {

            if (AppBootstrap.userSession.isOutOfManageScope(user)) {
                return false;
            }

            if (user.isSupperAdmin()) {
                return true;
            }

            if (user.isAdmin()) {
                return true;
            }
            if (user.isGroupEducator()) {
                return true;
            }

            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isSaler()) {
                return AppBootstrap.userSession.canManageSaler();
            }
        }


        return false;
    }


    /**
     * Records which kind of user is being added before delegating, so subclasses can read it
     * through getIsAddTeacher; calling the two-argument overload directly keeps the previous
     * mAddTeacher.
     */
    public void addUser(boolean addTeacher, BaseActivity activityFrom, AddUserCallback callback) {
        this.mAddTeacher = addTeacher;
        addUser(activityFrom, callback);
    }


    protected boolean mAddTeacher;

    public boolean getIsAddTeacher() {
        return mAddTeacher;
    }


    public abstract void addUser(BaseActivity activityFrom, AddUserCallback callback);

    public void changeAddType() { //修改添加用户的角色
        mAddTeacher = !mAddTeacher;
    }

    public abstract void createUser(String account, String name, String code, String city, String mobile, String mail, ValidityInfo
            validityInfo, String sex, int schoolId, String school, String classNumber, String skype, ResponseCallback<AuthResponse> callback);


    public abstract void setViewHelper(EditFormView viewHelper);

    public abstract void addNewUser(BaseActivity activityFrom, String username, String contact, ValueCallback2<Intent> callback);

    public abstract void addExistUser(BaseActivity activityFrom, String searchKey, ValueCallback2<Intent> callback);

    public abstract void addNewUserWithTime(BaseActivity activityFrom, String username, String contact, int days, ValueCallback2<Intent> callback);

    public abstract void addExistUserWithTime(BaseActivity activityFrom, String searchKey, int days, ValueCallback2<Intent> callback);

    public abstract void selectClass(String userOrApplicantId);

    public abstract void initContent();

    public abstract void changeRole();

    public abstract void showRoleTip();

    public abstract void showUserValidTip();


    public abstract void changeValid();


    public abstract void changeUserName();


    /**
     * Returns whatever ErrorHandler.handleErrorWithMessage reports for this response and error,
     * using tip as the message; updateRole treats a true result of the same call as success.
     */
    public boolean checkResponse(Context context, ServiceResponse result, Exception error, String tip) {
        return ErrorHandler.handleErrorWithMessage(context, result, error, tip);
    }

    public void enableRole(boolean enable) {
        this.enableRole = enable;
    }

    public boolean isNewMember() {
        return isNewMember;
    }

    /**
     * Empty hook; subclasses override it when back navigation needs handling.
     */
    public void onBackPressed() {
    }

    public void enableRoleTip(boolean roleTip) {
        enableRoleTip = roleTip;
    }

    public void enableUserValidTip(boolean roleTip) {
        enableUserValidTip = roleTip;
    }

    /**
     * Picks a title and a validity text and writes the text through setEmail. With no user, or a
     * user whose isvalidate flag is false, the text comes from ValidityUtils.getValidityText. For
     * a validated user, noLimit shows the type's name and custom shows mEndDate reformatted as
     * yyyy/MM/dd. Any other type shows an end date calculated from the start of today.
     */
    protected void initValidity() {
        if (mViewHelper == null) {
            return;
        }
        String email = "";

        if (mUser == null || !mUser.isvalidate) {
            mViewHelper.setTitle(SkinUtils.getString(R.string.description_yhjhr));
            email = ValidityUtils.getValidityText(mValidityType, mEndDate);
        } else {
            mViewHelper.setTitle(SkinUtils.getString(R.string.description_j_tian));

            if (mValidityType == eValidityType.noLimit) {
                email = mValidityType.getName();
            } else if (mValidityType == eValidityType.custom) {
                email = DateUtils.dateOnlyFormatter.formatWithPatternText(mEndDate, "yyyy/MM/dd");
            } else {
                email = ValidityUtils.calcEndDate(mValidityType, DateUtils.dateOnlyFormatter.getTodayStartText(), false);
            }
        }
        mViewHelper.setEmail(email);
    }

    /**
     * Resets the validity to noLimit with NO_LIMIT_DATE without touching the form, yet still does
     * nothing while mViewHelper is null.
     */
    protected void changeViewWithDate() {
        if (mViewHelper == null) {
            return;
        }
        setValidity(eValidityType.noLimit, ValidityUtils.NO_LIMIT_DATE);
    }

    protected void changeViewWithRole() {
        if (mViewHelper == null) {
            return;
        }
        boolean required = false;
        boolean enable = false;
        // For an existing user, enable is true when any of the four role checks passes. Under
        // payment an editable member is optional: a member with tytyPayment true and enable true
        // gives required false, while a non-member gives true. When no check passes, setRequired
        // still gets false because enable is false.
        if (mUser != null) {
            enable = canAddTrialRole(mUser) || canAddInstRole(mUser) || canAddGroupRole(mUser) || canAddTeacherRole(mUser);
            if (enable && tytyPayment) {
                required = !mUser.isMember();
            } else {
                required = true;
            }
        } else {
            // A new user is always editable, and required is false only for groupMember under
            // payment; groupMember with tytyPayment false gives required true.
            enable = true;
            required = mGroupRole != eGroupRole.groupMember || !tytyPayment;
        }
        mViewHelper.setRequired(required && enable);


        // The index depends only on mGroupRole: 0 for groupMember, 8 for any other role.
        if (mGroupRole == eGroupRole.groupMember) {
            mViewHelper.setIndex(0);
        } else {
            mViewHelper.setIndex(8);
        }

        // Reads the institution flags again instead of tytyPayment, so changing that public field
        // alters required but not this text. Under payment the text is the delay-days notice built
        // from daysDelayPayment; otherwise initValidity supplies both title and text.
        MyInstitution institution = AppBootstrap.userSession.institution;
        if (institution.isTytyPayment || institution.isInstPayment) {
            mViewHelper.setEmail(String.format(SkinUtils.getString(R.string.description_tian_enq_s), AppBootstrap.userSession.institution.daysDelayPayment));
            mViewHelper.setTitle(SkinUtils.getString(R.string.description_yhjhr));
        } else {
            initValidity();
        }

    }


    /**
     * 设置用户有效时间
     *
     * @param userId       userId
     * @param status       status
     * @param endDate      endDate
     * @param timeType     timeType
     * @param timeDuration timeDuration
     * @param duration     duration
     * @param callback     callback
     */
    public final void setValidDate(String userId, String status, String endDate, eTimeType timeType, eTimeDurType timeDuration,
                                   int duration, final ResponseCallback<ServiceResponse> callback) {

        // Copies the arguments into SUserTimeArgu and hands it to the meeting service. The
        // service's response and error are forwarded unchanged, and with a null callback they are
        // dropped.
        SUserTimeArgu argu = new SUserTimeArgu(userId);
        argu.timeType = timeType;
        argu.timeDurType = timeDuration;
        argu.endDate = endDate;
        argu.duration = duration;
        ServiceRegistry.meetingService.setUserTime(argu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception e) {
                if (callback != null) {
                    callback.onResult(serviceResponse, e);
                }
            }
        });
    }

    /**
     * Returns 0 when no type or end date is set. Types that need formatting count days from
     * mEndDate through daysFromDate; other types use their fixed toDays value and ignore mEndDate.
     */
    public int getDays() {
        if (mValidityType == null || TextUtils.isEmpty(mEndDate)) {
            return 0;
        }

        return mValidityType.needFormat() ? DateUtils.dateOnlyFormatter.daysFromDate(mEndDate) : mValidityType.toDays();
    }


    /**
     * 判断当前日期是否处于用户的开始时间与结束时间之间
     *
     * @param user user
     * @return 是否不需要设置开始时间
     */
    @Deprecated
    public final boolean unneedSetStart(SUser user) {
        // True when today lies between the user's start and end dates, both ends inclusive. A
        // missing start counts as open (conditionA); a missing end counts as open only when a
        // start exists (conditionC). With both dates missing the result is false. For example,
        // start null and end equal to today makes conditionA true.
        boolean conditionA = user.startDate == null &&
                user.endDate != null &&
                DateUtils.dateOnlyFormatter.isBeforeOrSame(DateUtils.dateOnlyFormatter.getTodayStartText(), user.endDate);

        boolean conditionB = user.startDate != null &&
                user.endDate != null &&
                DateUtils.dateOnlyFormatter.isBeforeOrSame(user.startDate, DateUtils.dateOnlyFormatter.getTodayStartText()) &&
                DateUtils.dateOnlyFormatter.isBeforeOrSame(DateUtils.dateOnlyFormatter.getTodayStartText(), user.endDate);

        boolean conditionC = user.startDate != null
                && DateUtils.dateOnlyFormatter.isBeforeOrSame(user.startDate, DateUtils.dateOnlyFormatter.getTodayStartText())

                && user.endDate == null;


        if (conditionA) {
            return true;
        }

        if (conditionB) {
            return true;
        }

        return conditionC;
    }

    public void updateRole(Activity activity, SUser user, eGroupRole role, BooleanFinishListener listener) {
        // Sends the role by its toString name. The reply is reported as a toast naming the role
        // with a success or fail suffix, then listener.onFinish is always called, so listener must
        // not be null.
        ServiceRegistry.socialService.updateGroupRole(user.userId, role.toString(), new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                boolean success = ErrorHandler.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.message_tst_setting));
                if (success) {
                    ToastUtils.makeToast(activity,
                            SkinUtils.getString(R.string.message_tst_add) + AppUtils.getGroupRoleName(role) + SkinUtils.getString(R.string.message_tst_success), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    ToastUtils.makeToast(activity,
                            SkinUtils.getString(R.string.message_tst_add) + AppUtils.getGroupRoleName(role) + SkinUtils.getString(R.string.message_tst_fail), Toast.LENGTH_SHORT)
                            .show();
                }
                listener.onFinish(success);
            }
        });
    }
}
