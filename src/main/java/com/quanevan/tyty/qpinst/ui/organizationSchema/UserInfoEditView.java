/*
 * Shows one user's profile in an editable panel and sends each change to the matching remote
 * service. onRootViewReady binds the views, and bindUserInfo then fills them from the held SUser
 * and fires the department and group loads. Row clicks reach onClick, which opens a dialog, picker
 * or activity. Its callback calls a service, and that service's callback updates both the SUser
 * and the matching text only when the error handler reports success. The user field and the cached
 * department list are shared by all of these callbacks, so later edits are based on what earlier
 * ones stored.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.department.DepartmentsResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.service.user.model.gson_UpdateUserInfoArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.SimpleDialogWithClose;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;
import com.quanevan.tyty.qpinst.ui.user.SelectValidDateActivity_V;

import app.group.assign.ClassAssignHelper;
import callback.BooleanFinishListener;
import dialog.MessageDialog;
import app.permission.Permissions;
import ui.dialog.ModifyPhoneDialog;
import pickerdialog.DatePickerDialogs;
import resource.SkinUtils;
import app.helper.ViewStyleHelper;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;
import app.userinfo.GenderDialog;
import app.userinfo.RoleDialog;
import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UserInfoEditView extends LayoutSubview implements View.OnClickListener {
    /**
     * The user being shown and edited. Most callbacks change single fields on this object, but
     * refreshUserInfo replaces it with the server's copy, so code that reads it later sees the
     * newest fields.
     */
    private SUser user;

    private CircleImageView headPhoto;
    private TextView nameText;
    private TextView usernameText;
    private TextView phoneText;
    private TextView departmentText;
    private TextView roleText;
    private TextView classText;
    private View headLayout;
    private View nameLayout;
    private View phoneLayout;
    private View departmentLayout;
    private View roleLayout;
    private View groupLayout;
    private TextView resetPasswordButton;
    /**
     * Created on first use in showPhotoPicker and reused after that. release2 closes it if it is
     * still open.
     */
    private SimpleDialogWithClose photoPickerDialog;
    /**
     * Stays null until onDepartmentsLoaded gets a non-empty list. It serves both as the starting
     * selection for the department picker and as the old set when the change is worked out in
     * onDepartmentsSaved and onDepartmentsSelected.
     */
    private List<Department> departments;
    private ImageView phoneEditIcon;
    private ImageView departmentEditIcon;
    private View departmentDivider;
    private View roleDivider;
    private ImageView roleEditIcon;
    private ImageView nameEditIcon;
    private TextView dimissionButton;
    private View dimissionDivider;
    private ImageView classEditIcon;
    private TextView emailText;
    private ImageView emailEditIcon;
    private View emailLayout;
    private TextView birthdayText;
    private TextView genderText;
    private TextView validDateText;
    private View validDateEditIcon;
    private View validDateLayout;
    private ImageView headPhotoEditIcon;
    private ImageView birthdayEditIcon;
    private ImageView genderEditIcon;
    private View birthdayLayout;
    private View genderLayout;
    private LinearLayout operationLayout;

    /**
     * Only keeps the user here; the view fields stay null until onRootViewReady looks them up.
     */
    public UserInfoEditView(BaseActivity context, SUser user) {
        super(context, R.layout.subview_user_info_check_edit);
        this.user = user;
    }

    @Override
    protected void onRootViewReady() {
        headPhoto = findView(R.id.baseinfo_head_photo);
        headPhotoEditIcon = findView(R.id.head_photo_edit_icon);
        headLayout = findView(R.id.layout_head);
        nameText = findView(R.id.baseinfo_name);
        nameEditIcon = findView(R.id.name_edit_icon);
        nameLayout = findView(R.id.layout_name);
        usernameText = findView(R.id.baseinfo_username);
        phoneText = findView(R.id.baseinfo_phone);
        phoneEditIcon = findView(R.id.phone_edit_icon);
        phoneLayout = findView(R.id.layout_phone);
        departmentText = findView(R.id.baseinfo_depment);
        departmentEditIcon = findView(R.id.depment_edit_icon);
        departmentLayout = findView(R.id.layout_department);
        departmentDivider = findView(R.id.divider_department);
        roleText = findView(R.id.baseinfo_role);
        roleEditIcon = findView(R.id.role_edit_icon);
        roleLayout = findView(R.id.layout_role);
        roleDivider = findView(R.id.divider_role);

        classText = findView(R.id.baseinfo_class);
        classEditIcon = findView(R.id.class_edit_icon);
        groupLayout = findView(R.id.layout_group);
        emailText = findView(R.id.baseinfo_email);
        emailEditIcon = findView(R.id.email_edit_icon);
        emailLayout = findView(R.id.layout_email);
        birthdayText = findView(R.id.baseinfo_birthday);
        validDateText = findView(R.id.baseinfo_valid_date);
        birthdayEditIcon = findView(R.id.birthday_edit_icon);
        birthdayLayout = findView(R.id.layout_birthday);
        genderText = findView(R.id.baseinfo_gender);
        genderEditIcon = findView(R.id.gender_edit_icon);
        genderLayout = findView(R.id.layout_gender);
        validDateLayout = findView(R.id.layout_valid_date);
        validDateEditIcon = findView(R.id.valid_date_edit_icon);
        operationLayout = findView(R.id.layout_operation);

        resetPasswordButton = findView(R.id.button_reset_password);
        dimissionButton = findView(R.id.button_handle_dimission);
        dimissionDivider = findView(R.id.divider_dimission);

        // With an organization schema, the role row is hidden and the leave button appears only
        // for users who are neither sample accounts nor admins. Without one, the role row shows
        // and the leave button is hidden.
        if (AppBootstrap.subjectModelConfig.hasOrganizationSchema()) {
            roleLayout.setVisibility(View.GONE);
            dimissionButton.setVisibility(user.isSampleStudentOrTeacher() || user.isAdmin() ? View.GONE : View.VISIBLE);
        } else {
            roleLayout.setVisibility(View.VISIBLE);
            dimissionButton.setVisibility(View.GONE);
        }
        // Each divider copies the visibility of the row or button it belongs to, so a hidden row
        // leaves no stray line behind.
        roleDivider.setVisibility(roleLayout.getVisibility());
        dimissionDivider.setVisibility(dimissionButton.getVisibility());

        // This runs last because bindUserInfo writes into every view looked up above.
        bindUserInfo();
    }

    /**
     * Fills every row from the user, then decides which rows react to clicks. Empty values show
     * the shared placeholder string from textOrDefault.
     */
    private void bindUserInfo() {
        AppBootstrap.contentObserver.loadWithFallbackName(user.photourl, headPhoto, user.nickname);
        nameText.setText(user.nickname);
        usernameText.setText(textOrDefault(user.username));
        phoneText.setText(textOrDefault(user.mobile));

        // Both loads are asynchronous, so the department and group texts keep their layout
        // defaults until the callbacks arrive.
        loadDepartments();
        roleText.setText(AddToQPInst.getRoleText(user.role));

        loadGroups();

        emailText.setText(TextUtils.isEmpty(user.email) ? SkinUtils.getString(R.string.description_wsz) : user.email);
        // A stored birthday such as "1990-05-01" is shown as "1990/05/01".
        birthdayText.setText(TextUtils.isEmpty(user.birthday) ? SkinUtils.getString(R.string.description_wsz) : user.birthday.replace("-", "/"));
        validDateText.setText(ValidityUtils.getUserValidityText(user));
        // Gender "1" shows one label, and every other value, including null, shows the other.
        // onGenderPicked maps the labels back to the same codes.
        if ("1".equals(user.gender)) {
            genderText.setText(SkinUtils.getString(R.string.description_nv));
        } else {
            genderText.setText(SkinUtils.getString(R.string.description_nan));
        }

        // Paid users get every edit icon and every row listener. The role row is the exception for
        // sample accounts: its icon is hidden again after setEditIconsVisibility and it gets no
        // listener.
        if (Permissions.isPaidUser()) {
            setEditIconsVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
            resetPasswordButton.setOnClickListener(this);
            dimissionButton.setOnClickListener(this);

            headLayout.setOnClickListener(this);
            nameLayout.setOnClickListener(this);
            departmentLayout.setOnClickListener(this);
            groupLayout.setOnClickListener(this);
            emailLayout.setOnClickListener(this);
            birthdayLayout.setOnClickListener(this);
            genderLayout.setOnClickListener(this);
            validDateLayout.setOnClickListener(this);
            validDateLayout.setVisibility(Permissions.canEditValidDate() ? View.VISIBLE : View.GONE);

            if (!user.isSampleStudentOrTeacher()) {
                roleLayout.setOnClickListener(this);
            } else {
                roleEditIcon.setVisibility(View.GONE);
            }
        } else {
            // Other users can still tap the valid-date row. showValidDatePicker then opens only
            // for training teachers, the same check that controls the valid-date edit icon below.
            validDateLayout.setVisibility(Permissions.canEditValidDate() ? View.VISIBLE : View.GONE);
            validDateLayout.setOnClickListener(this);
            setEditIconsVisibility(View.GONE);
        }
        validDateEditIcon.setVisibility(Permissions.isTrainingTeacher(user) ? View.VISIBLE : View.GONE);

        // This runs after setEditIconsVisibility, so it overrides the phone icon's visibility from
        // either branch. The phone row only gets a listener when the session may manage this
        // user's role.
        if (AppBootstrap.userSession.canManageRole(user)) {
            phoneEditIcon.setVisibility(View.VISIBLE);
            phoneLayout.setOnClickListener(this);
        } else {
            phoneEditIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void release2() {
        // The dialog is dismissed and dropped only while it is showing. A closed instance stays
        // cached until this view is released.
        if (photoPickerDialog != null && photoPickerDialog.isShowing()) {
            photoPickerDialog.dismiss();
            photoPickerDialog = null;
        }
        super.release2();
    }

    @Override
    public void onClick(View view) {
        // The click is handed to the tracker first, then sent to a handler by view id. Ids that
        // are not listed are ignored.
        ClickTracker.onClick(view);
        if (view.getId() == R.id.layout_head) {
            onHeadClick();
        } else if (view.getId() == R.id.layout_name) {
            showNameInput();
        } else if (view.getId() == R.id.layout_phone) {
            showPhoneInput();
        } else if (view.getId() == R.id.layout_department) {
            openDepartmentPicker();
        } else if (view.getId() == R.id.layout_role) {
            showRoleSelector();
        } else if (view.getId() == R.id.layout_group) {
            onGroupClick();
        } else if (view.getId() == R.id.layout_email) {
            showEmailInput();
        } else if (view.getId() == R.id.layout_birthday) {
            showBirthdayPicker(user.birthday);
        } else if (view.getId() == R.id.layout_gender) {
            // The picker is given the label for the current gender code, so it can mark the
            // current choice.
            showGenderPicker(SkinUtils.getString("1".equals(user.gender) ? R.string.description_nv : R.string.description_nan));
        } else if (view.getId() == R.id.layout_valid_date) {
            showValidDatePicker();
        } else if (view.getId() == R.id.button_reset_password) {
            // The fixed string passed here is both shown in the confirm message and sent as the
            // new password.
            showResetPasswordConfirm(user.userId, "888888");
        } else if (view.getId() == R.id.button_handle_dimission) {
            showDismissionConfirm();
        }
    }

    /**
     * Called only after the head-photo upload succeeds. It updates the account record with an
     * empty second argument, stores the URL on the user and reloads the image, falling back to the
     * nickname.
     */
    public void updatePhoto(String photoUrl) {
        AppBootstrap.accountManager.updateUser(user.username, "", photoUrl);
        user.photourl = photoUrl;
        AppBootstrap.contentObserver.loadWithFallbackName(photoUrl, headPhoto, user.nickname);
    }


    protected void showNameInput() {
        // The dialog starts with the current nickname and accepts 1 to 50 characters;
        // onNameEntered passes the result on to updateNickname.
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_x_gai), user.nickname, SkinUtils.getString(R.string.description_qscndxm_hint), this::onNameEntered);
        dialog.setMinLength(1);
        dialog.setMaxLength(50);
        dialog.show();
    }


    private void requestCameraPermission() {
        // The camera only opens in onCameraPermissionResult, and only when the request is granted.
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{Manifest.permission.CAMERA}, this::onCameraPermissionResult);
    }


    private void deleteStudent() {
        // 删除学生
        ServiceRegistry.userService.deleteStudent(user.userId, this::onDeleteStudentResult);
    }

    private void onGroupClick() {
        openGroupPicker(user);
    }

    private void onHeadClick() {
        showPhotoPicker();
    }

    /**
     * A refused permission ends the flow without a message. When it is granted, the taken photo
     * goes through the same uploadPhoto path as an album pick.
     */
    private void onCameraPermissionResult(boolean isOkay) {
        if (isOkay) {
            MediaSelector.getInstance()
                    .setOptions(MediaSelector.defaultOptions())
                    .takePhoto(getContext2(), this::uploadPhoto);
        }
    }

    /**
     * 更改姓名
     */
    public void updateNickname(final String newName) {
        // The current nickname note and remark are sent unchanged together with the new name. The
        // shown name changes only when onNicknameUpdated sees success.
        ServiceRegistry.userService.updateUserNickname(user.userId,
                newName,
                user.nicknameNote,
                user.remark,
                (response, ex) -> onNicknameUpdated(newName, response, ex));
    }

    public void loadDepartments() {
        ServiceRegistry.lectureService.getDeptsByUserId(user.userId, this::onDepartmentsLoaded);
    }

    public void loadGroups() {
        // Asks for this user's groups with the arguments 0 and 19. onGroupsLoaded shows at most
        // three titles plus the total count.
        ServiceRegistry.bannerService.getUserClasses(user.userId, 0, 19, this::onGroupsLoaded);
    }

    /**
     * Builds a partial update: only non-empty fields are set on the argument. For example,
     * updateEmail passes null for gender and birthday, so only the email goes to the server. A
     * missing user id, or all three fields empty, sends nothing.
     */
    private void updateUserInfo(String userId, String email, String gender, String birthday) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(gender) && TextUtils.isEmpty(birthday)) {
            return;
        }
        gson_UpdateUserInfoArgu.UpdateUserInfoArgu updateUserInfoArgu = new gson_UpdateUserInfoArgu.UpdateUserInfoArgu(userId);
        if (!TextUtils.isEmpty(email)) {
            updateUserInfoArgu.email = email;
        }
        if (!TextUtils.isEmpty(gender)) {
            updateUserInfoArgu.gender = gender;
        }
        if (!TextUtils.isEmpty(birthday)) {
            updateUserInfoArgu.birthday = birthday;
        }
        gson_UpdateUserInfoArgu argu = new gson_UpdateUserInfoArgu(updateUserInfoArgu);
        ServiceRegistry.userService.updateUserInfo(userId, argu, this::onUserInfoUpdated);
    }

    private void onUserInfoUpdated(GetUserResponse response, Exception e) {
        // The returned user is taken as the new state only if the call succeeded and actually
        // returned a user. Otherwise, the shown values stay as they were.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_alert_user_info))) {
            if (response.user != null) {
                refreshUserInfo(response.user);
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_successfully_modified));
            }
        }
    }

    /**
     * Replaces the held user with the server copy and redraws only email, birthday, gender and
     * validity. Name, phone, role, department and group texts are not touched here.
     */
    private void refreshUserInfo(SUser user) {
        this.user = user;
        emailText.setText(TextUtils.isEmpty(user.email) ? SkinUtils.getString(R.string.description_wsz) : user.email);
        birthdayText.setText(TextUtils.isEmpty(user.birthday) ? SkinUtils.getString(R.string.description_wsz) : user.birthday.replace("-", "/"));
        if ("1".equals(user.gender)) {
            genderText.setText(SkinUtils.getString(R.string.description_nv));
        } else {
            genderText.setText(SkinUtils.getString(R.string.description_nan));
        }
        validDateText.setText(ValidityUtils.getUserValidityText(this.user));
    }

    private void updateEmail(String newEmail) {
        if (TextUtils.isEmpty(newEmail)) {
            return;
        }
        updateUserInfo(user.userId, newEmail, null, null);
    }


    private void updateBirthday(Date date) {
        // Formats as "yyyy-MM-dd", the same dash form that bindUserInfo turns into slashes for
        // display.
        String birthday = DateUtils.dateOnlyFormatter.formatDateWithPattern(date, "yyyy-MM-dd");
        updateUserInfo(user.userId, null, null, birthday);
    }

    private void showEmailInput() {
        // Unlike the name dialog, this one starts empty, not with the current email. It allows 1
        // to 30 characters and formats the same limit of 30 into its length error.
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_x_gai), "", SkinUtils.getString(R.string.description_qsrqyyx_hint), this::updateEmail);
        dialog.setMinLength(1);
        dialog.setMaxLength(30);
        dialog.setLengthError(String.format(SkinUtils.getString(R.string.description_qsrzyn_enq_s), 30));
        dialog.show();
    }

    private void showPhoneInput() {
        ModifyPhoneDialog dlg = new ModifyPhoneDialog(getContext2(), this::onPhoneRefreshed);
        dlg.show();
    }

    private void onPhoneRefreshed(boolean success) {
        // Reads the mobile number from the session profile, not from this view's user, and does so
        // whether or not the dialog reports success.
        phoneText.setText(textOrDefault(AppBootstrap.userSession.profile.mobile));
    }

    private void showRoleSelector() {
        RoleDialog dlg = new RoleDialog(getContext2());
        dlg.setRole(user.role);
        // The dialog is captured so that onRoleChosen can read the role that was picked on it.
        dlg.setListener(which -> onRoleChosen(dlg, which));
        dlg.show();
    }

    private void showBirthdayPicker(String lastPickedDate) {
        // These are the starting date for the picker. Calendar.MONTH is zero-based, so the parsed
        // branch passes months as 0 to 11.
        int Year, Month, Day;
        if (!TextUtils.isEmpty(lastPickedDate)) {
            String oldDate;
            // A stored value shorter than ten characters is treated as year and month only; for
            // example, "1990-05" becomes "1990-05-01" before it is parsed.
            if (lastPickedDate.length() < 10) {
                oldDate = lastPickedDate + "-01";
            } else  {
                oldDate = lastPickedDate;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(DateUtils.dateOnlyFormatter.parse(oldDate));
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // With no stored birthday, the starting date comes from DateUtils.getDateFields(-1),
            // with one subtracted from field 1 in the same way as the month arguments passed after
            // it.
            Year = DateUtils.getDateFields(-1)[0];
            Month = DateUtils.getDateFields(-1)[1] - 1;
            Day = DateUtils.getDateFields(-1)[2];
        }
        DatePickerDialogs.showDatePicker(getContext2(), "", Year, Month, Day, DateUtils.getDateFields(-1)[0], DateUtils.getDateFields(-1)[1] - 1, DateUtils.getDateFields(-1)[2], (date, view) -> onBirthdayPicked(date, view));
    }

    private void showGenderPicker(String lastPicked) {
        GenderDialog dialog = new GenderDialog(getContext2(), lastPicked, (index, value) -> onGenderPicked(index, value));
        dialog.show();
    }

    private void onRoleUpdated(eGroupRole role, ServiceResponse response, Exception ex) {
        // The loading view opened in onRoleChosen is closed before the error check, so it is
        // hidden on failure too.
        hideLoadingView();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_s_zhi))) {
            user.role = role;
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_setting_success));
            roleText.setText(AddToQPInst.getRoleText(role));
            // After a successful role change, Boolean.TRUE is posted on the app event bus under
            // code 127. The same code is posted after a successful delete.
            AppBootstrap.appRuntime.eventBus.sendWithObject(127, Boolean.TRUE);
        }
    }

    private void onRoleChosen(RoleDialog dialog, eChoice which) {
        // Any choice other than ok closes the dialog without a request. The role is read when the
        // choice is made and passed into the callback, so the text shows the role that was sent.
        if (which == eChoice.ok) {
            eGroupRole role = dialog.getRole();
            showLoadingView();
            ServiceRegistry.dataService.setUserRole(user.userId, String.valueOf(role), (response, ex) -> onRoleUpdated(role, response, ex));
        }
    }

    private void onNicknameUpdated(String nickname, GetUserResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_modify))) {
            user.nickname = nickname;
            nameText.setText(nickname);
        }
    }

    private void onValidDateUpdated(ValidityInfo validityInfo, ServiceResponse serviceResponse, Exception exception) {
        // On success the three validity fields are copied from the ValidityInfo that was sent, not
        // read from the response, and the validity text is then rebuilt from the user.
        if (ErrorHandler.handleErrorAndShow(getContext2(), serviceResponse, exception, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
            user.endDate = validityInfo.endDate;
            user.timeDurType = validityInfo.durType;
            user.duration = validityInfo.duration;
            validDateText.setText(ValidityUtils.getUserValidityText(user));
        }
    }

    private void onGroupsLoaded(GroupsResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqszbj))) {
            // Joins up to three titles, each followed by a separator, then deletes the last
            // character to drop the trailing separator. With groups A, B, C and D, the text goes
            // from "A、B、C、" to "A、B、C", and then the suffix with the total of 4 is added.
            if (response.groups != null && response.groups.size() > 0) {
                StringBuffer sb = new StringBuffer();
                int count = 0;
                for (SGroupInfo group : response.groups) {
                    sb.append(group.title);
                    sb.append("、");

                    count = count + 1;
                    if (count == 3) break;
                }

                sb.deleteCharAt(sb.length() - 1);

                if (response.groups.size() > 3) {
                    sb.append("等" + response.groups.size() + "个小组");
                }

                String groupNames = sb.toString();
                classText.setText(groupNames);
            } else {
                // A failed load falls outside this block, so the group text is left unchanged in
                // that case.
                classText.setText("暂未加入小组");
            }
        }
    }

    /**
     * The caller must pass a non-empty list, because deleteCharAt on an empty buffer would be
     * given index -1. Both callers check the size first.
     */
    private void showDepartmentNames(List<Department> departmentList) {
        StringBuffer sb = new StringBuffer();
        int count = 0;
        // Same pattern as the group text, limited to two names. For X, Y and Z, the result is
        // "X、Y" followed by the suffix with the count 3. For exactly two departments there is no
        // suffix.
        for (Department department : departmentList) {
            sb.append(department.name);
            sb.append("、");

            count = count + 1;
            if (count == 2) {
                break;
            }
        }

        sb.deleteCharAt(sb.length() - 1);
        String departmentNames;
        if (departmentList.size() > 2) {
            departmentNames = sb.toString() + "等" + departmentList.size() + "个部门";
        } else {
            departmentNames = sb.toString();
        }
        departmentText.setText(departmentNames);
    }

    private void onDepartmentsLoaded(DepartmentsResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_data))) {
            // An empty list leaves departments null and the text unchanged. An error shows the
            // failure string instead.
            if (response.departments != null && response.departments.size() > 0) {
                departments = response.departments;
                showDepartmentNames(departments);
            }
        } else {
            departmentText.setText(SkinUtils.getString(R.string.description_bmxhwcy));
        }
    }

    private void onGenderPicked(int index, String value) {
        String gender;
        // Any value other than the first label becomes "1", which matches how bindUserInfo shows
        // the codes.
        if (value.equals(SkinUtils.getString(R.string.description_nan))) {// 男
            gender = "0";
        } else {
            gender = "1";
        }
        updateUserInfo(user.userId, null, gender, null);
    }

    public void showValidDatePicker() {
        // The same check hides the valid-date edit icon, so tapping the row does nothing for users
        // who fail it.
        if (!Permissions.isTrainingTeacher(user)) return;
        SelectValidDateActivity_V.start(getContext2(), user, this::onValidDateResult);
    }

    private void onBirthdayPicked(Date date, View view) {
        updateBirthday(date);
    }

    /**
     * Sets all nine edit icons at once. Callers that need a different state for the phone or role
     * icon must set it after this call.
     */
    private void setEditIconsVisibility(int visibility) {
        headPhotoEditIcon.setVisibility(visibility);
        nameEditIcon.setVisibility(visibility);
        phoneEditIcon.setVisibility(visibility);
        departmentEditIcon.setVisibility(visibility);
        classEditIcon.setVisibility(visibility);
        emailEditIcon.setVisibility(visibility);
        birthdayEditIcon.setVisibility(visibility);
        genderEditIcon.setVisibility(visibility);
        roleEditIcon.setVisibility(visibility);
    }

    private void onValidDateResult(int resultCode, Intent data) {
        // A cancelled picker, or one that returns no data, changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            SelectValidDateActivity_V.ValidityResult validityResult = IntentUtils.getJsonExtraByClass(data, SelectValidDateActivity_V.ValidityResult.class);
            eValidityType validityType = validityResult.validityType;
            String selectedDate = validityResult.validityDate;
            List<String> userIds = new ArrayList<>();
            userIds.add(user.userId);
            SUserTimeArgu sUserTimeArgu = new SUserTimeArgu(userIds);
            ValidityInfo validityInfo = new ValidityInfo(validityType, selectedDate, user.isvalidate);
            // An active-day validity sends a duration type and length. Every other type sends an
            // end date, because SUserTimeArgu is given only one of the two.
            if (validityInfo.timeType == eTimeType.active_day) {
                sUserTimeArgu.setActiveDay(validityInfo.durType, validityInfo.duration);
            } else {
                sUserTimeArgu.setEndDate(validityInfo.endDate);
            }
            ServiceRegistry.meetingService.setUserTime(sUserTimeArgu, (serviceResponse, exception) -> onValidDateUpdated(validityInfo, serviceResponse, exception));
        }
    }

    /**
     * Compares the old and new department sets and sends only the differences. For example, old
     * {a,b} and picked {b,c} give the union {a,b,c}. Then c is added because it was not in the old
     * set, a is removed because it is not in the new set, and b is left alone.
     */
    private void onDepartmentSelected(List<String> userIds, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            AddToQPInst.DepartmentItems items = (AddToQPInst.DepartmentItems) data.getSerializableExtra("kDepartmentInfo");

            List<String> appendDepartmentIds = new ArrayList<>();
            List<String> removeDepartmentIds = new ArrayList<>();

            Set<String> tempDepartmentIds = new HashSet<>();
            Set<String> originDepartmentIds = new HashSet<>();
            Set<String> destDepartmentIds = new HashSet<>();

            // departments stays null when the user had no departments yet
            if (departments != null) {
                for (int i = 0; i < departments.size(); i++) {
                    originDepartmentIds.add(departments.get(i).id);
                    tempDepartmentIds.add(departments.get(i).id);
                }
            }

            // The picked list is read without a null check, so the picker result must carry a
            // department list even when it is empty.
            for (int i = 0; i < items.departmentList.size(); i++) {
                destDepartmentIds.add(items.departmentList.get(i).id);
                tempDepartmentIds.add(items.departmentList.get(i).id);
            }

            Iterator<String> iterator = tempDepartmentIds.iterator();
            while (iterator.hasNext()) {
                String id = iterator.next();
                if (!originDepartmentIds.contains(id)) {
                    appendDepartmentIds.add(id);
                }

                if (!destDepartmentIds.contains(id)) {
                    removeDepartmentIds.add(id);
                }
            }

            showLoadingView();

            TaskWaiter taskWaiter = new TaskWaiter("data");
            BooleanFinishListener addAction = taskWaiter.newWaitHandle("addUserDepartment");
            BooleanFinishListener removeAction = taskWaiter.newWaitHandle("removeUserFromDept");
            // The finish callback is registered before any handle is completed. This matters
            // because a side with nothing to send completes its handle right away, below.
            taskWaiter.setFinishCallback((isOkay) -> onDepartmentsSaved(items, isOkay));

            // Each handle is completed exactly once on every path: either here, when there is
            // nothing to send, or later in its service callback.
            if (appendDepartmentIds.size() > 0) {
                ServiceRegistry.lectureService.addUsersToDepartments(appendDepartmentIds, userIds, (response, ex) -> onAddDepartmentFinished(addAction, response, ex));
            } else {
                addAction.onFinish(true);
            }
            if (removeDepartmentIds.size() > 0) {
                ServiceRegistry.lectureService.removeUsersFromDept(removeDepartmentIds, userIds, (response, ex) -> onDepartmentsChangedFinished(removeAction, response, ex));
            } else {
                removeAction.onFinish(true);
            }
        }
    }

    private void onDepartmentsChangedFinished(BooleanFinishListener removeAction, ServiceResponse response, Exception ex) {
        // The handle is completed with true before the error is shown, so onDepartmentsSaved runs
        // even when the removal failed.
        removeAction.onFinish(true);
        ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.tst_q_qiu));
    }

    /**
     * The isOkay flag is not read. The picked list becomes the cached departments and the shown
     * text whatever the two calls returned, and an empty pick shows the placeholder string.
     */
    private void onDepartmentsSaved(AddToQPInst.DepartmentItems items, boolean isOkay) {
        hideLoadingView();
        departments = items.departmentList;
        if (departments.size() > 0) {
            showDepartmentNames(departments);
        } else {
            departmentText.setText(SkinUtils.getString(R.string.description_wsz));
        }
    }

    private void onAddDepartmentFinished(BooleanFinishListener addFinish, ServiceResponse response, Exception ex) {
        // Same order as the removal callback: the handle is completed with true, and then any
        // error is shown as a message only.
        addFinish.onFinish(true);
        ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.tst_q_qiu));
    }

    private void showPhotoPicker() {
        // The dialog is built once, but its text, buttons, size and listeners are set again on
        // each show.
        if (photoPickerDialog == null) {
            photoPickerDialog = new SimpleDialogWithClose(getContext2());
        }

        photoPickerDialog.setMessage(SkinUtils.getString(R.string.description_select));

        photoPickerDialog.setLeftButtonText(R.string.button_p_zhao);
        photoPickerDialog.setRightButtonText(R.string.button_bdtp);

        photoPickerDialog.setButtonTextSize(ViewStyleHelper.getScaledDimen(getContext2(), com.quanevan.tyty.common.R.dimen.font_text_t5));
        photoPickerDialog.setLeftListener(view -> onCameraClick(view));
        photoPickerDialog.setRightListener(view -> onAlbumClick(view));
        photoPickerDialog.show();
    }

    private void onCameraClick(View view) {
        // The permission request is started first, and the picker dialog is then dismissed, so
        // only the permission flow stays on screen.
        requestCameraPermission();
        photoPickerDialog.dismiss();
    }

    private void onAlbumClick(View view) {
        openPhotoSelector();
        photoPickerDialog.dismiss();
    }

    private void openPhotoSelector() {
        MediaSelector.getInstance()
                .setOptions(MediaSelector.defaultOptions())
                .pickImage(getContext2(), this::uploadPhoto);
    }

    /**
     * A null path means the selector was cancelled, and only a toast is shown. Otherwise the file
     * is uploaded with a percent progress dialog.
     */
    private void uploadPhoto(String originPath) {
        if (originPath != null) {
            ShowPercentProgress progress = new ShowPercentProgress(getContext2());
            progress.showProgress();
            ServiceRegistry.uploadService.uploadFile(originPath, progress.getProgressListener(), (suc, path) -> onPhotoSelected(progress, originPath, suc, path));
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel));
        }
    }

    private void onPhotoSelected(ShowPercentProgress progress, String originPath, boolean success, String path) {
        progress.hideProgress();
        // A successful file upload gives a path that is then set as the user's head photo. A
        // failed one shows a toast and stops the flow.
        if (success) {
            ServiceRegistry.userService.uploadHeadPhoto(user.userId, path, FileUploadOption.eUploadImage.photo, (response, e) -> onPhotoUploaded(path, response, e));
        } else {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
        }

        // The local source file is deleted whether or not the upload succeeded.
        File toDeleteFile = new File(originPath);
        FileUtils.deleteFile(toDeleteFile, true);
    }

    private void onPhotoUploaded(String photoUrl, ServiceResponse response, Exception e) {
        // The account record and the shown photo switch to the new URL only when the server call
        // succeeds.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_upload_picture))) {
            updatePhoto(photoUrl);
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_upload_success));
        }
    }

    private void showDismissionConfirm() {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessage(SkinUtils.getString(R.string.description_course_delete_yhjcappzcdsc));
        // The cancel button has no listener. Only the confirm button goes on to deleteStudent.
        messageDialog.addPositiveButton(SkinUtils.getString(R.string.button_q_xiao), null);
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> onDismissionConfirmed(v));
        messageDialog.show();
    }

    private void onDismissionConfirmed(View view) {
        deleteStudent();
    }

    private void onDeleteStudentResult(DeleteStudentMessage response, Exception e) {

        // A successful call may still carry per-student messages. If it does, the first
        // failMessage is shown and the screen stays open.
        if (ErrorHandler.handleError(getContext2(), response, e)) {
            if (response.studentMessageList != null && response.studentMessageList.size() > 0) {
                showDeleteFailure(response.studentMessageList.get(0).failMessage);
            } else {
                // When no messages come back, Boolean.TRUE is posted under codes 127 and 142, a
                // toast is shown and the hosting activity is finished.
                AppBootstrap.appRuntime.eventBus.sendWithObject(127, Boolean.TRUE);
                AppBootstrap.appRuntime.eventBus.sendWithObject(142, Boolean.TRUE);
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success));
                getContext2().finish();
            }
        }
    }

    private void showDeleteFailure(String failMessage) {
        // The dialog has a single button whose listener does nothing, so tapping it only closes
        // the dialog.
        MessageDialog.showWithGravity(getContext2(), SkinUtils.getString(R.string.title_t_shi), failMessage, SkinUtils.getString(R.string.button_zdl), v -> ignoreClick(v), Gravity.CENTER);
    }

    private static void ignoreClick(View view) {
    }

    private void showResetPasswordConfirm(final String userId, String password) {
        // The password is formatted into the confirm message. Only the confirm button calls
        // resetPassword, with the same user id and password.
        new MessageDialog(getContext2()).setTitle(SkinUtils.getString(R.string.title_t_shi))
                .setMessage(String.format(SkinUtils.getString(R.string.message_dig_reset_password_confirm), password))
                .addButtonRes(R.string.button_q_xiao)
                .addButtonRes(R.string.button_q_ding, (v) -> resetPassword(userId, password, v))
                .show();
    }

    private void resetPassword(String userId, String password, View view) {
        ServiceRegistry.userService.resetPassword(userId, password, this::onResetPasswordResult);
    }

    private void onResetPasswordResult(ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.description_czmm), true)) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_reset_password_successfully));
        }
    }

    private void openDepartmentPicker() {
        final List<String> userIds = new ArrayList<>(1);
        userIds.add(user.userId);

        // The picker starts from the cached departments, which may be null when none were loaded.
        // It allows choosing lower departments as well, and its exitPortraitConfig is 1 in
        // portrait apps and 2 otherwise.
        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.defaultSelectedDepartments = new AddToQPInst.DepartmentItems();
        config.exitPortraitConfig = AppBootstrap.isPortraitApp() ? 1 : 2;
        config.defaultSelectedDepartments.departmentList = departments;
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.department;
        config.canSelectLowerDept = true;

        // The single-element user id list is captured here and reused for both the add and remove
        // calls in onDepartmentSelected.
        SelectOrganizationSchemaActivity_V.start(getContext2(), config, (resultCode, data) -> onDepartmentSelected(userIds, resultCode, data));
    }

    /**
     * Created on first use in openGroupPicker and reused for later picks.
     */
    private ClassAssignHelper assignHelper;

    private void openGroupPicker(SUser teacher) {
        // The loading view opened here is closed in showGroupName when the helper calls back.
        showLoadingView();
        if(assignHelper==null){
            assignHelper = new ClassAssignHelper(getContext2());
        }
        assignHelper.chooseClass(teacher, (group) -> showGroupName(group));
    }

    private void showGroupName(String groupInfo) {
        hideLoadingView();
        // Empty group info leaves the previous group text in place, and the loading view is still
        // hidden first.
        if (!TextUtils.isEmpty(groupInfo)) {
            classText.setText(TextUtils.isEmpty(groupInfo) ? "暂未加入小组" : groupInfo);
        }
    }

    private void onNameEntered(String inputName) {
        updateNickname(inputName);
    }

    /**
     * Null and empty values both map to the shared placeholder string, which is also used for an
     * unset email, birthday or department.
     */
    private String textOrDefault(String str) {
        return TextUtils.isEmpty(str) ? SkinUtils.getString(R.string.description_wsz) : str;
    }
}
