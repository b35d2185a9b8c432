/*
 * Adds a person to an institution as a new or existing member, together with chosen classes,
 * departments, role and validity, and drives both the add form and the class picker. One instance
 * backs the form. setViewHelper looks up the applicant's phone, records whether the user exists
 * and fills the form through initContent, and selectClass and selectDepment launch pickers whose
 * results refill mGroupInfoArray and mDepartmentList. A second instance, made by Parameter.create,
 * runs inside the class picker and returns a ClassItems under "kGroupInfo". The add methods
 * register or attach the user, then set validity and role, then join each selected class, and
 * finally pass an Intent holding "kInstApplicant", or null, to the caller.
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
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.RegisterOption;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.service.user.model.eRegisterType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserQPUtils;
import com.quanevan.tyty.inst.ui.adapter.ShowMultClassSelectAdapter;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.manage.eManageType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_H;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_V;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import dialog.MessageDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import app.form.GroupFormView;

import app.util.ToastUtils;

/**
 * 利用选班管理添加成员到机构相关功能
 *
 */

public class AddToQPInst extends AddUserQPUtils implements GroupSelectListener {

    /**
     * Set only by the picker-side constructor; onSelectGroup and onSelectGroupList use it for the
     * dialog, setResult and finish.
     */
    private BaseActivity mActivity;
    private Parameter parameter;

    /**
     * Leaves every reference null, so setViewHelper must run before any form method, because it
     * sets mThisActivity and mGroupInfoArray.
     */
    public AddToQPInst() {
    }

    /**
     * Picker-side instance: parameter.userName supplies the name shown in the confirmation text of
     * onSelectGroup.
     */
    public AddToQPInst(BaseActivity activity, Parameter parameter) {
        this.mActivity = activity;
        this.parameter = parameter;
    }

    private eManageType manageType;

    /**
     * Only the manage type is stored; the activity and selection fields stay unset until
     * setViewHelper runs.
     */
    public AddToQPInst(eManageType manageType) {
        this.manageType = manageType;
    }

    /**
     * 班级参数
     */
    public static class ClassItems implements Serializable {
        public List<SGroupInfo> groupInfos;
        public SGroupInfo groupInfo;
    }

    /**
     * Used both as the preselection passed into the department picker and as the payload read back
     * under "kDepartmentInfo".
     */
    public static class DepartmentItems implements Serializable {
        public List<Department> departmentList;
    }

    public static class UserItems implements Serializable {
        public List<SUser> userList;
    }

    /**
     * Returns the role set by setAddingUserRole, or the found user's role once onUserInfoChecked
     * has copied it in.
     */
    public eGroupRole getUserRole() {
        return mGroupRole;
    }

    /**
     * Registers a new account through createUser and reports the created SUser to callback, or
     * null on failure. The password comes from AppUtils.lastSixChars of the phone, or of the name
     * when the phone is empty.
     */
    private void createNewMember(String phone, String userName, String name, eGroupRole role, eValidityType validityType,
                                 String endDate, String birthDay, int gender, String email, final List<String> deptIds,
                                 final ValueCallback2<SUser> callback) {
        String password = AppUtils.lastSixChars(TextUtils.isEmpty(phone) ? name : phone);

        // When tytyPayment is on and the role is a plain member, a default ValidityInfo is sent;
        // any other role carries the chosen validity type, end date and role.
        ValidityInfo validity = (tytyPayment && role == eGroupRole.groupMember) ? new ValidityInfo() : new ValidityInfo(validityType, endDate, false, role);
        createUser(userName, password, phone, name, validity, birthDay, gender, email, deptIds, (AuthResponse user, Exception e) -> {
            // A true result from handleErrorInActivity means the registration succeeded and
            // user.user can be read; on false the callback gets null.
            if (ErrorHandler.handleErrorInActivity(user, e, SkinUtils.getString(R.string.description_cjyh))) {
                // Non-member roles get a separate updateRole call, but only when the subject
                // config has an organization schema, and the callback waits for it; this path
                // shows no success toast here.
                if (role != eGroupRole.groupMember && AppBootstrap.subjectModelConfig.hasOrganizationSchema()) {
                    updateRole(mThisActivity, user.user, role, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean finished) {
                            if (callback != null) {
                                callback.onValue(user.user);
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(mThisActivity, SkinUtils.getString(R.string.message_tst_add_success));
                    if (callback != null) {
                        callback.onValue(user.user);
                    }
                }
            } else if (callback != null) {
                callback.onValue(null);
            }
        });
    }


    /**
     * Top activity captured in setViewHelper; it hosts the pickers, dialogs and toasts of the form
     * side.
     */
    private BaseActivity mThisActivity;
    /**
     * Selected classes. The list path keys them by numeric group id, the single path by 0.
     * setViewHelper replaces this with an empty array, so setGroupInfoArray only has effect after
     * it.
     */
    private SparseArray<SGroupInfo> mGroupInfoArray;
    /**
     * Selected departments keyed by numeric department id; SparseArray keeps keys ascending, so
     * valueAt order follows the ids.
     */
    private SparseArray<Department> mDepartmentList = new SparseArray<>();
    private ShowMultClassSelectAdapter mMultClassAdapter;
    /**
     * Gates the class joins in every finish method; it is set true only when a picker returns a
     * selection.
     */
    private boolean hasSelectIntoGroup = false;
    /**
     * Gates whether existing-user adds send department ids; new-user paths send every entry of
     * mDepartmentList whatever this flag says.
     */
    private boolean hasSelectIntoDepartment = false;

    public void setGroupInfoArray(SparseArray<SGroupInfo> mGroupInfoArray) {
        this.mGroupInfoArray = mGroupInfoArray;
    }

    public void setSelectIntoGroup(boolean hasSelectIntoGroup) {
        this.hasSelectIntoGroup = hasSelectIntoGroup;
    }

    public void setmMultClassAdapter(ShowMultClassSelectAdapter mMultClassAdapter) {
        this.mMultClassAdapter = mMultClassAdapter;
    }

    public void setDepartmentList(SparseArray<Department> mDepartmentList) {
        this.mDepartmentList = mDepartmentList;
    }

    public void setHasSelectIntoDepartment(boolean hasSelectIntoDepartment) {
        this.hasSelectIntoDepartment = hasSelectIntoDepartment;
    }

    /**
     * Starts the lookup of mApplicant.phone, whose callback ignores the result and only calls
     * initContent. mThisActivity is read after the lookup call is made.
     */
    @Override
    public void setViewHelper(final GroupFormView viewHelper) {
        this.mViewHelper = viewHelper;
        check(mApplicant.phone, (String phone, UserInfoResponse resp, Exception e) -> initContent());
        mThisActivity = AppRuntime.instance.activityManager.getTopActivity();
        // Resets the class selection, so a value given to setGroupInfoArray before this call is
        // discarded.
        mGroupInfoArray = new SparseArray<>();

    }

    /**
     * Fills two form slots with validity text: setGroupName gets a role label and setGroupCode
     * gets a date text. Nothing happens without a view helper.
     */
    protected void initValidity() {

        if (mViewHelper == null) {
            return;
        }

        String role = "";
        String dates = "";
        // An unknown or not-validated user shows the text from ValidityUtils.getValidityText; a
        // validated user shows the text picked by validity type below.
        if (mUser == null || !mUser.isvalidate) {
            role = SkinUtils.getString(R.string.description_yhjhr);
            dates = ValidityUtils.getValidityText(mValidityType, mEndDate);
            mViewHelper.setGroupCode(dates);
        } else {
            role = SkinUtils.getString(R.string.description_j_tian);

            // noLimit shows the type's name, custom shows mEndDate as "yyyy/MM/dd", and any other
            // type shows an end date calculated from today's date.
            if (mValidityType == eValidityType.noLimit) {
                dates = mValidityType.getName();
            } else if (mValidityType == eValidityType.custom) {
                dates = DateUtils.dateOnlyFormatter.formatDate(mEndDate, "yyyy/MM/dd");
            } else {
                dates = ValidityUtils.calcEndDate(mValidityType, DateUtils.dateOnlyFormatter.currentDate(), false);
            }

            mViewHelper.setGroupCode(dates);
        }

        mViewHelper.setGroupName(role);
    }


    /**
     * Wraps the user name in a Parameter so the class list can build its own listener; selectClass
     * passes it in SelectClassConfig.
     */
    public static iActivityListenerCreator<GroupSelectListener> creator(String userName) {
        Parameter parameter = new Parameter();
        parameter.userName = userName;
        return parameter;
    }

    /**
     * Listener factory held by the class picker config; create builds a picker-side AddToQPInst
     * bound to the dispatcher's activity.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public String userName;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher resultDispatcher) {
            return new AddToQPInst((BaseActivity) resultDispatcher.getActivity(), this);
        }
    }

    /**
     * A single pick asks for confirmation first, with a message formatted from parameter.userName
     * and the class title; cancel only closes the dialog.
     */
    @Override
    public void onSelectGroup(SGroupInfo selectedGroup) {

        MessageDialog dlg = new MessageDialog(mActivity);
        dlg.setTitle(SkinUtils.getString(R.string.title_qdyjrdbj));
        dlg.setMessage(String.format(SkinUtils.getString(R.string.message_alt_add_student_to_class_enq_2), parameter.userName, selectedGroup.title));
        dlg.addButtonRes(R.string.button_q_xiao);
        dlg.addButtonRes(R.string.button_q_ding, (View v) -> {
            confirmSelectGroup(selectedGroup, v);
        });
        dlg.show();

    }

    /**
     * A multi pick returns the whole list straight away without confirming, and closes the picker
     * activity.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> groupList) {
        ClassItems items = new ClassItems();
        items.groupInfos = groupList;
        mActivity.setResult(BaseActivity.RESULT_OK, new Intent().putExtra("kGroupInfo", items));
        mActivity.finish();

    }

    /**
     * Both overloads hand the call to GroupSelectHelper, which gets this listener to call back.
     */
    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList userGroupList) {
        GroupSelectHelper.dispatchWithMembers(this, group, userGroupList);
    }

    @Override
    public void onSelectGroupList(List shownGroupList, List unshownGroupList, List selectedGroupList) {
        GroupSelectHelper.dispatchGroupList(this, shownGroupList, unshownGroupList, selectedGroupList);
    }

    /**
     * Returns only groupInfo and leaves groupInfos null, which sends onClassSelected down its
     * single-class branch.
     */
    private void confirmSelectGroup(SGroupInfo selectedGroup, View v) {
        ClassItems items = new ClassItems();
        items.groupInfo = selectedGroup;
        mActivity.setResult(BaseActivity.RESULT_OK, new Intent().putExtra("kGroupInfo", items));
        mActivity.finish();
    }

    /**
     * mAddTeacher is true only for groupTeacher; any other role, null included, clears it.
     */
    public void setAddingUserRole(eGroupRole role) {
        this.mGroupRole = role;
        mAddTeacher = (role == eGroupRole.groupTeacher);
    }

    /**
     * The answer comes from GroupSelectHelper.isSelectable(this).
     */
    public boolean isHideManageView() {
        return GroupSelectHelper.isSelectable(this);
    }

    /**
     * Opens the portrait class list with creating classes and the enjoy button turned off, and
     * with the current selection preselected in mGroupInfoArray's key order. The picker's result
     * goes to onClassSelected.
     */
    @Override
    public void selectClass(String userName) {
        Intent intent = new Intent(mThisActivity, GroupListActivityNewPort.class);
        // The positional flags are read by SelectClassConfig; only the two setters below are named
        // here.
        SelectClassConfig config = new SelectClassConfig(false, false, true, null, true, false);
        config.setSelectGroupListenerCreator(creator(userName));

        config.setmShowEnjoyBtn(false);
        config.setmCanCreateClass(false);


        List<SGroupInfo> sGroupInfos = new ArrayList<>();

        if (mGroupInfoArray != null && mGroupInfoArray.size() > 0) {
            for (int i = 0; i < mGroupInfoArray.size(); i++) {
                sGroupInfos.add(mGroupInfoArray.valueAt(i));
            }
        }

        config.setDefSelectGroupList(sGroupInfos);

        intent.putExtra("kSelectClassConfig", config);
        mThisActivity.startActivityWithCallback(intent, ((int resultCode, Intent data) -> {
            onClassSelected(resultCode, data);

        }));
    }

    /**
     * 班级选择返回回调
     */
    private void onClassSelected(int resultCode, Intent data) {
        if (resultCode == BaseActivity.RESULT_OK && null != data) {
            ClassItems items = (ClassItems) data.getSerializableExtra("kGroupInfo");
            List<SGroupInfo> sGroupInfos = items.groupInfos;
            if (sGroupInfos != null) {
                mGroupInfoArray.clear();
                for (int i = 0; i < items.groupInfos.size(); i++) {
                    // Group ids must parse as int, or Integer.parseInt throws. Ids "12" then "7"
                    // end up stored as keys 7 then 12 in ascending order, and an id seen twice
                    // keeps only its last group.
                    mGroupInfoArray.append(Integer.parseInt(items.groupInfos.get(i).id), items.groupInfos.get(i));
                }
                hasSelectIntoGroup = true;
                mViewHelper.setGroups(items.groupInfos);
            } else {
                if (items.groupInfo != null) {
                    mGroupInfoArray.clear();
                    // A single confirmed class is stored under key 0 and shown with setGroupIcon,
                    // where the list path uses setGroups.
                    mGroupInfoArray.append(0, items.groupInfo);
                    hasSelectIntoGroup = true;
                    mViewHelper.setGroupIcon(items.groupInfo.title);
                }
            }
        }
    }


    /**
     * Replaces the departments with just resultGroup, keyed by its numeric id, and marks it
     * selected. A null argument empties the list and leaves hasSelectIntoDepartment as it was.
     */
    public void selectDefaultDepment(Department resultGroup) {

        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.department;

        mDepartmentList.clear();
        if (null != resultGroup) {
            mDepartmentList.append(Integer.parseInt(resultGroup.id), resultGroup);
            hasSelectIntoDepartment = true;
            mViewHelper.setDepartment(resultGroup);
        }
    }

    /**
     * Hands the current departments to the picker as its default selection and opens the portrait
     * or landscape picker, as AppBootstrap.isPortraitApp decides.
     */
    public void selectDepment() {
        DepartmentItems items = new DepartmentItems();
        items.departmentList = new ArrayList<>();
        for (int i = 0; i < mDepartmentList.size(); i++) {
            Department department = mDepartmentList.valueAt(i);
            items.departmentList.add(department);
        }

        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.department;
        config.defaultSelectedDepartments = items;

        if (AppBootstrap.isPortraitApp()) {
            SelectOrganizationSchemaActivity_V.start(mThisActivity, config, (int resultCode, Intent data) -> {
                onDepartmentPicked(resultCode, data);
            });
        } else {
            SelectOrganizationSchemaActivity_H.start(mThisActivity, config, (int resultCode, Intent data) -> {
                onDepartmentPicked(resultCode, data);

            });
        }


    }

    /**
     * 部门选择返回回调
     */
    private void onDepartmentPicked(int resultCode, Intent data) {
        if (resultCode == BaseActivity.RESULT_OK && null != data) {
            DepartmentItems items = (DepartmentItems) data.getSerializableExtra("kDepartmentInfo");
            List<Department> departmentList = items.departmentList;
            if (departmentList != null) {
                mDepartmentList.clear();
                for (int i = 0; i < items.departmentList.size(); i++) {
                    mDepartmentList.append(Integer.parseInt(items.departmentList.get(i).id), items.departmentList.get(i));
                }
                hasSelectIntoDepartment = true;
                mViewHelper.setDepartments(items.departmentList);

            }
        }
    }

    /**
     * Queries the user by phone; onUserInfoChecked updates the member state before callBack runs.
     */
    public void check(String phone, UserInfoCallback callBack) {
        ServiceRegistry.userService.queryUser(phone, ((UserInfoResponse resp, Exception e) -> {
            onUserInfoChecked(callBack, phone, resp, e);
        }));
    }

    /**
     * Three outcomes. Not found marks a new member. A handled success marks an existing member
     * when resp.user is present and a new one otherwise. An error leaves mUser and isNewMember
     * unchanged. callBack runs in every case with the raw response and exception.
     */
    private void onUserInfoChecked(UserInfoCallback callBack, String phone, UserInfoResponse resp, Exception e) {
        if (resp != null && resp.isNotFound()) {
            mUser = null;
            isNewMember = true;
        } else if (ErrorHandler.handleErrorInActivity(resp, e, SkinUtils.getString(R.string.message_tst_add_user))) {
            if (resp != null && resp.user != null) {
                mUser = resp.user;
                isNewMember = false;
            } else {
                mUser = null;
                isNewMember = true;
            }
        }

        // A found user's role replaces the role chosen through setAddingUserRole.
        if (mUser != null) {
            mGroupRole = mUser.role;
        }
        callBack.onUserInfo(phone, resp, e);
    }

    /**
     * Asks for a login name of 6 to 12 characters and then looks it up; AppUtils.checkLoginName
     * must accept the text before any query is sent.
     */
    @Override
    public void addUser(BaseActivity activity, UserInfoCallback callback) {
        new dialog.InputDialog(activity, "", SkinUtils.getString(R.string.description_add_user_num_limit), (String text) -> {
            onAddUserNumInput(activity, callback, text);
        }).setMinLength(6).setMaxLength(12).setEmptyMessage(SkinUtils.getString(R.string.description_add_user_num_limit)).show();
    }

    private void onAddUserNumInput(BaseActivity activity, UserInfoCallback callback, String text) {
        if (AppUtils.checkLoginName(activity, text)) {
            check(text, callback);
        }
    }

    /**
     * Only a finished add with a known user triggers the class joins. Each selected class gets its
     * own request, the joins are not awaited, and callback gets the Intent before any join
     * answers.
     */
    private void finishAddExistUser(final ValueCallback2<Intent> callback, boolean finished) {
        Intent data = new Intent();
        data.putExtra("kInstApplicant", mApplicant);
        if (mUser != null && finished) {
            if (hasSelectIntoGroup) {
                for (int i = 0; i < mGroupInfoArray.size(); i++) {
                    SGroupInfo sGroupInfo = mGroupInfoArray.valueAt(i);
                    if (sGroupInfo != null) {
                        addUserToGroup(sGroupInfo.id, mUser, (boolean groupFinished) -> {
                            onGroupFinished(groupFinished);
                        });
                    }
                }
            }
            callback.onValue(data);
        } else {
            callback.onValue(null);
        }
    }

    private void onGroupFinished(boolean groupFinished) {
    }

    /**
     * The phone argument is not used: mApplicant.phone goes in as the special-use id, and
     * departments are sent only when a department was picked.
     */
    @Override
    public void addExistUser(BaseActivity activity, String phone, ValueCallback2<Intent> callback) {
        List<String> depIds = new ArrayList<>();
        // 添加成员到部门id集合
        if (hasSelectIntoDepartment) {
            for (int i = 0; i < mDepartmentList.size(); i++) {
                depIds.add(mDepartmentList.valueAt(i).id);
            }
        }
        // The add uses the user from the last lookup, so check must have succeeded and mUser must
        // be non-null here.
        addExistingMember(mUser, mApplicant.phone, mValidityType, mEndDate, mGroupRole, depIds,
                (boolean finished) -> finishAddExistUser(callback, finished));
    }

    /**
     * Same steps as addExistUser, with the final Intent built by finishAddExistUserWithTime.
     */
    @Override
    public void addExistUserWithTime(BaseActivity activity, String phone, ValueCallback2<Intent> callback) {
        List<String> depIds = new ArrayList<>();
        // 添加成员到部门id集合
        if (hasSelectIntoDepartment) {
            for (int i = 0; i < mDepartmentList.size(); i++) {
                depIds.add(mDepartmentList.valueAt(i).id);
            }
        }
        addExistingMember(mUser, mApplicant.phone, mValidityType, mEndDate, mGroupRole, depIds, (boolean finished) -> {
            finishAddExistUserWithTime(callback, finished);
        });
    }

    private void onUserFinished(boolean userFinished) {

    }

    /**
     * A null user means registration failed, so callback gets null and no class join is sent.
     */
    private void finishAddNewUser(final ValueCallback2<Intent> callback, SUser user) {
        Intent data = new Intent();
        data.putExtra("kInstApplicant", mApplicant);
        if (user != null) {
            if (hasSelectIntoGroup) {
                for (int i = 0; i < mGroupInfoArray.size(); i++) {
                    SGroupInfo sGroupInfo = mGroupInfoArray.valueAt(i);
                    if (sGroupInfo != null) {
                        addUserToGroup(sGroupInfo.id, user, (boolean userFinished) -> {
                            onUserFinished(userFinished);
                        });
                    }
                }
            }
            callback.onValue(data);
        } else {
            callback.onValue(null);
        }
    }

    /**
     * Sends every department in mDepartmentList. The birthday, gender and email arguments are read
     * from the view helper's getGroupId, getGroupCount and getGroupName slots.
     */
    @Override
    public void addNewUser(BaseActivity activity, String phone, String userName, String name, ValueCallback2<Intent> callback) {
        List<String> depIds = new ArrayList<>();
        // 添加成员到部门id集合
        for (int i = 0; i < mDepartmentList.size(); i++) {
            depIds.add(mDepartmentList.valueAt(i).id);
        }
        createNewMember(phone, userName, name, mGroupRole, mValidityType, mEndDate, mViewHelper.getGroupId(), mViewHelper.getGroupCount(), mViewHelper.getGroupName(), depIds, (SUser user) -> {
            finishAddNewUser(callback, user);
        });
    }

    /**
     * Same steps as finishAddExistUser, with join results going to onGroupFinishedWithTime.
     */
    private void finishAddExistUserWithTime(ValueCallback2<Intent> callback, boolean finished) {
        Intent data = new Intent();
        data.putExtra("kInstApplicant", mApplicant);
        if (mUser != null && finished) {
            if (hasSelectIntoGroup) {
                for (int i = 0; i < mGroupInfoArray.size(); i++) {
                    SGroupInfo sGroupInfo = mGroupInfoArray.valueAt(i);
                    if (sGroupInfo != null) {
                        addUserToGroup(sGroupInfo.id, mUser, (boolean groupFinished) -> {
                            onGroupFinishedWithTime(groupFinished);
                        });
                    }
                }
            }
            callback.onValue(data);
        } else {
            callback.onValue(null);
        }
    }

    private void onGroupFinishedWithTime(boolean groupFinished) {
    }

    /**
     * Adds one user to one class through a batch call holding a single user id; callback receives
     * true or false from onGroupAddResult.
     */
    private void addUserToGroup(String groupId, SUser member, final BooleanFinishListener callback) {
        ResponseCallback<ServiceResponse> responseCallback = (ServiceResponse resp, Exception e) -> {
            onGroupAddResult(callback, resp, e);
        };
        ServiceRegistry.bannerService.batchAddUsers(new UserIdsArgu(groupId, new String[]{member.userId}), responseCallback);
    }

    private void onGroupAddResult(BooleanFinishListener callback, ServiceResponse resp, Exception e) {
        // On failure handleErrorWithMessage shows its message and the listener gets false.
        if (ErrorHandler.handleErrorWithMessage(mThisActivity, resp, e, SkinUtils.getString(R.string.description_jrdbj))) {
            callback.onFinish(true);
        } else {
            callback.onFinish(false);
        }
    }

    private void onUserFinishedWithTime(boolean userFinished) {
    }

    /**
     * Same steps as finishAddNewUser, with join results going to onUserFinishedWithTime.
     */
    private void finishAddNewUserWithTime(final ValueCallback2<Intent> callback, SUser user) {
        Intent data = new Intent();
        data.putExtra("kInstApplicant", mApplicant);
        if (user != null) {
            if (hasSelectIntoGroup) {
                for (int i = 0; i < mGroupInfoArray.size(); i++) {
                    SGroupInfo sGroupInfo = mGroupInfoArray.valueAt(i);
                    if (sGroupInfo != null) {
                        addUserToGroup(sGroupInfo.id, user, (boolean userFinished) -> {
                            onUserFinishedWithTime(userFinished);
                        });
                    }
                }
            }
            callback.onValue(data);
        } else {
            callback.onValue(null);
        }
    }

    /**
     * Same department and field mapping as addNewUser, with the Intent built by
     * finishAddNewUserWithTime.
     */
    @Override
    public void addNewUserWithTime(BaseActivity activity, String phone, String userName, String name, ValueCallback2<Intent> callback) {
        List<String> depIds = new ArrayList<>();
        // 添加成员到部门id集合
        for (int i = 0; i < mDepartmentList.size(); i++) {
            depIds.add(mDepartmentList.valueAt(i).id);
        }
        createNewMember(phone, userName, name, mGroupRole, mValidityType, mEndDate, mViewHelper.getGroupId(), mViewHelper.getGroupCount(), mViewHelper.getGroupName(), depIds, (SUser user) -> {
            finishAddNewUserWithTime(callback, user);
        });
    }


    /**
     * Opens the validity dialog for mUser. On ok it stores the chosen type and end date and
     * redraws them through initValidity; the role the dialog returns is not kept.
     */
    @Override
    public void changeValid() {
        final ValidityDialog dlg = new ValidityDialog(mThisActivity);
        dlg.showForUser(mUser, true);
        dlg.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType validityType, String endDate) {
                if (choice == eChoice.ok) {
                    mValidityType = validityType;
                    mEndDate = endDate;
                    initValidity();
                }
            }
        });
        dlg.show();
    }

    /**
     * Opens a nickname dialog limited to 50 characters; the text goes to onNicknameInput.
     */
    @Override
    public void changeUserName() {
        new InputDialog(mThisActivity, SkinUtils.getString(R.string.button_x_gai), "", SkinUtils.getString(R.string.description_set_nickname_num_limit),
                (String nickname) -> {
                    onNicknameInput(nickname);
                }).setMaxLength(50).show();
    }

    /**
     * A non-empty nickname updates the title slot and mApplicant.name, which later becomes the
     * registration nickname; an empty one only shows a toast.
     */
    private void onNicknameInput(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            mViewHelper.setGroupTitle(nickname);
            mApplicant.name = nickname;
        } else {
            ToastUtils.makeToast(mThisActivity, SkinUtils.getString(R.string.message_tst_not_null), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Going back clears a saler role and leaves every other role in place.
     */
    @Override
    public void onBackPressed() {
        if (mGroupRole == eGroupRole.saler) {
            mGroupRole = null;
        }
    }

    /**
     * Fills the form from mApplicant and binds the class list's delete and add actions. A new
     * member with no name gets the institution title plus AppUtils.lastSixChars of the phone.
     */
    @Override
    public void initContent() {

        if (isNewMember && TextUtils.isEmpty(mApplicant.name)) {
            String phonePre = AppUtils.lastSixChars(mApplicant.phone);
            mApplicant.name = AppBootstrap.userSession.institution.title + phonePre;
        }

        mViewHelper.setGroupTitle(mApplicant.niceName);
        //用户名
        mViewHelper.setGroupNo(mApplicant.name);
        mViewHelper.setRole(mGroupRole);
        // changeViewWithDate receives the current validity type and end date.
        changeViewWithDate(mValidityType, mEndDate);
        if (null != mMultClassAdapter) {
            mMultClassAdapter.setDeleteListener((int position) -> {
                removeGroupAt(position);
            });
            mMultClassAdapter.setAddListener(() -> {
                reselectClass();
            });
        }
    }

    /**
     * Maps the list position to keyAt(position), so the adapter's order has to match the array's
     * ascending key order for the right class to be removed.
     */
    private void removeGroupAt(int position) {
        if (null != mMultClassAdapter) {
            mMultClassAdapter.removeGroupInfo(position);
            mGroupInfoArray.remove(mGroupInfoArray.keyAt(position));
        }
    }

    /**
     * Reopens the class picker and uses mApplicant.name as the name shown in its confirmation
     * text.
     */
    private void reselectClass() {
        if (null != mMultClassAdapter) {
            selectClass(mApplicant.name);
        }
    }

    /**
     * Builds a RegisterOption. The register type is mobile when AppUtils.isValidPhoneNumber
     * accepts the number and username otherwise, the repeat password equals the password, the SMS
     * code is empty and the start date is null.
     */
    @Override
    public void createUser(String userName, String password, String mobile, String nickname,
                           ValidityInfo validity, String birthDay, int gender, String email, List<String> deptIds,
                           final ResponseCallback<AuthResponse> responseCallback) {
        eRegisterType registerType = AppUtils.isValidPhoneNumber(mobile) ? eRegisterType.mobile : eRegisterType.username;

        RegisterOption ro = new RegisterOption();
        ro.username = userName;
        ro.password = password;
        ro.repassword = password;
        ro.mobile = mobile;
        ro.nickname = nickname;
        ro.registerType = registerType;
        ro.smsCode = "";
        // Time fields come from ValidityInfo; for the default ValidityInfo sent to paid members
        // they are whatever its no-argument constructor sets.
        ro.timeType = validity.timeType;
        ro.startDate = null;
        ro.endDate = validity.endDate;
        ro.timeDurType = validity.durType;
        ro.duration = validity.duration;
        ro.role = validity.role;
        ro.gender = gender;
        ro.birthday = birthDay;
        ro.email = email;
        ro.deptIds = deptIds;


        ServiceRegistry.userService.register(ro, responseCallback::onResult);
    }

    /**
     * roleFinished is ignored, so the created user is delivered even if the role update failed.
     */
    private static void deliverNewUser(ValueCallback2 callback, AuthResponse user, boolean roleFinished) {
        if (callback != null) {
            callback.onValue(user.user);
        }
    }

    /**
     * Same steps as the lambda in createNewMember: non-member roles update the role before
     * delivery when an organization schema exists, other roles get the success toast, and a failed
     * registration delivers null.
     */
    private void onNewUserCreated(eGroupRole role, ValueCallback2 callback, AuthResponse user, Exception e) {
        if (ErrorHandler.handleErrorInActivity(user, e, SkinUtils.getString(R.string.description_cjyh))) {
            if (role != eGroupRole.groupMember && AppBootstrap.subjectModelConfig.hasOrganizationSchema()) {
                updateRole(mThisActivity, user.user, role, (boolean roleFinished) -> {
                    deliverNewUser(callback, user, roleFinished);

                });
            } else {
                ToastUtils.showToast(mThisActivity, SkinUtils.getString(R.string.message_tst_add_success));
                if (callback != null) {
                    callback.onValue(user.user);
                }
            }
        } else if (callback != null) {
            callback.onValue(null);
        }
    }

    /**
     * Public form of createNewMember that takes every field as an argument and always sends all
     * departments in mDepartmentList.
     */
    public void startAddNewuser2(String mobile, String userName, String nickName, eGroupRole role, eValidityType validityType, String endDate, String birthDay, int gender, String email, ValueCallback2<SUser> callback) {
        List<String> depIds = new ArrayList<>();
        // 添加成员到部门id集合
        for (int i = 0; i < mDepartmentList.size(); i++) {
            depIds.add(mDepartmentList.valueAt(i).id);
        }
        String password = AppUtils.lastSixChars(TextUtils.isEmpty(mobile) ? nickName : mobile);

        ValidityInfo validity = (tytyPayment && role == eGroupRole.groupMember) ? new ValidityInfo() : new ValidityInfo(validityType, endDate, false, role);
        createUser(userName, password, mobile, nickName, validity, birthDay, gender, email, depIds, (AuthResponse user, Exception e) -> {
            onNewUserCreated(role, callback, user, e);
        });
    }


    /**
     * Admin and teacher get their own labels; every other role, null included, falls back to the
     * default member text.
     */
    public static String getRoleText(eGroupRole role) {
        int roleRes = R.string.description_x_yuan;
        if (role == eGroupRole.groupAdmin) {
            roleRes = R.string.description_gly;
        } else if (role == eGroupRole.groupTeacher) {
            roleRes = R.string.description_l_shi;
        }

        return SkinUtils.getString(roleRes);
    }

    /**
     * addExistingMember passes the user's id in the groupId slot and the role as text; the reply
     * is forwarded through deliverResult.
     */
    private void addExistUserToGroups(String specialUseId, String groupId,
                                      String role, List<String> depIds, ResponseCallback<ServiceResponse> responseCallback) {
        ServiceRegistry.dataService.addUserToInst(specialUseId, groupId, role, depIds, (ServiceResponse response, Exception exception) -> {
            deliverResult(responseCallback, response, exception);
        });
    }



    /**
     * Forwards only when a callback exists, so a null callback drops the reply.
     */
    private static void deliverResult(ResponseCallback responseCallback, ServiceResponse response, Exception exception) {
        if (responseCallback != null) {
            responseCallback.onResult(response, exception);
        }
    }

    /**
     * After a successful attach the validity is set whenever tytyPayment is off or the user is not
     * a member. For example, a paying setup with a member user skips this and goes straight to the
     * role step. A failed attach reports false.
     */
    private void onExistUserAdded(SUser user, eValidityType validityType, String endDate, eGroupRole role, final BooleanFinishListener callback,
                                  ServiceResponse response, Exception exception) {
        boolean finished = ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(R.string.message_tst_add));
        if (finished && (!tytyPayment || !user.isMember())) {
            SUserTimeArgu userTimeArgu = new SUserTimeArgu(user.userId);
            // Built with the user's isvalidate flag, so a validated user gets the stored validity
            // applied as is.
            ValidityInfo validity = new ValidityInfo(validityType, endDate, user.isvalidate);
            // An active-day validity sends its duration unit and count; any other time type sends
            // a fixed end date.
            if (validity.timeType == eTimeType.active_day) {
                userTimeArgu.setActiveDay(validity.durType, validity.duration);
            } else {
                userTimeArgu.setEndDate(validity.endDate);
            }

            ResponseCallback<ServiceResponse> responseCallback = (ServiceResponse res, Exception e) -> {
                onValidityUpdated(role, user, callback, res, e);
            };
            ServiceRegistry.meetingService.setUserTime(userTimeArgu, responseCallback);

        } else if (finished) {
            // With no validity update, non-member roles go to updateRole, which reports through
            // callback; member roles finish at once with a toast.
            if (role != eGroupRole.groupMember) {
                updateRole(mThisActivity, user, role, callback);
            } else {
                callback.onFinish(finished);
                ToastUtils.showToast(mThisActivity, SkinUtils.getString(R.string.message_tst_add_success));
            }
        } else {
            callback.onFinish(finished);
        }
    }


    /**
     * role is converted to text here, so it must be non-null; onBackPressed sets it to null for a
     * saler.
     */
    private void addExistingMember(final SUser user, String specialUseId,
                                   final eValidityType validityType, final String endDate, final eGroupRole role, List<String> depIds, final BooleanFinishListener callback) {
        addExistUserToGroups(specialUseId, user.userId, role.toString(), depIds, (ServiceResponse response, Exception exception) -> {
            onExistUserAdded(user, validityType, endDate, role, callback, response, exception);
        });
    }

    /**
     * Non-member roles stop with false when the validity update fails and otherwise continue to
     * updateRole. Member roles show the success toast first and then report whether the validity
     * update worked.
     */
    private void onValidityUpdated(eGroupRole role, SUser user, final BooleanFinishListener callback, ServiceResponse response, Exception exception) {
        boolean finished = false;
        if (role != eGroupRole.groupMember) {
            if (!ErrorHandler.handleErrorWithMessage(mThisActivity, response, exception, SkinUtils.getString(R.string.message_tst_set_validity_date))) {
                callback.onFinish(false);
                return;
            }
            updateRole(mThisActivity, user, role, callback);
        } else {
            ToastUtils.showToast(mThisActivity, SkinUtils.getString(R.string.message_tst_add_success));
            finished = ErrorHandler.handleErrorWithMessage(mThisActivity, response, exception, SkinUtils.getString(R.string.message_tst_set_validity_date));
            callback.onFinish(finished);
        }
    }

}
