/*
 * Collects a new member's phone, name and optional details on a form, then submits them to the
 * institution through an AddToQPInst helper. initView reads an optional department and role from
 * the launching intent and sends every wired view's click to onClick. onClick opens pickers whose
 * callbacks store the choices in fields: departments, groupInfos, role, birthday, gender and
 * validity. submitUser builds a fresh AddToQPInst from those fields, checks the name and phone,
 * queries the server about the phone, and then either creates a new user or adds an existing one.
 * Each successful completion either clears the form for another entry, when continueAdding is set,
 * or returns a result to the caller and finishes.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserInfoResponse;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.ApplicantResponse;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddUserQPUtils;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.manage.eManageType;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.user.SelectValidDateActivity_V;

import app.userinfo.GenderDialog;
import app.userinfo.RoleDialog;

import callback.BooleanFinishListener;

import pickerdialog.DatePickerDialogs;

import app.version.VersionSwitch;

import resource.SkinUtils;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;

import app.util.ToastUtils;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddUserInfoActivityNew_V extends ViewBaseActivityPort implements View.OnClickListener {
    /**
     * Flipped by the tv_status view in toggleFastInput; when true, the email, gender, birthday,
     * class and department rows are shown.
     */
    private boolean fastInputMode = false;
    private TextView statusText;

    private ViewGroup nameRow;
    private TextView nameText;
    private TextView phoneText;

    private ViewGroup departmentRow;
    private View dividerBelowDepartment;
    private TextView departmentText;

    private ViewGroup classRow;
    private TextView classText;

    private ViewGroup emailRow;
    private TextView emailText;

    private ViewGroup birthdayRow;
    private TextView birthdayText;

    private ViewGroup genderRow;
    /**
     * Default gender label, paired with genderValue 0. It is passed to GenderDialog as the current
     * choice, and resetForm restores both values.
     */
    private String genderName = SkinUtils.getString(R.string.button_nan);
    private int genderValue = 0;
    private TextView genderText;

    private ViewGroup roleRow;
    private View dividerBelowRole;
    private TextView roleText;

    private ViewGroup validDateRow;
    private TextView validDateText;
    private TextView validDateTipText;

    private ColorFiltButton doneButton;
    private ColorFiltButton doneContinueButton;
    private ColorFiltImageView backButton;

    private Department department;
    /**
     * Selected departments keyed by their id parsed as an int. A non-numeric id makes
     * Integer.parseInt throw NumberFormatException. SparseArray keeps its keys sorted, so the
     * picker defaults are listed in ascending id order.
     */
    private SparseArray<Department> departments = new SparseArray<>();
    /**
     * Created in initView and keyed by group id, or by key 0 when the class picker returns a
     * single group.
     */
    private SparseArray<SGroupInfo> groupInfos;
    /**
     * Built in submitUser only after the server check succeeds. createNewUser reads its name, and
     * handleUserResult returns it to the caller.
     */
    private SInstApplicant applicant;
    private String birthday;
    private String email;
    private eGroupRole role;
    /**
     * Recreated on every submit, so it carries no state from an earlier attempt.
     */
    private AddToQPInst addToQPInst;

    /**
     * Set by the picker callbacks and copied into AddToQPInst at submit. resetForm clears both
     * flags.
     */
    private boolean hasSelectedGroups = false;
    private boolean hasSelectedDepartments = false;

    private boolean continueAdding = false; //表示该次添加还要继续添加，不需要把该用户信息返回

    /**
     * The validity defaults to no limit. onValidDateSelected replaces these two values, and
     * submitUser passes them to changeViewWithDate.
     */
    private eValidityType validityType = eValidityType.noLimit;
    private String validityEndDate = ValidityUtils.NO_LIMIT_DATE;
    /**
     * Rereads the phone from the field. The helper reports back through finishWithResult, which
     * hides the loading indicator and resets or finishes.
     */
    private void addExistUser() {
        String PhoneNum=phoneText.getText().toString().trim();
        addToQPInst.addExistUserWithTime( getHostActivity(), PhoneNum, AddUserInfoActivityNew_V.this::finishWithResult);
    }
    /**
     * The applicant's name, which submitUser sets to the phone number, goes in as the nice-name
     * argument, while the typed name goes in as the name. The validity values come back from
     * addToQPInst, where submitUser stored them.
     */
    private void createNewUser() {
        String phone = phoneText.getText().toString().trim();
        String name = nameText.getText().toString().trim();
        email = emailText.getText().toString().trim();

        String niceName = applicant.name;

        addToQPInst.startAddNewuser2( phone,
                niceName,
                name,
                role,
                addToQPInst.getValidityType(),
                addToQPInst.getEndDate(),
                birthday,
                genderValue,
                email,
                this::handleUserResult);
    }

    /**
     * A null user only hides the loading indicator and keeps the form as it was. Otherwise it
     * posts event 142 with TRUE on the app event bus and starts one join request per selected
     * group. It then resets or finishes without waiting for those requests to return.
     */
    private void handleUserResult(SUser user) {
        final Intent rt = new Intent();
        // The caller receives the applicant under the key "kInstApplicant".
        rt.putExtra("kInstApplicant", applicant);

        if (user != null) {
            AppBootstrap.appRuntime.eventBus.sendEvent(142, Boolean.TRUE);

                if (hasSelectedGroups) {
                    for (int i = 0; i < groupInfos.size(); i++) {
                        SGroupInfo gInfo = groupInfos.valueAt(i);
                        if (gInfo != null) {
                            // Each join runs asynchronously, and the outcome goes to
                            // onGroupJoined, which takes no action.
                            addUserToGroups(gInfo.id, user, AddUserInfoActivityNew_V::onGroupJoined);
                        }
                    }
                }

            dismissLoading2();
            // The "done and continue" button sets continueAdding, which keeps the screen open for
            // the next entry instead of returning a result.
            if (continueAdding) {
                resetForm();
            } else {
                getHostActivity().setResult(RESULT_OK, rt);
                getHostActivity().finish();
            }
        }else{
            dismissLoading2();
        }
    }

    private static void onGroupJoined(boolean isFinish){
    }

    /**
     * Sends one addGroupMembers request holding only this user's id. The listener receives the
     * boolean returned by ErrorHandler.handleErrorWithMessage, which is also given the failure
     * message description_jrdbj.
     */
    private void addUserToGroups(String groupId, SUser user, BooleanFinishListener finish) {
        ServiceRegistry.socialService.addGroupMembers(new UserIdsArgu(groupId, new String[]{user.userId}), (ServiceResponse response, Exception exception) -> {
            if (ErrorHandler.handleErrorWithMessage(activity, response, exception,SkinUtils.getString(R.string.description_jrdbj))) {
                finish.onFinish(true);
            } else {
                finish.onFinish(false);
            }
        });
    }

    private void finishWithResult(Intent rt) {
        dismissLoading2();
        if (continueAdding) {
            resetForm();
        } else {
            // A null intent from the add-existing flow is reported as RESULT_CANCELED; a non-null
            // one is reported as RESULT_OK with that intent.
            getHostActivity().setResult(rt != null ? RESULT_OK : RESULT_CANCELED, rt);
            getHostActivity().finish();
        }
    }

    /**
     * Replaces the whole previous department set with the returned list. A cancel, or a null list,
     * leaves the current selection untouched.
     */
    private void onDepartmentsSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            AddToQPInst.DepartmentItems departmentitems = (AddToQPInst.DepartmentItems) data.getSerializableExtra("kDepartmentInfo");
            if (departmentitems.departmentList != null) {
                departments.clear();
                for (int i = 0; i < departmentitems.departmentList.size(); i++) {
                    departments.append(Integer.parseInt(departmentitems.departmentList.get(i).id), departmentitems.departmentList.get(i));
                }
                hasSelectedDepartments = true;
                showDepartments(departmentitems.departmentList);
            }
        }
    }

    /**
     * A returned list is stored keyed by group id and shown as a summary. A single groupInfo is
     * stored under key 0 and shown by its title. hasSelectedGroups is set as soon as an OK result
     * arrives, before either shape is checked.
     */
    private void onClassesSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            AddToQPInst.ClassItems classItems = (AddToQPInst.ClassItems) data.getSerializableExtra("kGroupInfo");
            hasSelectedGroups = true;
            if (classItems.groupInfos != null) {
                groupInfos.clear();
                for (int i = 0; i < classItems.groupInfos.size(); i++) {
                    groupInfos.append(Integer.parseInt((classItems.groupInfos.get(i).id)), classItems.groupInfos.get(i));
                }
                showClasses(classItems.groupInfos);
            } else if (classItems.groupInfo != null) {
                groupInfos.clear();
                groupInfos.append(0, classItems.groupInfo);
                classText.setText(classItems.groupInfo.title);
                classText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
            }
        }
    }

    private void onValidDateSelected(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // The validity choice arrives as a JSON extra decoded into ValidityResult.
            SelectValidDateActivity_V.ValidityResult result = AppUtils.getJsonExtraByClass(data, SelectValidDateActivity_V.ValidityResult.class);
            validityType = result.validityType;
            validityEndDate = result.validityDate;
            refreshValidDate();
        }
    }

    private void onGenderSelected(int value, String name) {
        genderValue = value;
        this.genderName = name;
        genderText.setText(name);
    }

    /**
     * The role changes only when the dialog closes with ok; any other choice keeps the previous
     * role.
     */
    private void onRoleSelected(RoleDialog dialog, eChoice choice) {
        if(choice == eChoice.ok) {
            role = dialog.getRole();
            roleText.setText(AddToQPInst.getRoleText(role));
        }
    }

    private void onBirthdaySet(Date date, View v) {
        setBirthday(date);
    }

    /**
     * 确认后重置，开始添加下一个
     */
    private void resetForm() {
        nameText.setText(null);
        phoneText.setText(null);
        // The role returns to groupMember, the same fallback initView uses.
        role = eGroupRole.groupMember;
        roleText.setText(AddToQPInst.getRoleText(role));
        classText.setText(SkinUtils.getString(R.string.description_select));
        groupInfos.clear();
        hasSelectedGroups = false;
        birthdayText.setText(SkinUtils.getString(R.string.description_select));
        birthday = null;
        emailText.setText(null);
        genderText.setText(genderName = SkinUtils.getString(R.string.button_nan));
        genderValue = 0;
        // The department text is first set to the placeholder, then setDepartment puts back the
        // department passed at launch, if there was one. The validity choice and fastInputMode
        // keep their current values.
        hasSelectedDepartments = false;
        departmentText.setText(SkinUtils.getString(R.string.description_select));
        setDepartment(department);
    }

    /**
     * VersionSwitch chooses between the _H and _V screens. The department and role are added as
     * JSON extras only when they are non-null, and initView reads them back by class.
     */
    public static void launch(BaseActivity activity, eGroupRole role, Department dept, ActivityResultDispatcher.ResultCallback callback){
        Intent i = new Intent(activity, VersionSwitch.pickClassByVersion(AddUserInfoActivityNew_H.class,AddUserInfoActivityNew_V.class));
        if(dept != null){
            AppUtils.putJsonExtra(i, dept);
        }
        if(role != null){
            AppUtils.putJsonExtra(i, role);
        }
        activity.startActivityWithCallback(i, callback);
    }

    /**
     * Keeps the dash form for the request and shows slashes on screen, for example 2001-03-09
     * stored and shown as 2001/03/09. An empty formatted string shows "-".
     */
    private void setBirthday(Date date) {
        String dateString = DateUtils.dateOnlyFormatter.format(date, "yyyy-MM-dd");
        birthday =dateString;
        if (!TextUtils.isEmpty(dateString)) dateString = dateString.replace("-", "/");
        birthdayText.setText(!TextUtils.isEmpty(dateString) ? dateString : "-");
        birthdayText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
    }

    private void refreshValidDate() {
        String date = ValidityUtils.getValidityText(validityType, validityEndDate);
        validDateText.setText(date);
    }

    private void showGenderPicker() {
        // The current genderName is handed to the dialog so it opens on the existing choice.
        new GenderDialog(getHostActivity(), genderName, AddUserInfoActivityNew_V.this::onGenderSelected).show();
    }

    private void showValidDatePicker() {
        // Opens the validity screen; the result comes back through onValidDateSelected.
        SelectValidDateActivity_V.start(getHostActivity(), null, AddUserInfoActivityNew_V.this::onValidDateSelected);
    }

    private void showRolePicker() {
        // The dialog starts on the current role, and the listener keeps a reference to the dialog
        // so it can read the chosen role.
        final RoleDialog dialog = new RoleDialog(getHostActivity());
        dialog.setRole(role);
        dialog.setListener(o -> onRoleSelected(dialog, o));
        dialog.show();
    }

    /**
     * Starting from false, the first call shows the optional rows and sets the label to
     * button_fast_input. The next call hides them again with button_completion_input.
     */
    public void toggleFastInput() {
        fastInputMode = !fastInputMode;

        if (fastInputMode) {
            statusText.setText(SkinUtils.getString(R.string.button_fast_input));
            emailRow.setVisibility(View.VISIBLE);
            genderRow.setVisibility(View.VISIBLE);
            birthdayRow.setVisibility(View.VISIBLE);
            classRow.setVisibility(View.VISIBLE);
            departmentRow.setVisibility(View.VISIBLE);

        } else {
            statusText.setText(SkinUtils.getString(R.string.button_completion_input));
            emailRow.setVisibility(View.GONE);
            genderRow.setVisibility(View.GONE);
            birthdayRow.setVisibility(View.GONE);
            classRow.setVisibility(View.GONE);
            departmentRow.setVisibility(View.GONE);
        }
    }

    public void showClassPicker() {
        Intent intent = new Intent(activity, GroupListActivityNewPort.class);
        // The typed name becomes the search key given to AddToQPInst.creator for the group
        // selection listener.
        String searchKey = nameText.getText().toString().trim();
        SelectClassConfig selectClassConfig = new SelectClassConfig(false, false, true, null, true, false);
        selectClassConfig.setSelectGroupListenerCreator(AddToQPInst.creator(searchKey));
        selectClassConfig.setmShowEnjoyBtn(false);//显示分享按钮
        selectClassConfig.setmCanCreateClass(false);  //创建班级按钮
        // The groups already chosen are passed as defaults, so the picker reopens with them
        // selected.
        List<SGroupInfo> arrayList = new ArrayList<>();
        if (groupInfos != null && groupInfos.size() > 0) {
            for (int i = 0; i < groupInfos.size(); i++) {
                arrayList.add(groupInfos.valueAt(i));
            }
        }
        selectClassConfig.setDefSelectGroupList(arrayList);
        intent.putExtra("kSelectClassConfig", selectClassConfig);
        // The picked groups come back through onClassesSelected.
        activity.startActivityWithCallback(intent, AddUserInfoActivityNew_V.this::onClassesSelected);
    }

    public void showClasses(List<SGroupInfo> groupInfos) {
        if (groupInfos != null&&groupInfos.size()>0) {
            // Builds a summary from the first group's title and the total count. A null or empty
            // list leaves the text as it was.
            String title = String.format(SkinUtils.getString(R.string.description_allclass_abbreviations), groupInfos.get(0).title, groupInfos.size());
            classText.setText(title);
            classText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        }
    }

    /**
     * Always empties departments first. A null department then leaves the set empty and neither
     * changes hasSelectedDepartments nor the label.
     */
    public void setDepartment(Department dept) {
        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.department;
        departments.clear();
        if (dept != null) {
            departments.append(Integer.parseInt(dept.id), dept);
            hasSelectedDepartments = true;
            departmentText.setText(dept.name);
        }
    }

    public void showDepartments(List<Department> departmentList) {
        if (departmentList != null && departmentList.size() > 0) {
            // The summary uses the first department's name and the number selected. An empty list
            // leaves the current label.
            String title = String.format(SkinUtils.getString(R.string.description_department_abbreviations), departmentList.get(0).name, departmentList.size());
            departmentText.setText(title);
        }
    }

    public void showDepartmentPicker() {
        AddToQPInst.DepartmentItems departmentItems = new AddToQPInst.DepartmentItems();
        departmentItems.departmentList = new ArrayList<>();
        // Copies the current selection so the picker opens with it preselected.
        for (int i = 0; i < departments.size(); i++) {
            Department dept = departments.valueAt(i);
            departmentItems.departmentList.add(dept);
        }
        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.department;
        config.defaultSelectedDepartments = departmentItems;

        // The portrait or landscape selector is chosen by AppBootstrap.isPortraitApp; both report
        // to onDepartmentsSelected.
        if (AppBootstrap.isPortraitApp()) {
            SelectOrganizationSchemaActivity_V.start(activity, config, AddUserInfoActivityNew_V.this::onDepartmentsSelected);
        } else {
            SelectOrganizationSchemaActivity_H.start(activity, config, AddUserInfoActivityNew_V.this::onDepartmentsSelected);
        }
    }

    protected void initView() {
        // Both extras are optional. When they are missing, department stays null and role falls
        // back to groupMember below.
        department = AppUtils.getJsonExtraByClass(getIntent(), Department.class);
        role = AppUtils.getJsonExtraByClass(getIntent(), eGroupRole.class);
        groupInfos = new SparseArray<>();

        nameRow = (ViewGroup) findView2(R.id.name_rl);
        emailRow = (ViewGroup) findView2(R.id.email_rl);
        genderRow = (ViewGroup) findView2(R.id.gender_rl);
        birthdayRow = (ViewGroup) findView2(R.id.birthday_rl);
        classRow = (ViewGroup) findView2(R.id.class_rl);
        departmentRow = (ViewGroup) findView2(R.id.depment_rl);
        validDateRow = (ViewGroup) findView2(R.id.valid_date_rl);
        validDateText = (TextView) findView2(R.id.baseinfo_valid_date);
        validDateTipText = (TextView) findView2(R.id.valid_date_tip);
        dividerBelowDepartment = findView2(R.id.divider_below_department);

        roleRow = (ViewGroup) findView2(R.id.role_rl);
        dividerBelowRole = findView2(R.id.divider_below_role);

        // The role row is hidden when organization schema is enabled, and its divider copies the
        // row's visibility.
        roleRow.setVisibility(AppBootstrap.subjectModelConfig.hasOrganizationSchema()?View.GONE:View.VISIBLE);
        dividerBelowRole.setVisibility(roleRow.getVisibility());

        nameText = (TextView) findView2(R.id.baseinfo_name);
        phoneText = (TextView) findView2(R.id.baseinfo_phone);
        departmentText = (TextView) findView2(R.id.baseinfo_depment);
        classText = (TextView) findView2(R.id.baseinfo_class);
        emailText = (TextView) findView2(R.id.baseinfo_email);
        birthdayText = (TextView) findView2(R.id.baseinfo_birthday);
        genderText = (TextView) findView2(R.id.baseinfo_gender);
        roleText = (TextView) findView2(R.id.baseinfo_role);

        doneButton = (ColorFiltButton) findView2(R.id.btn_done);
        doneContinueButton = (ColorFiltButton) findView2(R.id.btn_done_continue);
        statusText = (TextView) findView2(R.id.tv_status);
        backButton = (ColorFiltImageView) findView2(R.id.title_left_back_btn);

        validDateRow.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        emailRow.setOnClickListener(this);
        classRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        departmentRow.setOnClickListener(this);
        roleRow.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        statusText.setOnClickListener(this);
        doneContinueButton.setOnClickListener(this);
        backButton.setOnClickListener(this);


        // Applies the department from the launch intent so it is preselected and counted as
        // chosen.
        setDepartment(department);
        genderText.setText(genderName);
        if (role == null)
            role = eGroupRole.groupMember;
            refreshValidDate();

        roleText.setText(AddToQPInst.getRoleText(role));

        String desc = SkinUtils.getString(R.string.description_valid_date_tip);
        // Prefixes the tip with "*" and colours only that first character (range 0 to 1) red.
        validDateTipText.setText(SpanHelper.colorRange(String.format("*%s", desc),0,1,SkinUtils.getColor(R.color.ls_new_color_red)));
    }

    /**
     * AddToQPInst is configured from the current selections before any check, so a rejected submit
     * still replaces it. The name is checked before the phone, and the loading indicator appears
     * only once the phone passes. Every branch of the applicant query hides the indicator, except
     * the success branch, where handleUserResult or finishWithResult does it.
     */
    public void submitUser() {
        addToQPInst = new AddToQPInst(eManageType.employee);
        addToQPInst.changeViewWithDate(validityType, validityEndDate);
        addToQPInst.setHasSelectIntoDepartment(hasSelectedDepartments);
        addToQPInst.setSelectIntoGroup(hasSelectedGroups);
        addToQPInst.setAddingUserRole(role);

        addToQPInst.setGroupInfoArray(groupInfos);
        addToQPInst.setDepartmentList(departments);

        String phone = phoneText.getText().toString().trim();
        String name = nameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.message_xmbnwk), Toast.LENGTH_SHORT).show();
        } else {
            if (AppUtils.isValidPhoneNumber(phone)) {
                showLoadingOnUi();
                addToQPInst.check(phone, new AddUserQPUtils.UserInfoCallback() {
                    @Override
                    public void onUserInfo(final String userPhone, UserInfoResponse user, Exception exception) {
                        ServiceRegistry.userService.queryApplicant(userPhone, new ResponseCallback<ApplicantResponse>() {
                            @Override
                            public void onResult(ApplicantResponse applicantResponse, Exception e) {

                                // A phone already in another institution gets a confirmation
                                // dialog, and a phone already in this institution gets a toast.
                                // Both stop the submit.
                                if (applicantResponse != null && applicantResponse.inOtherInst()) {
                                    MessageDialog.showTitleDialog(getHostActivity(),
                                            SkinUtils.getString(R.string.message_alt_account_invailable_for_using_in_other_inst_comfirm_please),
                                            SkinUtils.getString(R.string.button_q_ding),
                                            null);
                                    dismissLoading2();
                                } else if (applicantResponse != null && applicantResponse.inMyInst()) {
                                    showLongToast(SkinUtils.getString(R.string.message_tst_the_user_is_already_in_the_school));
                                    dismissLoading2();
                                } else {
                                    if (applicantResponse != null && applicantResponse.isSucess()) {
                                        applicant = new SInstApplicant();
                                        // Gives new accounts a default nice name, for example the
                                        // institution title followed by the phone's last six
                                        // characters.
                                        String lastSixChar = AppUtils.lastSixChars(userPhone);

                                        // For an existing account, the applicant's name is the
                                        // phone number and the profile fields are copied from the
                                        // account. The phone field is not set in this branch.
                                        if (user != null && user.user != null) {
                                            applicant.name = userPhone;

                                            applicant.niceName= NickNameDisplay.userDisplayName(user.user);

                                            applicant.gender = user.user.gender;
                                            applicant.grade = user.user.grade;
                                            applicant.school = user.user.school;
                                            applicant.homeAddress = user.user.homeAddress;
                                            applicant.birthday = user.user.birthday;
                                        } else {
                                            // If the returned phone fails validation here, the
                                            // applicant keeps its default fields.
                                            if (AppUtils.isValidPhoneNumber(userPhone)) {
                                                applicant.name = userPhone;
                                                applicant.phone = userPhone;
                                                applicant.niceName = AppBootstrap.userSession.institution.title + lastSixChar;
                                            }
                                        }

                                        addToQPInst.setApplicantData(applicant);
                                        // AddToQPInst decides from the applicant data whether to
                                        // create a new user or add the existing one.
                                        if (addToQPInst.isNewMember()) {
                                            createNewUser();
                                        } else {
                                            addExistUser();
                                        }

                                    } else {
                                        dismissLoading2();
                                        ErrorHandler.handleErrorInActivity(applicantResponse, e, "");
                                    }
                                }
                            }
                        });

                    }
                });
            } else {
                ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is logged first. The done buttons set continueAdding before submitUser,
        // because the completion handlers read that flag later.
        ClickTracker.onClick(v);
        if (v.getId() == R.id.birthday_rl) {
            showBirthdayPicker(birthday);
        } else if (v.getId() == R.id.gender_rl) {
            showGenderPicker();
        } else if (v.getId() == R.id.class_rl) {
            showClassPicker();
        } else if (v.getId() == R.id.depment_rl) {
            showDepartmentPicker();
        } else if (v.getId() == R.id.role_rl) {
            showRolePicker();
        } else if (v.getId() == R.id.btn_done) {
            continueAdding = false;
            submitUser();
        } else if (v.getId() == R.id.tv_status) {
            toggleFastInput();
        } else if (v.getId() == R.id.title_left_back_btn) {
            getHostActivity().setResult(RESULT_CANCELED);
            getHostActivity().finish();
        } else if (v.getId() == R.id.btn_done_continue) {
            continueAdding = true;
            submitUser();
        } else if (v.getId() == R.id.valid_date_rl) {
            showValidDatePicker();
        }
    }

    /**
     * A stored birthday shorter than ten characters gets "-01" added, so "2001-03" becomes
     * "2001-03-01" before it is parsed. With no birthday, the date from
     * DateUtils.getDateFields(-1) is used. Its month is lowered by one to match the zero-based
     * Calendar.MONTH used in the other branch, and the same three fields are passed again after
     * the initial date.
     */
    private void showBirthdayPicker(String dateString) {
        int year;
        int month;
        int day;

        if (!TextUtils.isEmpty(dateString)) {
            if (dateString.length() < 10) {
                dateString += "-01";
            }

            Calendar c = Calendar.getInstance();
            c.setTime(DateUtils.dateOnlyFormatter.parse(dateString));
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DATE);
        } else {
            year = DateUtils.getDateFields(-1)[0];
            month = DateUtils.getDateFields(-1)[1] - 1;
            day = DateUtils.getDateFields(-1)[2];
        }

        DatePickerDialogs.show(getHostActivity(), "",
                year, month, day,
                DateUtils.getDateFields(-1)[0],
                DateUtils.getDateFields(-1)[1] - 1,
                DateUtils.getDateFields(-1)[2],
                AddUserInfoActivityNew_V.this::onBirthdaySet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initView, because initView looks up every view in it.
        setContentView(R.layout.activity_user_info_new_port);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
