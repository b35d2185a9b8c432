/*
 * Builds the add-member form: tappable rows for name, email, gender, birthday, class, department
 * and role, plus a phone text. A tapped row opens a dialog or picker, and the choice is kept in
 * fields and text views. The AddToQPInst passed in does the adding: onRootViewReady hands it the
 * applicant and this view, and the GroupFormView setters write values back into the rows. Saving
 * asks AddToQPInst whether the member is new, then sends the phone text, and for a new member also
 * the name text and the applicant's name. The activity finishes with RESULT_OK when the callback
 * gets an Intent and RESULT_CANCELED when it gets null. Every text view is assigned only in
 * onRootViewReady, so the setters must not run before it.
 */
package app.addmember;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;

import dialog.InputDialog;

import pickerdialog.DatePickerDialogs;

import app.userinfo.GenderDialog;
import app.userinfo.RoleDialog;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

import app.form.GroupFormView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddMemberInfoView extends LayoutSubview implements View.OnClickListener, GroupFormView {
    /**
     * Display text of the chosen gender; starts as the button_nan string and is replaced by the
     * gender dialog's choice.
     */
    private String genderName;
    private TextView nameText;
    private TextView phoneText;
    /**
     * Holds the text entered in the email dialog; getGroupName returns it.
     */
    private String nickname;
    private ViewGroup nameRow;
    private ViewGroup emailRow;
    private TextView departmentText;
    private TextView classText;
    private TextView emailText;
    private AddToQPInst addToQp;
    private SInstApplicant applicant;
    private Department department;
    private ViewGroup classRow;
    private ViewGroup genderRow;
    private ViewGroup birthdayRow;
    private ViewGroup departmentRow;
    /**
     * Birthday in yyyy-MM-dd form once picked, null before; getGroupId returns it and the picker
     * reopens on it.
     */
    private String birthdayValue;
    TextView titleView;
    private TextView birthdayText;


    private View roleDivider;
    private TextView roleText;
    /**
     * Role taken from addToQp on setup, then replaced by the role dialog or by setRole.
     */
    private eGroupRole role;
    private ViewGroup roleRow;
    private TextView genderText;
    private View departmentDivider;

    @Override
    public void setDepartment(Department department) {
        // A null department is ignored, leaving the row text as it was.
        if(department!=null)
        {
            departmentText.setText(department.name);
        }

    }


    @Override
    public void setGroupName(String name) {

    }

    @Override
    public void setGroupCode(String code) {

    }

    @Override
    public int getGroupCount() {
        // Returns the last index chosen in the gender dialog, 0 until one is picked.
        return genderIndex;
    }

    @Override
    public String getGroupName() {
        // Returns the last non-empty email entry, null if none was entered.
        return nickname;
    }

    @Override
    public String getGroupId() {
        // Returns the picked birthday string, such as "2001-03-09", or null before any pick.
        return birthdayValue;
    }

    @Override
    public void setGroupTitle(String title) {
        // Empty or null titles are skipped, so the name row keeps its current text.
        if (!TextUtils.isEmpty(title))
            nameText.setText(title);
    }

    @Override
    public void setGroupNo(String id) {
        // Writes into the phone text, which both save paths read as the number; empty ids are
        // skipped.
        if (!TextUtils.isEmpty(id))
            phoneText.setText(id);
    }

    @Override
    public void setGroupIcon(String icon) {
        // Writes the value into the class row text; empty values are skipped.
        if (!TextUtils.isEmpty(icon))
            classText.setText(icon);
    }

    @Override
    public void setGroups(List<SGroupInfo> groups) {
        // Shows a summary rather than every group: the format string gets the first title and the
        // count, so three groups headed "Math" give format(s, "Math", 3). Null or empty lists
        // leave the text unchanged.
        if (groups != null && groups.size() > 0) {
            String className = SkinUtils.getString(R.string.description_allclass_abbreviations);
            className = String.format(className, groups.get(0).title, groups.size());
            classText.setText(className);
        }
    }

    /**
     * Starts at 0 while genderName starts at the default string; both change together in
     * onGenderSelected.
     */
    private int genderIndex = 0;

    @Override
    public void release2() {
        super.release2();
    }

    /**
     * Only stores references and the default gender text; views are looked up later in
     * onRootViewReady. applicant must be non-null because addNewUser reads its name.
     */
    public AddMemberInfoView(BaseActivity fragment, TextView titleView, AddToQPInst addToQp, SInstApplicant applicant, Department department) {
        super(fragment, R.layout.subview_user_info_port);
        this.titleView = titleView;
        this.addToQp = addToQp;
        this.applicant = applicant;
        this.department = department;
        this.genderName = SkinUtils.getString(R.string.button_nan);
    }

    @Override
    protected void onRootViewReady() {
        // The initial role is held in the field, but the role text is set only when setRole runs.
        role = addToQp.getUserRole();
        nameRow = (ViewGroup) findView3(R.id.name_rl);
        emailRow = (ViewGroup) findView3(R.id.email_rl);
        genderRow = (ViewGroup) findView3(R.id.gender_rl);
        birthdayRow = (ViewGroup) findView3(R.id.birthday_rl);
        classRow = (ViewGroup) findView3(R.id.class_rl);
        departmentRow = (ViewGroup) findView3(R.id.depment_rl);
        departmentDivider = (View) findView3(R.id.divider_below_department);

        roleRow = (ViewGroup) findView3(R.id.role_rl);
        roleDivider = (View) findView3(R.id.divider_below_role);
        // The role row is hidden when the organization schema is present, and the divider copies
        // the row's visibility so both show or hide together.
        roleRow.setVisibility(AppBootstrap.subjectModelConfig.hasOrganizationSchema() ? View.GONE : View.VISIBLE);
        roleDivider.setVisibility(roleRow.getVisibility());


        nameText = (TextView) findView3(R.id.baseinfo_name);
        phoneText = (TextView) findView3(R.id.baseinfo_phone);
        departmentText = (TextView) findView3(R.id.baseinfo_depment);
        classText = (TextView) findView3(R.id.baseinfo_class);
        emailText = (TextView) findView3(R.id.baseinfo_email);
        birthdayText = (TextView) findView3(R.id.baseinfo_birthday);
        genderText = (TextView) findView3(R.id.baseinfo_gender);
        roleText = (TextView) findView3(R.id.baseinfo_role);

        nameRow.setOnClickListener(this);
        emailRow.setOnClickListener(this);
        classRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        genderRow.setOnClickListener(this);
        departmentRow.setOnClickListener(this);
        roleRow.setOnClickListener(this);
        // These calls come after every text view is bound and every listener set, so any value
        // addToQp writes back through this view's setters finds the views assigned.
        addToQp.setApplicantData(applicant);
        addToQp.setViewHelper(this);
        addToQp.selectDefaultDepment(department);
        genderText.setText(genderName);
    }

    @Override
    public void onClick(View v) {
        // Every click is tracked first; an id matching none of the seven rows falls through to
        // saveMember.
        ClickTracker.onClick(v);
        if (v.getId() == R.id.name_rl) {
            showNicknameInput();
        } else if (v.getId() == R.id.email_rl) {
            showEmailInput();
        } else if (v.getId() == R.id.birthday_rl) {
            showBirthdayPicker(birthdayValue);
        } else if (v.getId() == R.id.gender_rl) {
            showGenderPicker();
        } else if (v.getId() == R.id.class_rl) {
            selectClass();
        } else if (v.getId() == R.id.depment_rl) {
            selectDepartment();
        } else if (v.getId() == R.id.role_rl) {
            showRolePicker();
        } else
            saveMember();
    }

    private void addExistingUser() {
        String number = phoneText.getText().toString().trim();
        // Only the trimmed phone number is sent for an existing user; the callback finishes the
        // activity.
        addToQp.addExistUserWithTime(getActivity2(), number, this::finishWithExistingUser);
    }

    private void addNewUser() {
        String number = phoneText.getText().toString().trim();
        String name = nameText.getText().toString().trim();
        // The real name comes from the applicant, while the entered name text is passed
        // separately; a null applicant would throw here.
        String realName = applicant.name;
        addToQp.addNewUserWithTime(getActivity2(), number, realName, name, this::finishWithNewUser);
    }

    public void saveMember() {
        // AddToQPInst picks the path; both paths read phoneText at call time.
        if (addToQp.isNewMember()) {
            addNewUser();
        } else {
            addExistingUser();
        }
    }
    /**
     * The parameter shadows the field, so appending the day below changes only the local copy and
     * birthdayValue keeps its stored form.
     */
    private void showBirthdayPicker(String birthdayValue) {
        int whichYear;
        int whichMonth;
        int whichDay;
        if (!TextUtils.isEmpty(birthdayValue)) {
            // a year-month value gets the first day of the month
            if (birthdayValue.length() < 10) {
                // For example "1990-05" has length 7 and becomes "1990-05-01", while a full
                // "1990-05-17" has length 10 and is kept.
                birthdayValue = birthdayValue + "-01";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parseDate(birthdayValue));
            whichYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based (May gives 4), and the else branch likewise passes its
            // second field minus 1.
            whichMonth = calendar.get(Calendar.MONTH);
            whichDay = calendar.get(Calendar.DATE);
        } else {
            whichYear = DateUtils.getDateFields(-1)[0];
            whichMonth = DateUtils.getDateFields(-1)[1] - 1;
            whichDay = DateUtils.getDateFields(-1)[2];
        }
        // The getDateFields(-1) values are passed again after the initial date, with the same
        // minus 1 on the month.
        DatePickerDialogs.showDatePicker(getActivity2(), "", whichYear, whichMonth, whichDay, DateUtils.getDateFields(-1)[0], DateUtils.getDateFields(-1)[1] - 1, DateUtils.getDateFields(-1)[2], this::onBirthdayPicked);
    }

    protected void showNicknameInput() {
        // Accepts 1 to 50 characters; the result goes to the name text, which addNewUser and
        // selectClass later read.
        new InputDialog(getActivity2(),
                "",
                SkinUtils.getString(R.string.description_qscndxm_hint),
                this::onNameEntered
        )
                .setMinLength(1)
                .setMaxLength(50)
                .setEmptyMessage(SkinUtils.getString(R.string.description_set_nickname_num_limit))
                .show();
    }

    private void onNameEntered(String name) {
        this.nameText.setText(name);
    }

    private void showEmailInput() {
        // Accepts 1 to 30 characters; the empty message is formatted with the same 30.
        new InputDialog(getActivity2(),
                "",
                SkinUtils.getString(R.string.description_qsrqyyx_hint),
                this::onEmailEntered)
                .setMinLength(1)
                .setMaxLength(30)
                .setEmptyMessage(String.format(SkinUtils.getString(R.string.description_qsrzyn_enq_s), 30))
                .show();
    }

    private void showGenderPicker() {
        // The current genderName is handed to the dialog; the callback updates index, name and
        // label together.
        new GenderDialog(getActivity2(), genderName, this::onGenderSelected).show();
    }

    private void onGenderSelected(int index, String gender) {
        this.genderIndex = index;
        this.genderName = gender;
        genderText.setText(gender);
    }

    private void showRolePicker() {
        RoleDialog roleDialog = new RoleDialog(getActivity2());
        roleDialog.setRole(role);
        roleDialog.setListener(choice -> {
            // Only an ok choice commits: the role goes to the field, to addToQp and to the label;
            // any other choice leaves all three unchanged.
            if (choice == eChoice.ok) {
                role = roleDialog.getRole();
                addToQp.setAddingUserRole(role);
                setRole(role);
            }
        });
        roleDialog.show();
    }

    private void onBirthdayPicked(Date birthday, View view) {

        // Only the date is used; the picker's view argument is ignored.
        updateBirthday(birthday);
    }

    private void updateBirthday(Date date) {
        // Stores dashes but shows slashes: a date formatted as "2001-03-09" displays as
        // "2001/03/09", and an empty formatted string shows "-".
        String value = DateUtils.dateOnlyFormatter.formatDate(date, "yyyy-MM-dd");
        birthdayValue = value;
        if (!TextUtils.isEmpty(birthdayValue)) {
            String showValue = value.replace("-", "/");
            birthdayText.setText(showValue);
        } else {
            birthdayText.setText("-");
        }

    }

    @Override
    public void setRole(eGroupRole role) {
        // The field takes null too, but the label is rewritten only for a non-null role, so it
        // keeps the previous text.
        this.role = role;
        if (role != null) {
            roleText.setText(AddToQPInst.getRoleText(role));
        }
    }


    private void onEmailEntered(String email) {
        // Empty input is dropped so an earlier email stays in place.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        this.nickname = email;
        this.emailText.setText(email);
    }

    private void selectClass() {
        // The current trimmed name text is handed to addToQp.selectClass.
        String name = nameText.getText().toString().trim();
        addToQp.selectClass(name);
    }

    private void selectDepartment() {
        addToQp.selectDepment();
    }

    private void finishWithExistingUser(Intent result) {
        // The result code follows the Intent: non-null gives RESULT_OK and null gives
        // RESULT_CANCELED; the activity finishes either way.
        getActivity2().setResult(result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        getActivity2().finish();
    }

    private void finishWithNewUser(Intent result) {
        // Same handling as for an existing user.
        getActivity2().setResult(result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        getActivity2().finish();
    }

    @Override
    public void setDepartments(List<Department> departments) {
        // Summarises like setGroups: the format gets the first department's name and the list
        // size, so two departments led by "Sales" give format(s, "Sales", 2).
        if (departments != null && departments.size() > 0) {
            String departmentName = SkinUtils.getString(R.string.description_department_abbreviations);
            departmentName = String.format(departmentName, departments.get(0).name, departments.size());
            departmentText.setText(departmentName);

        }
    }
}
