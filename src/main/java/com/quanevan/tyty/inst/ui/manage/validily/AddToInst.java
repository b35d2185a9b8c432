/*
 * Adds a person, found by the applicant's phone, to the current institution, using form state and
 * fields inherited from AddUserUtils such as mUser, mApplicant, mGroupRole, mValidityType and
 * mEndDate. setViewHelper must run first: it looks the person up, fills the form through
 * initContent, and creates the class selection store. An existing account is attached through
 * addUserToInst and the ValidityUpdateCallback chain. A new account is registered through
 * createUserAndAddToGroup. Either way the chosen classes are then joined and lessons may be
 * appended. A second instance, built by Parameter inside the class picker, only turns the picker's
 * choice into a "kGroupInfo" result.
 */
package com.quanevan.tyty.inst.ui.manage.validily;

import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.service.social.model.SGroupInfo;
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
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserUtils;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.ui.adapter.ShowMultClassSelectAdapter;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.manage.RoleAuthorityActivity;
import com.quanevan.tyty.inst.ui.manage.eManageType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.select.group.SelectMyClassPortActivity;

import app.dialog5.SetUserRoleDialog;
import app.form.EditFormView;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;
import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Two kinds of instance exist: the form-side one, built with a manage type and given a view
 * helper, and the picker-side one, built by Parameter.create, which uses only mActivity and
 * parameter.
 */
public class AddToInst extends AddUserUtils implements GroupSelectListener {
    /**
     * Null when either of the other constructors is used; the employee value forces the teacher
     * role in initContent and makes updateClassMember use addUsersV2.
     */
    private eManageType manageType;
    /**
     * Set only on the picker side; its userName appears in the confirm text of onSelectGroup.
     */
    private Parameter parameter;
    /**
     * The picker activity that receives the result intent and is finished once a class choice is
     * made.
     */
    private BaseActivity mActivity;

    /**
     * The top activity captured in setViewHelper; dialogs, toasts, the class picker and the role
     * screen all attach to it.
     */
    private BaseActivity mThisActivity;

    /**
     * Assigned only true, once a picker result is stored; the add methods join classes only when
     * it is set.
     */
    private boolean hasSelectIntoGroup = false;
    private ShowMultClassSelectAdapter mMultClassAdapter;
    /**
     * Holds the chosen classes, keyed by the numeric group id after a multi-select, or at key 0
     * after a single select; null until setViewHelper runs.
     */
    private SparseArray<SGroupInfo> mGroupInfoArray;

    public AddToInst() {}

    public AddToInst(eManageType manageType) {
        this.manageType = manageType;
    }

    /**
     * Stores the form and starts an asynchronous lookup of the applicant's phone; the form is
     * filled only when the lookup's callback calls initContent.
     */
    @Override
    public void setViewHelper(EditFormView viewHelper) {
        mViewHelper = viewHelper;
        loadUserInfo(mApplicant.phone, new AddUserUtils.AddUserCallback() {
            @Override
            public void onUserAdded(String username, UserInfoResponse response, Exception exception) {
                initContent();
            }
        });
        mThisActivity = AppRuntime.instance.activityManager.getTopActivity();
        mGroupInfoArray = new SparseArray<>();
    }

    /**
     * Adds mUser with the stored validity and role. On success it starts one class join per stored
     * class, does not wait for them, and ignores their results, then hands back an intent carrying
     * mApplicant; on failure it hands back null.
     */
    @Override
    public void addExistUser(com.quanevan.common.UI.activity.BaseActivity activity, final String groupId, final ValueCallback2<Intent> callback) {
        addExistingUserToInst(mUser, mApplicant.phone, mValidityType, mEndDate, mGroupRole, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuc) {
                Intent intent = new Intent();
                intent.putExtra("kInstApplicant", mApplicant);
                if (mUser != null && isSuc) {

                    if(hasSelectIntoGroup){

                        for(int i = 0;i < mGroupInfoArray.size();i++){

                            SGroupInfo groupInfo = mGroupInfoArray.valueAt(i);

                            if(groupInfo != null){

                                updateClassMember(groupInfo.id, mUser, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean isSuc) {

                                    }
                                });
                            }

                        }
                    }
                    callback.onValue(intent);
                } else {
                    callback.onValue(null);
                }
            }
        });
    }

    /**
     * Works like addExistUser, but when addLesson is positive it appends that many lessons and
     * delivers the intent only after the submit finishes, whatever its outcome; for example
     * addLesson 3 appends BigDecimal 3.
     */
    @Override
    public void addExistUserWithTime(final BaseActivity activity, String userName, final int addLesson, final ValueCallback2<Intent> callback) {
        addExistingUserToInst(mUser, mApplicant.phone, mValidityType, mEndDate, mGroupRole, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean isSuc) {
                final Intent intent = new Intent();
                intent.putExtra("kInstApplicant", mApplicant);
                if (mUser != null && isSuc) {

                    if(hasSelectIntoGroup){

                        for(int i = 0;i < mGroupInfoArray.size();i++){

                            SGroupInfo groupInfo = mGroupInfoArray.valueAt(i);

                            if(groupInfo != null){

                                updateClassMember(groupInfo.id, mUser, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean isSuc) {

                                    }
                                });
                            }

                        }
                    }

                    // With zero or a negative count no lesson request is made and the intent is
                    // returned at once.
                    if (addLesson > 0) {
                        LessonAddHelper.submitAdd(activity, mUser.userId, eDataOper.append, BigDecimal.valueOf(addLesson), null, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuc) {
                                callback.onValue(intent);
                            }
                        });
                    } else {
                        callback.onValue(intent);
                    }
                } else {
                    callback.onValue(null);
                }
            }
        });
    }

    /**
     * The user and role must be non-null, since user.userId and role.toString() are read before
     * any request is sent; ValidityUpdateCallback carries the rest of the chain and finally calls
     * listener.
     */
    private void addExistingUserToInst(SUser user, String phone, eValidityType validityType, String endDate, eGroupRole role, BooleanFinishListener listener) {
        addUserToInst(phone, user.userId, role.toString(), new ValidityUpdateCallback(this, user, validityType, endDate, role, listener));
    }

    /**
     * Passes null as the fourth argument of the data service call and forwards the result only
     * when a callback was given.
     */
    private void addUserToInst(String phone, String userId, String role, final ResponseCallback<ServiceResponse> callback) {
        ServiceRegistry.dataService.addUserToInst(phone, userId, role, null, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if (callback != null) {
                    callback.onResult(response, e);
                }
            }
        });
    }

    /**
     * Settles mUser and isNewMember from the lookup. A not-found response means a new member. A
     * response that handleErrorInActivity accepts yields the returned user, or a new member when
     * it has none. Any other error leaves both fields as they were. The callback is always called
     * and must be non-null.
     */
    private void loadUserInfo(final String userName, final AddUserUtils.AddUserCallback callback) {
        ServiceRegistry.userService.getUserInfo(userName, new ResponseCallback<UserInfoResponse>() {
            @Override
            public void onResult(UserInfoResponse response, Exception exception) {
                if (response != null && response.isNotFound()) {
                    mUser = null;
                    isNewMember = true;
                } else if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.message_tst_add_user))) {
                    if (response != null && response.user != null) {
                        mUser = response.user;
                        isNewMember = false;
                    } else {
                        mUser = null;
                        isNewMember = true;
                    }
                }
                // Copies the existing account's role into mGroupRole, so the form starts from that
                // role instead of the inherited default.
                if (mUser != null) {
                    mGroupRole = mUser.role;
                }
                callback.onUserAdded(userName, response, exception);
            }
        });
    }

    /**
     * Package-level accessor that lets the callback classes in this package reach the captured
     * activity.
     */
    static BaseActivity getThisActivity(AddToInst inst) {
        return inst.mThisActivity;
    }

    /**
     * The input dialog rejects text shorter than 6 or longer than 12 characters with its own
     * length error before checkAndLoadUser is reached.
     */
    @Override
    public void addUser(final BaseActivity activity, final AddUserUtils.AddUserCallback callback) {
        new InputDialog(activity, SkinUtils.getString(R.string.title_t_jia), "", SkinUtils.getString(R.string.description_qsrsjhhyhmjxtj), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String pInputText) {
                checkAndLoadUser(activity, callback, pInputText);
            }
        }).setMinLength(6).setMaxLength(12).setLengthError(SkinUtils.getString(R.string.description_add_user_num_limit)).show();
    }

    /**
     * When AppUtils.checkLoginName rejects the name, no lookup is made and the callback is never
     * called.
     */
    private void checkAndLoadUser(BaseActivity activity, AddUserUtils.AddUserCallback callback, String userName) {
        if (AppUtils.checkLoginName(activity, userName)) {
            loadUserInfo(userName, callback);
        }
    }

    /**
     * Builds a RegisterOption and forwards the register result unchanged. The password is repeated
     * as repassword, and the validity fields come from validityInfo with no start date. The mobile
     * register type is chosen only when the phone passes AppUtils.isValidPhoneNumber; any other
     * value registers by username.
     */
    @Override
    public void createUser(String username, String password, String phone, String nickname, String nicknameNote, String remark, ValidityInfo validityInfo,
                           String birthday, int gender, String school, String homeAddress, String grade, final ResponseCallback<AuthResponse> callback) {
        eRegisterType regType = AppUtils.isValidPhoneNumber(phone) ? eRegisterType.mobile : eRegisterType.username;
        RegisterOption option = new RegisterOption();
        option.username = username;
        option.password = password;
        option.repassword = password;
        option.nickname = nickname;
        option.nicknameNote = nicknameNote;
        option.remark = remark;
        option.registerType = regType;
        option.smsCode = "";
        if (!TextUtils.isEmpty("")) {
            option.isTrial = true;
            option.regCode = "";
        }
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
        ServiceRegistry.userService.register(option, new ResponseCallback<AuthResponse>() {
            @Override
            public void onResult(AuthResponse authResponse, Exception exception) {
                callback.onResult(authResponse, exception);
            }
        });
    }

    /**
     * Registers an account whose password is the last six characters of the username and whose
     * phone is the username itself; for example the username "abc123456" gets the password
     * "123456".
     */
    private void createUserAndAddToGroup(final String username, final String nickname, final String nicknameNote, final String remark, final eGroupRole role, final eValidityType validityType, final String endDate,
                                         final String birthday, final int gender, final String school, final String homeAddress, final String grade, final ValueCallback2 callback) {
        // In payment mode a plain member gets a default ValidityInfo; every other case carries the
        // chosen validity type, end date and role.
        createUser(username, AppUtils.lastSixChars(username), username, nickname, nicknameNote, remark,
                tytyPayment && role == eGroupRole.groupMember ? new ValidityInfo() : new ValidityInfo(validityType, endDate, false, role),
                birthday, gender, school, homeAddress, grade, new ResponseCallback<AuthResponse>() {
                    @Override
                    public void onResult(final AuthResponse response, Exception exception) {
                        // On success, a non-member role is applied through updateRole and the new
                        // user is delivered whatever that update returns. A member only gets a
                        // success toast. On failure the callback receives null.
                        if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.description_cjyh))) {
                            if (role != eGroupRole.groupMember) {
                                updateRole(getThisActivity(AddToInst.this), response.user, role, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean isSuc) {
                                        if (callback != null) {
                                            callback.onValue(response.user);
                                        }
                                    }
                                });
                            } else {
                                ToastUtils.showToast(getThisActivity(AddToInst.this), SkinUtils.getString(R.string.message_tst_add_success));
                                if (callback != null) {
                                    callback.onValue(response.user);
                                }
                            }
                        } else if (callback != null) {
                            callback.onValue(null);
                        }
                    }
                });
    }

    /**
     * Acts as the creator object placed in SelectClassConfig; inside the picker, create builds a
     * picker-side AddToInst bound to the host activity.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public String userName;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher host) {
            return new AddToInst((BaseActivity) host.getActivity(), this);
        }
    }

    public static iActivityListenerCreator<GroupSelectListener> creator(String userName) {
        Parameter parameter = new Parameter();
        parameter.userName = userName;
        return parameter;
    }

    /**
     * The instance built here has no view helper or class store, so only the selection callbacks
     * below may be used on it.
     */
    public AddToInst(BaseActivity activity, Parameter parameter) {
        mActivity = activity;
        this.parameter = parameter;
    }

    /**
     * Multi-select result: the list travels in ClassItems.groupInfos, and the picker closes with
     * RESULT_OK.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> groupInfos) {
        ClassItems item = new ClassItems();
        item.groupInfos = groupInfos;
        mActivity.setResult(BaseActivity.RESULT_OK, new Intent().putExtra("kGroupInfo", item));
        mActivity.finish();
    }

    /**
     * Single-select result: a confirm dialog names the user and class first. Only confirming sets
     * the result and closes the picker; cancelling leaves the picker open.
     */
    @Override
    public void onSelectGroup(final SGroupInfo classGroup) {
        MessageDialog dlg = new MessageDialog(mActivity);
        dlg.setTitleText(SkinUtils.getString(R.string.title_qdyjrdbj));
        dlg.setMessageText(String.format(SkinUtils.getString(R.string.message_alt_add_student_to_class_enq_2), parameter.userName, classGroup.title));
        dlg.addCancelRes(R.string.button_q_xiao);
        dlg.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                ClassItems item = new ClassItems();
                item.groupInfo = classGroup;
                mActivity.setResult(BaseActivity.RESULT_OK, new Intent().putExtra("kGroupInfo", item));
                mActivity.finish();
            }
        });
        dlg.show();
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList memberGroup) {
        GroupSelectHelper.dispatchWithMembers(this, group, memberGroup);
    }

    public boolean isHideManageView() {
        return GroupSelectHelper.isSelectable(this);
    }

    @Override
    public void onSelectGroupList(List groupInfos, List groupLists, List availableGroupLists) {
        GroupSelectHelper.dispatchGroupList(this, groupInfos, groupLists, availableGroupLists);
    }

    /**
     * Opens the class picker for this user. Multiple selection is allowed unless the role is a
     * plain member. The classes already stored are passed as the default selection, so reopening
     * the picker shows the current choice.
     */
    @Override
    public void selectClass(String userName) {
        Intent intent = new Intent(mThisActivity, VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, SelectMyClassPortActivity.class));
        SelectClassConfig config = new SelectClassConfig();
        // The creator carries userName into the picker, where the picker-side instance shows it in
        // the confirm text.
        config.setSelectGroupListenerCreator(AddToInst.this.creator(userName));
        config.setMultipleSelect(mGroupRole != eGroupRole.groupMember);

        List<SGroupInfo> list = new ArrayList<>();

        if(mGroupInfoArray != null && mGroupInfoArray.size() > 0){
            for(int i = 0;i <  mGroupInfoArray.size();i++){
                list.add( mGroupInfoArray.valueAt(i));
            }
        }

        config.setDefSelectGroupList(list);

        intent.putExtra("kSelectClassConfig", config);

        mThisActivity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int code, Intent data) {
                // A cancelled picker or a missing intent leaves the stored classes and the form
                // unchanged.
                if (code == BaseActivity.RESULT_OK && data != null) {
                    ClassItems items = (ClassItems) data.getSerializableExtra("kGroupInfo");

                    // A list result replaces the whole store. Each group id must parse as an
                    // integer, and a repeated id keeps a single entry; for example ids "7" and
                    // "42" become keys 7 and 42.
                    if(items.groupInfos != null){
                        mGroupInfoArray.clear();
                        for(int i = 0;i < items.groupInfos.size();i++){
                            mGroupInfoArray.append(Integer.parseInt(items.groupInfos.get(i).id),items.groupInfos.get(i));
                            }
                        hasSelectIntoGroup = true;
                        if(mMultClassAdapter != null) {
                            mMultClassAdapter.addGroupInfos(mGroupInfoArray);
                        }
                    }else if(items.groupInfo != null){
                        mGroupInfoArray.clear();
                        mGroupInfoArray.append(0,items.groupInfo);
                        hasSelectIntoGroup = true;
                        mViewHelper.setDescription(items.groupInfo.title);
                    }
                }
            }
        });
    }

    /**
     * Fills the form from mApplicant, settles the starting role, and then applies the
     * role-dependent view changes. The saler block runs last so that its settings win over the
     * ones made earlier.
     */
    @Override
    public void initContent() {
        mViewHelper.setSubject(String.valueOf(mApplicant.phone));
        if (isNewMember) {
            if (TextUtils.isEmpty(mApplicant.name)) {
                String lastSix = AppUtils.lastSixChars(mApplicant.phone);
                // A new member with no name gets the institution title followed by the phone's
                // last six characters; for example the title "Art" and the phone "13800123456"
                // give "Art123456".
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

        mViewHelper.setEditable(enableRole);
        mViewHelper.setHighlighted(enableRoleTip);

        // In employee management every role except saler becomes teacher before the role label and
        // the role views are set.
        if (eManageType.employee.equals(manageType) && mGroupRole != eGroupRole.saler) {
            mGroupRole = eGroupRole.groupTeacher;
        }
        mViewHelper.setPhone(AppUtils.getGroupRoleLabel(mGroupRole));

        changeViewWithDate();
        changeViewWithRole();

        if (mGroupRole == eGroupRole.groupMember) {
            mViewHelper.setFlagged(true);
        }else{
            mViewHelper.setOptional(true);
        }

        // For a saler, several form parts are switched off and setVisible(true) replaces the
        // earlier isNewMember value.
        if(mGroupRole == eGroupRole.saler){
            mViewHelper.setSelected(false);
            mViewHelper.setEditable(false);
            mViewHelper.setHighlighted(false);
            mViewHelper.setChecked(false);
            mViewHelper.setVisible(true);
        }

        // The listeners are attached only if the adapter was set before this runs.
        if(mMultClassAdapter != null) {

            mMultClassAdapter.setDeleteListener(new ShowMultClassSelectAdapter.OnDeleteClickListener() {
                @Override
                public void onClick(int positon) {
                    if(mMultClassAdapter != null) {
                        mMultClassAdapter.removeGroupInfo(positon);
                        // Treats the adapter position as the same index in mGroupInfoArray, whose
                        // entries are ordered by ascending key, and removes the key found there.
                        mGroupInfoArray.remove(mGroupInfoArray.keyAt(positon));
                    }
                }
            });
            mMultClassAdapter.setAddListener(new ShowMultClassSelectAdapter.OnAddClickListener() {
                @Override
                public void onClick() {
                    if(mMultClassAdapter != null) {
                        // The applicant name passed here is the userName the picker shows in its
                        // confirm dialog.
                        selectClass(mApplicant.name);
                    }
                }
            });
        }
    }

    /**
     * Only a saler role is cleared on back; every other role is kept.
     */
    @Override
    public void onBackPressed() {
        if (mGroupRole == eGroupRole.saler) {
            mGroupRole = null;
        }
    }

    /**
     * Only an OK choice stores the new validity type and end date and redraws the validity views
     * through initValidity.
     */
    @Override
    public void changeValid() {
        ValidityDialog dlg = new ValidityDialog(mThisActivity);
        dlg.showForUser(mUser, true);
        dlg.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType pValidityType, String pEndDate) {
                if (choice == eChoice.ok) {
                    mValidityType = pValidityType;
                    mEndDate = pEndDate;
                    initValidity();
                }
            }
        });
        dlg.show();
    }

    /**
     * True only in employee management when the session user owns or administers the institution;
     * it decides whether the saler role is offered.
     */
    private boolean canChangeRole() {
        return eManageType.employee.equals(manageType) && (AppBootstrap.userSession.isInstOwner() || AppBootstrap.userSession.isInstAdmin());
    }

    /**
     * Applies the role chosen in the dialog. Choosing a plain member clears the stored classes and
     * the description, so a multi-class choice is not carried into a member. Choosing saler
     * unselects a form part; any other role marks the class field optional.
     */
    @Override
    public void changeRole() {
        SetUserRoleDialog dlg = new SetUserRoleDialog(mThisActivity);
        dlg.setSelectedRole(mGroupRole);
        dlg.setUseGroupRoles(AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher);
        dlg.setShowExtraRoles(true);
        dlg.setShowSalerRole(canChangeRole());
        dlg.setRoleListener(new SetUserRoleDialog.OnRoleChosenListener() {
            @Override
            public void onRoleChosen(eChoice choice, eGroupRole role) {
                if (choice == eChoice.ok) {
                    mGroupRole = role;
                    changeViewWithRole();
                    mViewHelper.setPhone(AppUtils.getGroupRoleLabel(mGroupRole));
                    if (mGroupRole == eGroupRole.groupMember) {
                        mViewHelper.setFlagged(true);

                        mGroupInfoArray.clear();
                        mViewHelper.setDescription("");

                    } else if(mGroupRole == eGroupRole.saler) {
                        mViewHelper.setSelected(false);
                    }else{
                        mViewHelper.setOptional(true);
                    }
                }
            }
        });
        dlg.show();
    }

    /**
     * Asks the center service for the institution's pay-branch state. An error is shown as a
     * prompt and nothing opens; otherwise RoleAuthorityActivity opens with that state.
     */
    public void startRoleAuthorityActivity(){

        ServiceRegistry.centerService.checkPayBranchInst(AppBootstrap.userSession.institution.id, new ResponseCallback<CheckPayBranchInstResponse>() {
            @Override
            public void onResult(CheckPayBranchInstResponse response, Exception e) {
                if (e != null) {
                    ErrorHandler.handleErrorWithPromptE(getThisActivity(AddToInst.this), response, e);
                    return;
                }
                RoleAuthorityActivity.start(getThisActivity(AddToInst.this), response.payBranchInst);
            }
        });

    }

    @Override
    public void showUserValidTip() {
    }

    @Override
    public void showRoleTip() {
        startRoleAuthorityActivity();
    }

    /**
     * A non-empty name both updates the form and becomes mApplicant.name, which the add methods
     * later register. Empty input keeps the old name and shows a toast. The dialog caps input at
     * 50 characters.
     */
    @Override
    public void changeUserName() {
        new InputDialog(mThisActivity, SkinUtils.getString(R.string.button_x_gai), "", SkinUtils.getString(R.string.description_set_nickname_num_limit), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String pInputText) {
                if (!TextUtils.isEmpty(pInputText)) {
                    mViewHelper.setCode(pInputText);
                    mApplicant.name = pInputText;
                } else {
                    ToastUtils.makeToast(getThisActivity(AddToInst.this), SkinUtils.getString(R.string.message_tst_not_null), Toast.LENGTH_SHORT).show();
                }
            }
        }).setMaxLength(50).show();
    }

    /**
     * Must be called before initContent for the add and delete listeners to be attached.
     */
    public void setmMultClassAdapter(ShowMultClassSelectAdapter mMultClassAdapter) {
        this.mMultClassAdapter = mMultClassAdapter;
    }

    /**
     * Passed as a Serializable intent extra; onSelectGroup fills groupInfo and onSelectGroupList
     * fills groupInfos, and selectClass checks groupInfos first.
     */
    public static class ClassItems implements Serializable {
        public SGroupInfo groupInfo;
        public List<SGroupInfo> groupInfos;
    }

    /**
     * Adds one user to one class. Employee management uses addUsersV2 and every other type uses
     * batchAddUsers. The listener gets whatever handleErrorWithMessage returns.
     */
    private void updateClassMember(final String pGroupId, SUser user,final BooleanFinishListener listener) {
        ResponseCallback<ServiceResponse> responseCallback = new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                if(ErrorHandler.handleErrorWithMessage(getThisActivity(AddToInst.this), response, e, SkinUtils.getString(R.string.description_jrdbj))) {
                    listener.onFinish(true);
                }else{
                    listener.onFinish(false);
                }
            }
        };

        if(eManageType.employee.equals(manageType)){
            ServiceRegistry.bannerService.addUsersV2(new UserIdsArgu(pGroupId, new String[]{user.userId}), responseCallback);
        }else{
            ServiceRegistry.bannerService.batchAddUsers(new UserIdsArgu(pGroupId, new String[]{user.userId}), responseCallback);
        }
    }

    /**
     * Registers a new account from mApplicant, mGroupRole, the stored validity and the form's
     * values, passed positionally as note, remark, birthday, gender, school, home address and
     * grade. On success the stored classes are joined without waiting, and the intent with
     * mApplicant is returned; otherwise null is returned.
     */
    @Override
    public void addNewUser(BaseActivity activity, final String pGroupId, final String group_logo, final ValueCallback2<Intent> callback) {
        mViewHelper.setVisible(true);
        createUserAndAddToGroup(pGroupId, mApplicant.name, mViewHelper.getNote(), mViewHelper.getAddress(), mGroupRole,
                mValidityType, mEndDate, mViewHelper.getName(), mViewHelper.getCount(), mViewHelper.getTitle(), mViewHelper.getEmail(),
                mViewHelper.getPhone(), new ValueCallback2() {
                    @Override
                    public void onValue(Object value) {
                        Intent intent = new Intent();
                        intent.putExtra("kInstApplicant", mApplicant);
                        SUser user = (SUser)value;
                        if(user != null) {
                            if (hasSelectIntoGroup) {

                                for (int i = 0; i < mGroupInfoArray.size(); i++) {

                                    SGroupInfo groupInfo = mGroupInfoArray.valueAt(i);

                                    if (groupInfo != null) {

                                        updateClassMember(groupInfo.id,user,new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean isSuc) {

                                            }
                                        });
                                    }
                                }
                            }

                            callback.onValue(intent);
                        }else {
                            callback.onValue(null);
                        }
                    }
        });
    }

    /**
     * Works like addNewUser, with userName as the account name. A positive addLesson appends that
     * many lessons, and the intent is delivered only once that submit finishes.
     */
    @Override
    public void addNewUserWithTime(final BaseActivity activity, String userName, String groupId, final int addLesson, final ValueCallback2<Intent> callback) {

        mViewHelper.setVisible(true);
        createUserAndAddToGroup(userName, mApplicant.name, mViewHelper.getNote(), mViewHelper.getAddress(), mGroupRole,
                mValidityType, mEndDate, mViewHelper.getName(), mViewHelper.getCount(), mViewHelper.getTitle(), mViewHelper.getEmail(),
                mViewHelper.getPhone(), new ValueCallback2() {
                    @Override
                    public void onValue(Object value) {
                        final Intent intent = new Intent();
                        intent.putExtra("kInstApplicant", mApplicant);
                        SUser user = (SUser)value;
                        if(user != null) {
                            if (hasSelectIntoGroup) {

                                for (int i = 0; i < mGroupInfoArray.size(); i++) {

                                    SGroupInfo groupInfo = mGroupInfoArray.valueAt(i);

                                    if (groupInfo != null) {

                                        updateClassMember(groupInfo.id,user,new BooleanFinishListener() {
                                            @Override
                                            public void onFinish(boolean isSuc) {

                                            }
                                        });
                                    }
                                }
                            }

                            if (addLesson > 0) {
                                LessonAddHelper.submitAdd(activity, user.userId, eDataOper.append, BigDecimal.valueOf(addLesson), null, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean isSuc) {
                                        callback.onValue(intent);
                                    }
                                });
                            } else {
                                callback.onValue(intent);
                            }
                        }else{
                            callback.onValue(null);
                        }
                    }
                });
    }
}
