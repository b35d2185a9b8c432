/*
 * Collects a new intention student's details through text inputs and picker dialogs, then sends
 * them all as one AddIntentionStudents request to workService. Each picker writes its choice into
 * an activity field and into its display view, and the save handler reads those fields and the
 * text inputs once isInputValid passes. When the phone input holds 11 characters that pass the
 * phone check, a recycle-bin lookup runs, and a hit opens a recovery dialog that can close this
 * screen. The avatar is uploaded as soon as it is picked, and only the returned URL goes into the
 * request. The kFastStart extra decides whether a successful save also opens ClueManageActivity
 * before finishing.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CheckInCycleBinResponse;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.service.social.model.SIntroducers;
import com.quanevan.service.user.model.AddIntentionStudents;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eIntentionLevel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.SelectSingleTypeDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GradeSelectDialog;
import com.quanevan.tyty.inst.customView.HomeAddressDialog;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import app.dialog2.SingleChoiceDialog;
import app.dialog2.UserSelectDialog;

import download2.ResultCallback;

import pickerdialog.DatePickerDialogs;

import resource.SkinUtils;

import app.dialog5.GenderSelectDialog;
import app.dialog5.RecycleClueDialog;
import app.dialog5.SubjectSelectDialog;

import app.util.FileUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import tracking.ClickTracker;

import permission.PermissionRationale;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 新建意向学生
 */

public class AddIntentionStudentsActivity extends ViewBaseActivity {

    /**
     * Read from the "kFastStart" extra in onCreate, so it is true only when the screen is opened
     * through startActivity3. After a successful save it makes the screen open ClueManageActivity
     * before finishing.
     */
    private boolean isFastStart;

    private EditText nameInput;
    private TextView nameTagText;
    private TextView sourceLabel;
    private EditText phoneInput;
    private TextView schoolNameText;
    private EditText schoolInput;
    private ColorFilterTextView subjectView;
    private TextView birthdayView;
    private ColorFilterTextView genderView;
    private ColorFilterTextView gradeView;
    private ColorFilterTextView intentionStatusView;
    private ColorFilterTextView studentFromView;
    private ColorFilterTextView homeAddressView;
    private EditText remarkInput;
    private TextView remarkCountView;
    private ColorFilterTextView introducerView;
    private ColorFilterTextView followPersonView;
    private ImageView nextArrow;
    private RoundImageView headImage;
    private ColorFiltButton saveButton;
    private AutoLinearLayout introducerLayout;

    private AutoRelativeLayout headLayout;
    private AutoLinearLayout interestSubjectsLayout;
    private AutoLinearLayout gradeLayout;
    private AutoLinearLayout noteLayout;

    /**
     * Passed to EditTextLimiter in bindListeners as the remark limit. A value of zero or less
     * would fall back to 100.
     */
    private int remarkMaxLength = 1000;
    /**
     * Set only by a successful avatar upload. It stays "" when no avatar was uploaded, and that
     * empty string is still sent as the avatar.
     */
    private String headUrl = "";
    /**
     * Holds the display text returned by GenderSelectDialog, not a code. The save handler maps it
     * to 0, 1 or 2.
     */
    private String gender = "";
    /**
     * Kept so that reopening the enroll-source dialog preselects the previous choice.
     */
    private UserSelectDialog.UserItem selectedSource;
    private int unusedCount = 0;
    private String unusedText = "";
    /**
     * Starts at 0 and is replaced by the parsed id of the chosen SingleChoiceDialog item. It is
     * sent unchanged as the intention level.
     */
    private int intentionLevel = 0;          //学生意向级别
    private String intentionLevelName = "";
    private String unusedValue = "";
    /**
     * Stays 0 until a source is picked. A picked value comes from Integer.parseInt on the dialog
     * item's id.
     */
    private int enrollSourceId = 0;//报名来源id
    private String enrollSourceName = "";
    private int introducerId = 0;//介绍人id
    /**
     * Copied from the rank of the chosen introducer UserItem, which showIntroducerPicker fills
     * with the introducer's serverId. It is sent through setServerId.
     */
    private int introducerServerId = 0;
    private String introducerName = "";
    /**
     * "0" means no follow person has been chosen. For the three admin roles, saving with "0" also
     * marks the student with isPool 1.
     */
    private String selectedFollowPersonId = "0";  //跟进人Id
    /**
     * Filled from the detail of the CourseItem chosen in GradeSelectDialog, and sent through
     * setGrade.
     */
    private String gradeId = "";    //年级id
    /**
     * Filled from the title of the chosen grade item. It is passed back into GradeSelectDialog so
     * that reopening it shows the current choice.
     */
    private String gradeType = "";
    /**
     * These four address parts are written only by the HomeAddressDialog callback. They are fed
     * back as the dialog's starting values when it reopens.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private String detailedAddress = "";
    /**
     * Holds the picked date as yyyy-MM-dd and is used only to seed the date picker. The save
     * handler reads birthdayView's text instead.
     */
    private String birthday = "";
    /**
     * Comma-joined ids of the chosen subjects. It is null until subjects are confirmed, unless
     * initView presets it for QiPei. isInputValid rejects null or empty values.
     */
    private String subjectIds;
    /**
     * The currently chosen subjects, used to pre-tick entries when the subject dialog reopens.
     * Each confirm replaces the whole list.
     */
    private ArrayList<CourseItem> selectedSubjects = new ArrayList<>();


    /**
     * Opens the screen with kFastStart set to true, so a successful save also opens
     * ClueManageActivity.
     */
    public static void startActivity3(BaseActivity activity) {
        Intent intent = new Intent(activity, AddIntentionStudentsActivity.class);
        intent.putExtra("kFastStart", true);
        activity.startActivity(intent);
    }


    /**
     * The order of steps matters here. The content layout must be set before views are looked up,
     * and initTitleBar creates saveButton. initView must find the fields before bindListeners
     * attaches handlers to them, or those calls hit null. CluePopUtil is initialised here because
     * the follow-person picker relies on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add_intention_sutdents);
        // Keeps the soft keyboard closed when the form first appears, even though the name field
        // is an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CluePopUtil.getInstance().init(getActivity());
        // Defaults to false when the extra is absent, as with startActivityWithoutFastStart.
        this.isFastStart = getIntent().getBooleanExtra("kFastStart", false);
        initTitleBar();
        initView();
        bindListeners();
    }

    /**
     * Attaches every click, text and count handler. It depends on saveButton from initTitleBar and
     * on the views from initView.
     */
    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // isInputValid already shows its own toast for the first failed field, so the
                // handler just returns.
                if (!isInputValid()) {
                    return;
                } else {
                    AddIntentionStudents i = new AddIntentionStudents();
                    i.setAvatar(headUrl);
                    i.setStudentName(nameInput.getText().toString().trim());
                    i.setPhone(phoneInput.getText().toString().trim());
                    i.setSubjectList(subjectIds);
                    // The birthday comes from the displayed text, which setBirthday already writes
                    // with slashes, so the replace only affects dash-separated text. An empty
                    // field is sent as "-". For example, a shown "2015/03/08" is sent unchanged.
                    String userBirthday = birthdayView.getText().toString();
                    if (!TextUtils.isEmpty(userBirthday)) {
                        userBirthday = userBirthday.replace("-", "/");
                    } else {
                        userBirthday = "-";
                    }
                    i.setBirthday(userBirthday);
                    // Maps the gender display text to a code. An empty value gives 0, text equal
                    // to the button_nan string gives 1, and any other picked text gives 2.
                    i.setGender(TextUtils.isEmpty(gender) ? 0 : (TextUtils.equals(gender, SkinUtils.getString(R.string.button_nan)) ? 1 : 2));
                    i.setSchool(schoolInput.getText().toString().trim());
                    i.setGrade(gradeId);
                    i.setProvince(province);
                    i.setCity(city);
                    i.setDistrict(district);
                    i.setDetailedAddress(detailedAddress);
                    // 超级管理员、课务（机构中心）或者教研 是建的话必传，有负责人选负责人，没有就默认0
                    if (AppBootstrap.userSession.isSuperAdmin() || AppBootstrap.userSession.isCourseAffairs() || AppBootstrap.userSession.isResearcher()) {
                        // When no follow person was picked, the student is flagged with isPool 1,
                        // and the account "0" is still sent. Any other role always sends its own
                        // username, which matches the locked follow-person view set up in
                        // initView.
                        if (TextUtils.equals(selectedFollowPersonId, "0")) {
                            i.setIsPool(1);
                        }
                        i.setTracerAccount(selectedFollowPersonId);
                    } else {
                        i.setTracerAccount(AppBootstrap.userSession.profile.username);
                    }
                    i.setIntentionLevel(intentionLevel);
                    i.setEnrollmentSourceId(enrollSourceId);
                    i.setRemark(remarkInput.getText().toString().trim());
                    i.setIntroducerId(introducerId);
                    i.setServerId(introducerServerId);
                    // The request runs asynchronously, and this activity handles the result in the
                    // callback below. Nothing stops a second tap from sending another request
                    // while the first is pending.
                    ServiceRegistry.workService.addIntentionStudent(i, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse r, Exception exception) {
                            // The branch runs only when handleErrorAndShow returns true. The
                            // description_t_jia string is handed to it along with the response and
                            // exception.
                            if (ErrorHandler.handleErrorAndShow(getActivity(), r, exception, SkinUtils.getString(R.string.description_t_jia), true)) {
                                //跳到意向客户管理页面
                                if (isFastStart) {
                                    // ClueManageActivity is started before finish so the next
                                    // screen is launched from this live activity.
                                    ClueManageActivity.start(AddIntentionStudentsActivity.this);
                                }
                                finish();
                                // finish does not end this method, so subscribers of event 94
                                // still receive true after the screen begins closing.
                                AppBootstrap.appRuntime.eventBus.post(94, true);
                            }
                        }
                    });
                }
            }
        });

        //头像的点击事件
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Storage permissions are requested before the avatar source dialog opens. Denial
                // shows a toast, and only a grant reaches showAvatarPicker.
                PermissionHelper.instance.with(AddIntentionStudentsActivity.this)
                        .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .rationale(new PermissionRationale())
                        .onDenied(__ -> ToastUtils.makeToast(AddIntentionStudentsActivity.this, SkinUtils.getString(R.string.description_xyccqx), Toast.LENGTH_SHORT).show())
                        .onGranted(__ -> showAvatarPicker())
                        .start();
            }
        });


        subjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSubjectPicker();
            }
        });

        //学生性别点击事件
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showGenderPicker();
            }
        });

        //年级点击事件
        gradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showGradePicker();
            }
        });

        //居住地址点击事件
        homeAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showAddressPicker();
            }
        });

        //意向级别
        intentionStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showIntentionLevelPicker();
            }
        });
        //跟进人点击事件
        followPersonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Only the three admin roles can choose a follow person. For other roles initView
                // has already shown their own username and made the view unclickable.
                if (AppBootstrap.userSession.isSuperAdmin() || AppBootstrap.userSession.isCourseAffairs() || AppBootstrap.userSession.isResearcher()) {
                    showFollowPersonPicker();
                }
            }
        });
        studentFromView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showEnrollSourcePicker();
            }
        });
        introducerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showIntroducerPicker();
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check fires each time a change leaves exactly 11 characters. Replacing one
                // digit of a full number therefore triggers another lookup.
                if (s.length() == 11) {
                    String phone = s.toString();
                    // An 11-character value that fails the phone check only shows the
                    // invalid-number toast, and no lookup runs.
                    if (IntentUtils.isValidPhoneNumber(phone)) {
                        ServiceRegistry.workService.checkInCycleBin(phone, new ResponseCallback<CheckInCycleBinResponse>() {
                            @Override
                            public void onResult(CheckInCycleBinResponse r, Exception exception) {
                                // Only a non-null response opens the recovery dialog. The
                                // exception is not examined, so a failed lookup shows nothing.
                                if (r != null) {
                                    showStudentDetail(r.data);
                                }
                            }
                        });
                    } else {
                        ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //监听添加意向备忘录
        EditTextLimiter editTextLimiter = EditTextLimiter.forEditText(remarkInput);
        // The counter shows the typed length over the limit, for example 12 characters typed gives
        // "12/1000".
        editTextLimiter.setMaxLength(this.remarkMaxLength > 0 ? this.remarkMaxLength : 100, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int limitCount, int inputCount) {
                remarkCountView.setText(inputCount + "/" + limitCount);
            }
        });
    }

    /**
     * Builds the header title, using a different string for QiPei. saveButton is the header's
     * styled button, not a view from the layout, which is why this must run before bindListeners.
     */
    private void initTitleBar() {
        String str = SkinUtils.getString(R.string.button_tjxy);
        if (AppBootstrap.isQiPei()) {
            str = SkinUtils.getString(R.string.title_tjxy);
        }
        HeaderBaseView headerBaseView = new HeaderBarTitle(str);
        setHeaderWithBinder(headerBaseView);
        saveButton = headerBaseView.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
    }

    //课程年级选择对话框
    private void showGradePicker() {
        // When the grade list has not been loaded, tapping grade does nothing.
        List<EnumItemBean> res = AppBootstrap.appRuntime.gradeList;
        if (res == null) {
            return;
        }
        // Converts each grade group into a CourseData. For each child it builds a CourseItem:
        // subtitle from the child's title, detail from its type, and title from its id. Every
        // group must have a non-null child list, since it is iterated without a check.
        ArrayList<CourseData> grades = new ArrayList<>();
        for (int i = 0; i < res.size(); i++) {
            CourseData item = new CourseData();
            item.setTitle(res.get(i).title);
            item.setSubtitle(res.get(i).type);
            item.setId(res.get(i).id);
            ArrayList<CourseItem> items = new ArrayList<>();
            for (int j = 0; j < res.get(i).child.size(); j++) {
                CourseItem value = new CourseItem();
                value.setSubtitle(res.get(i).child.get(j).title);
                value.setDetail(res.get(i).child.get(j).type);
                value.setTitle(res.get(i).child.get(j).id);
                items.add(value);
            }
            item.setItems(items);
            grades.add(item);
        }

        // The current gradeType is passed in, so the dialog can mark the existing choice.
        GradeSelectDialog dialog = new GradeSelectDialog(getActivity(), gradeType, new GradeSelectDialog.GradeSelectListener() {
            @Override
            public void onGradeSelected(CourseItem value) {
                gradeId = value.getDetail();
                gradeType = value.getTitle();
                gradeView.setText(value.getSubtitle());
            }
        });
        dialog.setGrades(grades);
        dialog.show();
    }

    //    详细地址选择对话框
    private void showAddressPicker() {
        // The current address parts are passed in, so the dialog reopens with what was chosen
        // before.
        HomeAddressDialog homeAddressDialog = new HomeAddressDialog(activity, province, city, district, detailedAddress,
                new HomeAddressDialog.OnAddressChosenListener() {
                    @Override
                    public void onAddressChosen(String province, String city, String county, String detailedAddress) {
                        StringBuilder stringBuilder = new StringBuilder();
                        //回复自身，以便保存数据
                        AddIntentionStudentsActivity.this.province = province;
                        AddIntentionStudentsActivity.this.city = city;
                        AddIntentionStudentsActivity.this.district = county;
                        AddIntentionStudentsActivity.this.detailedAddress = detailedAddress;

                        // Builds the shown address. Province "A", city "B", county "C" and detail
                        // "D" give "A-B-C-D". With no province, only "D" is shown. The area part
                        // is added whenever the province is non-empty, so an empty city gives
                        // "A--C".
                        String area = AddIntentionStudentsActivity.this.province + "-" + AddIntentionStudentsActivity.this.city + "-" + AddIntentionStudentsActivity.this.district;
                        if (!TextUtils.isEmpty(AddIntentionStudentsActivity.this.province)) {
                            stringBuilder.append(area);
                        }
                        if (!TextUtils.isEmpty(AddIntentionStudentsActivity.this.detailedAddress)) {
                            if (TextUtils.isEmpty(AddIntentionStudentsActivity.this.province)) {
                                stringBuilder.append(AddIntentionStudentsActivity.this.detailedAddress);
                            } else {
                                stringBuilder.append("-" + AddIntentionStudentsActivity.this.detailedAddress);
                            }
                        }
                        homeAddressView.setText(stringBuilder);
                    }
                });
        homeAddressDialog.show();
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast. The order is name,
     * then non-empty phone, then phone format, then subjects. All other fields are optional. For
     * QiPei, initView presets subjectIds, so the subject check passes without a pick.
     */
    private boolean isInputValid() {
        String studentName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(studentName)) {
            ToastUtil.showToast(getActivity(), SkinUtils.getString(R.string.textinput_qsrxyxm));
            return false;
        }

        String phoneNum = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(getActivity(), SkinUtils.getString(R.string.description_qsrsjh));
            return false;
        }

        if (!IntentUtils.isValidPhoneNumber(phoneNum)) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(subjectIds)) {
            ToastUtil.showToast(getActivity(), SkinUtils.getString(R.string.description_select) + SkinUtils.getString(R.string.button_yxxk));
            return false;
        }

        //其余的可选填写

        return true;
    }

    /**
     * Lists the levels in the order HIGH, MEDIUM, LOW, UNKNOWN. Each item's id is the level's
     * mLevel, which showIntentionLevelPicker parses as an int.
     */
    private List<SingleChoiceDialog.ChoiceItem> buildIntentionLevels() {
        List<SingleChoiceDialog.ChoiceItem> levels = new ArrayList<>();
        levels.add(new SingleChoiceDialog.ChoiceItem(eIntentionLevel.HIGH.mLevel, eIntentionLevel.HIGH.mName));
        levels.add(new SingleChoiceDialog.ChoiceItem(eIntentionLevel.MEDIUM.mLevel, eIntentionLevel.MEDIUM.mName));
        levels.add(new SingleChoiceDialog.ChoiceItem(eIntentionLevel.LOW.mLevel, eIntentionLevel.LOW.mName));
        levels.add(new SingleChoiceDialog.ChoiceItem(eIntentionLevel.UNKNOWN.mLevel, eIntentionLevel.UNKNOWN.mName));
        return levels;
    }


    //选择意向客户的意向级别
    private void showIntentionLevelPicker() {
        SingleChoiceDialog dialog = new SingleChoiceDialog(getActivity(),
                SkinUtils.getString(R.string.description_yxjb),
                2, new SingleChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(SingleChoiceDialog dialog, SingleChoiceDialog.ChoiceItem item) {
                intentionLevelName = item.name;
                // Integer.parseInt needs a numeric id. That holds for the items built by
                // buildIntentionLevels.
                intentionLevel = Integer.parseInt(item.id);
                intentionStatusView.setText(intentionLevelName);
            }
        });

        dialog.setItems(buildIntentionLevels());
        // Preselects the current level through a new item built from the stored values. Before the
        // first pick, this is id "0" with an empty name.
        SingleChoiceDialog.ChoiceItem item = new SingleChoiceDialog.ChoiceItem(String.valueOf(intentionLevel), intentionLevelName);
        dialog.setSelectedItem(item);
        dialog.show();
    }


    //选择意向来源
    private void showEnrollSourcePicker() {
        // Reads the preloaded enroll sources. Both the response and its data list must be
        // non-null, since they are iterated without a check.
        EnrollSourceResponse enrollSources = AppBootstrap.appRuntime.enrollSource;
        final List<UserSelectDialog.UserItem> sources = new ArrayList<>();
        for (SEnrollSource source : enrollSources.data) {
            // Six ids are left out of the choices, including "-1". Every other source is offered
            // with its id and title.
            if (!TextUtils.equals("1008", source.id)
                    && !TextUtils.equals("-1", source.id)
                    && !TextUtils.equals("1014", source.id)
                    && !TextUtils.equals("1011", source.id)
                    && !TextUtils.equals("1010", source.id)
                    && !TextUtils.equals("1009", source.id)) {
                sources.add(new UserSelectDialog.UserItem(source.id, source.title));
            }
        }

        String title = SkinUtils.getString(R.string.button_xzzsly);
        UserSelectDialog dialog = new UserSelectDialog(getActivity(), title, false,
                new UserSelectDialog.SelectListener() {
                    @Override
                    public void onSelect(UserSelectDialog dialog, UserSelectDialog.UserItem item) {
                        selectedSource = item;
                        enrollSourceName = item.name;
                        // The source id must be numeric, because it is parsed with
                        // Integer.parseInt.
                        enrollSourceId = Integer.parseInt(item.id);
                        studentFromView.setText(enrollSourceName);
                        // Picking the source with id 1003 shows the introducer row and immediately
                        // opens the introducer picker. Any other source hides the row.
                        if (TextUtils.equals("1003", String.valueOf(enrollSourceId))) {
                            introducerLayout.setVisibility(View.VISIBLE);
                            // In QiPei layouts, the introducer row moves right of the guideline
                            // and below all_source, and the note block moves below
                            // all_Level_of_interest. The else branch restores the other
                            // arrangement.
                            if (AppBootstrap.isQiPei()) {
                                ConstraintLayout.LayoutParams capacityLayout = (ConstraintLayout.LayoutParams) introducerLayout.getLayoutParams();
                                capacityLayout.leftToRight = R.id.guidelin;
                                capacityLayout.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                                capacityLayout.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                                capacityLayout.topToBottom = R.id.all_source;
                                introducerLayout.setLayoutParams(capacityLayout);
                                introducerLayout.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(30), 0, 0, 0);
                                ConstraintLayout.LayoutParams l = (ConstraintLayout.LayoutParams) noteLayout.getLayoutParams();
                                l.topToBottom = R.id.all_Level_of_interest;
                                noteLayout.setLayoutParams(l);
                            }
                            showIntroducerPicker();
                        } else {
                            if (AppBootstrap.isQiPei()) {
                                ConstraintLayout.LayoutParams capacityLayout = (ConstraintLayout.LayoutParams) introducerLayout.getLayoutParams();
                                capacityLayout.leftToRight = ConstraintLayout.LayoutParams.UNSET;
                                capacityLayout.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                                capacityLayout.rightToLeft = R.id.guidelin;
                                capacityLayout.topToBottom = R.id.all_Level_of_interest;
                                introducerLayout.setLayoutParams(capacityLayout);
                                introducerLayout.setPadding(0, 0, 0, 0);
                                ConstraintLayout.LayoutParams l = (ConstraintLayout.LayoutParams) noteLayout.getLayoutParams();
                                l.topToBottom = R.id.llIntroducer;
                                noteLayout.setLayoutParams(l);
                            }
                            // Leaving source 1003 also clears the introducer id and name, so a
                            // previously chosen introducer is not sent with a different source.
                            introducerLayout.setVisibility(View.GONE);
                            introducerId = 0;
                            introducerName = "";
                            introducerView.setText(introducerName);
                        }
                    }

                });
        // Preselects the last chosen source. It is null before the first pick.
        dialog.setSelectedUser(selectedSource);
        dialog.setUsers(sources);
        dialog.show();
    }

    //选择介绍人
    private void showIntroducerPicker() {
        SIntroducers introducers = AppBootstrap.appRuntime.introducers;
        final List<UserSelectDialog.UserItem> sources = new ArrayList<>();
        // Each introducer's serverId travels in the UserItem and is read back as rank when a
        // choice is made. introducers and its list must be non-null.
        for (SIntroducers.SIntroducer source : introducers.list) {
            sources.add(new UserSelectDialog.UserItem(source.introducerId, source.introducerName, source.serverId));
        }

        UserSelectDialog dialog = new UserSelectDialog(getActivity(), SkinUtils.getString(R.string.description_xzjsr), true,
                new UserSelectDialog.SelectListener() {
                    @Override
                    public void onSelect(UserSelectDialog dialog, UserSelectDialog.UserItem item) {
                        // The null check means a dismissal or empty choice leaves the previous
                        // introducer values unchanged.
                        if (item != null) {
                            introducerName = item.name;
                            introducerId = Integer.parseInt(item.id);
                            introducerServerId = item.rank;
                            introducerView.setText(introducerName);
                        }
                    }
                });
        dialog.setUsers(sources);
        dialog.show();
        // The hint is set after show, on the already displayed dialog.
        dialog.setHint(SkinUtils.getString(R.string.description_qsrjsrxm));
    }

    //选择跟进人
    private void showFollowPersonPicker() {
        // Relies on the CluePopUtil instance initialised in onCreate. The chosen item's account,
        // not its id, becomes the tracer account sent on save.
        CluePopUtil.getInstance().showTracers(false, true, getActivity(), new CluePopUtil.TracerChooserCallback() {
            @Override
            public void onTracerChosen(UserSelectDialog.UserItem item) {
                //填充数据
                followPersonView.setText(item.name);
                selectedFollowPersonId = item.account;
            }
        });
    }

    //选择性别
    private void showGenderPicker() {
        new GenderSelectDialog(getActivity(), gender, new GenderSelectDialog.GenderListener() {
            @Override
            public void onGenderSelected(int sex, String value) {
                // Only the display text is kept. The sex int is ignored, and the save handler
                // turns the text into a code.
                gender = value;
                genderView.setText(gender);
            }
        }).show();
    }

    //选择头像
    private void showAvatarPicker() {
        // Offers two avatar sources, camera and local image. Both hand the resulting file path to
        // uploadAvatarFile.
        SelectSingleTypeDialog dialog = new SelectSingleTypeDialog(getActivity(), R.string.title_xztp);
        dialog.createBuilder().addItem(R.string.button_p_zhao, R.drawable.single_type_pz, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
//              拍照
                PermissionHelper.instance.request(getActivity(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (!success) {
                            return;
                        }
                        // Captures with a 1:1 aspect and the crop size for 1:1, so the avatar is
                        // square.
                        ImageUtils.capturePhoto(1, 1, ImageUtils.getCropSize(1, 1), getActivity(), new ValueCallback2<String>() {
                            @Override
                            public void onValue(String path) {
                                uploadAvatarFile(path);
                            }
                        });
                    }
                });
            }
        }).addItem(R.string.button_bdtp, R.drawable.single_type_tp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
//              本地图片
                if (AppBootstrap.isProduct17()) {
                    MediaSelector.getInstance()
                            .setOptions(MediaSelector.defaultOptions())
                            .pickImage(getActivity(), returns -> {
                                uploadAvatarFile(returns);
                            });
                } else {
                    ImageUtils.pickImage(1, 1, ImageUtils.getCropSize(1, 1), getActivity(), new ValueCallback2<String>() {
                        @Override
                        public void onValue(String path) {
                            uploadAvatarFile(path);
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    //选择意向学习科目
    private void showSubjectPicker() {
        // Rebuilds the subject tags from the preloaded subjects on every open, marking those
        // already in selectedSubjects as selected.
        ArrayList<CourseItem> subjectTags = new ArrayList<>();

        List<SSubject> subjectList = AppBootstrap.appRuntime.subjects;
        for (int i = 0; i < subjectList.size(); i++) {
            CourseItem tag = new CourseItem();
            tag.setSubtitle(subjectList.get(i).courseName);
            // The title holds the subject's instId. That value is what containsSubject compares
            // and what ends up in subjectIds.
            tag.setTitle(subjectList.get(i).instId);
            tag.setDetail(subjectList.get(i).courseType);
            tag.setSelected(containsSubject(tag, selectedSubjects));
            subjectTags.add(tag);
        }
        SubjectSelectDialog dialog = new SubjectSelectDialog(activity, subjectTags, false, new SubjectSelectDialog.SubjectsConfirmListener() {
            @Override
            public void onSubjectsConfirmed(ArrayList<CourseItem> subjects) {
                // The confirmed list fully replaces the previous selection, so unticked subjects
                // are dropped.
                selectedSubjects.clear();
                selectedSubjects.addAll(subjects);
                StringBuilder subjectStr = new StringBuilder();
                // Example: confirming Math with id 5 and Art with id 9 shows "Math Art" and sets
                // subjectIds to "5,9". An empty confirmation sets "", which then fails validation.
                for (int i = 0; i < subjects.size(); i++) {
                    subjectStr.append(subjects.get(i).getSubtitle());
                    if (i + 1 != subjects.size()) {
                        subjectStr.append(" ");
                    }
                }
                subjectView.setText(subjectStr.toString());
                StringBuilder subjectId = new StringBuilder();
                for (int i = 0; i < subjects.size(); i++) {
                    subjectId.append(subjects.get(i).getTitle());
                    if (i + 1 != subjects.size()) {
                        subjectId.append(",");
                    }
                }
                subjectIds = subjectId.toString();
            }
        });
        dialog.show();
    }

    /**
     * Matches subjects by title, which holds the instId, scanning the list linearly. The titles in
     * the list must be non-null because equals is called on them.
     */
    private boolean containsSubject(CourseItem subject, ArrayList<CourseItem> subjects) {
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).getTitle().equals(subject.getTitle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the student found in the recycle bin. If it is recovered, this screen finishes without
     * saving a new student.
     */
    private void showStudentDetail(SIntentionStudent studentInfo) {
        new RecycleClueDialog(getActivity(), studentInfo, new RecycleClueDialog.OnRecoveredListener() {
            @Override
            public void onRecovered() {
                finish();
            }
        }).show();
    }

    /**
     * Binds the form views and sets label text from SkinUtils strings. For roles without
     * follow-person choice it shows the user's own name and disables the picker. For QiPei it
     * hides the subject and grade rows.
     */
    private void initView() {
        headLayout = findViewById(R.id.rlHead);
        introducerLayout = findViewById(R.id.llIntroducer);
        headImage = findViewById(R.id.rivHead);
        nameInput = findViewById(R.id.etStudentAccount);
        phoneInput = findViewById(R.id.etPhoneNum);
        schoolInput = findViewById(R.id.etSchool);
        gradeView = findViewById(R.id.tvSelectGrade);
        intentionStatusView = findViewById(R.id.tvSelectIntentionStatus);
        subjectView = findViewById(R.id.tvSelectIntentionSubject);
        birthdayView = findViewById(R.id.tv_birthday);
        followPersonView = findViewById(R.id.tvSelectFollowPerson);
        genderView = findViewById(R.id.tvSelectGender);
        studentFromView = findViewById(R.id.tvStudentFrom);
        homeAddressView = findViewById(R.id.tvHomeAddress);
        remarkInput = findViewById(R.id.etAddRemark);
        introducerView = findViewById(R.id.tvIntroducer);
        nextArrow = findViewById(R.id.ivGjrNext);
        remarkCountView = findViewById(R.id.tvRemarkSize);
        interestSubjectsLayout = findViewById(R.id.all_interest_subjects);
        gradeLayout = findViewById(R.id.all_grade);
        noteLayout = findViewById(R.id.all_note);
        nameTagText = findViewById(R.id.tv_name_tag);
        nameTagText.setText(SkinUtils.getString(R.string.description_xyxm_sub));
        sourceLabel = findViewById(R.id.tv_source);
        sourceLabel.setText(SkinUtils.getString(R.string.button_xyly_sub));
        schoolNameText = findViewById(R.id.tv_school_name);
        schoolNameText.setText(SkinUtils.getString(R.string.button_jzxx_sub));
        schoolInput.setHint(SkinUtils.getString(R.string.button_txjzxx));
        studentFromView.setText(SkinUtils.getString(R.string.button_xzxyly));
        // Roles other than super admin, course affairs and researcher get a fixed follow person,
        // which matches what the save handler sends for them.
        if (!AppBootstrap.userSession.isSuperAdmin() && !AppBootstrap.userSession.isCourseAffairs() && !AppBootstrap.userSession.isResearcher()) {
            nextArrow.setVisibility(View.GONE);
            followPersonView.setText((AppBootstrap.userSession.profile.username));
            followPersonView.setClickable(false);
        }
        //启培
        if (AppBootstrap.isQiPei()) {
            interestSubjectsLayout.setVisibility(View.GONE);
            gradeLayout.setVisibility(View.GONE);
            // QiPei has no subject row, so subjectIds is preset to the institution id to satisfy
            // isInputValid.
            subjectIds = AppBootstrap.userSession.institution.id;
        }
        //birthday
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Passes the stored yyyy-MM-dd birthday, or "" before the first pick, to seed the
                // picker.
                showBirthdayPicker(birthday);
            }
        });
    }

    private void showBirthdayPicker(String birthday) {
        int year, month, day;
        if (!TextUtils.isEmpty(birthday)) {
            // Strings shorter than 10 characters get "-01" appended before parsing, so "2015-03"
            // becomes "2015-03-01".
            if (birthday.length() < 10) {
                birthday += "-01";
            }
            Calendar calendar = Calendar.getInstance();
            Date date = DateUtils.dateOnlyFormatter.parse(birthday);
            calendar.setTime(date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            // With no stored birthday, the picker starts from the fields returned by
            // getDateFields(-1). The month is reduced by one to match Calendar's zero-based months
            // used in the other branch.
            year = DateUtils.getDateFields(-1)[0];
            month = DateUtils.getDateFields(-1)[1] - 1;
            day = DateUtils.getDateFields(-1)[2];
        }
        DatePickerDialogs.showDatePicker(this, "", year, month, day,
                DateUtils.getDateFields(-1)[0], DateUtils.getDateFields(-1)[1] - 1, DateUtils.getDateFields(-1)[2],
                (date, view) -> onBirthdayPicked(date, view));
    }


    private void onBirthdayPicked(Date date, View view) {
        setBirthday(date);
    }

    /**
     * Stores the date as yyyy-MM-dd for the picker and shows it with slashes. For example, a
     * stored "2015-03-08" is shown as "2015/03/08", and an empty format result is shown as "-".
     */
    private void setBirthday(Date birthday) {
        String date = DateUtils.dateOnlyFormatter.format(birthday, "yyyy-MM-dd");
        this.birthday = date;
        if (!TextUtils.isEmpty(date)) {
            date = date.replace("-", "/");
        } else {
            date = "-";
        }
        birthdayView.setText(date);
    }

    //上传头像文件
    private void uploadAvatarFile(String path) {
        // A null path means picking or capture was cancelled, which shows the cancelled-upload
        // toast instead.
        if (path != null) {
            ShowPercentProgress showPercentProgress = new ShowPercentProgress(getActivity());
            showPercentProgress.showProgress();
            // The progress dialog receives upload progress through its callback and is hidden in
            // the result callback on both success and failure.
            ServiceRegistry.uploadService.uploadFile(path, showPercentProgress.getProgressCallback(), new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String url) {
                    showPercentProgress.hideProgress();
                    if (success) {
                        //接口调用成功,显示头像
                        headUrl = url;
                        AppBootstrap.contentObserver.displayImage(headUrl, headImage, R.drawable.ls_head_camera, true, null);
                        headImage.setVisibility(View.VISIBLE);
                    } else {
                        // On failure the avatar image is hidden, but headUrl keeps any earlier
                        // uploaded URL.
                        headImage.setVisibility(View.GONE);
                        ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later), Toast.LENGTH_SHORT).show();
                    }
                    // The local file is deleted after the upload finishes, whether it succeeded or
                    // not.
                    File deleteFile = new File(path);
                    FileUtils.deleteFile(deleteFile, true);
                }
            });

        } else {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_tst_upload_pic_already_cancel), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the screen without the kFastStart extra, so a successful save only finishes it.
     */
    public static void startActivityWithoutFastStart(BaseActivity activity) {
        Intent intent = new Intent(activity, AddIntentionStudentsActivity.class);
        activity.startActivity(intent);
    }
}
