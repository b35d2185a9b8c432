/*
 * Drives adding a person to one group, either as a member or, when mAddTeacher is set, as a
 * teacher. setViewHelper attaches the form and calls initContent, which fills it from mApplicant
 * and settles mGroupRole; changeRole, changeValid and changeUserName then edit that state in
 * place. addUser starts account entry, and its callbacks end in loadUserInfo, which sets mUser and
 * isNewMember. The add methods either register a new account and invite it, or invite mUser (first
 * adding them to this institution if they belong to another), and report an Intent holding
 * mApplicant, or null, to the caller.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.ui.manage.RoleAuthorityActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;

import app.dialog5.SetUserRoleDialog;
import app.form.EditFormView;
import app.helper.NickNameDisplay;
import app.util.ToastUtils;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;
import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import java.math.BigDecimal;

public class AddToGroup extends AddUserUtils {

    /**
     * One-slot buffer reused by addUserToGroup for the batch request; each call overwrites slot 0,
     * so it only ever holds the most recent user id.
     */
    String[] userIds = new String[1];
    /**
     * Top activity captured in setViewHelper; dialogs, toasts and the loading indicator all go
     * through it, so setViewHelper must run before any of them.
     */
    private BaseActivity mThisActivity;
    private String mGroupName;
    private String mGroupId;

    public AddToGroup(String groupId, String groupName) {
        super();
        mGroupId = groupId;
        mGroupName = groupName;
    }

    @Override
    public void setViewHelper(EditFormView editFormView) {
        this.mViewHelper = editFormView;
        mThisActivity = AppRuntime.instance.activityManager.getTopActivity();
        initContent();
    }

    @Override
    public void initContent() {
        // Called from setViewHelper, so mApplicant, isNewMember, mAddTeacher and mUser must
        // already be set when the view helper is attached.
        mViewHelper.setSubject(mApplicant.phone + "");
        if (isNewMember) {
            // A new member with no name gets a default made of the institution title followed by
            // IntentUtils.lastSixChars of the phone; an existing user's name is shown unchanged.
            if(TextUtils.isEmpty(mApplicant.name)){
                String lastSix = IntentUtils.lastSixChars(mApplicant.phone);
                mApplicant.name = AppBootstrap.userSession.institution.title + lastSix;
            }
        }
        mViewHelper.setCode(mApplicant.name);
        mViewHelper.setRemark(mApplicant.gender);
        mViewHelper.setName(mApplicant.grade);
        mViewHelper.setCity(mApplicant.homeAddress);
        mViewHelper.setAvatarUrl(mApplicant.school);
        mViewHelper.setNote(mApplicant.birthday);

        mViewHelper.setVisible(isNewMember);
        // New members take the default role for the add mode; existing users keep the role from
        // the lookup, falling back to that same default when no user was loaded.
        if (isNewMember) {
            mViewHelper.setIndex(mAddTeacher ? View.GONE : View.VISIBLE);
            mGroupRole = mAddTeacher ? eGroupRole.groupTeacher : eGroupRole.groupMember;
        } else {
            mViewHelper.setIndex(View.GONE);
            if (mUser != null) {
                mGroupRole = mUser.role;
            } else {
                mGroupRole = mAddTeacher ? eGroupRole.groupTeacher : eGroupRole.groupMember;
            }
        }

        // Fields are editable only when adding a teacher who is a new member; member adds and
        // existing users stay read-only.
        if (!mAddTeacher) {
            mViewHelper.setEditable(false);
        } else {
            if (isNewMember) {
                mViewHelper.setEditable(true);
            } else {
                mViewHelper.setEditable(false);
            }
        }
        mViewHelper.setHighlighted(enableRoleTip && isNewMember && mAddTeacher && AppBootstrap.userSession.isRoleTipEnabled());
        mViewHelper.setChecked(enableUserValidTip);
        mViewHelper.setPhone(IntentUtils.getGroupRoleLabel(mGroupRole));
        // The role label and the role-dependent views are refreshed only after mGroupRole has been
        // settled above, so they show the final role.
        changeViewWithDate();
        changeViewWithRole();
        mViewHelper.setFlagged(false);
        mViewHelper.setDescription(mGroupName);
    }

    @Override
    public void addUser(BaseActivity context, AddUserCallback continueCallback) {
        // The confirm listener checks the account, then its applicant status, then looks the user
        // up; continueCallback finally receives that lookup result.
        new InputDialog(context, SkinUtils.getString(R.string.title_t_jia), "", SkinUtils.getString(R.string.description_qsrsjhhyhmjxtj), new NicknameInputCallback(this, context, continueCallback)).show();
    }

    @Override
    public void selectClass(String classId) {
        //do nothing
    }

    @Override
    public void showUserValidTip() {

    }

    @Override
    public void showRoleTip() {
        // Role authority settings are opened only in teacher mode; in member mode the tip does
        // nothing.
        if (mAddTeacher) {
            startRoleAuthorityActivity();
        }
    }

    @Override
    public void changeRole() {
        SetUserRoleDialog dialog = new SetUserRoleDialog(mThisActivity);
        dialog.setSelectedRole(mGroupRole);
        // Group roles are offered only when the logged-in user's profile role is head teacher.
        dialog.setUseGroupRoles(AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher);
        dialog.setShowExtraRoles(true);
        dialog.setRoleListener(new SetUserRoleDialog.OnRoleChosenListener() {
            @Override
            public void onRoleChosen(eChoice choice, eGroupRole role) {
                // isChanged is set only on an ok choice; ValidityFinishCallback reads it to decide
                // whether an existing user's validity and role must be written after the add.
                if (choice == eChoice.ok) {
                    isChanged = true;
                    mGroupRole = role;
                    changeViewWithRole();
                    mViewHelper.setPhone(IntentUtils.getGroupRoleLabel(mGroupRole));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void changeValid() {
        // An ok choice stores the new validity type and end date, which addNewUser and the
        // validity callbacks send later, and marks isChanged.
        ValidityDialog dialog = new ValidityDialog(mThisActivity);
        dialog.showForUser(mUser, true);
        dialog.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType validityType, String endDate) {
                if (choice == eChoice.ok) {
                    isChanged = true;
                    mValidityType = validityType;
                    mEndDate = endDate;
                    initValidity();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void changeUserName() {
        new InputDialog(mThisActivity, SkinUtils.getString(R.string.button_x_gai), "", SkinUtils.getString(R.string.description_set_nickname_num_limit), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String value) {
                // Empty input is rejected with a toast and keeps the old name; otherwise both the
                // form and mApplicant.name take the value, which setMaxLength caps at 50
                // characters.
                if(!TextUtils.isEmpty(value)){
                    mViewHelper.setCode(value);
                    mApplicant.name = value;
                }else{
                    ToastUtils.makeToast(mThisActivity,  SkinUtils.getString(R.string.message_tst_not_null),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }).setMaxLength(50).show();
    }

    /**
     * Reports an Intent carrying mApplicant on success or null on failure through listener, after
     * a success or failure toast.
     */
    @Override
    public void addExistUser(BaseActivity context, String classId, ValueCallback2<Intent> listener) {
        // A user of another institution must first be added to this institution
        if (!mUser.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
            // The other-institution path adds the user to this institution, sets validity, then
            // invites; the same-institution path invites directly.
            inviteOtherInstUser(context, mUser, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    Intent intent = new Intent();
                    intent.putExtra("kInstApplicant", mApplicant);
                    if (success) {
                        ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_success),
                                Toast.LENGTH_SHORT).show();
                        listener.onValue(intent);
                    } else {
                        ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_failed),
                                Toast.LENGTH_SHORT).show();
                        listener.onValue(null);
                    }
                }
            });
        } else {
            inviteSameInstUser(context, mUser, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    Intent intent = new Intent();
                    intent.putExtra("kInstApplicant", mApplicant);
                    if (success) {
                        ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_success),
                                Toast.LENGTH_SHORT).show();
                        listener.onValue(intent);
                    } else {
                        ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_failed),
                                Toast.LENGTH_SHORT).show();
                        listener.onValue(null);
                    }
                }
            });
        }
    }

    /**
     * Works like addExistUser, but after a successful invite a positive addTime is appended to the
     * user's lessons; zero or a negative value skips that step.
     */
    @Override
    public void addExistUserWithTime(BaseActivity context, String classId, int addTime, ValueCallback2<Intent> listener) {
        if (!mUser.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
            inviteOtherInstUser(context, mUser, new BooleanFinishListener() {
                private void showSuccessAndFinish(ValueCallback2<Intent> resultListener, Intent intent, boolean success) {
                    ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_success),
                            Toast.LENGTH_SHORT).show();
                    resultListener.onValue(intent);
                }

                @Override
                public void onFinish(boolean success) {
                    Intent intent = new Intent();
                    intent.putExtra("kInstApplicant", mApplicant);
                    if (success) {
                        if (addTime > 0) {
                            // showSuccessAndFinish ignores its flag, so the success toast and the
                            // Intent follow whatever submitAdd reports.
                            LessonAddHelper.submitAdd(context, mUser.userId, eDataOper.append, new BigDecimal(addTime), null,
                                    done -> showSuccessAndFinish(listener, intent, done));
                        } else {
                            ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_success),
                                    Toast.LENGTH_SHORT).show();
                            listener.onValue(intent);
                        }

                    } else {
                        ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_failed),
                                Toast.LENGTH_SHORT).show();
                        listener.onValue(null);
                    }
                }
            });
        } else {
            inviteSameInstUser(context, mUser, new BooleanFinishListener() {
                private void showSuccessAndFinish(ValueCallback2<Intent> resultListener, Intent intent, boolean success) {
                    ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_success),
                            Toast.LENGTH_SHORT).show();
                    resultListener.onValue(intent);
                }

                @Override
                public void onFinish(boolean success) {
                    Intent intent = new Intent();
                    intent.putExtra("kInstApplicant", mApplicant);
                    if (success) {
                        if (addTime > 0) {
                            LessonAddHelper.submitAdd(context, mUser.userId, eDataOper.append, new BigDecimal(addTime), null,
                                    done -> showSuccessAndFinish(listener, intent, done));
                        } else {
                            ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_success),
                                    Toast.LENGTH_SHORT).show();
                            listener.onValue(intent);
                        }
                    } else {
                        ToastUtils.makeToast(getThisActivity(AddToGroup.this),  SkinUtils.getString(R.string.message_tst_add_failed),
                                Toast.LENGTH_SHORT).show();
                        listener.onValue(null);
                    }
                }
            });
        }
    }

    /**
     * Registers a new account and then invites it; without a chosen validity type it only shows a
     * toast and returns, leaving listener uncalled.
     */
    @Override
    public void addNewUser(BaseActivity context, String account, String nickname, ValueCallback2<Intent> listener) {
        if (mValidityType == null) {
            ToastUtils.showResToast(mThisActivity, R.string.message_tst_please_change_app_valid);
            return;
        }

        // The initial password comes from the applicant's phone through IntentUtils.lastSixChars,
        // not from the account parameter.
        String pwd = IntentUtils.lastSixChars(mApplicant.phone);
        mViewHelper.setCode(mApplicant.name);

        // A member under tyty payment registers with a default ValidityInfo instead of the chosen
        // type and end date; role is assigned afterwards in both cases, so registration always
        // carries mGroupRole.
        ValidityInfo validityInfo = (tytyPayment && mGroupRole == eGroupRole.groupMember) ?
                new ValidityInfo() :
                new ValidityInfo(mValidityType, mEndDate, false, mGroupRole);
        validityInfo.role = mGroupRole;
        // This indicator is hidden in onUserCreated on failure, or in finishInvite after the
        // invite.
        mThisActivity.showLoadingOnUi();
        createUser(
                account,
                pwd,
                account,
                nickname,
                mViewHelper.getNicknameNote(),
                mViewHelper.getRemark(),
                validityInfo,
                mViewHelper.getBirthday(),
                mViewHelper.getGender(),
                mViewHelper.getSchool(),
                mViewHelper.getHomeAddress(),
                mViewHelper.getGrade(),
                (AuthResponse r, Exception e) -> onUserCreated(context, listener, r, e));
    }


    /**
     * Same as addNewUser, except that after a successful invite a positive addTime is appended to
     * the new user's lessons before the Intent is returned.
     */
    @Override
    public void addNewUserWithTime(BaseActivity context, String account, String nickname, int addTime, ValueCallback2<Intent> listener) {
        if (mValidityType == null) {
            ToastUtils.showResToast(mThisActivity, R.string.message_tst_please_change_app_valid);
            return;
        }

        String pwd = IntentUtils.lastSixChars(mApplicant.phone);
        mViewHelper.setCode(mApplicant.name);

        ValidityInfo validityInfo = (tytyPayment && mGroupRole == eGroupRole.groupMember) ?
                new ValidityInfo() :
                new ValidityInfo(mValidityType, mEndDate, false, mGroupRole);
        validityInfo.role = mGroupRole;
        mThisActivity.showLoadingOnUi();
        createUser(
                account,
                pwd,
                account,
                nickname,
                mViewHelper.getNicknameNote(),
                mViewHelper.getRemark(),
                validityInfo,
                mViewHelper.getBirthday(),
                mViewHelper.getGender(),
                mViewHelper.getSchool(),
                mViewHelper.getHomeAddress(),
                mViewHelper.getGrade(),
                (AuthResponse r, Exception e) -> onUserCreatedWithTime(context, addTime, listener, r, e));
    }

    /**
     * Invites as an existing user, so a role mismatch raises the confirm dialog;
     * ValidityFinishCallback may then write validity and role before the listener is called.
     */
    private void inviteSameInstUser(BaseActivity context, SUser user, BooleanFinishListener listener) {
        mThisActivity.showLoadingOnUi();
        inviteUserToGroup(context, user, true, new ValidityFinishCallback(this, user, context, listener));
    }

    /**
     * Adds the user to an institution with a null instId and the chosen role as a string;
     * ExistingUserValidityCallback continues the chain.
     */
    private void inviteOtherInstUser(BaseActivity context, SUser user, BooleanFinishListener listener) {
        mThisActivity.showLoadingOnUi();
        addUser2Inst(null, user.userId, mGroupRole.toString(), new ExistingUserValidityCallback(this, context, user, listener));
    }

    /**
     * Only a user invited as not existing in teacher mode first gets the institution role set and
     * then joins through joinGroupById; every other case goes straight to addUserToGroup.
     */
    private void inviteUser(Context context, SUser user, boolean isExisted, BooleanFinishListener listener) {
        mThisActivity.showLoadingOnUi();
        if (mAddTeacher && !isExisted) {
            ServiceRegistry.institutionService.getInstitutionRole(user.userId, user.role.toString(), new ServiceCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse serviceResponse, Exception e) {
                    // Loading is hidden before the response is checked, so it is gone on both the
                    // success and the failure path.
                    getThisActivity(AddToGroup.this).dismissLoading();
                    if (checkResponse(context, serviceResponse, e, SkinUtils.getString(R.string.description_szls))) {
                        runJoinGroup(AddToGroup.this, context, user, listener);
                    } else {
                        listener.onFinish(false);
                    }
                }
            });
        } else {
            addUserToGroup(context, user, listener);
        }
    }

    /**
     * On success the registered user takes mGroupRole and is invited as not existing, which skips
     * the role-mismatch dialog; on failure loading is hidden and listener gets null.
     */
    private void onUserCreated(BaseActivity context, ValueCallback2<Intent> listener, AuthResponse r, Exception e) {
        if (checkResponse(context, r, e, SkinUtils.getString(R.string.message_tst_add))) {
            SUser user = r.user;
            user.role = mGroupRole;
            inviteUserToGroup(context, user, false, (success) -> finishInvite(listener, success));

        } else {
            mThisActivity.dismissLoading();
            listener.onValue(null);
        }
    }

    /**
     * Final step for addNewUser: hides loading and returns the Intent with mApplicant on success,
     * or null.
     */
    private void finishInvite(ValueCallback2<Intent> listener, boolean success) {
        mThisActivity.dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("kInstApplicant", mApplicant);
        if (success) {
            listener.onValue(intent);
        } else {
            listener.onValue(null);
        }

    }

    /**
     * Same as onUserCreated, but the completion carries addTime and the new user on to
     * finishInviteWithTime.
     */
    private void onUserCreatedWithTime(BaseActivity context, int addTime, ValueCallback2<Intent> listener, AuthResponse r, Exception e) {
        if (checkResponse(context, r, e, SkinUtils.getString(R.string.message_tst_add))) {
            SUser user = r.user;
            user.role = mGroupRole;
            inviteUserToGroup(context, user, false, (success) -> finishInviteWithTime(addTime, context, user, listener, success));
        } else {
            mThisActivity.dismissLoading();
            listener.onValue(null);
        }
    }

    /**
     * Loading is hidden before the optional lesson append; with addTime of 0 or less a successful
     * invite returns the Intent at once.
     */
    private void finishInviteWithTime(int addTime, BaseActivity context, SUser user, ValueCallback2<Intent> listener, boolean success) {
        mThisActivity.dismissLoading();
        Intent intent = new Intent();
        intent.putExtra("kInstApplicant", mApplicant);
        if (success) {
            if (addTime > 0) {
                LessonAddHelper.submitAdd(context, user.userId, eDataOper.append, new BigDecimal(addTime), null,
                        done -> finishWithSuccess(listener, intent, done));
            } else {
                listener.onValue(intent);
            }
        } else {
            listener.onValue(null);
        }

    }

    /**
     * Ignores success, so the Intent is returned even when the lesson append reports failure.
     */
    private static void finishWithSuccess(ValueCallback2<Intent> listener, Intent intent, boolean success) {
        listener.onValue(intent);
    }

    /**
     * Explains that the existing user's role does not fit the add mode, after changeAddType has
     * run; confirming re-runs inviteUser with isExisted true, which goes to addUserToGroup. Any
     * exception here is only printed.
     */
    private void showRoleErrorDialog(BaseActivity context, SUser user, eGroupRole roleType, BooleanFinishListener listener) {
        try {
            changeAddType();
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleText( SkinUtils.getString(R.string.title_t_shi));

            // Teacher, admin, educator and head teacher count as leaders; any other role picks the
            // member wording and option.
            boolean isLeader = roleType == eGroupRole.groupTeacher ||
                    roleType == eGroupRole.groupAdmin ||
                    roleType == eGroupRole.groupEducator ||
                    roleType == eGroupRole.groupHeadTeacher;
            String roleStr = isLeader ? SkinUtils.getString(R.string.description_l_shi) : SkinUtils.getString(R.string.description_x_yuan);
            String optioneStr = isLeader ? SkinUtils.getString(R.string.button_lsgl) : SkinUtils.getString(R.string.button_xygl);
            dialog.setMessage(String.format( SkinUtils.getString(R.string.message_alt_add2class_msg_user_role_error_tip), NickNameDisplay.userDisplayName(user), roleStr, optioneStr));
            dialog.addButtonNoListener( SkinUtils.getString(R.string.button_q_xiao));
            dialog.addDefaultButton( SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    runInvite(AddToGroup.this, context, user, true, listener);
                }
            });
            mThisActivity.dismissLoading();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Role gate: in teacher mode an existing non-teacher, and in member mode an existing teacher,
     * get the confirm dialog; users passed with isExisted false always go on to inviteUser.
     */
    public void inviteUserToGroup(BaseActivity context, SUser user, boolean isExisted, BooleanFinishListener listener) {
        if (mAddTeacher) {
            if (isExisted && !user.isTeacher()) {
                showRoleErrorDialog(context, user, user.role, listener);
            } else {
                inviteUser(context, user, isExisted, listener);
            }
        } else {
            if (isExisted && user.isTeacher()) {
                showRoleErrorDialog(context, user, user.role, listener);
            } else {
                inviteUser(context, user, isExisted, listener);
            }
        }
    }

    /**
     * Package-level access to mThisActivity for the callback classes in this package.
     */
    static BaseActivity getThisActivity(AddToGroup context) {
        return context.mThisActivity;
    }

    @Override
    public void createUser(String username,
                           String password,
                           String account,
                           String nickname,
                           String nicknameNote,
                           String remark,
                           ValidityInfo validityInfo,
                           String birthday,
                           int gender,
                           String school,
                           String homeAddress,
                           String grade,
                           ResponseCallback<AuthResponse> callback
    ) {
        // Accounts that pass isValidPhoneNumber register as mobile and all others as username, so
        // an account made of letters registers by username.
        eRegisterType rt = IntentUtils.isValidPhoneNumber(account) ? eRegisterType.mobile : eRegisterType.username;
        RegisterOption option = new RegisterOption();
        option.username = username;
        option.password = password;
        // repassword mirrors password, smsCode is sent empty and startDate null, so only
        // validityInfo decides the time type, end date and duration.
        option.repassword = option.password;
        option.nickname = nickname;
        option.nicknameNote = nicknameNote;
        option.remark = remark;
        option.registerType = rt;
        option.smsCode = "";
        option.timeType = validityInfo.timeType;
        option.startDate = null;
        option.endDate = validityInfo.endDate;
        option.timeDurType = validityInfo.durType;
        option.duration = validityInfo.duration;
        option.role = validityInfo.role;
        option.gender = gender;
        option.birthday = birthday;
        option.school = school;
        option.grade = grade;
        option.homeAddress = homeAddress;

        ServiceRegistry.userService.register(option, new ServiceCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse response, Exception e) {
                callback.onResult(response, e);

            }
        });
    }

    /**
     * A null callback is allowed; the service result is then dropped.
     */
    public void addUser2Inst(String instId, String userId, String role, ServiceCallback<ServiceResponse> callback) {
        ServiceRegistry.institutionService.addInstitutionUser(instId, userId, role, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (callback != null) {
                    callback.onResult(response, e);
                }
            }
        });
    }


    /**
     * Adds the one user to mGroupId and turns the response check into true or false for the
     * listener.
     */
    private void addUserToGroup(Context context, SUser user, final BooleanFinishListener listener) {
        userIds[0] = user.userId;
        UserIdsArgu args = new UserIdsArgu(mGroupId, userIds);
        ServiceRegistry.bannerService.batchAddUsers(args, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (checkResponse(context, response, e, SkinUtils.getString(R.string.description_jrdbj))) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    public void startRoleAuthorityActivity() {
        // Looks up the pay-branch flag for the session's institution and opens
        // RoleAuthorityActivity with it; if the call throws, the error is shown and nothing opens.
        ServiceRegistry.centerService.checkPayBranchInst(AppBootstrap.userSession.institution.id, new ServiceCallback<CheckPayBranchInstResponse>() {
            @Override
            public void onResult(CheckPayBranchInstResponse checkPayBranchInstResponse, Exception e) {
                if (e != null) {
                    ErrorHandler.handleErrorWithPromptE(getThisActivity(AddToGroup.this), checkPayBranchInstResponse, e);
                    return;
                }
                RoleAuthorityActivity.start(getThisActivity(AddToGroup.this), checkPayBranchInstResponse.payBranchInst);
            }
        });
    }

    /**
     * Static forwarder to the private joinGroupById, used from the anonymous role callback in
     * inviteUser.
     */
    static void runJoinGroup(AddToGroup context, Context context2, SUser user, final BooleanFinishListener listener) {
        context.joinGroupById(context2, user, listener);
    }

    /**
     * Static forwarder to the private inviteUser, used by the confirm button of
     * showRoleErrorDialog.
     */
    static void runInvite(AddToGroup context, Context context2, SUser user, boolean isExisted, BooleanFinishListener listener) {
        context.inviteUser(context2, user, isExisted, listener);
    }

    /**
     * Lets AccountCheckCallback reach the private loadUserInfo.
     */
    static void lookupUser(AddToGroup context, String phone, AddUserCallback continueCallback) {
        context.loadUserInfo(phone, continueCallback);
    }

    private void loadUserInfo(String phone, AddUserCallback continueCallback) {
        ServiceRegistry.userService.getUserInfo(phone, new ServiceCallback<UserInfoResponse>() {
            @Override
            public void onResult(UserInfoResponse r, Exception e) {
                // A not-found reply marks a new member; if handleErrorInActivity returns false,
                // mUser and isNewMember keep their earlier values.
                if (r != null && r.isNotFound()) {
                    mUser = null;
                    isNewMember = true;
                } else if (ErrorHandler.handleErrorInActivity(r, e, SkinUtils.getString(R.string.message_tst_add))) {
                    if (r != null && r.user != null) {
                        mUser = r.user;
                        isNewMember = false;
                    } else {
                        mUser = null;
                        isNewMember = true;
                    }
                }
                // continueCallback is called in every case, before mGroupRole is taken from the
                // loaded user, so code it runs still sees the previous role.
                continueCallback.onUserAdded(phone, r, e);

                if (mUser != null) {
                    mGroupRole = mUser.role;
                }
            }
        });
    }

    /**
     * Uses the batchAddUsers overload that takes the group id and one user id directly, instead of
     * a UserIdsArgu; the result is checked the same way as in addUserToGroup.
     */
    private void joinGroupById(Context context, SUser user, final BooleanFinishListener listener) {
        ServiceRegistry.bannerService.batchAddUsers(mGroupId, user.userId,
                new ServiceCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse serviceResponse, Exception e) {
                        if (checkResponse(context, serviceResponse, e, SkinUtils.getString(R.string.description_jrdbj))) {
                            listener.onFinish(true);
                        } else {
                            listener.onFinish(false);
                        }
                    }
                });
    }
}
