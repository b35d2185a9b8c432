/*
 * Lets staff book an audition for an intended student and, optionally, create an app account for
 * that student in the chosen subject first. The student id, account, nickname and the student's
 * subject records come in through the Intent built by start. onCreate reads them, initView picks
 * or locks the subject, and the click handlers change the shared fields subjectId, courseType,
 * accountMode, accountType, validity and validityDays. On submit, validateInput checks the form.
 * In account mode, submitAccount runs and, if it succeeds, chains into submitAudition; otherwise
 * only submitAudition runs.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.FormalizeResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.eStudentType;
import com.quanevan.service.user.model.AddTraceArgu;
import com.quanevan.service.user.model.AppoiontmentAuditionCreateAccount;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.manage.model.eAccountType;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import account.AccountTypeDialog;
import app.coursemodel.CourseItem;
import app.dialog5.SubjectSelectDialog;
import app.reflect2.TypeToken;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.validity.ValidityDialog;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class AppointmentAuditionActivity extends ViewBaseActivity {

    private EditText studentNameEdit2;
    private TextView validityText2;
    private ImageView validityArrow;
    private TextView accountText2;
    private EditText studentNameEdit;
    private AutoLinearLayout shiCreateInfoLayout, fouCreateInfoLayout;
    private ColorFilterTextView createAccountButton;
    private ColorFilterTextView subjectText;
    private ColorFilterTextView submitButton;
    private AutoRelativeLayout createAccountLayout;
    private AutoLinearLayout shiLayout, fouLayout;
    private ImageView shiIcon, fouIcon;
    private View subjectContainer;

    private TextView accountText;
    private EditText etAuditionRemark;
    private TextView validityText;
    private View validityLayout;
    private View validityLayout2;
    private ImageView subjectArrow;

    /**
     * Filled by validateInput from the remark box, trimmed; submitAudition sends it as the trace
     * content.
     */
    private String remark = ""; //预约备注
    /**
     * True after the shi option is tapped and false after fou or after a subject change; it
     * decides whether submit creates an account first.
     */
    private boolean accountMode = false;

    private AutoLinearLayout accountChooseLayout;

    private String userName = ""; //用户账号
    private String nickName = ""; //用户昵称
    private eValidityType validity;
    private String validityDays;
    /**
     * The instId of the chosen subject; empty means no subject yet, which blocks the shi and fou
     * options and submission.
     */
    private String subjectId = "";

    /**
     * Defaults to 0 when the Intent lacks the extra.
     */
    private int studentId;
    /**
     * The student's own subject records, decoded from the JSON extra; hasCreatedAccount checks
     * them against subjectId.
     */
    private List<SSubject> subjects;
    /**
     * Items confirmed in the subject picker last time, kept so the next opening can mark them as
     * selected.
     */
    private ArrayList<CourseItem> subjectItems = new ArrayList<>();
    private String courseType = "";
    private View accountTypeLayout;
    private TextView accountTypeText;
    private eAccountType accountType;

    private static String STUDENT_ID_EXTRA = "intenededStudentId";
    private static String ACCOUNT_EXTRA = "intenededStudentAccount";
    private static String NICKNAME_EXTRA = "nickname";
    private static String COURSES_EXTRA = "courseslist";


    /**
     * Sets the defaults: a standard account with no validity limit, where no limit is sent as the
     * days value "0".
     */
    public AppointmentAuditionActivity() {
        this.accountType = eAccountType.standardAccount;
        this.validity = eValidityType.noLimit;
        this.validityDays = "0";
    }

    /**
     * The course list travels as one Gson JSON string because a List of SSubject can't go into the
     * Intent directly; onCreate decodes it with a matching list type.
     */
    public static void start(BaseActivity activity, int currentIntentionStudentId, String account, String nickname, List<SSubject> courses) {
        Intent intent = new Intent(activity, AppointmentAuditionActivity.class);
        intent.putExtra(STUDENT_ID_EXTRA, currentIntentionStudentId);
        intent.putExtra(ACCOUNT_EXTRA, account);
        intent.putExtra(NICKNAME_EXTRA, nickname);
        Gson gson = new Gson();
        String sCourses = gson.toJson(courses);
        intent.putExtra(COURSES_EXTRA, sCourses);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_appointment_audition);
        studentId = getIntent().getIntExtra(STUDENT_ID_EXTRA, 0);
        userName = getIntent().getStringExtra(ACCOUNT_EXTRA);
        nickName = getIntent().getStringExtra(NICKNAME_EXTRA);
        String value = getIntent().getStringExtra(COURSES_EXTRA);
        Gson gson = new Gson();

        // The unchecked cast is needed because fromJson with a Type returns a plain generic
        // result; hasCreatedAccount copes with a null or empty list.
        subjects = (List<SSubject>) gson.fromJson(value, new TypeToken<List<SSubject>>() {
        }.getType());

        // initView must run before bindListeners, because the listeners are attached to views that
        // initView looks up.
        initView();
        bindListeners();
    }

    private void bindListeners() {
        subjectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSubjectPicker();
            }
        });
        shiLayout.setOnClickListener(this::onShiClick);
        fouLayout.setOnClickListener(this::onFouClick);
        validityLayout.setOnClickListener(this::showValidityDialog);
        validityLayout2.setOnClickListener(this::showValidityDialog);
        accountTypeLayout.setOnClickListener(this::onAccountTypeClick);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // validateInput also stores remark and, in account mode, nickName, which the
                // submit methods then read.
                if (!validateInput()) return;
                if (accountMode) {
                    submitAccount();
                    // The loading state starts after the async request is sent; showErrorToast
                    // dismisses it in every callback branch.
                    showLoadingOnUi();
                } else {
                    submitAudition();
                    showLoadingOnUi();
                }
            }
        });
    }

    private void initView() {
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.button_yyst)));

        etAuditionRemark = (EditText) findViewById(R.id.etEditAuditionRemark);
        accountChooseLayout = (AutoLinearLayout) findViewById(R.id.rl_choose_acount);
        shiLayout = (AutoLinearLayout) findViewById(R.id.rb_shi);
        fouLayout = (AutoLinearLayout) findViewById(R.id.rb_fou);
        shiIcon = (ImageView) findViewById(R.id.iv_shi);
        fouIcon = (ImageView) findViewById(R.id.iv_fou);
        accountTypeLayout = findViewById(R.id.layout_account_type);
        accountTypeText = (TextView) findViewById(R.id.etEditAccountType);
        subjectArrow = (ImageView) findViewById(R.id.ivSelectSubject);
        subjectText = (ColorFilterTextView) findViewById(R.id.cftvSelectSubject);
        subjectContainer = findViewById(R.id.cftvSelectSubject_container);
        createAccountButton = (ColorFilterTextView) findViewById(R.id.cftvCreateAppAccount);
        accountText = (TextView) findViewById(R.id.tvStudentAccount);
        accountText2 = (TextView) findViewById(R.id.tvStudentAccount_2);

        studentNameEdit = (EditText) findViewById(R.id.etEditStudentName);
        studentNameEdit2 = (EditText) findViewById(R.id.etEditStudentName_2);
        validityText = (TextView) findViewById(R.id.tvSelectValidityPeriod);
        validityText2 = (TextView) findViewById(R.id.tvSelectValidityPeriod_2);
        validityArrow = (ImageView) findViewById(R.id.iv_select_validity_arrow2);
        validityLayout = findViewById(R.id.layout_select_validity_period);
        validityLayout2 = findViewById(R.id.layout_select_validity_period2);
        submitButton = (ColorFilterTextView) findViewById(R.id.cftvSubmitAudition);
        shiCreateInfoLayout = (AutoLinearLayout) findViewById(R.id.llCreateAppInfo);
        fouCreateInfoLayout = (AutoLinearLayout) findViewById(R.id.llCreateAppInfo_2);
        createAccountLayout = (AutoRelativeLayout) findViewById(R.id.rlCreateAppAccount);
        accountText.setText(userName);
        accountText2.setText(userName);
        studentNameEdit.setText(nickName);
        studentNameEdit2.setText(nickName);

        // Admins and salers may choose among the runtime subjects; with exactly one subject it is
        // preselected and locked, and with more the picker stays open. Other roles always get the
        // subject they are logged into, locked, even if none is found.
        if (AppBootstrap.userSession.isAnyAdmin() || AppBootstrap.userSession.isSaler()) {
            if (AppBootstrap.appRuntime.subjects.size() == 1) {
                subjectText.setText(AppBootstrap.appRuntime.subjects.get(0).courseName);
                subjectId = AppBootstrap.appRuntime.subjects.get(0).instId;
                courseType = AppBootstrap.appRuntime.subjects.get(0).courseType;
                lockSubjectSelection();
            }
        } else {
            if (getCurrentSubject() != null) {
                subjectText.setText(getCurrentSubject().courseName);
                subjectId = getCurrentSubject().instId;
                courseType = getCurrentSubject().courseType;
            } else {
                LSLogUtils.d(" AppointmentAuditionActivity ：【getCurrentLoginSubject()】 返回当前角色正在登录的学科对象为空");
            }
            lockSubjectSelection();
        }

        // A business_school course type hides the subject row entirely.
        if (eSubjectType.getSubjectTypeEnum(courseType) == eSubjectType.business_school) {
            subjectContainer.setVisibility(View.GONE);
        } else {
            subjectContainer.setVisibility(View.VISIBLE);
        }


        // Must follow the subject setup above, since hasCreatedAccount compares against the
        // subjectId just set.
        refreshAccountViews();
    }

    /**
     * If the student already has an account in the current subject, the shi/fou choice is hidden
     * and a disabled button shows instead; otherwise the choice is offered.
     */
    private void refreshAccountViews() {
        // 当前学科已发账号时，选择账号一栏不显示
        if (hasCreatedAccount()) {
            accountChooseLayout.setVisibility(View.GONE);
            createAccountButton.setText(SkinUtils.getString(R.string.description_yxappzh));
            createAccountButton.setEnabled(false);
            createAccountButton.setVisibility(View.VISIBLE);
        } else {
            accountChooseLayout.setVisibility(View.VISIBLE);
            createAccountButton.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the student's subjects for the first record whose instId equals subjectId. It returns
     * true only if that record is accountCreated or formal. For example, with records [A:intended,
     * A:formal] and subjectId A, the loop stops at the first one and returns false. An empty
     * subjectId with no matching record also gives false.
     */
    private boolean hasCreatedAccount() {

        if (subjects == null || subjects.size() == 0) {
            return false;
        }

        for (SSubject subject : subjects) {
            if (TextUtils.equals(subject.instId, subjectId)) {
                // 只看第一个匹配当前学科的记录
                if (subject.studentType == eStudentType.accountCreated || subject.studentType == eStudentType.formal) {
                    return true;
                } else break;
            }
        }

        return false;
    }

    /**
     * Turns on account mode, but only once a subject is chosen. When the course type is enabled in
     * AppBootstrap, it shows the shi info block. Otherwise it shows the fou info block and forces
     * a standard account.
     */
    private void onShiClick(View view) {
        ClickTracker.onClick(view);
        if (TextUtils.isEmpty(subjectId)) {
            ToastUtil.showToast(getHostActivity(), SkinUtils.getString(R.string.message_select_subject));
        } else {
            this.accountMode = true;
            if (AppBootstrap.isSubjectEnabled(eSubjectType.getSubjectTypeEnum(courseType))) {
                shiCreateInfoLayout.setVisibility(accountMode ? View.VISIBLE : View.GONE);
            } else {
                fouCreateInfoLayout.setVisibility(accountMode ? View.VISIBLE : View.GONE);
                accountType = eAccountType.standardAccount;
            }

            SkinUtils.setImageResource(shiIcon, R.drawable.icon_course_selected);
            SkinUtils.setImageResource(fouIcon, R.drawable.ls_alone_select_n);
        }
    }

    private void onFouClick(View view) {
        ClickTracker.onClick(view);
        if (TextUtils.isEmpty(subjectId)) {
            ToastUtil.showToast(getHostActivity(), SkinUtils.getString(R.string.message_select_subject));
        } else {
            // Setting accountMode false first makes the following ternary hide the fou info block
            // as well.
            this.accountMode = false;
            shiCreateInfoLayout.setVisibility(View.GONE);
            fouCreateInfoLayout.setVisibility(accountMode ? View.VISIBLE : View.GONE);
            SkinUtils.setImageResource(shiIcon, R.drawable.ls_alone_select_n);
            SkinUtils.setImageResource(fouIcon, R.drawable.icon_course_selected);
        }
    }

    /**
     * Matches on title, which showSubjectPicker fills with instId, so two items count as the same
     * subject when their instIds are equal.
     */
    private boolean containsSubject(CourseItem item, ArrayList<CourseItem> subjectItems) {
        for (int i = 0; i < subjectItems.size(); i++) {
            if (subjectItems.get(i).getTitle().equals(item.getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first profile course whose instId equals the profile's instId. It returns null
     * when the session, profile or course list is null, or when no course matches.
     */
    private SSubject getCurrentSubject() {
        if (AppBootstrap.userSession != null && AppBootstrap.userSession.profile != null && AppBootstrap.userSession.profile.courses != null) {
            for (int index = 0; index < AppBootstrap.userSession.profile.courses.size(); index++) {
                if (TextUtils.equals(AppBootstrap.userSession.profile.courses.get(index).instId, AppBootstrap.userSession.profile.instId)) {
                    SSubject subject = AppBootstrap.userSession.profile.courses.get(index);
                    return subject;
                }
            }
        }
        return null;
    }

    /**
     * Hides the arrow and disables the text so the subject picker can't be opened.
     */
    private void lockSubjectSelection() {
        this.subjectArrow.setVisibility(View.GONE);
        this.subjectText.setEnabled(false);
    }

    private void submitAudition() {
        AddTraceArgu addTraceArgu = new AddTraceArgu();
        addTraceArgu.intendedStudentId = String.valueOf(studentId);
        // The trace type is kept as a string in AppUtils and parsed here; a non-numeric value
        // would throw NumberFormatException before any request is sent.
        addTraceArgu.traceType = Integer.parseInt(AppUtils.appointmentTraceType);
        addTraceArgu.content = remark;
        addTraceArgu.instId = subjectId;
        ServiceRegistry.workService.addTrace(addTraceArgu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception exception) {
                // A true result from handleError leads to the success path: a message, a post to
                // the message center, and closing the screen.
                if (ErrorHandler.handleError(getHostActivity(), resp, exception)) {
                    showErrorToast(SkinUtils.getString(R.string.button_yyst) + SkinUtils.getString(R.string.message_tst_success));
                    AppBootstrap.appRuntime.messageCenter.post(94, true);
                    finish();
                } else {
                    showErrorToast(SkinUtils.getString(R.string.button_yyst) + SkinUtils.getString(R.string.message_tst_fail));
                }
            }
        });
    }

    /**
     * Sends validityDays, the subject id as the subject list, and the homeschool flag as the text
     * "true" or "false". The audition is booked only if account creation succeeds, so a failed
     * creation sends no trace.
     */
    private void submitAccount() {
        AppoiontmentAuditionCreateAccount createAccountArgus = new AppoiontmentAuditionCreateAccount();
        createAccountArgus.setIntenededStudentId(studentId);
        createAccountArgus.setUserName(userName);
        createAccountArgus.setNickName(nickName);
        createAccountArgus.setAddValidateTime(validityDays);
        createAccountArgus.setSubjectList(subjectId);
        createAccountArgus.ishomeschoolAccount = String.valueOf(accountType.isHomeschoolAccount());

        ServiceRegistry.workService.createAccount(createAccountArgus, new ResponseCallback<FormalizeResponse>() {
            @Override
            public void onResult(FormalizeResponse resp, Exception exception) {
                if (ErrorHandler.handleError(getHostActivity(), resp, exception)) {
                    submitAudition();
                } else {
                    showErrorToast(SkinUtils.getString(R.string.description_cjzh) + SkinUtils.getString(R.string.message_tst_fail));
                }
            }
        });
    }


    private void onAccountTypeClick(View view) {
        ClickTracker.onClick(view);
        showAccountTypeDialog();
    }

    private void showAccountTypeDialog() {
        AccountTypeDialog accountTypeDialog = new AccountTypeDialog(getHostActivity());
        accountTypeDialog.setAccountType(this.accountType);
        accountTypeDialog.setOnAccountTypeListener(this::onAccountTypeSelected);
        accountTypeDialog.show();
    }

    /**
     * A homeschool account locks the validity choice by disabling and recolouring it and hiding
     * its arrow. Changing to a different type resets validity to no limit ("0") so a period chosen
     * for the old type doesn't carry over.
     */
    private void onAccountTypeSelected(eAccountType accountType) {
        accountTypeText.setText(accountType.getName());
        validityText2.setEnabled(!accountType.isHomeschoolAccount());
        SkinUtils.setTextColor(validityText2, accountType.isHomeschoolAccount() ?
                R.color.ls_select_role_text_color : R.color.ls_color_theme);
        validityArrow.setVisibility(accountType.isHomeschoolAccount() ? View.GONE : View.VISIBLE);
        if (this.accountType != accountType) {
            this.validity = eValidityType.noLimit;
            this.validityDays = "0";
            this.validityText2.setText(validity.getName());
            this.accountType = accountType;
        }
    }

    //选择学科对话框
    private void showSubjectPicker() {
        // Builds a picker item from every runtime subject: subtitle is the course name, title the
        // instId and detail the course type. Items chosen last time start out selected.
        final ArrayList<CourseItem> subjects = new ArrayList<>();
        List<SSubject> courses = AppBootstrap.appRuntime.subjects;
        for (int i = 0; i < courses.size(); i++) {
            CourseItem item = new CourseItem();
            item.setSubtitle(courses.get(i).courseName);
            item.setTitle(courses.get(i).instId);
            item.setDetail(courses.get(i).courseType);
            item.setSelected(containsSubject(item, subjectItems));
            subjects.add(item);
        }

        SubjectSelectDialog subjectsDialog = new SubjectSelectDialog(activity, subjects, true, new SubjectSelectDialog.SubjectsConfirmListener() {
            @Override
            public void onSubjectsConfirmed(ArrayList<CourseItem> selected) {

                // Only the first confirmed item is used as the current subject; the full selection
                // is kept for marking items the next time the picker opens.
                subjectItems.clear();
                subjectItems.addAll(selected);
                subjectText.setText(selected.get(0).getSubtitle());
                // This compares against the old subjectId before it is overwritten below.
                // Switching to another subject resets account mode, account type, validity and the
                // radio icons so choices made for the old subject are not submitted.
                if (!TextUtils.equals(subjectId, selected.get(0).getTitle())) {
                    shiCreateInfoLayout.setVisibility(View.GONE);
                    fouCreateInfoLayout.setVisibility(View.GONE);
                    accountType = eAccountType.standardAccount;
                    accountTypeText.setText(accountType.getName());
                    accountMode = false;
                    validity = eValidityType.noLimit;
                    validityText2.setText(validity.getName());
                    validityText.setText(validity.getName());
                    validityDays = "0";
                    SkinUtils.setImageResource(fouIcon, R.drawable.icon_course_selected);

                    SkinUtils.setImageResource(shiIcon, R.drawable.ls_alone_select_n);
                }

                subjectId = selected.get(0).getTitle();
                courseType = selected.get(0).getDetail();
                //判断该学科的账号是否存在
                refreshAccountViews();
            }
        });
        subjectsDialog.show();
        subjectsDialog.setDialogTitle(SkinUtils.getString(R.string.title_choose_listen_subject));
    }

    //设置有效期
    private void showValidityDialog(View view) {
        ClickTracker.onClick(view);
        TextView showTextView;
        // The flag picks which validity label the dialog reads from and writes to. It is captured
        // for the callback, so the result goes to the same label even if courseType changes while
        // the dialog is open.
        boolean currentSubjectIsShi = AppBootstrap.isSubjectEnabled(eSubjectType.getSubjectTypeEnum(courseType));
        if (currentSubjectIsShi) {
            showTextView = validityText;
        } else {
            showTextView = validityText2;
        }
        ValidityDialog validityDlg = new ValidityDialog(getHostActivity());
        validityDlg.bindUser(false, new SUser(), false);
        validityDlg.setListener((targetModel, groupRole, evalidityType, validityDays) -> {
            AppointmentAuditionActivity.this.applyValidity(currentSubjectIsShi, targetModel, groupRole, evalidityType, validityDays);
        });
        validityDlg.setOnCancelListener(DialogInterface::dismiss);
        validityDlg.show();
        // The dialog is seeded after show with the current label text, the validity type and the
        // days value.
        validityDlg.setCurrentEndDate(showTextView.getText().toString().trim());
        validityDlg.setValidityAndRefresh(validity, validityDays);
        validityDlg.setTitle(SkinUtils.getString(R.string.title_szyxq));
    }

    /**
     * Stores the chosen type and turns it into the days string sent by submitAccount. noLimit
     * gives "0", oneWeek "7", oneMonth "1", threeMonth "3", halfYear "6" and oneYear "12". For
     * custom, the given text is stored and shown in place of the type's name; for example, custom
     * with "45" gives validityDays "45" and a label reading 45. Any other type leaves validityDays
     * as it was.
     */
    private void applyValidity(boolean currentSubjectIsShi, eChoice eTargetModel, eGroupRole appRole, eValidityType evalidityType, String customdays) {
        validity = evalidityType;
        if (currentSubjectIsShi) {
            validityText.setText(evalidityType.getName());
        } else {
            validityText2.setText(evalidityType.getName());
        }
        if (eValidityType.noLimit == evalidityType) {
            validityDays = "0";
        } else {
            if (eValidityType.oneWeek == evalidityType) {
                validityDays = "7";
            } else if (eValidityType.oneMonth == evalidityType) {
                validityDays = "1";
            } else if (eValidityType.threeMonth == evalidityType) {
                validityDays = "3";
            } else if (eValidityType.halfYear == evalidityType) {
                validityDays = "6";
            } else if (eValidityType.oneYear == evalidityType) {
                validityDays = "12";
            } else if (eValidityType.custom == evalidityType) {
                validityDays = customdays;
                if (currentSubjectIsShi) {
                    validityText.setText(customdays);
                } else {
                    validityText2.setText(customdays);
                }
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own message: the subject,
     * then the remark, then, in account mode only, the student name and the validity days.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(subjectId)) {
            ToastUtil.showToast(getHostActivity(), SkinUtils.getString(R.string.message_select_subject));
            return false;
        }
        remark = etAuditionRemark.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            ToastUtil.showToast(getHostActivity(), SkinUtils.getString(R.string.description_qsr) + SkinUtils.getString(R.string.description_order_listen));
            return false;
        }
        if (accountMode) {
            // The name is read from whichever name box matches the info block onShiClick showed.
            // It overwrites the nickName from the Intent, which submitAccount then sends.
            nickName = (AppBootstrap.isSubjectEnabled(eSubjectType.getSubjectTypeEnum(courseType)) ? studentNameEdit : studentNameEdit2).getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                ToastUtil.showToast(getHostActivity(), SkinUtils.getString(R.string.textinput_qsrxyxm));
                return false;
            }
            // Only the custom validity path can leave this empty, through an empty custom days
            // value.
            if (TextUtils.isEmpty(validityDays)) {
                ToastUtil.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_change_app_valid));
                return false;
            }
        }
        return true;
    }

    /**
     * Used for both success and failure messages; it always clears the loading state started on
     * submit before showing the text.
     */
    private void showErrorToast(String errorText) {
        dismissLoading();
        ToastUtil.showToast(getHostActivity(), errorText);
    }
}
